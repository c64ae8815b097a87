package com.jaldarix.tsad.data;

import android.content.Context;

import java.io.File;

/**
 * The folder, inside the app's own files, that ad tasks are downloaded into.
 */
public class AdDataInitializer {

	private static File downloadDir;

	public static void init(Context context) {
		// The folder is inside getFilesDir, so no storage permission is needed. getDownloadDir is
		// null until init runs.
		downloadDir = new File(context.getFilesDir(), "tsad");
		downloadDir.mkdirs();
	}

	public static File getDownloadDir() {
		return downloadDir;
	}
}
