/*
 * Changes the signed-in user's password. The old password and two copies of the new one go to
 * UserCenterUtil.getModifyPwd with the stored UserID and LoginToken, tagged REQUEST_OK.
 * RequestComplete posts MSG_OK_SUCCESS for Status 200 and MSG_OK_FAIL otherwise, and RequestError
 * posts MSG_OK_FAIL. mHandler hides the progress dialog for both messages and closes the screen
 * only on success. The OK button and the done action on the second new-password field both start
 * the request.
 */
package com.welsanex.app.usercenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UtilityBase;
import com.fenvinor.app.R;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.usercenter.util.UserCenterUtil;
import com.welsanex.app.widget.CustomTopBarNew;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdActivity extends BaseFragmentActivity implements TextView.OnEditorActionListener, AsyncRequest, CustomTopBarNew.OnTopbarNewLeftLayoutListener {
	/**
	 * Tag for the password request; both callbacks ignore replies with any other tag.
	 */
	private static final String REQUEST_OK = "request_ok";

	private static final int MSG_OK_SUCCESS = 10;
	private static final int MSG_OK_FAIL = 11;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.usercenter_modify_pwd_activity);

		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish(true);
	}

	private void init() {
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("修改密码");
		topbar.setonTopbarNewLeftLayoutListener(this);
		
		Button okButton = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(mOnClickListener);

		EditText pwdEditText2 = (EditText) findViewById(R.id.pwdEditText2);
		pwdEditText2.setOnEditorActionListener(this);

		// Touching the scroll area closes the soft keyboard, and returning false leaves the touch
		// to the ScrollView.
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				UtilityBase.closeSoftInput(ModifyPwdActivity.this);
				return false;
			}
		});
	}

	private void requestOk() {
		EditText oldPwdEditText = (EditText) findViewById(R.id.oldPwdEditText);
		EditText pwdEditText = (EditText) findViewById(R.id.pwdEditText);
		EditText pwdEditText2 = (EditText) findViewById(R.id.pwdEditText2);

		String oldPwdContent = oldPwdEditText.getText().toString().trim();
		String pwdContent = pwdEditText.getText().toString().trim();
		String pwdContent2 = pwdEditText2.getText().toString().trim();
		LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
		// All three fields are trimmed. This screen does not compare the two new passwords itself;
		// both go to getModifyPwd. A false return sends nothing and shows no progress dialog.
		boolean flag = UserCenterUtil.getModifyPwd(this, this, REQUEST_OK, loginInfo.UserID, loginInfo.LoginToken, oldPwdContent, pwdContent, pwdContent2);
		if (flag) {
			showProgressDialog();
		}
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.okButton:
				requestOk();
				break;
			}
		}
	};

	/* OnTopbarNewLeftLayoutListener */
	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	/* AsyncRequest */
	@Override
	public void RequestComplete(Object object, Object data) {
		if (object.equals(REQUEST_OK)) {
			String result = (String) data;

			// code stays 0 when the reply fails to parse, which posts MSG_OK_FAIL. For example,
			// {"Result":{"Status":200}} yields 200 and posts MSG_OK_SUCCESS.
			int code = 0;
			try {
				code = ((JSONObject) new JSONObject(result).get("Result")).optInt("Status");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (code == 200) {
				mHandler.sendEmptyMessage(MSG_OK_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(MSG_OK_FAIL);
			}
		}
	}

	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {
		if (object.equals(REQUEST_OK)) {
			mHandler.sendEmptyMessage(MSG_OK_FAIL);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
			requestOk();
			break;
		}

		// Returning true marks every editor action as handled, including those other than
		// IME_ACTION_DONE.
		return true;
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OK_SUCCESS:
				hideProgressDialog();
				// Success closes the screen straight away; this handler shows no confirmation.
				finish(true);
				break;
			case MSG_OK_FAIL:
				hideProgressDialog();
				break;
			}
		}
	};
}
