/*
 * Runs the phone-code password reset screen. One button asks the server for a reset code for the
 * entered account, and another submits the account, the code and the new password twice. Both
 * requests go through UserCenterUtil with this fragment as the callback, and RequestComplete or
 * RequestError turns each reply into a message for mHandler, which hides the ForgetPwdActivity
 * progress dialog and updates the views. After a code is sent, the code button counts down from 60
 * in one-second steps by re-posting a delayed message, and it is enabled again when the count
 * reaches zero.
 */
package com.welsanex.app.usercenter.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.core.lib.application.BaseFragment;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.widget.MyDialog;
import com.fenvinor.app.R;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.ForgetPwdActivity;
import com.welsanex.app.usercenter.util.UserCenterUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPwdMobile extends BaseFragment implements TextView.OnEditorActionListener, AsyncRequest {
	
	/**
	 * Request tags passed to UserCenterUtil and handed back in the callbacks, which compare them
	 * with equals to tell the two replies apart.
	 */
	private static final String REQUEST_GET_CODE = "request_get_code";
	private static final String REQUEST_OK = "request_ok";
	/**
	 * Handler message codes; the countdown code is removed in onDestroy so no tick is left queued
	 * after the fragment is destroyed.
	 */
	private static final int MSG_GET_CODE_SUCCESS = 20;
	private static final int MSG_GET_CODE_FAIL = 21;
	private static final int MSG_GET_CODE_UPDATE = 22;
	private static final int MSG_OK_SUCCESS = 10;
	private static final int MSG_OK_FAIL = 11;
	
	private Button mGetCodeButton;
	
	private View mMainView = null;
	private boolean mInitDataSuccess = false;
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.getCodeButton:
				requestGetResetPasswordCode();
				break;
			case R.id.okButton:
				requestForgetPwd();
				break;
			}
		}
	};
	
	/**
	 * Created with no Looper argument, so it handles messages on the thread that constructs the
	 * fragment; the request callbacks only post messages here, and every view change happens in
	 * handleMessage.
	 */
	@SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OK_SUCCESS:
				ForgetPwdActivity.getInstance().hideProgressDialog();
				okSuccess();
				break;
			case MSG_OK_FAIL:
				ForgetPwdActivity.getInstance().hideProgressDialog();
				break;
			case MSG_GET_CODE_SUCCESS:
				ForgetPwdActivity.getInstance().hideProgressDialog();
				// Drops any pending countdown tick before restarting, so a second successful code
				// request does not run two countdowns at once.
				mHandler.removeMessages(MSG_GET_CODE_UPDATE);
				mGetCodeButton.setTag(0);
				mGetCodeButton.setEnabled(false);
				// The countdown keeps its state in the button text itself, and each tick parses it
				// back, so the text must stay a plain integer while counting.
				mGetCodeButton.setText("60");
				mHandler.sendEmptyMessageDelayed(MSG_GET_CODE_UPDATE, 1000);
				break;
			case MSG_GET_CODE_FAIL:
				ForgetPwdActivity.getInstance().hideProgressDialog();
				break;
			case MSG_GET_CODE_UPDATE:
				// Example: the text "60" becomes "59" one second after the code is sent; after 60
				// ticks it reaches 0, and the button switches to its retry label and becomes
				// clickable again.
				int time = Integer.parseInt(mGetCodeButton.getText().toString());
				time--;
				
				mGetCodeButton.setText("" + time);
				
				if (time <= 0) {
					mHandler.removeMessages(MSG_GET_CODE_UPDATE);
					mGetCodeButton.setTag(1);
					mGetCodeButton.setText("重新获取验证码");
					mGetCodeButton.setEnabled(true);
				} else {
					mHandler.sendEmptyMessageDelayed(MSG_GET_CODE_UPDATE, 1000);
				}
				break;
			}
		}
	};
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Inflated once per fragment instance with no parent and reused by every onCreateView
		// call, so init wires the listeners only once.
		mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.usercenter_forget_pwd_fragment_mobile, null, false);
		init();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A View can have only one parent, so if the cached view is still attached from an earlier
		// onCreateView, the old parent's children are removed before it is returned again.
		ViewGroup parent = (ViewGroup) mMainView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return mMainView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mInitDataSuccess = false;
		mHandler.removeMessages(MSG_GET_CODE_UPDATE);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    if (isVisibleToUser && !mInitDataSuccess) {
	    	mInitDataSuccess = true;
	    }
	}
	
	private void init() {
		
		mGetCodeButton = (Button) mMainView.findViewById(R.id.getCodeButton);
		Button okButton = (Button) mMainView.findViewById(R.id.okButton);
		
		// Tag 0 while the button is usable or counting down; the countdown sets 1 when it
		// finishes.
		mGetCodeButton.setTag(0);
		
		mGetCodeButton.setOnClickListener(mOnClickListener);
		okButton.setOnClickListener(mOnClickListener);
		
		ScrollView scrollView = (ScrollView) mMainView.findViewById(R.id.scrollView);
		scrollView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility") @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the scroll view still handles the touch after the keyboard is
                // closed.
                UtilityBase.closeSoftInput(getActivity());
                return false;
            }
        });
		
		EditText pwdEditText2 = (EditText) mMainView.findViewById(R.id.pwdEditText2);
		// Only the second password field submits from the keyboard, through onEditorAction.
		pwdEditText2.setOnEditorActionListener(this);

	}
	
	private void requestGetResetPasswordCode() {
		EditText userEditText = (EditText) mMainView.findViewById(R.id.userEditText);
		String userContent = userEditText.getText().toString().trim();

		// The progress dialog is shown only when UserCenterUtil returns true; when it returns
		// false, nothing is shown and no callback message follows to hide it.
		boolean flag = UserCenterUtil.getResetPasswordCode(getActivity(), this, REQUEST_GET_CODE, userContent);
		if (flag) {
			ForgetPwdActivity.getInstance().showProgressDialog();
		}
	}
	
	private void requestForgetPwd() {
		EditText userEditText = (EditText) mMainView.findViewById(R.id.userEditText);
		EditText codeEditText = (EditText) mMainView.findViewById(R.id.codeEditText);
		EditText pwdEditText = (EditText) mMainView.findViewById(R.id.pwdEditText);
		EditText pwdEditText2 = (EditText) mMainView.findViewById(R.id.pwdEditText2);
	
		String userContent = userEditText.getText().toString().trim();
		String codeContent = codeEditText.getText().toString().trim();
		String pwdContent = pwdEditText.getText().toString().trim();
		String pwdContent2 = pwdEditText2.getText().toString().trim();

		// Every field is trimmed before it is passed on; both password entries are sent as typed,
		// and any comparison between them is left to UserCenterUtil.
		boolean flag = UserCenterUtil.getResetPasswordByCode(getActivity(), this, REQUEST_OK, userContent, codeContent, pwdContent, pwdContent2);
		
		if (flag) {
			ForgetPwdActivity.getInstance().showProgressDialog();
		}
	}
	
	private void okSuccess() {
		// Cannot be cancelled by back or an outside touch, so the user must press OK, which opens
		// login and finishes ForgetPwdActivity.
		MyDialog dialog = new MyDialog(getActivity());
		dialog.setTitle(R.string.app_tip).setMessage("新密码设置成功").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(R.string.app_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainTabActivity.jumpLogin(ForgetPwdActivity.getInstance());
				ForgetPwdActivity.getInstance().finish(true);
			}
		}).create(null).show();
	}

	@Override
	public void RequestComplete(Object object, Object data) {
		if (object.equals(REQUEST_GET_CODE)) {
			String result = (String) data;
			
			// Status stays 0 when the body is not JSON or has no "Result" entry, so such a reply
			// counts as a failure instead of throwing.
			int code = 0;
			try {
				JSONObject json = (JSONObject) new JSONObject(result).get("Result");
				code = json.optInt("Status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only Status 200 counts as success; for example, {"Result":{"Status":500}} posts
			// MSG_GET_CODE_FAIL.
			if (code == 200) {
				mHandler.sendEmptyMessage(MSG_GET_CODE_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(MSG_GET_CODE_FAIL);
			}
		} else if (object.equals(REQUEST_OK)) {
			String result = (String) data;
			
			int code = 0;
			try {
				JSONObject json = (JSONObject) new JSONObject(result).get("Result");
				code = json.optInt("Status");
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
		// A request error only hides the progress dialog; nothing else is shown to the user here.
		if (object.equals(REQUEST_GET_CODE)) {
			mHandler.sendEmptyMessage(MSG_GET_CODE_FAIL);
		} else if (object.equals(REQUEST_OK)) {
			mHandler.sendEmptyMessage(MSG_OK_FAIL);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any action other than IME_ACTION_DONE is ignored, but true is returned for every action,
		// so the editor's default handling never runs.
		switch(actionId) {
		case EditorInfo.IME_ACTION_DONE:
			requestForgetPwd();
			break;
		}
		return true;
	}

}
