/*
 * Builds the path by joining strings under the external storage root, so album X becomes
 * root/dcim/X; the directory is not created here.
 */
package com.jalbevo.uspdhub.albumdictory;

import android.os.Environment;

import java.io.File;

/**
 * The album folder under the camera folder of external storage, for releases before Froyo.
 */
public class BaseAlbumDirFactory extends AlbumStorageDirFactory {

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(Environment.getExternalStorageDirectory() + "/dcim/" + albumName);
	}
}
