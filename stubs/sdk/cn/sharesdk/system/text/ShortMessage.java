// Stand-in for ShareSDK's cn.sharesdk.system.text.ShortMessage platform (the SDK can't be had): its NAME and ShareParams.
package cn.sharesdk.system.text;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
	public static final String NAME = "ShortMessage";

	public ShortMessage(Context context) {
		super(context);
	}

	@Override
	protected String sendToScheme() {
		return "smsto:";
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
