/*
 * Sends content to social and system share targets through ShareSDK and tells the user how it
 * went. Each instance method starts the SDK and looks up one platform. It fills that platform's
 * ShareParams from the title, info, image path and target URL, registers this object as the
 * listener and starts the share. The listener callbacks turn each result into a Message for the
 * handler. The handler shows a toast and notifies the static PopShareShow.mCallBack when it is
 * set. The static mail, SMS and chooser methods register no listener, so their results never reach
 * the handler.
 */
package lib.share.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lib.share.R;

import java.io.File;
import java.util.HashMap;

/**
 * 第三方分享
 */
@SuppressLint("ShowToast")
public class ShareUtil implements PlatformActionListener {

	/**
	 * These are message codes sent from the listener callbacks to the handler. arg1 carries the
	 * platform action, but the handler reads only what.
	 */
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_CANCEL = 2;
	private static final int MSG_ERROR = 3;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				Toast.makeText(mContext, R.string.share_success, Toast.LENGTH_SHORT).show();
				if (PopShareShow.mCallBack != null)
					PopShareShow.mCallBack.callBackSuccess(null);
				break;
			// A cancel or an error is reported to the caller as a failure with a null argument.
			case MSG_CANCEL:
				Toast.makeText(mContext, R.string.share_cancel, Toast.LENGTH_SHORT).show();
				if (PopShareShow.mCallBack != null)
					PopShareShow.mCallBack.callBackFail(null);
				break;
			case MSG_ERROR:
				Toast.makeText(mContext, R.string.share_error, Toast.LENGTH_SHORT).show();
				if (PopShareShow.mCallBack != null)
					PopShareShow.mCallBack.callBackFail(null);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The SDK setup, the toasts and the handler use this context. The static methods take their
	 * own context instead.
	 */
	private Context mContext;

	public ShareUtil(Context context) {
		mContext = context;
	}

	/**
	 * The recipient address is left empty. The image is attached only when imgPath names an
	 * existing local file. No listener is set, so this class shows no result toast for mail.
	 */
	public static void shareMail(Context mContext, String title, String info, String imgPath) {
		ShareSDK.initSDK(mContext);
		Platform pEmail = ShareSDK.getPlatform(Email.NAME);
		if (pEmail == null) {
			Toast.makeText(mContext, "调用分享失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Email.ShareParams esp = new Email.ShareParams();
		esp.setAddress("");
		esp.setTitle(title);
		esp.setText(info);
		if (checkFileExist(imgPath)) {
			esp.setImagePath(imgPath);
		}
		pEmail.share(esp);
	}

	/**
	 * This follows the same steps as shareMail, but for the SMS platform, and it also gives no
	 * result feedback.
	 */
	public static void shareSMS(Context mContext, String title, String info, String imgPath) {
		ShareSDK.initSDK(mContext);
		Platform psms = ShareSDK.getPlatform(ShortMessage.NAME);
		if (psms == null) {
			Toast.makeText(mContext, "调用分享失败", Toast.LENGTH_SHORT).show();
			return;
		}
		ShortMessage.ShareParams sms = new ShortMessage.ShareParams();
		sms.setAddress("");
		sms.setTitle(title);
		sms.setText(info);
		if (checkFileExist(imgPath)) {
			sms.setImagePath(imgPath);
		}
		psms.share(sms);
	}

	// QQ分享
	public void shareQQ(String title, String info, String imgPath, String targetUrl, boolean onlyText) {
		ShareSDK.initSDK(mContext);
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		if (qq == null) {
			Toast.makeText(mContext, "调用分享失败", Toast.LENGTH_SHORT).show();
			return;
		}

		QQ.ShareParams qqsp = new QQ.ShareParams();
		// In text-only mode, title and info are joined with a newline and sent as plain text, and
		// imgPath and targetUrl are not used.
		if (onlyText) {
			qqsp.setText(title + "\n" + info);
			qqsp.setShareType(QQ.SHARE_TEXT);
		} else {
			qqsp.setTitle(title);
			if (!TextUtils.isEmpty(info)) {
				if (info.contains("http://")) {
					String[] array = info.split("http");
					qqsp.setText(array[0]);
				} else {
					qqsp.setText(info);
				}
			} else {
				// This fallback text is used when info is null or empty.
				qqsp.setText("分享");
			}
			qqsp.setSiteUrl(targetUrl);
			qqsp.setTitleUrl(targetUrl); // 标题的超链接
			// An empty imgPath gives a text share. Otherwise the result is a webpage share that
			// links to targetUrl. An http or https path is sent as an image URL, and any other
			// path is attached only if the file exists. A missing local file still gives a webpage
			// share, just without an image.
			if (TextUtils.isEmpty(imgPath)) {
				qqsp.setShareType(QQ.SHARE_TEXT);
			} else {
				qqsp.setShareType(QQ.SHARE_WEBPAGE);
				qqsp.setUrl(targetUrl);
				if (imgPath.startsWith("http://") || imgPath.startsWith("https://")) {
					qqsp.setImageUrl(imgPath);
				} else {
					if (checkFileExist(imgPath)) {
						qqsp.setImagePath(imgPath);
					}
				}
			}
		}

		// The listener must be registered before share() so that the result reaches onComplete,
		// onCancel or onError.
		qq.setPlatformActionListener(this); // 设置分享事件回调
		qq.share(qqsp);
	}

	// 空间
	public void shareQzone(String title, String info, String imgPath, String targetUrl, boolean onlyText) {
		ShareSDK.initSDK(mContext);
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		if (qzone == null) {
			Toast.makeText(mContext, "调用分享失败", Toast.LENGTH_SHORT).show();
			return;
		}

		// QZone gets the same fields as the non-text QQ branch. Its share type depends only on
		// imgPath and uses the QQ type constants.
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.setTitle(title);
		if (!TextUtils.isEmpty(info)) {
			if (info.contains("http://")) {
				String[] array = info.split("http");
				sp.setText(array[0]);
			} else {
				sp.setText(info);
			}
		} else {
			sp.setText("分享");
		}
		sp.setSiteUrl(targetUrl);
		sp.setTitleUrl(targetUrl); // 标题的超链接
		if (TextUtils.isEmpty(imgPath)) {
			sp.setShareType(QQ.SHARE_TEXT);
		} else {
			sp.setShareType(QQ.SHARE_WEBPAGE);
			sp.setUrl(targetUrl);
			if (imgPath.startsWith("http://") || imgPath.startsWith("https://")) {
				sp.setImageUrl(imgPath);
			} else {
				if (checkFileExist(imgPath)) {
					sp.setImagePath(imgPath);
				}
			}
		}

		qzone.setPlatformActionListener(this); // 设置分享事件回调
		qzone.share(sp);
	}

	// 微信分享
	public void shareWechat(String title, String info, String imgPath, String targetUrl, boolean onlyText) {
		ShareSDK.initSDK(mContext);
		Platform wechatp = ShareSDK.getPlatform(Wechat.NAME);
		if (wechatp == null) {
			Toast.makeText(mContext, "调用分享失败", Toast.LENGTH_SHORT).show();
			return;
		}

		// This mirrors shareQQ, using the Wechat params and share-type constants.
		Wechat.ShareParams fsp = new Wechat.ShareParams();
		if (onlyText) {
			fsp.setText(title + "\n" + info);
			fsp.setShareType(Wechat.SHARE_TEXT);
		} else {
			fsp.setTitle(title);
			if (!TextUtils.isEmpty(info)) {
				if (info.contains("http://")) {
					String[] array = info.split("http");
					fsp.setText(array[0]);
				} else {
					fsp.setText(info);
				}
			} else {
				fsp.setText("分享");
			}

			fsp.setSiteUrl(targetUrl);
			fsp.setTitleUrl(targetUrl); // 标题的超链接
			if (TextUtils.isEmpty(imgPath)) {
				fsp.setShareType(Wechat.SHARE_TEXT);
			} else {
				fsp.setShareType(Wechat.SHARE_WEBPAGE);
				fsp.setUrl(targetUrl);
				if (imgPath.startsWith("http://") || imgPath.startsWith("https://")) {
					fsp.setImageUrl(imgPath);
				} else {
					if (checkFileExist(imgPath)) {
						fsp.setImagePath(imgPath);
					}
				}
			}
		}

		wechatp.setPlatformActionListener(this); // 设置分享事件回调
		wechatp.share(fsp);
	}

	// 微信朋友圈分享
	public void shareMoments(String title, String info, String imgPath, String targetUrl, boolean onlyText) {
		ShareSDK.initSDK(mContext);
		Platform momentsp = ShareSDK.getPlatform(WechatMoments.NAME);
		if (momentsp == null) {
			Toast.makeText(mContext, "调用分享失败", Toast.LENGTH_SHORT).show();
			return;
		}

		WechatMoments.ShareParams msp = new WechatMoments.ShareParams();
		if (onlyText) {
			msp.setText(title + "\n" + info);
			msp.setShareType(WechatMoments.SHARE_TEXT);
		} else {
			// For Moments, the info text becomes the title, and the title argument is used only in
			// text-only mode.
			if (!TextUtils.isEmpty(info)) {
				if (info.contains("http://")) {
					String[] array = info.split("http");
					msp.setTitle(array[0]);
				} else {
					msp.setTitle(info);
				}
			} else {
				msp.setTitle("分享");
			}

			msp.setSiteUrl(targetUrl);
			msp.setTitleUrl(targetUrl); // 标题的超链接
			if (TextUtils.isEmpty(imgPath)) {
				msp.setShareType(WechatMoments.SHARE_TEXT);
			} else {
				msp.setShareType(WechatMoments.SHARE_WEBPAGE);
				msp.setUrl(targetUrl);
				if (imgPath.startsWith("http://") || imgPath.startsWith("https://")) {
					msp.setImageUrl(imgPath);
				} else {
					if (checkFileExist(imgPath)) {
						msp.setImagePath(imgPath);
					}
				}
			}
		}

		momentsp.setPlatformActionListener(this); // 设置分享事件回调
		momentsp.share(msp);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// Each callback only posts a message, so all toast and callback work happens on the
		// handler's thread.
		Message msg = new Message();
		msg.what = MSG_SUCCESS;
		msg.arg1 = action;
		handler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.what = MSG_CANCEL;
		msg.arg1 = action;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		// The stack trace goes to standard error. The caller receives the same callBackFail(null)
		// as for a cancel.
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ERROR;
		msg.arg1 = action;
		handler.sendMessage(msg);
	}

	/**
	 * Title and info go to the system chooser as plain text. The "sms_body" extra supplies the
	 * text to messaging apps that read it.
	 */
	public static void shareOther(Context mContext, String title, String info, String imgPath, boolean onlyText) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, info);
		intent.putExtra("sms_body", info);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		mContext.startActivity(Intent.createChooser(intent, "分享到"));
	}

	/**
	 * Returns true only for a non-empty path that names an existing file. Null or "" returns false
	 * without touching the file system.
	 */
	private static boolean checkFileExist(String imgPath) {
		boolean flag = false;
		if (!TextUtils.isEmpty(imgPath)) {
			File file = new File(imgPath);
			if (file.exists()) {
				flag = true;
			}
		}
		return flag;
	}
}
