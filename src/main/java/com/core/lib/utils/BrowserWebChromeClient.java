/*
 * Adapts WebView chrome events to a plain callback interface: each of the two overridden events
 * first runs the base WebChromeClient behaviour, then is forwarded unchanged to the delegate given
 * at construction.
 */
package com.core.lib.utils;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands a WebView's loading progress and page title to its delegate.
 */
public class BrowserWebChromeClient extends WebChromeClient {

	public interface BrowserWebChromeDelegate {
		void onProgressChanged(WebView view, int newProgress);

		void onReceivedTitle(WebView view, String title);
	}

	private BrowserWebChromeDelegate mDelegate;

	public BrowserWebChromeClient(BrowserWebChromeDelegate delegate) {
		mDelegate = delegate;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// A null delegate is allowed, and events then reach only the base class.
		if (mDelegate != null) {
			mDelegate.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if (mDelegate != null) {
			mDelegate.onReceivedTitle(view, title);
		}
	}
}
