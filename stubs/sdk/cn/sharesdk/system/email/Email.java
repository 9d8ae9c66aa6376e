// Stand-in for ShareSDK's cn.sharesdk.system.email.Email platform (the SDK can't be had): its NAME and ShareParams.
package cn.sharesdk.system.email;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {
	public static final String NAME = "Email";

	public Email(Context context) {
		super(context);
	}

	@Override
	protected String sendToScheme() {
		return "mailto:";
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
