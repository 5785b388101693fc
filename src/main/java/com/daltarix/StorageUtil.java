/*
 * Chooses where the SDK keeps files: under the external storage root when it is mounted, otherwise
 * under the app's internal files directory, in qumi/cache/ and qumi/apk/ subfolders.
 * ensureDirectories creates both folders; the getters return their paths with a trailing slash so
 * callers can append a file name. The mount state is checked on every call, so the same call can
 * return an external path at one time and an internal one at another.
 */
package com.daltarix;

import android.content.Context;

import java.io.File;

public final class StorageUtil {
	public static void ensureDirectories(Context context) {

		// Only MEDIA_MOUNTED counts; for example a read-only mount falls through to internal
		// storage.
		boolean mounted = android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (mounted) {
			if (!new File(android.os.Environment.getExternalStorageDirectory()
					+ "/qumi/cache/").exists()) {
				// The boolean result of mkdirs is ignored, so a failed create goes unnoticed here.
				new File(android.os.Environment.getExternalStorageDirectory()
						+ "/qumi/cache/").mkdirs();
			}
			if (!new File(android.os.Environment.getExternalStorageDirectory()
					+ "/qumi/apk/").exists()) {
				new File(android.os.Environment.getExternalStorageDirectory()
						+ "/qumi/apk/").mkdirs();
			}
		} else {
			if (!new File(context.getFilesDir() + "/qumi/cache/").exists()) {
				new File(context.getFilesDir() + "/qumi/cache/").mkdirs();
			}
			if (!new File(context.getFilesDir() + "/qumi/apk/").exists()) {
				new File(context.getFilesDir() + "/qumi/apk/").mkdirs();
			}
		}
	}

	public static String getCacheDir(Context context) {
		boolean mounted = android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);

		if (mounted) {
			return android.os.Environment.getExternalStorageDirectory()
					+ "/qumi/cache/";
		}

		return context.getFilesDir() + "/qumi/cache/";
	}

	public static String getApkDir(Context context) {
		boolean mounted = android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (mounted) {
			return android.os.Environment.getExternalStorageDirectory()
					+ "/qumi/apk/";
		}
		return context.getFilesDir() + "/qumi/apk/";
	}
}
