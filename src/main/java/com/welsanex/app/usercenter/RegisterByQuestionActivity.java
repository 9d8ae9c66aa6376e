/*
 * Registers an account for a phone number with two security questions and a password. On creation
 * it reads the phone from the intent extras and requests the question list. The reply fills
 * mDataList: the first question dialog offers its first half and the second dialog offers the
 * rest, and requestRegister maps the picked positions back to SQIDs. Both network replies come
 * back through RequestComplete and RequestError, keyed by a request tag, and are passed to
 * mHandler as message codes. mHandler hides the progress dialog and, on success, reports
 * statistics and closes both this page and RegisterActivity. If the list is missing or empty when
 * a row or OK is tapped, the list is requested again instead.
 */
package com.welsanex.app.usercenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utils.DspTongJi;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.AppManager;
import com.core.lib.utils.main.UmengHelper;
import com.core.lib.widget.MyDialog;
import com.fenvinor.app.R;
import com.welsanex.app.usercenter.bean.BeanPwdQuestion;
import com.welsanex.app.usercenter.util.UserCenterUtil;
import com.welsanex.app.widget.CustomTopBarNew;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密保注册界面
 *
 */
public class RegisterByQuestionActivity extends BaseFragmentActivity implements AsyncRequest, CustomTopBarNew.OnTopbarNewLeftLayoutListener {
    /**
     * Passed to UserCenterUtil as the request key and compared in RequestComplete and RequestError
     * to tell which request a reply belongs to.
     */
    private static final String REQUEST_REGISTER = "request_register";

    /**
     * Message codes for mHandler: the 1x codes belong to REQUEST_REGISTER and the 2x codes to
     * REQUEST_PWD_QUESTION.
     */
    private static final int MSG_REGISTER_SUCCESS = 10;

    private static final int MSG_REGISTER_FAIL = 11;

    private static final String REQUEST_PWD_QUESTION = "request_pwd_question";

    private static final int MSG_PWD_QUESTION_SUCCESS = 20;

    private static final int MSG_PWD_QUESTION_FAIL = 21;

    /**
     * Shown on screen and sent with the registration; it stays at its initial value when the
     * intent has no extras.
     */
    private String mPhone = "";

    /**
     * Stays null until the first question reply arrives; after that it is non-null but may be
     * empty, because RequestComplete replaces a null parse result.
     */
    private ArrayList<BeanPwdQuestion> mDataList = null;

    /**
     * Holds the items of the dialog opened last, and the item listener reads the picked text from
     * it by position, so it is rebuilt on each opening.
     */
    private String[] mStringArray = null;

    /**
     * These are positions in mDataList, not in the dialog list, or -1 while not picked. The second
     * one already includes the half-list offset added when an item is picked.
     */
    private int mQuestionIndex0 = -1;
    private int mQuestionIndex1 = -1;

    /**
     * Passes 0 for the first question row and 1 for the second, which picks the half of the list
     * that updateQuestionText offers.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.questionLayout1: {
                    updateQuestionText(0);
                    break;
                }
                case R.id.questionLayout2: {
                    updateQuestionText(1);
                    break;
                }
                case R.id.okButton: {
                    requestRegister();
                    break;
                }

            }
        }
    };

    /**
     * Built with no Looper argument, so it is bound to the thread that constructs the activity;
     * request callbacks post codes here so that dialog and finishing work runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_REGISTER_SUCCESS:{
                    hideProgressDialog();

                    // On success the event is logged, then the earlier registration page is closed
                    // through the app's activity stack, and then this page is closed.
                    UmengHelper.CustomEvent(RegisterByQuestionActivity.this, "sign_up");
                    // 上报注册成功统计
                    new DspTongJi().requestRegisterSuccess(RegisterByQuestionActivity.this);

                    //关闭注册页面
                    AppManager.getAppManager().finishActivity(RegisterActivity.class);
                    finish(true);
                    break;
                }
                case MSG_REGISTER_FAIL:{
                    hideProgressDialog();
                    break;
                }
                // Both question outcomes only hide the progress dialog, because the list has
                // already been stored in RequestComplete before the success code is posted.
                case MSG_PWD_QUESTION_FAIL:{
                    hideProgressDialog();
                    break;
                }
                case MSG_PWD_QUESTION_SUCCESS:{
                    hideProgressDialog();
                    break;
                }

                default:
                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_register_by_question_activity);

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
        topbar.setTopbarTitle("密保注册");
        topbar.setonTopbarNewLeftLayoutListener(this);

        Bundle data = getIntent().getExtras();
        if (data != null && data.size() > 0) {
            mPhone = data.getString("phone");
        }

        TextView phoneTextView = (TextView) findViewById(R.id.phoneTextView);
        phoneTextView.setText(mPhone);

        RelativeLayout questionLayout1 = (RelativeLayout) findViewById(R.id.questionLayout1);
        RelativeLayout questionLayout2 = (RelativeLayout) findViewById(R.id.questionLayout2);
        Button okButton = (Button) findViewById(R.id.okButton);
        questionLayout1.setOnClickListener(mOnClickListener);
        questionLayout2.setOnClickListener(mOnClickListener);
        okButton.setOnClickListener(mOnClickListener);

        // The list is fetched right away so that the question dialogs can open; if the fetch
        // fails, a tap on a row or on OK fetches it again.
        requestQuestions();

    }

    private void requestRegister() {
        // 密保问题尚未加载成功时重新请求
        if (mDataList == null || mDataList.size() == 0) {
            requestQuestions();
            return;
        }

        // The answers and both password entries are trimmed, and checking them is left to
        // UserCenterUtil.register.
        EditText questionEditText1 = (EditText) findViewById(R.id.questionEditText1);
        EditText questionEditText2 = (EditText) findViewById(R.id.questionEditText2);
        EditText pwdEditText = (EditText) findViewById(R.id.pwdEditText);
        EditText pwdEditText2 = (EditText) findViewById(R.id.pwdEditText2);

        String question1Content = questionEditText1.getText().toString().trim();
        String question2Content = questionEditText2.getText().toString().trim();
        String pwdContent = pwdEditText.getText().toString().trim();
        String pwdContent2 = pwdEditText2.getText().toString().trim();

        // An unpicked question (index -1) is sent with id "0", and a picked one sends its SQID.
        // For example, mQuestionIndex1 = 3 sends mDataList.get(3).SQID. The progress dialog is
        // shown only when the helper returns true.
        boolean flag = UserCenterUtil.register(this, this, REQUEST_REGISTER,
                true, mPhone, "-1", pwdContent, pwdContent2,
                mQuestionIndex0 < 0 ? "0" : mDataList.get(mQuestionIndex0).SQID, question1Content,
                mQuestionIndex1 < 0 ? "0" : mDataList.get(mQuestionIndex1).SQID, question2Content);
        if (flag) {
            showProgressDialog();
        }
    }

    private void requestQuestions() {
        boolean flag = UserCenterUtil.getPwdQuestion(this, this, REQUEST_PWD_QUESTION);
        if (flag) {
            showProgressDialog();
        }
    }

    /**
     * 弹出问题列表：第一个问题取前一半，第二个问题取后一半
     */
    private void updateQuestionText(final int index) {
        if (mDataList != null && mDataList.size() > 0) {
            final int totalCount = mDataList.size();
            mStringArray = null;
            int count = 0;
            if (index == 0) {
                // Integer division gives any odd item to the second dialog. With 5 questions, the
                // first dialog offers positions 0–1 and the second offers 2–4. With only 1
                // question, the first dialog has no items.
                count = totalCount / 2;
                mStringArray = new String[count];
                for (int i = 0; i < count; i++) {
                    mStringArray[i] = mDataList.get(i).Question;
                }
            } else {
                final int startCount = totalCount / 2;
                count = totalCount - startCount;
                mStringArray = new String[count];
                for (int i = 0; i < count; i++) {
                    mStringArray[i] = mDataList.get(i + startCount).Question;
                }
            }
            MyDialog myDialog = new MyDialog(this);
            Dialog dialog = myDialog.setSimpleItems(mStringArray,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            String question = mStringArray[which];
                            if (index == 0) {
                                mQuestionIndex0 = which;
                                TextView questionTextView1 = (TextView) findViewById(R.id.questionTextView1);
                                questionTextView1.setText(question);
                            } else {
                                final int startCount = totalCount / 2;
                                // Turns the dialog position back into a list position. With 5
                                // questions, picking the third item (which = 2) in the second
                                // dialog stores 4.
                                mQuestionIndex1 = which + startCount;
                                TextView questionTextView2 = (TextView) findViewById(R.id.questionTextView2);
                                questionTextView2.setText(question);
                            }
                        }
                    }).create(null);
            dialog.show();
        } else {
            // When there is no usable list, the list is re-requested instead of opening an empty
            // dialog.
            requestQuestions();
        }
    }

    @Override
    public void onTopbarLeftLayoutSelected() {
        finish(true);
    }

    @Override
    public void RequestComplete(Object object, Object data) {
        if (object.equals(REQUEST_REGISTER)) {
            String result = (String) data;
            // The status starts at 0, so a reply that fails to parse or has no Result object
            // counts as a failure; only 200 counts as success.
            int status = 0;
            try {
                // Expects the shape {"Result":{"Status":...}}.
                JSONObject resultObject = (JSONObject) new JSONObject(result).get("Result");
                status = resultObject.optInt("Status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (status == 200) {
                mHandler.sendEmptyMessage(MSG_REGISTER_SUCCESS);
            } else {
                mHandler.sendEmptyMessage(MSG_REGISTER_FAIL);
            }
        } else if (object.equals(REQUEST_PWD_QUESTION)) {
            // The parser may return null, and it is replaced here so that mDataList is non-null
            // after any reply; an empty list makes the next tap re-request.
            mDataList = BeanPwdQuestion.parseJsonData((String) data);
            if (mDataList == null) {
                mDataList = new ArrayList<BeanPwdQuestion>();
            }
            mHandler.sendEmptyMessage(MSG_PWD_QUESTION_SUCCESS);
        }
    }

    @Override
    public void RequestError(Object object, int errorId, String errorMessage) {
        // Errors map to the failure codes, which only hide the progress dialog and leave the page
        // open for a retry.
        if (object.equals(REQUEST_REGISTER)) {
            mHandler.sendEmptyMessage(MSG_REGISTER_FAIL);
        } else if (object.equals(REQUEST_PWD_QUESTION)) {
            mHandler.sendEmptyMessage(MSG_PWD_QUESTION_FAIL);
        }
    }

}
