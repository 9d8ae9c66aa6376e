/*
 * Lets the signed-in user edit their nickname and send it to the server. On create, the edit box
 * is filled from the application's shared LoginInfo. The top bar's right button calls saveContent,
 * which posts the trimmed name with this activity as the AsyncRequest callback. RequestComplete or
 * RequestError then posts a message to mHandler, which hides the progress dialog and either closes
 * the screen or shows a failure toast.
 */
package com.welsanex.app.usercenter.personal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;
import com.fenvinor.app.R;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.CustomTopBarNew;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心：个人信息：修改昵称
 * 
 */
@SuppressLint("InflateParams")
public class UserModifyNameActivity extends BaseFragmentActivity implements AsyncRequest, CustomTopBarNew.OnTopbarNewLeftLayoutListener, CustomTopBarNew.OnTopbarNewRightButtonListener {

	/**
	 * Message codes that RequestComplete and RequestError send to mHandler, so dialog and
	 * navigation work runs in handleMessage.
	 */
	private static final int MSG_SAVE_SUCCESS = 10;
	private static final int MSG_SAVE_FAIL = 11;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_modify_name_activity);
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("修改昵称");
		topbar.setRightText("保存");
		topbar.setonTopbarNewLeftLayoutListener(this);
		topbar.setOnTopbarNewRightButtonListener(this);

		LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();

		EditText contentEditText = (EditText) findViewById(R.id.contentEditText);
		contentEditText.setText(loginInfo.NickName);
	}

	private void saveContent() {
		EditText contentEditText = (EditText) findViewById(R.id.contentEditText);
		// Trimming means a name of only spaces becomes empty and is rejected here. RequestComplete
		// reads the box again rather than keeping this value, so the saved name is whatever the
		// box holds when the reply arrives.
		String content = contentEditText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			UIHelper.showToast(UserModifyNameActivity.this, "请输入内容");
			return;
		}

		LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();

		// 修改昵称
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject ht = new JSONObject();
		// Exceptions from put are swallowed, so the request is still sent with whatever fields
		// were added before the failure.
		try {
			ht.put("DeviceID", Setting.DEVICEID);
			ht.put("ApplicationID", Setting.APPLICATIONID);
			ht.put("UserID", loginInfo.UserID);
			ht.put("LoginToken", loginInfo.LoginToken);
			ht.put("NickName", content);
		} catch (Exception e) {
		}
		map.put("ht", ht);
		// Only mHandler hides this dialog, in both the success branch and the failure branch.
		showProgressDialog();
		ApiClient.http_post(Setting.getUpdateNickNameUrl(), map, null, this, "", true);
	}

	public void onBackPressed() {
		finish(true);
	}

	/** 左事件 返回 */
	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	/** 右事件 */
	@Override
	public void onTopbarRightButtonSelected() {
		saveContent();
	}

	@Override
	public void RequestComplete(Object object, Object data) {
		String jsonStr = (String) data;
		// Status stays 0 when the reply cannot be parsed or has no "Result" field, so those
		// replies take the failure path.
		int status = 0;
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONObject result = (JSONObject) json.get("Result");
			status = result.optInt("Status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (status == 200) {
			EditText contentEditText = (EditText) findViewById(R.id.contentEditText);
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			loginInfo.NickName = contentEditText.getText().toString().trim();
			// LoginInfo is changed in memory and persisted before the success message, so the
			// refresh in handleMessage can pick up the new name.
			LoginInfo.saveLoginInfo(UserModifyNameActivity.this, loginInfo);

			mHandler.sendEmptyMessage(MSG_SAVE_SUCCESS);
		} else {
			mHandler.sendEmptyMessage(MSG_SAVE_FAIL);
		}
	}

	/**
	 * The Handler binds to the thread that constructs the activity, so handleMessage runs there
	 * whichever thread ApiClient calls back on.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SAVE_SUCCESS:
				hideProgressDialog();
				finish(true);
				UserInfoActivity.getInstance().updateUserInfo();
				break;
			case MSG_SAVE_FAIL:
				hideProgressDialog();
				// The screen stays open with the typed name, so it can be sent again.
				UIHelper.showToast(UserModifyNameActivity.this, "昵称修改失败");
				break;
			}
		}
	};

	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {
		// Network errors share the failure path: the dialog closes, a toast shows, and the screen
		// stays open.
		mHandler.sendEmptyMessage(MSG_SAVE_FAIL);
	}
}
