/*
 * Builds a WebView that wraps itself in an inflated frame layout and swaps itself out for a page's
 * full-screen view, such as HTML5 video. The inner chrome client's onShowCustomView hides the
 * WebView and puts the page's view into the full-screen container. hideCustomView, called from
 * onHideCustomView or by the host, reverses that and tells the page through the saved callback. A
 * non-null mCustomView marks the full-screen state that inCustomView reports.
 */
package com.core.lib.utils.geneal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lib.custom.R;

/**
 * A WebView that can play HTML5 video full screen. It sits in the layout html5_custom_screen
 * (getLayout(), the view to show); a page's full-screen view goes over it in
 * fullscreen_custom_content until hideCustomView().
 */
@SuppressLint("SetJavaScriptEnabled")
public class HTML5WebView extends WebView {

	private Context mContext;
	private FrameLayout mLayout;
	private FrameLayout mContentView;
	private FrameLayout mCustomViewContainer;
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;

	public HTML5WebView(Context context) {
		super(context);
		mContext = context;
		mLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.html5_custom_screen, null);
		mContentView = (FrameLayout) mLayout.findViewById(R.id.main_content);
		mCustomViewContainer = (FrameLayout) mLayout.findViewById(R.id.fullscreen_custom_content);
		// The WebView adds itself to the main content frame, so callers must attach getLayout()
		// rather than this view.
		mContentView.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		setWebChromeClient(new FullScreenChromeClient());
		setWebViewClient(new WebViewClient());
	}

	public View getLayout() {
		return mLayout;
	}

	public boolean inCustomView() {
		return mCustomView != null;
	}

	public void hideCustomView() {
		if (mCustomView == null) {
			return;
		}
		mCustomView.setVisibility(View.GONE);
		mCustomViewContainer.removeView(mCustomView);
		mCustomView = null;
		mCustomViewContainer.setVisibility(View.GONE);
		// Tells the page its full-screen view is gone. mCustomViewCallback is set together with
		// mCustomView, so it is present whenever this line is reached.
		mCustomViewCallback.onCustomViewHidden();
		setVisibility(View.VISIBLE);
	}

	private class FullScreenChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			// A second full-screen request while one is showing is refused by reporting it hidden
			// at once.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			setVisibility(View.GONE);
			mCustomViewContainer.addView(view);
			mCustomView = view;
			mCustomViewCallback = callback;
			mCustomViewContainer.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView() {
			hideCustomView();
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			return BitmapFactory.decodeResource(getResources(), R.drawable.default_video_poster);
		}

		@Override
		public View getVideoLoadingProgressView() {
			return LayoutInflater.from(mContext).inflate(R.layout.video_loading_progress, null);
		}
	}
}
