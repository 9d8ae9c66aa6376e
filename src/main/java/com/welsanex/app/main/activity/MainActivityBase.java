/*
 * Shared base for the main screens. It turns off swipe-back, keeps the app receiver registered for
 * the check_network and token_login actions while the activity lives, and asks for a second back
 * press within two seconds before exiting. It is also the crash handler's listener: on a crash,
 * setException stores a flag and the message in app config and writes the message to a crash_ temp
 * file. The next onCreate reads that flag back in doWithCacheException and passes the stored
 * message to the crash handler to send to the server.
 */
package com.welsanex.app.main.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.app.config.AppConfig;
import com.app.utils.SdLocal;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.main.AppManager;
import com.core.lib.utils.main.CrashHandler;
import com.core.lib.utils.main.FileUtilBase;
import com.core.lib.utils.main.StringUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.widget.MyDialog;
import com.fenvinor.app.R;
import com.welsanex.app.main.receiver.AppReceiver;

public class MainActivityBase extends BaseFragmentActivity implements CrashHandler.CrashHandlerListener {

	private long		mExitTime	= 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already false while the base class's onCreate
		// runs.
		mNeedSwipeBack = false;
		super.onCreate(savedInstanceState);
		registerAppReceiver();
		CrashHandler oCrashHandler = CrashHandler.getInstance();
		// Registers this activity as the listener, so crash events reach setException,
		// showExceptionDialog, getToastStringId and getUploadLogUrl below.
		oCrashHandler.init(getApplicationContext(), this);
		// Runs after init, so a report stored by an earlier crash is sent with the handler already
		// set up.
		doWithCacheException();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterAppReceiver();
	}

	@Override
	public void onBackPressed() {
		// mExitTime starts at 0, so the first press shows the toast. For example, a press at 10000
		// ms stores 10000, and a second press at 11500 ms (1500 ≤ 2000) exits the app; a second
		// press at 12500 ms shows the toast again instead.
		if (System.currentTimeMillis() - mExitTime > 2000) {
			UIHelper.showToast(this, "再按一次退出程序");
			mExitTime = System.currentTimeMillis();
		} else {
			AppManager.getAppManager().AppExit(this);
		}
	}

	private void registerAppReceiver() {
		IntentFilter oAppFilter = new IntentFilter();
		oAppFilter.addAction("check_network");
		oAppFilter.addAction("token_login");
		// The same singleton receiver is registered here and unregistered in onDestroy, so both
		// calls act on one object.
		registerReceiver(AppReceiver.getInstance(), oAppFilter);
	}

	private void unRegisterAppReceiver() {
		unregisterReceiver(AppReceiver.getInstance());
	}

	private void doWithCacheException() {
		boolean oHaveError = AppConfig.getConfigBoolean(MainActivityBase.this, "appExceptionIf", false);
		if (oHaveError) {
			String oMessage = AppConfig.getConfigString(MainActivityBase.this, "appExceptionValue", "");
			// Both the stored flag and a non-empty message are required, so with the empty default
			// nothing is sent.
			if (!StringUtilBase.stringIsEmpty(oMessage)) {
				CrashHandler oCrashHandler = CrashHandler.getInstance();
				if (oCrashHandler != null) {
					oCrashHandler.sendMessageToServer(oMessage, MainActivityBase.this, true);
				}
			}
		}
	}

	private void backFinishCheck() {
		MyDialog oMyDialog = new MyDialog(this);
		oMyDialog.setTitle(R.string.app_tip).setMessage(R.string.app_quit_message).setPositiveButton(R.string.app_ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getAppManager().AppExit(MainActivityBase.this);
			}
		}).setNegativeButton(R.string.app_cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		oMyDialog.create(null);
		oMyDialog.showMyDialog();
	}

	@Override
	public int getToastStringId() {
		return R.string.exception_toast_user;
	}

	@Override
	public void setException(boolean oHaveError, String oMessage) {
		AppConfig.setConfig(this, "appExceptionIf", oHaveError);
		AppConfig.setConfig(this, "appExceptionValue", oMessage);
		// Each crash gets its own file named with the current time in milliseconds, while the
		// config keeps only the latest message.
		String oTmpFilePath = SdLocal.getTempFilePath(MainActivityBase.this, "crash_" + System.currentTimeMillis());
		FileUtilBase.saveFile(oTmpFilePath, oMessage.getBytes(), false);
	}

	@Override
	public void showExceptionDialog(View.OnClickListener oLeftClickListener, View.OnClickListener oRightClickListener) {
		if (!isFinishing()) {
			MyDialog oMyDialog = new MyDialog(MainActivityBase.this);
			oMyDialog.setTitle(R.string.exception_tip_title).setMessage(R.string.exception_message_desc).setPositiveButton(R.string.exception_ok,
					oLeftClickListener).setNegativeButton(R.string.exception_cancel, oRightClickListener);
			oMyDialog.create(oRightClickListener).show();
		}
	}

	@Override
	public String getUploadLogUrl() {
		return Setting.getUploadLogUrl();
	}

}
