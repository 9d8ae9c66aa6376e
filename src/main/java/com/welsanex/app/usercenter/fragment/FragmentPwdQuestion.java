/*
 * Recovers a password through security questions in two steps inside one inflated view. The first
 * button sends the entered phone to UserCenterUtil. The reply is parsed into BeanPwdQuestion
 * entries, and if any come back, the first layout is hidden, the second scroll view is shown, the
 * phone is copied into a label, and two question IDs and texts are stored. The second button sends
 * that phone, both answers, the new password twice and the stored IDs. Replies reach
 * RequestComplete or RequestError, which post to mHandler so the ForgetPwdActivity progress dialog
 * is hidden and the views change there.
 */
package com.welsanex.app.usercenter.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.core.lib.application.BaseFragment;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.EmojiFilter;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.widget.MyDialog;
import com.fenvinor.app.R;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.ForgetPwdActivity;
import com.welsanex.app.usercenter.bean.BeanPwdQuestion;
import com.welsanex.app.usercenter.util.UserCenterUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPwdQuestion extends BaseFragment implements AsyncRequest {
	
	/**
	 * Tags handed back by the request callbacks to tell the question lookup from the reset
	 * request.
	 */
	private static final String REQUEST_OK = "request_ok";
	private static final String REQUEST_OK_2 = "request_ok_2";
	
	private static final int MSG_OK_SUCCESS = 10;
	private static final int MSG_OK_FAIL = 11;
	private static final int MSG_OK_2_SUCCESS = 20;
	private static final int MSG_OK_2_FAIL = 21;
	
	private View mMainView = null;
	private boolean mInitDataSuccess = false;
	
	private LinearLayout mFirstLayout = null;
	private ScrollView mSecondScrollView = null;
	
	private TextView mPhoneTextView = null;
	
	/**
	 * IDs of the two questions from the first step; they stay "0" until a non-empty question list
	 * has been loaded.
	 */
	private String mQuestion0Id = "0";
	private String mQuestion1Id = "0";
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.firstOkButton:
				requestOk();
				break;
			case R.id.secondOkButton:
				requestOk2();
				break;
			}
		}
	};
	
	@SuppressWarnings("unchecked")
	@SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OK_SUCCESS:
				ForgetPwdActivity.getInstance().hideProgressDialog();
				// The list built in RequestComplete, which may be null or empty; okSuccess handles
				// both.
				ArrayList<BeanPwdQuestion> dataList = (ArrayList<BeanPwdQuestion>) msg.obj;
				okSuccess(dataList);
				break;
			case MSG_OK_FAIL:
				ForgetPwdActivity.getInstance().hideProgressDialog();
				// arg1 holds the Status that RequestError parsed from the error body, or 0 when it
				// could not be parsed; only Status 2 leads to the no-questions dialog through
				// okSuccess(null).
				if (msg.arg1 == 2) {
					okSuccess(null);
				}
				break;
			case MSG_OK_2_SUCCESS:
				ForgetPwdActivity.getInstance().hideProgressDialog();
				ok2Success();
				break;
			case MSG_OK_2_FAIL:
				ForgetPwdActivity.getInstance().hideProgressDialog();
				break;
			}
		}
	};
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.usercenter_forget_pwd_fragment_question, null, false);
		init();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The single cached view is detached from an old parent's children before it is returned
		// again, since a View can have only one parent.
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
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    // Set on the first visible hint and cleared in onDestroy.
	    if (isVisibleToUser && !mInitDataSuccess) {
	    	mInitDataSuccess = true;
	    }
	}
	
	private void init() {
		
		mFirstLayout = (LinearLayout) mMainView.findViewById(R.id.firstLayout);
		mSecondScrollView = (ScrollView) mMainView.findViewById(R.id.secondScrollView);
		mPhoneTextView = (TextView) mMainView.findViewById(R.id.phoneTextView);
		
		Button firstOkButton = (Button) mMainView.findViewById(R.id.firstOkButton);
		Button secondOkButton = (Button) mMainView.findViewById(R.id.secondOkButton);
		
		firstOkButton.setOnClickListener(mOnClickListener);
		secondOkButton.setOnClickListener(mOnClickListener);
		
		EditText questionEditText1 = (EditText) mMainView.findViewById(R.id.questionEditText1);
		EditText questionEditText2 = (EditText) mMainView.findViewById(R.id.questionEditText2);
		
		// setFilters replaces the field's whole filter array, so any filter declared in the layout
		// no longer applies to these answer fields.
		questionEditText1.setFilters(new InputFilter[] { new EmojiFilter() });
		questionEditText2.setFilters(new InputFilter[] { new EmojiFilter() });
		
		// Only the second step's scroll view closes the keyboard on touch; returning false lets
		// scrolling go on.
		mSecondScrollView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility") @Override
            public boolean onTouch(View v, MotionEvent event) {
                UtilityBase.closeSoftInput(getActivity());
                return false;
            }
        });
	}
	
	private void requestOk() {
		EditText userEditText = (EditText) mMainView.findViewById(R.id.userEditText);
		String userContent = userEditText.getText().toString().trim();
		boolean flag = UserCenterUtil.getPwdQuestionByPhone(getActivity(), this, REQUEST_OK, userContent);
		if (flag) {
			ForgetPwdActivity.getInstance().showProgressDialog();
		}
	}
	
	private void requestOk2() {
		EditText questionEditText1 = (EditText) mMainView.findViewById(R.id.questionEditText1);
		EditText questionEditText2 = (EditText) mMainView.findViewById(R.id.questionEditText2);
		EditText pwdEditText = (EditText) mMainView.findViewById(R.id.pwdEditText);
		EditText pwdEditText2 = (EditText) mMainView.findViewById(R.id.pwdEditText2);
		
		// The phone is read from the label filled by okSuccess rather than from the editable
		// field, so step two sends the value accepted in step one even if the field was edited
		// afterwards.
		String userContent = mPhoneTextView.getText().toString().trim();
		String answer1 = questionEditText1.getText().toString().trim();
		String answer2 = questionEditText2.getText().toString().trim();
		String pwdContent = pwdEditText.getText().toString().trim();
		String pwdContent2 = pwdEditText2.getText().toString().trim();
		
		// The progress dialog appears only when the call returns true; every handler branch hides
		// it again.
		boolean flag = UserCenterUtil.getResetPwdByPwdQuestion(getActivity(), this, REQUEST_OK_2, userContent, pwdContent, pwdContent2, mQuestion0Id, answer1, mQuestion1Id, answer2);
		if (flag) {
			ForgetPwdActivity.getInstance().showProgressDialog();
		}
	}
	
	private void okSuccess(ArrayList<BeanPwdQuestion> dataList) {
		
		// Expects at least two entries, because indexes 0 and 1 are both read below.
		if (dataList != null && dataList.size() > 0) {
			mFirstLayout.setVisibility(View.GONE);
			mSecondScrollView.setVisibility(View.VISIBLE);
			
			EditText userEditText = (EditText) mMainView.findViewById(R.id.userEditText);
			String userContent = userEditText.getText().toString().trim();
			mPhoneTextView.setText(userContent);
	
			TextView questionTextView1 = (TextView) mMainView.findViewById(R.id.questionTextView1);
			TextView questionTextView2 = (TextView) mMainView.findViewById(R.id.questionTextView2);
			
			mQuestion0Id = dataList.get(0).SQID;
			mQuestion1Id = dataList.get(1).SQID;
			
			questionTextView1.setText(dataList.get(0).Question);
			questionTextView2.setText(dataList.get(1).Question);
		} else {
			// Shown for a null or empty list; its OK listener does nothing itself, and the first
			// step stays visible so another phone can be entered.
			MyDialog dialog = new MyDialog(getActivity());
			dialog.setTitle(R.string.app_tip).setMessage("未设置密保问题，请使用其它方式找回!").setPositiveButton(R.string.app_ok, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			}).create(null).show();
		}
	}
	
	private void ok2Success() {
		MyDialog dialog = new MyDialog(getActivity());
		// Cannot be cancelled, so the user must press OK, which opens login and finishes
		// ForgetPwdActivity.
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
		if (object.equals(REQUEST_OK)) {
			// Every completed lookup posts MSG_OK_SUCCESS whatever its Status; a null or empty
			// list from the parser is what sends the user to the no-questions dialog.
			ArrayList<BeanPwdQuestion> dataList = BeanPwdQuestion.parseJsonData((String) data);
			Message msg = mHandler.obtainMessage();
			msg.obj = dataList;
			msg.what = MSG_OK_SUCCESS;
			mHandler.sendMessage(msg);
		} else if (object.equals(REQUEST_OK_2)) {
			String result = (String) data;
			
			// Status stays 0 when the body cannot be parsed, so only an explicit 200 counts as a
			// successful reset.
			int code = 0;
			try {
				JSONObject json = (JSONObject) new JSONObject(result).get("Result");
				code = json.optInt("Status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (code == 200) {
				mHandler.sendEmptyMessage(MSG_OK_2_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(MSG_OK_2_FAIL);
			}
		}
	}

	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {
		if (object.equals(REQUEST_OK)) {
			
			// The error text is parsed as JSON for its Status; if that fails, code stays 0, and
			// MSG_OK_FAIL only hides the progress dialog.
			int code = 0;
			try {
				JSONObject json = (JSONObject) new JSONObject(errorMessage).get("Result");
				code = json.optInt("Status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			Message msg = mHandler.obtainMessage();
			msg.arg1 = code;
			msg.what = MSG_OK_FAIL;
			mHandler.sendMessage(msg);
		} else if (object.equals(REQUEST_OK_2)) {
			mHandler.sendEmptyMessage(MSG_OK_2_FAIL);
		}
	}

}
