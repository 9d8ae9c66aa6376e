/*
 * Downloads a URL to a file through the private download() method. Three public entry points wrap
 * it with different ways of reporting: a boolean, a listener on a new thread, or a CallBack.
 * download() streams the body into destPath in 8 KB chunks after creating the parent folders. It
 * throws on any non-200 code or I/O error.
 */
package com.core.lib.core;

import com.core.lib.utils.CallBack;
import com.core.lib.utils.main.LogUtilBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a URL (GET) to a file. */
public class HttpRequest {

	public interface OnDownloadProgress {
		void onProgressChanged(int percent);

		void onError(Exception e);
	}

	/** Synchronous; true when the file was written. */
	public static boolean downloadFile(String url, String destPath) {
		try {
			download(url, destPath, null);
			return true;
		} catch (Exception e) {
			LogUtilBase.LogD(null, "downloadFile " + url + " failed: " + e);
			return false;
		}
	}

	/** Asynchronous; reports each change of the percentage from a worker thread, 100 once the file is closed. */
	public static void downloadFile(final String url, final String destPath, final OnDownloadProgress listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					download(url, destPath, listener);
					listener.onProgressChanged(100);
				} catch (Exception e) {
					listener.onError(e);
				}
			}
		}).start();
	}

	/** Synchronous; then callBackSuccess(destPath) or callBackFail(the exception). */
	public static void downloadFileBy(String url, String destPath, CallBack callBack) {
		try {
			download(url, destPath, null);
			callBack.callBackSuccess(destPath);
		} catch (Exception e) {
			LogUtilBase.LogD(null, "downloadFileBy " + url + " failed: " + e);
			callBack.callBackFail(e);
		}
	}

	private static void download(String url, String destPath, OnDownloadProgress listener) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			// The check comes before the file is opened, so on a failed response any existing file
			// at destPath is left untouched.
			if (conn.getResponseCode() != 200) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			// getContentLength gives -1 when the server sends no length. In that case every
			// computed percent is 0, and the listener hears nothing until the final 100.
			long total = conn.getContentLength();
			File file = new File(destPath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int percent = 0;
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					done += n;
					// Example: with total 50000, the first 8192-byte chunk gives 819200 / 50000 =
					// 16. Only values below 100 are sent here; 100 comes from the caller after
					// download returns.
					int p = total > 0 ? (int) (done * 100 / total) : 0;
					if (listener != null && p != percent && p < 100) {
						percent = p;
						listener.onProgressChanged(p);
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
