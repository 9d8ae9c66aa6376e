/*
 * Routes every navigation back into the same WebView and reports page start and finish to an
 * optional delegate. The delegate receives only the URL; the view and favicon are dropped.
 */
package com.core.lib.utils;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the WebView and tells its delegate when a page starts and finishes loading.
 */
public class BrowserWebClient extends WebViewClient {

	public interface BrowserWebClientDelegate {
		void onPageStarted(String url);

		void onPageFinished(String url);
	}

	private BrowserWebClientDelegate mDelegate;

	public BrowserWebClient(BrowserWebClientDelegate delegate) {
		mDelegate = delegate;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true stops the system from handing the link to
		// another app, so every link stays in this view whatever its scheme.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (mDelegate != null) {
			mDelegate.onPageStarted(url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (mDelegate != null) {
			mDelegate.onPageFinished(url);
		}
	}
}
