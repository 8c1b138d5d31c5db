/*
 * Abstract strategy that maps an album name to the directory where its photos are stored.
 */
package com.jalbevo.uspdhub.albumdictory;

import java.io.File;

/**
 * Where a photo taken with the camera is saved: the folder of an album.
 */
public abstract class AlbumStorageDirFactory {

	public abstract File getAlbumStorageDir(String albumName);
}
