/*
 * Puts the album in the public Pictures directory, an API available from Froyo on; the returned
 * File is neither created nor checked here.
 */
package com.jalbevo.uspdhub.albumdictory;

import android.os.Environment;

import java.io.File;

/**
 * The album folder in the shared Pictures folder, from Froyo on.
 */
public class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), albumName);
	}
}
