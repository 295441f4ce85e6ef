package com.ixnezo.utils;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the device-kit maker's file helper (com.ixnezo.utils.FileUtils): the app's
 * private folders.
 */
public class FileUtils {
	private final Context context;

	public FileUtils(Context context) {
		this.context = context;
	}

	/**
	 * The app's private files folder.
	 */
	public String getFILESPATH() {
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * Name of the folder the library keeps its own files in, below getFILESPATH().
	 */
	public String dirForApp() {
		return "clib";
	}

	public static boolean createDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
