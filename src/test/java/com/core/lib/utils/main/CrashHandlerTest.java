/*
 * Checks that CrashHandler, once initialised with a listener, catches an exception thrown on a
 * worker thread. It reports that exception through setException with true and the exception's
 * text, then passes the same throwable on to the default handler that was installed before init.
 */
package com.core.lib.utils.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenvinor.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void uncaughtExceptionReachesSetExceptionThenThePreviousHandler() throws Exception {
		final List<String> saved = new ArrayList<String>();
		final List<Throwable> passedOn = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Installed before init so CrashHandler sees it as the previous default handler, letting
		// the test record what gets passed on.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				passedOn.add(e);
			}
		});
		try {
			CrashHandler.getInstance().init(RuntimeEnvironment.getApplication(), new CrashHandler.CrashHandlerListener() {
				public int getToastStringId() { return R.string.app_name; }
				public void setException(boolean hasError, String message) { saved.add(hasError + " " + message); }
				public void showExceptionDialog(View.OnClickListener l, View.OnClickListener r) { }
				public String getUploadLogUrl() { return ""; }
			});
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					throw new IllegalStateException("boom in worker");
				}
			});
			worker.start();
			// The uncaught-exception handler runs on the worker before it ends, so join makes the
			// assertions wait for it.
			worker.join();

			assertEquals(1, saved.size());
			assertTrue(saved.get(0).startsWith("true "));
			assertTrue(saved.get(0).contains("IllegalStateException: boom in worker"));
			assertEquals("boom in worker", passedOn.get(0).getMessage());
		} finally {
			// Puts back the runner's own default handler so later tests are not affected.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
