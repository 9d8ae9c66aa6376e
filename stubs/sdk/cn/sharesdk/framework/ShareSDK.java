// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (the SDK can't be had): only the members
// the app calls. It keeps the context given to initSDK; platforms share from it.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static Context sContext;

	public static void initSDK(Context context) {
		sContext = context;
	}

	/** The platform of that name, or null when none is known or initSDK was not called. */
	public static Platform getPlatform(String name) {
		if (sContext == null)
			return null;
		if (Email.NAME.equals(name))
			return new Email(sContext);
		if (ShortMessage.NAME.equals(name))
			return new ShortMessage(sContext);
		if (QQ.NAME.equals(name))
			return new QQ(sContext);
		if (QZone.NAME.equals(name))
			return new QZone(sContext);
		if (Wechat.NAME.equals(name))
			return new Wechat(sContext);
		if (WechatMoments.NAME.equals(name))
			return new WechatMoments(sContext);
		return null;
	}
}
