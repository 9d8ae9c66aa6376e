/*
 * Runs each API POST on a shared pool of three worker threads, reads the reply's status and hands
 * the result to the caller's AsyncRequest. post() queues a task that calls request() for the raw
 * body, parses Result.Status, broadcasts when needed and passes the outcome to deliver().
 * deliver() either runs the callback on the same worker or posts it to the main looper. The pool
 * and the main Handler are static, so clearRequestQuene affects every caller's waiting requests.
 */
package com.core.lib.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.core.lib.utils.main.AppManager;
import com.core.lib.utils.main.LogUtilBase;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * POSTs the params (form field "ht" = JSON text) to the API, as multipart/form-data when there are files.
 * A reply with Result.Status 200 goes to RequestComplete(tag, body), any other Status to
 * RequestError(tag, status, body), a network failure to RequestError(tag, -1, message).
 * With needNetToast a network failure also broadcasts "check_network" (the app's receiver shows the toast).
 * A reply with Status 401 (the LoginToken is no longer the user's) also broadcasts "token_login".
 */
public class ApiClient {

	/**
	 * Core and maximum size are both 3, so at most three requests run at once. Any further tasks
	 * wait in the unbounded queue in the order they were posted.
	 */
	private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	/**
	 * This Handler is bound to the main looper, so posting to it from a worker runs the callback
	 * on the UI thread.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** Calls back on a worker thread. */
	public static void http_post(String url, Map<String, Object> params, Map<String, File> files,
			AsyncRequest asyncRequest, Object tag, boolean needNetToast) {
		post(url, params, files, asyncRequest, tag, needNetToast, false);
	}

	/** Calls back on the main thread. */
	public static void http_post_main(String url, Map<String, Object> params, Map<String, File> files,
			AsyncRequest asyncRequest, Object tag, boolean needNetToast) {
		post(url, params, files, asyncRequest, tag, needNetToast, true);
	}

	/** Drops the requests that have not started yet. */
	public static void clearRequestQuene() {
		// Requests that are already running still finish and call back. Queued ones are dropped
		// and never call back.
		EXECUTOR.getQueue().clear();
	}

	private static void post(final String url, final Map<String, Object> params, final Map<String, File> files,
			final AsyncRequest asyncRequest, final Object tag, final boolean needNetToast, final boolean onMain) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String body;
				try {
					// Any exception here counts as a network failure with status -1. That includes
					// a non-200 HTTP code, which request() throws as an exception.
					body = request(url, params, files);
				} catch (Exception e) {
					LogUtilBase.LogD(null, "http_post " + url + " failed: " + e);
					if (needNetToast) {
						broadcast("check_network");
					}
					deliver(asyncRequest, tag, -1, e.toString(), onMain);
					return;
				}
				// Status stays 0 when the body is not JSON or has no Result object, and optInt
				// also gives 0 when Status is missing. Such replies reach RequestError with code
				// 0.
				int status = 0;
				try {
					status = new JSONObject(body).getJSONObject("Result").optInt("Status");
				} catch (Exception e) {
					LogUtilBase.LogD(null, "http_post " + url + " bad reply: " + body);
				}
				// The broadcast goes out before the callback, and the caller still receives the
				// 401 through RequestError.
				if (status == 401) {
					broadcast("token_login");
				}
				deliver(asyncRequest, tag, status, body, onMain);
			}
		});
	}

	/** Sends the action to the app's receiver through the activity in front; none open, nobody to tell. */
	private static void broadcast(String action) {
		Activity activity = AppManager.getAppManager().currentActivity();
		if (activity != null) {
			activity.sendBroadcast(new Intent(action));
		}
	}

	private static void deliver(final AsyncRequest asyncRequest, final Object tag, final int status,
			final String body, boolean onMain) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (status == 200) {
					asyncRequest.RequestComplete(tag, body);
				} else {
					asyncRequest.RequestError(tag, status, body);
				}
			}
		};
		// When onMain is false, the callback runs synchronously on the pool thread that made the
		// request. A slow callback therefore holds one of the three threads.
		if (onMain) {
			MAIN.post(r);
		} else {
			r.run();
		}
	}

	private static String request(String url, Map<String, Object> params, Map<String, File> files)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		// Only a null files map selects the url-encoded form. An empty, non-null map still sends
		// multipart. For example, ht = {"a":1} is sent as ht=%7B%22a%22%3A1%7D.
		if (files == null) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			out.close();
		} else {
			// A random UUID is used as the boundary because it is unlikely to appear inside a
			// field value or inside file bytes.
			String boundary = UUID.randomUUID().toString();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, Object> e : params.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n")
						.getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> e : files.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + e.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(e.getValue());
				copy(in, out);
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The trailing "--" marks the closing delimiter that ends the body after the last
			// part.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
		}
		// getResponseCode completes the upload and waits for the reply headers. Any code other
		// than 200 is thrown, so post() treats it like a network failure.
		int code = conn.getResponseCode();
		if (code != 200) {
			conn.disconnect();
			throw new Exception("HTTP " + code);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		copy(in, bytes);
		in.close();
		conn.disconnect();
		// The whole reply is buffered in memory and then decoded as UTF-8.
		return bytes.toString("UTF-8");
	}

	static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buf = new byte[8192];
		// read returns -1 at the end of the stream and does not return 0 for a non-empty buffer,
		// so the loop stops only at the end.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
	}
}
