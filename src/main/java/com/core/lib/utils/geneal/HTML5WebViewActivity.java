/*
 * Plays the HTML passed in the "videoString" extra inside an HTML5WebView whose layout becomes the
 * screen content. While the view reports a custom view, back hides that view instead of leaving
 * the screen. Destroying the activity pauses and destroys the web view, and the delegate callbacks
 * are accepted and ignored.
 */
package com.core.lib.utils.geneal;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.BrowserLocaljsObject;

/**
 * An HTML5 WebView
 */
public class HTML5WebViewActivity extends BaseFragmentActivity implements BrowserLocaljsObject.BrowserLocaljsObjectDelegate
{
	private HTML5WebView mWebView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		mNeedSwipeBack = false;
		
		super.onCreate(savedInstanceState);
		
		mWebView = new HTML5WebView(this);
		
		Bundle bundle = getIntent().getExtras();
		// With no extras the web view is still created, but no content view is set.
		if (bundle != null && bundle.size() > 0)
		{
			String videoString = bundle.getString("videoString");
			mWebView.loadData(videoString, "text/html", "utf-8");
			setContentView(mWebView.getLayout());
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mWebView.onPause();
		mWebView.destroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.inCustomView())
		{
			mWebView.hideCustomView();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfiguration)
	{
		super.onConfigurationChanged(newConfiguration);
	}

	@Override
	public void getTitle(String title)
	{
		
	}
	
	@Override
	public void getVideoSrc(String videoSrc)
	{
		
	}
}
