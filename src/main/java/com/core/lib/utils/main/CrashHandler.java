package com.core.lib.utils.main;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Handles uncaught exceptions: hands the crash text to the listener (setException(true, text)),
 * offers the listener's dialog to send it, shows the listener's toast, then passes the exception on to the handler that was installed before
 * (on a device, the one that ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public interface CrashHandlerListener {
		/** The string shown as a toast when the app crashes. */
		int getToastStringId();

		/** Keeps the crash (hasError true) or forgets it (false, after it was sent). */
		void setException(boolean hasError, String message);

		void showExceptionDialog(View.OnClickListener leftClickListener, View.OnClickListener rightClickListener);

		String getUploadLogUrl();
	}

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Context mContext;

	private CrashHandlerListener mListener;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/** Makes this the default uncaught-exception handler, reporting to the listener. */
	public void init(Context context, CrashHandlerListener listener) {
		mContext = context;
		mListener = listener;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			handleException(ex);
		} catch (Throwable t) {
			LogUtilBase.LogD(null, "CrashHandler failed: " + t);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void handleException(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		printWriter.println("Model: " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
		ex.printStackTrace(printWriter);
		printWriter.close();
		String message = writer.toString();
		LogUtilBase.LogD(null, message);
		if (mListener == null) {
			return;
		}
		mListener.setException(true, message);
		offerReport(message);
		final int toastId = mListener.getToastStringId();
		if (mContext != null && toastId != 0) {
			// The crashed thread may be the main one, so the toast gets a looper of its own.
			Thread toastThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Looper.prepare();
						UIHelper.showToast(mContext, toastId);
						Looper.loop();
					} catch (Throwable t) {
						// Must not reach this handler again.
					}
				}
			});
			toastThread.setDaemon(true);
			toastThread.start();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Offers, through the listener's dialog, to send the crash text: left sends it, right keeps it. */
	private void offerReport(final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.showExceptionDialog(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendMessageToServer(message, mContext, true);
					}
				}, null);
			}
		});
	}

	/**
	 * Posts the crash text to the listener's upload URL on a worker thread; nothing happens when that
	 * URL is empty. When clearCache is true, a successful upload tells the listener to forget the crash.
	 */
	public void sendMessageToServer(final String message, Context context, final boolean clearCache) {
		final String url = mListener == null ? "" : mListener.getUploadLogUrl();
		if (StringUtilBase.stringIsEmpty(url)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(("message=" + URLEncoder.encode(message, "UTF-8")).getBytes("UTF-8"));
					out.close();
					int code = conn.getResponseCode();
					conn.disconnect();
					if (code == HttpURLConnection.HTTP_OK && clearCache && mListener != null) {
						mListener.setException(false, "");
					}
				} catch (Exception e) {
					LogUtilBase.LogD(null, "sendMessageToServer failed: " + e);
				}
			}
		}).start();
	}
}
