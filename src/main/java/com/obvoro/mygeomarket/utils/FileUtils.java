/*
 * Reads, writes, checks and deletes files in the app's external cache directory, and stores
 * objects there as JSON through one shared Jackson ObjectMapper. saveFile serializes an object and
 * writes it. getParsedFile reads the whole file back as text and deserializes it to the requested
 * class. Errors in these two methods are printed and swallowed, so callers get null or no file
 * instead of an exception.
 */
package com.obvoro.mygeomarket.utils;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

	public final static ObjectMapper OBJECT_MAPPER = new ObjectMapper();
	
	public static void writeFile(Context context, String fileContent, String fileName) throws IOException {
		// safeFile creates any missing parent folders first, so fileName may include subfolders,
		// for example "lists/items.json".
		FileOutputStream stream = new FileOutputStream(safeFile(new File(context.getExternalCacheDir().getAbsolutePath() + "/" + fileName)));
		try {
			// getBytes uses the platform default charset, and convertStreamToString reads with the
			// same default.
			stream.write(fileContent.getBytes());
		} finally {
			stream.close();
		}
	}

	private static File safeFile(File file) throws IOException {
		File parent = file.getParentFile();
		if (!parent.exists() && !parent.mkdirs()) {
			throw new IOException("Can't create folder " + parent);
		}
		return file;
	}

	public static File getFile(Context context, String fileName) throws IOException {
		return new File(context.getExternalCacheDir(), fileName);
	}

	public static String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			// Every line, including the last, ends with "\n" in the result, so "a\r\nb" comes back
			// as "a\nb\n".
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	public static String getStringFromFile(Context context, String fileName) throws Exception {
		File fl = new File(context.getExternalCacheDir(), fileName);
		FileInputStream fin = new FileInputStream(fl);
		try {
			return convertStreamToString(fin);
		} finally {
			fin.close();
		}
	}

	public static boolean fileExists(Context context, String fileName) {
		return new File(context.getExternalCacheDir(), fileName).exists();
	}

	public static long lastModifiedDate(Context context, String fileName) {
		File file = new File(context.getExternalCacheDir(), fileName);
		// Returns 0 when the file does not exist.
		long aux = 0;
		if (file.exists()) {
			aux = file.lastModified();
		}
		return aux;
	}

	public static boolean delete(Context context, String fileName) {
		File file = new File(context.getExternalCacheDir().getAbsolutePath() + "/", fileName);
		return file.exists() && file.delete();
	}

	/**
	 * Returns null when the file is absent or cannot be read or parsed.
	 */
	public static <T> T getParsedFile(Context context, String name, Class<T> type) {
		if (FileUtils.fileExists(context, name)) {
			try {
				String stringFile = FileUtils.getStringFromFile(context, name);
				return OBJECT_MAPPER.readValue(stringFile, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static <E> void saveFile(Context context, String name, E object) {
		try {
			String json = OBJECT_MAPPER.writeValueAsString(object);
			FileUtils.writeFile(context, json, name);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void deleteCacheDir(Context context) {
		try {
			File dir = new File(context.getExternalCacheDir().getAbsolutePath());
			if (dir.isDirectory()) {
				String[] children = dir.list();
				// Deletes only the direct children; File.delete fails on a non-empty subfolder,
				// which is left in place. Any exception is ignored.
				for (int i = 0; i < children.length; i++) {
					new File(dir, children[i]).delete();
				}
			}

		} catch (Exception e) {
		}
	}

}
