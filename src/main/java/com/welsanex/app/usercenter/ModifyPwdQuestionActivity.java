/*
 * Lets a logged-in user choose two security questions and answer them, either setting them for the
 * first time or replacing an existing pair. The stored HasSecurityQuestion flag picks the mode.
 * With none set, only the full question list is fetched. Otherwise the user's current pair is
 * fetched by phone number and shown in the two rows, and then the full list is fetched to replace
 * it. Every reply goes through RequestComplete or RequestError, which store any parsed list in
 * mDataList and post a message to mHandler to update the screen. Tapping a row offers half of
 * mDataList, the chosen ids go to mQuestion0Id and mQuestion1Id, and OK submits them with the
 * trimmed answers.
 */
package com.welsanex.app.usercenter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.EmojiFilter;
import com.core.lib.widget.MyDialog;
import com.fenvinor.app.R;
import com.welsanex.app.usercenter.bean.BeanPwdQuestion;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.usercenter.util.UserCenterUtil;
import com.welsanex.app.widget.CustomTopBarNew;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密保问题
 */
public class ModifyPwdQuestionActivity extends BaseFragmentActivity implements AsyncRequest,
		CustomTopBarNew.OnTopbarNewLeftLayoutListener {

	/**
	 * Each request carries a string tag that comes back in RequestComplete or RequestError, so the
	 * replies can be told apart; each tag has its own success and fail message codes.
	 */
	private static final String REQUEST_USER_PWD_QUESTION = "request_user_pwd_question";
	private static final int MSG_USER_PWD_QUESTION_SUCCESS = 10;
	private static final int MSG_USER_PWD_QUESTION_FAIL = 11;

	private static final String REQUEST_PWD_QUESTION = "request_pwd_question";
	private static final int MSG_PWD_QUESTION_SUCCESS = 20;
	private static final int MSG_PWD_QUESTION_FAIL = 21;

	private static final String REQUEST_OK = "request_ok";
	private static final int MSG_OK_SUCCESS = 30;
	private static final int MSG_OK_FAIL = 31;

	/**
	 * Holds whichever list arrived last: in change mode, first the user's own pair and then the
	 * full list that replaces it.
	 */
	private ArrayList<BeanPwdQuestion> mDataList = null;
	/**
	 * Labels of the half shown in the current picker dialog; the dialog's click handler reads this
	 * field, so it indexes the group opened last.
	 */
	private String[] mStringArray = null;

	// 设置（没有设置）密保问题
	private boolean mSettingPwdQuestion = false;

	// 密保问题
	private String mQuestion0Id = "0";
	/**
	 * "0" means no question has been picked yet; getUpdateSecurityQuestion then refuses to send.
	 */
	private String mQuestion1Id = "0";

	/*************************************
	 * 系统函数
	 *************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_modify_pwd_question_activity);

		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/*************************************
	 * 事件
	 *************************************/

	@Override
	public void onBackPressed() {
		finish(true);
	}

	/*************************************
	 * 自用程序
	 *************************************/

	private void init() {
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("密保问题");
		topbar.setonTopbarNewLeftLayoutListener(this);

		/** EdiText **/
		EditText questionEditText1 = (EditText) findViewById(R.id.questionEditText1);
		EditText questionEditText2 = (EditText) findViewById(R.id.questionEditText2);
		// 控制表情的输入
		questionEditText1.setFilters(new InputFilter[] { new EmojiFilter() });
		// setFilters replaces any filters set in the layout, such as a length limit, with the
		// emoji filter alone.
		questionEditText2.setFilters(new InputFilter[] { new EmojiFilter() });

		// When the user is not logged in, no click listener is attached and no request is sent, so
		// the screen does nothing.
		boolean flag = MyApplication.getInstance().checkIsLogin();
		if (flag) {
			RelativeLayout questionLayout1 = (RelativeLayout) findViewById(R.id.questionLayout1);
			RelativeLayout questionLayout2 = (RelativeLayout) findViewById(R.id.questionLayout2);
			Button okButton = (Button) findViewById(R.id.okButton);
			questionLayout1.setOnClickListener(mOnClickListener);
			questionLayout2.setOnClickListener(mOnClickListener);
			okButton.setOnClickListener(mOnClickListener);

			// Any HasSecurityQuestion value other than "0" is treated as already set, which
			// selects the change-mode text and request.
			TextView tipTextView = (TextView) findViewById(R.id.tipTextView);
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			/** 判断是否设置密保问题 **/
			if (loginInfo.HasSecurityQuestion.equals("0")) {
				// 未设置
				mSettingPwdQuestion = false;
				tipTextView.setText("未避免遗忘,请您填写真实信息,这将帮助您以后通过回答问题快速找回密码");

				// 未设置的地方还要请求设置密码问题
				requestQuestions();
			} else {
				// 已经设置
				mSettingPwdQuestion = true;
				tipTextView.setText("请重新选择问题，并填写答案");

				// The full list is fetched later by the handler, once the user's own pair has been
				// shown.
				requestUserQuestions();
			}
		}
	}

	/**
	 * 请求问题列表
	 */
	private void requestQuestions() {
		// The progress dialog appears only when UserCenterUtil reports that the request was sent;
		// a false return leaves the screen unchanged.
		boolean flag = UserCenterUtil.getPwdQuestion(ModifyPwdQuestionActivity.this,
				ModifyPwdQuestionActivity.this, REQUEST_PWD_QUESTION);
		if (flag) {
			showProgressDialog();
		}
	}

	/**
	 * 此用户问题列表
	 */
	private void requestUserQuestions() {
		boolean flag = UserCenterUtil.getPwdQuestionByPhone(ModifyPwdQuestionActivity.this,
				ModifyPwdQuestionActivity.this, REQUEST_USER_PWD_QUESTION, MyApplication.getInstance()
						.getLoginInfo().MobilePhone);
		if (flag) {
			showProgressDialog();
		}
	}

	/**
	 * 请求提交问题
	 */
	private void requestOk() {
		/** 获取控件 **/
		EditText questionEditText1 = (EditText) findViewById(R.id.questionEditText1);
		EditText questionEditText2 = (EditText) findViewById(R.id.questionEditText2);

		/** 获取数据 **/
		String question1Content = questionEditText1.getText().toString().trim();
		String question2Content = questionEditText2.getText().toString().trim();

		LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
		// The ids are whatever the rows hold now: the user's existing pair, a new pick from the
		// dialog, or the initial "0".
		boolean flag = UserCenterUtil.getUpdateSecurityQuestion(ModifyPwdQuestionActivity.this,
				ModifyPwdQuestionActivity.this, REQUEST_OK, loginInfo.UserID, loginInfo.LoginToken,
				mQuestion0Id, question1Content, mQuestion1Id, question2Content);
		if (flag) {
			showProgressDialog();
		}
	}


	/**
	 * Opens a picker for row index 0 or 1 that offers only that row's half of mDataList: the first
	 * totalCount/2 entries for row 0 and the rest for row 1, so the two rows never share an entry.
	 * With 7 questions, row 0 gets entries 0–2 and row 1 gets entries 3–6; picking the second item
	 * in row 1 (which = 1) maps back to entry 1 + 3 = 4. If no data has arrived yet, it repeats
	 * the current mode's request instead of opening a dialog.
	 */
	private void updateQuestionText(final int index) {
		if (mDataList != null && mDataList.size() > 0) {
			final int totalCount = mDataList.size();
			mStringArray = null;
			// 更新数据的时候要加入一个问题列表dialog中
			if (index == 0) {
				// 第一组
				int count = totalCount / 2;
				mStringArray = new String[count];
				for (int i = 0; i < count; i++) {
					mStringArray[i] = mDataList.get(i).Question;
				}
			} else {
				// 第二组
				int startCount = totalCount / 2;
				int count = totalCount - startCount;
				mStringArray = new String[count];
				for (int i = 0; i < count; i++) {
					mStringArray[i] = mDataList.get(i + startCount).Question;
				}
			}
			MyDialog myDialog = new MyDialog(ModifyPwdQuestionActivity.this);
			myDialog.setSimpleItems(mStringArray,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String question = mStringArray[which];
							if (index == 0) {
								mQuestion0Id = mDataList.get(which).SQID;
								TextView questionTextView1 = (TextView) findViewById(R.id.questionTextView1);
								questionTextView1.setText(question);
							} else {
								int startCount = totalCount / 2;
								mQuestion1Id = mDataList.get(which + startCount).SQID;
								TextView questionTextView2 = (TextView) findViewById(R.id.questionTextView2);
								questionTextView2.setText(question);
							}
						}
					}).create(null).show();
		} else {
			// 问题已经请求了的情况下还要检查一下是否请求成功
			if (mSettingPwdQuestion) {
				requestUserQuestions();
			} else {
				requestQuestions();
			}
		}
	}

	/**
	 * Entries 0 and 1 fill the two rows and become the ids submitted if the user only changes the
	 * answers. An empty or missing list means no questions are on record, which is reported in a
	 * dialog whose OK listener does nothing more.
	 */
	private void getUserPwdQuestionSuccess() {
		if (mDataList != null && mDataList.size() > 0) {
			TextView questionTextView1 = (TextView) findViewById(R.id.questionTextView1);
			TextView questionTextView2 = (TextView) findViewById(R.id.questionTextView2);
			questionTextView1.setText(mDataList.get(0).Question);
			questionTextView2.setText(mDataList.get(1).Question);
			mQuestion0Id = mDataList.get(0).SQID;
			mQuestion1Id = mDataList.get(1).SQID;
		} else {
			// 没有数据的时候说明这个用户暂时没有设置问题
			new MyDialog(ModifyPwdQuestionActivity.this)
					.setTitle(R.string.app_tip)
					.setMessage("未设置密保问题，请使用其它方式找回!")
					.setPositiveButton(R.string.app_ok, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					}).create(null).show();
		}
	}

	/*************************************
	 * 监听器
	 *************************************/

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.okButton:
					requestOk();
					break;

				case R.id.questionLayout1:
					updateQuestionText(0);
					break;

				case R.id.questionLayout2:
					updateQuestionText(1);
					break;

			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_USER_PWD_QUESTION_SUCCESS:
					hideProgressDialog();
					getUserPwdQuestionSuccess();
					// This must run after getUserPwdQuestionSuccess has copied the pair into the
					// rows and ids, because this reply overwrites mDataList with the full list the
					// pickers use.
					requestQuestions();
					break;

				case MSG_USER_PWD_QUESTION_FAIL:
					hideProgressDialog();
					break;

				case MSG_PWD_QUESTION_SUCCESS:
					hideProgressDialog();
					break;

				case MSG_PWD_QUESTION_FAIL:
					hideProgressDialog();
					break;

				// Marking the local login info as having questions and saving it makes the next
				// visit open in change mode.
				case MSG_OK_SUCCESS:
					hideProgressDialog();
					LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
					loginInfo.HasSecurityQuestion = "1";
					LoginInfo.saveLoginInfo(ModifyPwdQuestionActivity.this, loginInfo);
					finish(true);
					break;

				case MSG_OK_FAIL:
					hideProgressDialog();
					break;
			}
		}
	};

	/*************************************
	 * 接口
	 *************************************/

	@Override
	public void RequestComplete(Object object, Object data) {
		// Both list requests parse into mDataList the same way and differ only in the message they
		// post.
		if (object.equals(REQUEST_USER_PWD_QUESTION)) {
			mDataList = BeanPwdQuestion.parseJsonData((String) data);
			mHandler.sendEmptyMessage(MSG_USER_PWD_QUESTION_SUCCESS);
		} else if (object.equals(REQUEST_PWD_QUESTION)) {
			mDataList = BeanPwdQuestion.parseJsonData((String) data);
			mHandler.sendEmptyMessage(MSG_PWD_QUESTION_SUCCESS);
		} else if (object.equals(REQUEST_OK)) {
			String result = (String) data;
			JSONObject resultObject = null;
			// code stays 0 when the reply is not valid JSON or has no Result, so only Status 200
			// counts as success.
			int code = 0;
			try {
				resultObject = new JSONObject(result);
				code = ((JSONObject) resultObject.get("Result")).optInt("Status");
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
		if (object.equals(REQUEST_USER_PWD_QUESTION)) {
			mHandler.sendEmptyMessage(MSG_USER_PWD_QUESTION_FAIL);
		} else if (object.equals(REQUEST_PWD_QUESTION)) {
			mHandler.sendEmptyMessage(MSG_PWD_QUESTION_FAIL);
		} else if (object.equals(REQUEST_OK)) {
			mHandler.sendEmptyMessage(MSG_OK_FAIL);
		}
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);

	}
}
