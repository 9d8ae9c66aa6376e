/*
 * Collects values that page scripts report through the @JavascriptInterface methods. It keeps the
 * latest HTML length, title and video source in public fields, and passes the title and any
 * non-empty video source on to the delegate given at construction. showSource and getReferrer only
 * log or store; neither calls the delegate.
 */
package com.core.lib.utils;

import android.webkit.JavascriptInterface;

import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.StringUtilBase;

public final class BrowserLocaljsObject
{
	public interface BrowserLocaljsObjectDelegate
	{
		public void getTitle(String title);
		public void getVideoSrc(String videoSrc);
	}
	
	public int HtmlLength = 0;
	public String Referrer = null;
	public String VideoTitle = null;
	public String VideoSrc = null;
	
	private BrowserLocaljsObjectDelegate _delegate = null;
	
	public BrowserLocaljsObject(BrowserLocaljsObjectDelegate delegate)
	{
		_delegate = delegate;
	}
	
	public void showSource(String html)
	{
		LogUtilBase.LogD("HTML", html);
		int start = html.indexOf("<video");
		// For example, html "ab<video src=x></video>" gives start 2. The first "video>" in the
		// slice belongs to the closing tag, at 15, so the logged tag is "<video src=x></".
		if (start > 0)
		{
			String videoHtml = html.substring(start);
			// end is an index within videoHtml, so the logged slice stops just before "video>".
			int end = videoHtml.indexOf("video>");
			if (end > 0)
			{
				String videoTag = videoHtml.substring(0, end);
				LogUtilBase.LogD("VIDEO", videoTag);
			}
		}
	}
	
	@JavascriptInterface
	public void htmlLength(int htmlLength)
	{
		LogUtilBase.LogD("JsObjct", "htmlLength = " + htmlLength);
		HtmlLength = htmlLength;
	}
	
	@JavascriptInterface
	public void getTitle(String title)
	{
		LogUtilBase.LogD("JsObjct", "title = " + title);
		
		VideoTitle = title;
		// The title is stored and forwarded even when null or empty, unlike the video source
		// below.
		if (_delegate != null)
			_delegate.getTitle(title);
	}
	
	@JavascriptInterface
	public void getVideoSrc(String videoSrc)
	{
		LogUtilBase.LogD("JsObjct", "videoSrc = " + videoSrc);
		
		// An empty source is ignored, which leaves the previous VideoSrc in place and does not
		// notify the delegate.
		if (StringUtilBase.stringIsEmpty(videoSrc) == false)
		{
			VideoSrc = videoSrc;
			if (_delegate != null)
				_delegate.getVideoSrc(videoSrc);
		}
	}
	
	public void getReferrer(String referrer)
	{
		LogUtilBase.LogD("JsObjct", "referrer = " + referrer);
		
		Referrer = referrer;
	}
	
	@JavascriptInterface
	public void test(String testString)
	{
		LogUtilBase.LogD("JsObjct", "testString = " + testString);
	}
}
