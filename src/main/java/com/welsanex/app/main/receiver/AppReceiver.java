/*
 * One lazily created receiver instance handles both in-app broadcasts: "check_network" becomes a
 * toast, and "token_login" opens MainTabActivity's token-login dialog. The two action checks are
 * separate ifs, and any other action is ignored.
 */
package com.welsanex.app.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.core.lib.utils.main.UIHelper;
import com.fenvinor.app.R;
import com.welsanex.app.main.activity.MainTabActivity;

/**
 * 应用内广播接收者，MainActivityBase 为 "check_network" 和 "token_login" 注册同一个实例
 */
public class AppReceiver extends BroadcastReceiver {
	private static AppReceiver mInstance = null;

	public static AppReceiver getInstance() {
		if (mInstance == null) {
			mInstance = new AppReceiver();
		}
		return mInstance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("check_network".equals(intent.getAction())) {
			UIHelper.showToast(context, R.string.lib_check_network);
		}
		if ("token_login".equals(intent.getAction())) {
			MainTabActivity.getInstance().showDialogTokenLogin();
		}
	}
}
