/*
 * Small stream, file and network helpers: closing quietly, reading a whole file into memory,
 * turning a path into a file Uri, and checking for an active connection.
 */
package com.obvoro.mygeomarket.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

	/**
	 * Accepts null and swallows any exception from close, so it can be called from finally blocks.
	 */
	public static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (Exception e) {
				// do nothing
			}
		}
	}

	public static void closeQuietly(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (Exception e) {
				// do nothing
			}
		}
	}

	/**
	 * Takes a file-system path, not a Uri string. Reads the file in 8 KB chunks and returns all of
	 * its bytes, or null when opening or reading throws.
	 */
	public static byte[] convertUriToByteArray(String pathPicture) {
		File file = new File(pathPicture);
		InputStream inputStream = null;
		ByteArrayOutputStream output = null;
		byte[] array = null;
		try {
			inputStream = new FileInputStream(file);
			output = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len = 0;
			while ((len = inputStream.read(buf)) != -1) {
				output.write(buf, 0, len);
			}
			array = output.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(inputStream);
			closeQuietly(output);
		}
		return array;
	}

	public static Uri pathToUri(String path) {
		return Uri.fromFile(new File(path));
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
		        .getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// A network that exists but is still connecting counts as unavailable.
		return activeNetInfo != null && activeNetInfo.isConnected();
	}

}
