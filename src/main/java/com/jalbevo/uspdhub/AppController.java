/*
 * Keeps the running Application in a static field, set in onCreate, so code without a Context can
 * reach it through getInstance. It also sets up the shared image loader with default settings
 * before any screen shows images.
 */
package com.jalbevo.uspdhub;

import android.app.Application;

import com.jalbevo.uspdhub.database.USPDhubDB;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: sets up the image loader that the whole app uses, and gives access to
 * app-wide operations.
 */
public class AppController extends Application {
	private static AppController sInstance;

	public static AppController getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run, because this is the only place
		// sInstance is set.
		sInstance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Deletes everything stored for the comma-separated profile ids.
	 */
	public void deleteAllProfileDetails(String profileIds) {
		// Passes the id string unchanged to the database singleton.
		USPDhubDB.shareInstance(this).deleteAllProfileDetails(profileIds);
	}
}
