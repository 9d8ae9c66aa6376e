// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat platform (the SDK can't be had): its NAME and ShareParams.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
