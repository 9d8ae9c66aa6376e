// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (the SDK can't be had): only the members
// the app calls. share() does what a share does on a device without the platform's app: it hands
// the title, text, link and image to Android as an intent started from the context given to
// ShareSDK.initSDK, then tells the listener: onComplete when the intent was started, onError when
// it could not be.
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_SHARE = 9;

	private final Context context;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void share(ShareParams sp) {
		Intent intent = buildIntent(sp);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			if (listener != null)
				listener.onError(this, ACTION_SHARE, e);
			return;
		}
		if (listener != null)
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
	}

	/** "mailto:" or "smsto:" for platforms that send to an address; null for an ACTION_SEND. */
	protected String sendToScheme() {
		return null;
	}

	/** The title, the text (plus the link and image URL of a web page) and the local image. */
	private Intent buildIntent(ShareParams sp) {
		String scheme = sendToScheme();
		Intent intent;
		if (scheme != null)
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(scheme + (sp.address == null ? "" : sp.address)));
		else
			intent = new Intent(Intent.ACTION_SEND);
		String text = sp.text == null ? "" : sp.text;
		if (sp.shareType != SHARE_TEXT) {
			String link = firstOf(sp.url, sp.titleUrl, sp.siteUrl);
			if (link != null)
				text = text + "\n" + link;
			if (sp.imageUrl != null)
				text = text + "\n" + sp.imageUrl;
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, sp.title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (scheme != null)
			intent.putExtra("sms_body", text);
		boolean image = sp.shareType != SHARE_TEXT && !TextUtils.isEmpty(sp.imagePath);
		if (image)
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sp.imagePath)));
		if (scheme == null)
			intent.setType(image ? "image/*" : "text/plain");
		return intent;
	}

	private static String firstOf(String... values) {
		for (String v : values)
			if (!TextUtils.isEmpty(v))
				return v;
		return null;
	}

	public static class ShareParams {
		String address, title, text, imagePath, imageUrl, url, titleUrl, siteUrl;
		int shareType;

		public void setAddress(String address) { this.address = address; }
		public void setTitle(String title) { this.title = title; }
		public void setText(String text) { this.text = text; }
		public void setImagePath(String imagePath) { this.imagePath = imagePath; }
		public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
		public void setUrl(String url) { this.url = url; }
		public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
		public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
		public void setShareType(int shareType) { this.shareType = shareType; }
	}
}
