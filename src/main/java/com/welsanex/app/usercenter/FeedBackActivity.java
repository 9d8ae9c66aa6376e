/*
 * Lets a user type feedback and a contact, sends both through UserCenterUtil.getFeedback, and
 * shows a thank-you dialog when the reply reports success. Sending starts from the top bar's right
 * button or the send action on the contact field, and nothing is sent when
 * MainTabActivity.jumpLogin returns true. The reply arrives in RequestComplete or RequestError,
 * which only post message 0 or 1 to mHandler, so all dialog work runs on the main thread. Both
 * messages hide the progress dialog, but only message 0 shows the thank-you dialog, whose OK
 * button closes the screen.
 */
package com.welsanex.app.usercenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.EmojiFilter;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.widget.MyDialog;
import com.fenvinor.app.R;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.usercenter.util.UserCenterUtil;
import com.welsanex.app.widget.CustomTopBarNew;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseFragmentActivity implements TextView.OnEditorActionListener, AsyncRequest, CustomTopBarNew.OnTopbarNewLeftLayoutListener, CustomTopBarNew.OnTopbarNewRightButtonListener {
	/**
	 * Message 0 means the reply had Status 200. Message 1 covers any other status, a reply that
	 * fails to parse, and a request error.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hideProgressDialog();
				// The user left before the reply: no dialog on a closed screen.
				if (isFinishing()) {
					break;
				}
				
				MyDialog dialog = new MyDialog(FeedBackActivity.this).setTitle(R.string.app_tip).setMessage("非常感谢您的建议，我们会及时去解决问题。").setPositiveButton(R.string.app_ok, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish(true);
					}
				});
				dialog.create(null);
				// Back and outside taps cannot dismiss this dialog, so its OK button, which closes
				// the screen, is the only way out.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.showMyDialog();

				break;
			case 1:
				hideProgressDialog();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.usercenter_feedback_activity);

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
		topbar.setTopbarTitle("用户反馈");
		topbar.setRightText("提交");
		topbar.setonTopbarNewLeftLayoutListener(this);
		topbar.setOnTopbarNewRightButtonListener(this);
		
		EditText contentEditText = (EditText) findViewById(R.id.contentEditText);
		// Only the feedback text gets EmojiFilter; the contact field has no input filter.
		contentEditText.setFilters(new InputFilter[]{new EmojiFilter()});

		EditText contactEditText = (EditText) findViewById(R.id.contactEditText);
		contactEditText.setOnEditorActionListener(this);

		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Touching the scroll area closes the soft keyboard, and returning false leaves the touch
		// to the ScrollView so scrolling still works.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				UtilityBase.closeSoftInput(FeedBackActivity.this);
				return false;
			}
		});
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	@Override
	public void onTopbarRightButtonSelected() {
		send();
	}
	
	private void send() {
		boolean loginFlag = MainTabActivity.jumpLogin(this);
		// Fields are read and the request is sent only when jumpLogin returns false, using the
		// UserID and LoginToken from the stored LoginInfo.
		if (!loginFlag) {
			EditText contentEditText = (EditText) findViewById(R.id.contentEditText);
			EditText contactEditText = (EditText) findViewById(R.id.contactEditText);

			String content = contentEditText.getText().toString().trim();
			String contact = contactEditText.getText().toString().trim();

			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			// The empty string is the request tag, which RequestComplete here never checks. The
			// progress dialog appears only when getFeedback returns true, so a refused request
			// leaves no dialog waiting for a reply.
			boolean flag = UserCenterUtil.getFeedback(this, this, "", loginInfo.UserID, loginInfo.LoginToken, content, contact);
			if (flag) {
				showProgressDialog();
			}
		}
	}

	@Override
	public void RequestComplete(Object object, Object data) {
		String result = (String) data;

		// If the reply lacks a Result object or fails to parse, code keeps the value 0 and message
		// 1 is sent. For example, {"Result":{"Status":200}} yields 200, which sends message 0.
		int code = 0;
		try {
			code = ((JSONObject) new JSONObject(result).get("Result")).optInt("Status");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (code == 200) {
			mHandler.sendEmptyMessage(0);
		} else {
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {
		mHandler.sendEmptyMessage(1);
	}

	/* OnEditorActionListener */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEND:
			send();
			break;
		}

		// Returning false lets the editor go on with its default handling after send has run.
		return false;
	}
}
