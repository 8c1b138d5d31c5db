/*
 * Gives each install a stable random id: the first call writes a UUID to a file in the app's
 * private files directory, and the id is then read back from that file and cached in sID for the
 * rest of the process.
 */
package com.jalbevo.uspdhub.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * One random id per install, kept in a private file; sent to the server as the unique id.
 */
public class Installation {
	private static final String INSTALLATION = "INSTALLATION";
	private static String sID;

	/**
	 * synchronized, so two first calls cannot both create the file or read it half written.
	 */
	public static synchronized String id(Context context) {
		if (sID == null) {
			File file = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!file.exists()) {
					FileOutputStream out = new FileOutputStream(file);
					out.write(UUID.randomUUID().toString().getBytes());
					out.close();
				}
				FileInputStream in = new FileInputStream(file);
				byte[] bytes = new byte[(int) file.length()];
				in.read(bytes);
				in.close();
				sID = new String(bytes);
			} catch (IOException e) {
				// A file error is rethrown unchecked, so callers get no fallback id.
				throw new RuntimeException(e);
			}
		}
		return sID;
	}
}
