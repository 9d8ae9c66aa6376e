/*
 * Signs a user in. The trimmed name and password go to UserCenterUtil.login tagged REQUEST_LOGIN,
 * and the reply comes back through RequestComplete or RequestError. A reply with Status 200 and a
 * DetailInfo object is parsed into LoginInfo and saved, then MSG_LOGIN_SUCCESS is posted to
 * mHandler; anything else posts MSG_LOGIN_FAIL. On success, when MyApplication reports a login,
 * the handler copies album settings into UserConfig, may start a cover download, tells
 * MainTabActivity and closes the screen. The screen can also open registration or password
 * recovery.
 */
package com.welsanex.app.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.config.UserConfig;
import com.app.utils.SdLocal;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.core.HttpRequest;
import com.core.lib.utils.CallBack;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UtilityBase;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.fragment.FragmentGrow;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.usercenter.util.UserCenterUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseFragmentActivity implements TextView.OnEditorActionListener, AsyncRequest {
	/**
	 * Tag sent with the login request; both callbacks ignore replies carrying any other tag.
	 */
	private static final String REQUEST_LOGIN = "request_login";

	/**
	 * Only mHandler reads these codes, and the two values just need to differ from each other.
	 */
	private static final int MSG_LOGIN_SUCCESS = 10;
	private static final int MSG_LOGIN_FAIL = 11;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.usercenter_login_activity);

		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back uses the same animation pair as the close icon, so both ways out look alike.
		finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
	}

	private void init() {
		Button loginButton = (Button) findViewById(R.id.loginButton);
		Button registerButton = (Button) findViewById(R.id.registerButton);
		TextView forgetPwdTextView = (TextView) findViewById(R.id.forgetPwdTextView);
		loginButton.setOnClickListener(mOnClickListener);
		registerButton.setOnClickListener(mOnClickListener);
		forgetPwdTextView.setOnClickListener(mOnClickListener);

		ImageView closeImageView = (ImageView) findViewById(R.id.closeImageView);
		closeImageView.setOnClickListener(mOnClickListener);

		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		// Touching the content area closes the soft keyboard, and returning false lets the
		// layout's normal touch handling continue.
		contentLayout.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				UtilityBase.closeSoftInput(LoginActivity.this);
				return false;
			}
		});

		EditText pwdEditText = (EditText) findViewById(R.id.pwdEditText);
		pwdEditText.setOnEditorActionListener(this);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.loginButton:
				login();
				break;
			case R.id.registerButton:
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivityAnim(intent, R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
				break;
			case R.id.forgetPwdTextView:
				Intent intent2 = new Intent(LoginActivity.this, ForgetPwdActivity.class);
				// Password recovery opens through startActivity(intent, true) and not with the
				// slide-up animation used for registration.
				startActivity(intent2, true);
				break;
			case R.id.closeImageView:
				finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
				break;
			}
		}
	};

	private void login() {
		EditText userEditText = (EditText) findViewById(R.id.userEditText);
		EditText pwdEditText = (EditText) findViewById(R.id.pwdEditText);

		String userContent = userEditText.getText().toString().trim();
		String pwdContent = pwdEditText.getText().toString().trim();

		// Both fields are trimmed first, so leading and trailing spaces in the password are
		// dropped. The progress dialog is shown only when login returns true.
		boolean flag = UserCenterUtil.login(this, this, REQUEST_LOGIN, userContent, pwdContent);
		if (flag) {
			showProgressDialog();
		}
	}
	
	private void updateAlbumData() {
		LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
		// Each album value is written only when it is non-empty, so an empty field keeps whatever
		// UserConfig already holds. For example, an AlbumMusicID of "3" stores the int 3 under
		// setting_music_index_selected.
		if (!TextUtils.isEmpty(loginInfo.AlbumName)) {
			UserConfig.setConfig(this, "appAlbumName", loginInfo.AlbumName);
		}
		if (!TextUtils.isEmpty(loginInfo.AlbumMusicID)) {
			UserConfig.setConfig(this, "setting_music_index_selected", UtilityBase.parseInt(loginInfo.AlbumMusicID));
		}
		
		if (!TextUtils.isEmpty(loginInfo.AlbumCoverURL)) {
			// The cover goes to a per-user path built from UserID, and Setting.getImageUrl builds
			// the download URL from AlbumCoverURL.
			final String coverPath = SdLocal.getAlbumUserPath(this, loginInfo.UserID, "album_cover");
			final String url = Setting.getImageUrl(loginInfo.AlbumCoverURL);
			
			// The cover download runs on a new thread. On success FragmentGrow gets MSG_UPDATE_ALBUM_COVER
			// only if an instance exists; failure is only logged and not retried.
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpRequest.downloadFileBy(url, coverPath, new CallBack() {
						@Override
						public void callBackFail(Object obj) {
							super.callBackFail(obj);
							LogUtilBase.LogD(null, "download album_cover fail");
						}

						@Override
						public void callBackSuccess(Object obj) {
							super.callBackSuccess(obj);
							LogUtilBase.LogD(null, "download album_cover success");

							FragmentGrow instance = FragmentGrow.getInstance();
							if (instance != null) {
								instance.mHandler.sendEmptyMessage(FragmentGrow.MSG_UPDATE_ALBUM_COVER);
							}
						}
					});
				}
			}).start();
		}
	}

	/* AsyncRequest */
	@Override
	public void RequestComplete(Object object, Object data) {
		if (object.equals(REQUEST_LOGIN)) {
			String result = (String) data;

			// code stays 0 if parsing fails, which leads to MSG_LOGIN_FAIL, as does a reply
			// without a DetailInfo object.
			int code = 0;
			JSONObject dataObject = null;
			try {
				JSONObject resultObject = (JSONObject) new JSONObject(result).get("Result");
				code = resultObject.optInt("Status");
				dataObject = (JSONObject) resultObject.get("DetailInfo");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (code == 200 && dataObject != null) {
				// LoginInfo is saved on the callback's thread before MSG_LOGIN_SUCCESS is posted,
				// so the handler runs only after the save has returned.
				LoginInfo loginInfo = LoginInfo.parseLoginInfo(dataObject.toString());
				LoginInfo.saveLoginInfo(this, loginInfo);

				mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
			}
		}
	}

	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {
		if (object.equals(REQUEST_LOGIN)) {
			mHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
		}
	}

	/* OnEditorActionListener */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
			login();
			break;
		}

		// Returning true marks every editor action as handled, not only IME_ACTION_DONE.
		return true;
	}

	/**
	 * The callbacks only post here, so hiding the dialog and closing the screen run on the thread
	 * that created this Handler, which for an activity field is the main thread.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN_SUCCESS:
				hideProgressDialog();
				
				// When checkIsLogin is false after a success message, the progress dialog is
				// hidden but the screen stays open.
				if (MyApplication.getInstance().checkIsLogin()) {
					updateAlbumData();
					
					// MainTabActivity is sent MSG_LOGIN_UPDATE before this screen closes, after
					// updateAlbumData has read the stored login.
					MainTabActivity.getInstance().mHandler.sendEmptyMessage(MainTabActivity.MSG_LOGIN_UPDATE);
					finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
				}
				break;
			case MSG_LOGIN_FAIL:
				hideProgressDialog();
				break;
			}
		}
	};
}
