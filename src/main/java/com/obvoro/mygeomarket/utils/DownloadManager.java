/*
 * Downloads a URL on a background AsyncTask into the external cache directory, and reports
 * progress, success or failure to an optional listener on the UI thread. The body goes to a fixed
 * temporary file, which is then renamed to the requested name, with an extension from
 * Content-Disposition added when asked. The lookup methods map a name to a cache file by turning
 * spaces into underscores, the same rule the rename uses. The current task, the byte counters and
 * the last resolved file are instance fields shared by the caller and the task.
 */
package com.obvoro.mygeomarket.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.androidannotations.annotations.EBean;

@EBean
public class DownloadManager {

	public interface DownloadListener {
		void progressDownloadPercent(int percent);

		void downloadEnded(String fileUrl);

		void failed();
	}


	/**
	 * cancel and delete act only on the most recently started task.
	 */
	private DownloadTask dt;

	private final File cacheDir;

	/**
	 * Name of the temporary file that every download writes before the rename; the task deletes
	 * any leftover copy first.
	 */
	private static final String NOT_SAVED = "not_saved";
	private File downloadingMediaFile;

	/**
	 * Content-Length of the response (-1 when the header is absent) and the number of bytes copied
	 * so far. Together they drive the progress percent and the short-body check in onPostExecute.
	 */
	private long fileLength;
	private long totalBytesRead;

	private DownloadListener listener;
	private boolean keepExtension;

	public DownloadManager(Context context) {
		cacheDir = context.getExternalCacheDir();
	}

	/**
	 * path becomes the saved file's base name inside the cache directory. keepExtension is stored
	 * here and read by the task after the body has been copied.
	 */
	public void startDownloading(String fileUrl, String path, boolean keepExtension) throws IOException {
		this.keepExtension = keepExtension;
		dt = new DownloadTask();
		dt.execute(fileUrl, path);
	}

	public void startDownloading(String path, String name) throws IOException {
		startDownloading(path, name, false);
	}

	public boolean fileIsDownloaded(String fileUrl) {
		String localName = fileUrl.replace(" ", "_");
		downloadingMediaFile = new File(this.cacheDir, localName);
		return downloadingMediaFile.exists();
	}

	public String getFilePath(String fileUrl) {
		String localName = fileUrl.replace(" ", "_");
		downloadingMediaFile = new File(this.cacheDir, localName);
		return downloadingMediaFile.getAbsolutePath();
	}

	public File getFile(String fileUrl) {
		String localName = fileUrl.replace(" ", "_");
		downloadingMediaFile = new File(this.cacheDir, localName);
		return downloadingMediaFile;
	}

	/**
	 * Cancels the current task before deleting. Returns false when the file was absent or could
	 * not be deleted.
	 */
	public boolean delete(String fileUrl) {
		if (dt != null) {
			dt.cancel(true);
		}

		String localName = fileUrl.replace(" ", "_");
		downloadingMediaFile = new File(this.cacheDir, localName);
		boolean result = false;
		if (downloadingMediaFile.exists()) {
			result = downloadingMediaFile.delete();
		}

		return result;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void cancel() {
		if (dt != null) {
			dt.cancel(true);
		}
	}

	class DownloadTask extends AsyncTask<String, Void, Boolean> {

		private String name, ext = "";


		@Override
		protected Boolean doInBackground(String... params) {
			String fileUrl = params[0];
			name = params[1];

			try {
				String authString = "USERNAME:PASSWORD";
				byte[] authEncBytes = Base64.encode(authString.getBytes(), Base64.NO_WRAP);
				String authStringEnc = new String(authEncBytes);

				URL url = new URL(fileUrl);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				String basicAuth = "Basic " + authStringEnc;
				urlConnection.setRequestProperty("Authorization", basicAuth);
				urlConnection.setRequestProperty("Content-Type", "application/octet-stream");

				urlConnection.connect();



				InputStream inputStream = urlConnection.getInputStream();
				FileOutputStream fos = null;
				try {
					if (inputStream == null) {
						Log.e(getClass().getName(), "Unable to create InputStream for mediaUrl:" + fileUrl);
					}

					// Because the body is written under the temporary name, a download that throws
					// never leaves a file under the name the lookup methods check.
					downloadingMediaFile = new File(cacheDir, NOT_SAVED);
					if (downloadingMediaFile.exists()) {
						downloadingMediaFile.delete();
					}

					fileLength = urlConnection.getContentLength();
					fos = new FileOutputStream(downloadingMediaFile);

					byte[] buffer = new byte[16384];
					int len = -1;

					totalBytesRead = 0;

					while ((len = inputStream.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						totalBytesRead += len;

						publishProgress();
					}
				} finally {
					if (fos != null) {
						fos.close();
					}
					inputStream.close();
				}

				String nameContent = urlConnection.getHeaderField("Content-Disposition");
				Logger.info("nameContent %s", nameContent);
				// The extension is the text after the header's last dot, up to any ';', with
				// quotes removed: filename="report.pdf" gives ".pdf", which is appended to the
				// name. A value containing a slash or backslash adds nothing.
				if (keepExtension && nameContent != null && nameContent.lastIndexOf(".") != -1) {
					String headerExt = nameContent.substring(nameContent.lastIndexOf(".") + 1).split(";")[0].replace("\"", "").trim();

					if (headerExt.indexOf('/') == -1 && headerExt.indexOf('\\') == -1) {
						ext = headerExt;

						Logger.info("type %s", MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
						ext = "." + ext;
					}
				}

				copyfile(name + ext);

			} catch (IOException e) {
				Log.e(getClass().getName(), e.getLocalizedMessage());
				return false;
			}
			return true;
		}

		private void copyfile(String fileName) {
			File fileOld = new File(cacheDir, NOT_SAVED);

			File fileNew = new File(cacheDir, fileName.replace(" ", "_"));

			fileOld.renameTo(fileNew);
		}

		@Override
		protected void onPostExecute(Boolean fileDownloaded) {
			super.onPostExecute(fileDownloaded);
			// A refused request or a body shorter than Content-Length counts as failure: the file is
			// deleted and failed() is called. This only happens when a listener is set.
			if (!fileDownloaded || fileLength > totalBytesRead) {
				if (listener != null) {
					delete(name + ext);
					new File(cacheDir, NOT_SAVED).delete();
					listener.failed();
				}
			} else if (listener != null) {
				listener.downloadEnded(name + ext);
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			if (listener != null && fileLength > 0) {
				// Multiplies before dividing to keep integer precision: 8192 of 32768 bytes gives
				// 819200 / 32768 = 25.
				int percent = (int) (totalBytesRead * 100 / fileLength);
				listener.progressDownloadPercent(percent);
			}
		}
	}

	public File getCacheDir() {
		return cacheDir;
	}
}
