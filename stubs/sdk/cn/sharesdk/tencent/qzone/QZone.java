// Stand-in for ShareSDK's cn.sharesdk.tencent.qzone.QZone platform (the SDK can't be had): its NAME and ShareParams.
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
