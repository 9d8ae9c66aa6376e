// Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQ platform (the SDK can't be had): its NAME and ShareParams.
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
