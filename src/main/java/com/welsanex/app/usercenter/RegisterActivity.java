/*
 * Registers a new account from a phone number, an SMS code and a password typed twice, then logs
 * in straight away with the same credentials. The get-code button sends a code request. On Status
 * 200, mHandler disables the button and counts down from 60 by posting itself a tick each second,
 * re-enabling it at zero. The register button or the keyboard's done action sends the form. On
 * success, mHandler fires the sign-up events and starts a login, whose reply is parsed in
 * RequestComplete and saved as LoginInfo before the screen closes. Each request is matched by its
 * string tag in RequestComplete or RequestError and turned into a message for mHandler.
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
import com.app.utils.DspTongJi;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.AppManager;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UmengHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.widget.MyDialog;
import com.fenvinor.app.R;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.usercenter.util.UserCenterUtil;
import com.welsanex.app.widget.CustomTopBarNew;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseFragmentActivity implements TextView.OnEditorActionListener, AsyncRequest, CustomTopBarNew.OnTopbarNewLeftLayoutListener {

    /**
     * Tags sent with each request and matched in the reply callbacks; MSG_GET_CODE_UPDATE belongs
     * to no request and is the countdown tick.
     */
    private static final String REQUEST_GET_CODE = "request_get_code";
    private static final int MSG_GET_CODE_SUCCESS = 20;
    private static final int MSG_GET_CODE_FAIL = 21;
    private static final int MSG_GET_CODE_UPDATE = 22;

    private static final String REQUEST_REGISTER = "request_register";
    private static final int MSG_REGISTER_SUCCESS = 10;
    private static final int MSG_REGISTER_FAIL = 11;

    private static final String REQUEST_LOGIN = "request_login";
    private static final int MSG_LOGIN_SUCCESS = 30;
    private static final int MSG_LOGIN_FAIL = 31;

    /**
     * Phone number and password copied when the register request is sent, then reused for the
     * automatic login after registration succeeds.
     */
    private String mCurrentUserName = "";

    private String mCurrentPwd = "";
    /**
     * Its text doubles as the countdown value, so it must hold a number whenever a tick is
     * pending.
     */
    private Button mGetCodeButton;

    /*************************************
     * 系统函数
     *************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_register_activity);

        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so none reaches a destroyed screen.
        mHandler.removeMessages(MSG_GET_CODE_UPDATE);
    }

    /*************************************
     * 事件
     *************************************/

    @Override
    public void onBackPressed() {
        // Back, the close icon and the end of the login attempt all leave with the same push-down
        // animation.
        finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
    }

    /*************************************
     * 自用程序
     *************************************/

    private void init() {
		/** Button **/
        mGetCodeButton = (Button) findViewById(R.id.getCodeButton);
        TextView noCodeTextView = (TextView) findViewById(R.id.noCodeTextView);
        Button registerButton = (Button) findViewById(R.id.registerButton);
        TextView loginTextView = (TextView) findViewById(R.id.loginTextView);
        mGetCodeButton.setTag(0);
        mGetCodeButton.setOnClickListener(mOnClickListener);

        noCodeTextView.setOnClickListener(mOnClickListener);
        registerButton.setOnClickListener(mOnClickListener);
        loginTextView.setOnClickListener(mOnClickListener);

		/** ImageView **/
        ImageView closeImageView = (ImageView) findViewById(R.id.closeImageView);
        closeImageView.setOnClickListener(mOnClickListener);

		/** LinearLayout TouchListener **/
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        // Any touch on the content area hides the soft keyboard; returning false leaves the touch
        // unconsumed, so it is still handled normally.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 关闭软键盘
                UtilityBase.closeSoftInput(RegisterActivity.this);
                return false;
            }
        });

		/** EdiText **/
        EditText pwdEditText2 = (EditText) findViewById(R.id.pwdEditText2);

        // Only the second password field can start registration from the keyboard, through
        // onEditorAction.
        pwdEditText2.setOnEditorActionListener(this);
    }

    /**
     * 请求获取验证码
     */
    private void requestGetCode() {
		/** 获取控件 **/
        EditText userEditText = (EditText) findViewById(R.id.userEditText);
		/** 获取数据 **/
        String userContent = userEditText.getText().toString().trim();

		/** 获取验证码 **/
        boolean flag = UserCenterUtil.getRegisterCode(this, this, REQUEST_GET_CODE, userContent);
        // The progress dialog shows only when UserCenterUtil reports the request was sent.
        if (flag) {
            showProgressDialog();
        }
    }

    /**
     * 请求注册
     */
    private void requestRegister() {
		/** 获取控件 **/
        EditText userEditText = (EditText) findViewById(R.id.userEditText);
        EditText codeEditText = (EditText) findViewById(R.id.codeEditText);
        EditText pwdEditText = (EditText) findViewById(R.id.pwdEditText);
        EditText pwdEditText2 = (EditText) findViewById(R.id.pwdEditText2);

		/** 获取数据 **/
        String userContent = userEditText.getText().toString().trim();
        String codeContent = codeEditText.getText().toString().trim();
        String pwdContent = pwdEditText.getText().toString().trim();
        String pwdContent2 = pwdEditText2.getText().toString().trim();

		/** 注册 **/
        boolean flag = UserCenterUtil.register(this, this, REQUEST_REGISTER, false, userContent, codeContent, pwdContent, pwdContent2, "", "", "",
                "");
        // The phone and password are kept only for a request that was actually sent, so the later
        // login uses exactly the values submitted.
        if (flag) {
            mCurrentUserName = userContent;
            mCurrentPwd = pwdContent;
            showProgressDialog();
        }
    }

    /**
     * Gives users who receive no SMS code another route. With an 11-character phone number, a
     * dialog either requests the code again or opens RegisterByQuestionActivity with the number in
     * the "phone" extra. Any other length shows a toast and opens nothing. Only the length is
     * checked, not the characters.
     */
    private void checkCode() {
        final EditText userEditText = (EditText) findViewById(R.id.userEditText);
        final String userContent = userEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(userContent) && userContent.length() == 11) {
            new MyDialog(this).setTitle(R.string.app_tip).setMessage(R.string.usercenter_code_message)
                    .setNegativeButton(R.string.usercenter_code_go, new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            requestGetCode();
                        }
                    }).setPositiveButton(R.string.usercenter_code_jump, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(RegisterActivity.this, RegisterByQuestionActivity.class);
                    intent.putExtra("phone", userContent);
                    RegisterActivity.this.startActivity(intent, true);
                }
            }).create(null).show();
        } else {
            UIHelper.showToast(this, R.string.usercenter_user_msg);
        }
    }

    /*************************************
     * 监听器
     *************************************/

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.getCodeButton:
                    requestGetCode();
                    break;

                case R.id.noCodeTextView:
                    checkCode();
                    break;

                case R.id.registerButton:
                    requestRegister();
                    break;

                case R.id.closeImageView:
                    finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
                    break;

                case R.id.loginTextView:
                    finish(true);
                    MainTabActivity.jumpLogin(RegisterActivity.this);
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_CODE_UPDATE:
                    // Each tick reads the remaining seconds back from the button text, decrements
                    // the value and shows it. Starting from "60", the text runs 59, 58, … 0, so
                    // the button re-enables on the sixtieth tick, about 60 seconds after the code
                    // was sent. Until then, each tick posts the next one a second later.
                    int codeText = Integer.parseInt(mGetCodeButton.getText().toString());
                    codeText--;
                    mGetCodeButton.setText(codeText + "");
                    if (codeText <= 0) {
                        mHandler.removeMessages(MSG_GET_CODE_UPDATE);
                        // The text turns non-numeric here, which is safe for parsing only because
                        // no tick stays pending after this branch.
                        mGetCodeButton.setTag(1);
                        mGetCodeButton.setText("重新获取验证码");
                        mGetCodeButton.setEnabled(true);
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_GET_CODE_UPDATE, 1000);
                    }
                    break;

                case MSG_GET_CODE_SUCCESS:
                    hideProgressDialog();

                    // Clearing pending ticks first keeps a second successful request from running
                    // two countdowns at once.
                    mHandler.removeMessages(MSG_GET_CODE_UPDATE);
                    mGetCodeButton.setTag(0);
                    mGetCodeButton.setEnabled(false);
                    mGetCodeButton.setText("60");
                    mHandler.sendEmptyMessageDelayed(MSG_GET_CODE_UPDATE, 1000);
                    break;

                case MSG_GET_CODE_FAIL:
                    hideProgressDialog();
                    break;

                case MSG_REGISTER_SUCCESS:
                    // The registration progress dialog is not hidden here; the login reply
                    // handlers hide it.
                    UmengHelper.CustomEvent(RegisterActivity.this, "sign_up");
                    // 注册成功埋点观察
                    new DspTongJi().requestRegisterSuccess(RegisterActivity.this);
                    boolean flag = UserCenterUtil.login(RegisterActivity.this, RegisterActivity.this, REQUEST_LOGIN, mCurrentUserName, mCurrentPwd);
                    if (flag) {
                        showProgressDialog();
                    }
                    break;

                case MSG_REGISTER_FAIL:
                    hideProgressDialog();
                    break;

                case MSG_LOGIN_SUCCESS:
                    hideProgressDialog();
                    // checkIsLogin is consulted on the freshly saved info. If it passes,
                    // MainTabActivity is told to refresh, and both this screen and any open
                    // LoginActivity close; otherwise only this screen closes.
                    if (MyApplication.getInstance().checkIsLogin()) {
                        MainTabActivity.getInstance().mHandler.sendEmptyMessage(MainTabActivity.MSG_LOGIN_UPDATE);
                        finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
                        AppManager.getAppManager().finishActivity(LoginActivity.class);
                    } else {
                        finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
                    }
                    break;

                case MSG_LOGIN_FAIL:
                    hideProgressDialog();
                    // A failed automatic login still closes the screen, since registration itself
                    // has already succeeded.
                    finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
                    break;
            }
        }
    };

    /*************************************
     * 接口
     *************************************/

    @Override
    public void RequestComplete(Object object, Object data) {
        // code stays 0 when the reply is not valid JSON or has no Result, so only Status 200
        // counts as success; the register reply is parsed the same way.
        if (object.equals(REQUEST_GET_CODE)) {
            String result = (String) data;
            JSONObject resultObject = null;
            int code = 0;
            try {
                resultObject = new JSONObject(result);
                code = ((JSONObject) resultObject.get("Result")).optInt("Status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (code == 200) {
                mHandler.sendEmptyMessage(MSG_GET_CODE_SUCCESS);
            } else {
                mHandler.sendEmptyMessage(MSG_GET_CODE_FAIL);
            }
        } else if (object.equals(REQUEST_REGISTER)) {
            String result = (String) data;
            JSONObject resultObject = null;
            int code = 0;
            try {
                resultObject = new JSONObject(result);
                code = ((JSONObject) resultObject.get("Result")).optInt("Status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (code == 200) {
                mHandler.sendEmptyMessage(MSG_REGISTER_SUCCESS);
            } else {
                mHandler.sendEmptyMessage(MSG_REGISTER_FAIL);
            }
        } else if (object.equals(REQUEST_LOGIN)) {
            String result = (String) data;
            JSONObject resultObject = null;
            JSONObject detailInfoObject = null;
            int code = 0;
            try {
                resultObject = new JSONObject(result);
                // Status is read before DetailInfo, so code already holds the status even if
                // reading DetailInfo throws; such a reply counts as a failed login.
                JSONObject subResultObject = (JSONObject) resultObject.get("Result");
                code = subResultObject.optInt("Status");
                detailInfoObject = (JSONObject) subResultObject.get("DetailInfo");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Success also needs DetailInfo, because it becomes the LoginInfo that is saved before
            // MSG_LOGIN_SUCCESS checks the login state.
            if (code == 200 && detailInfoObject != null) {
                LoginInfo loginInfo = LoginInfo.parseLoginInfo(detailInfoObject.toString());

                LoginInfo.saveLoginInfo(RegisterActivity.this, loginInfo);
                mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
            } else {
                mHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
            }
        }
    }

    @Override
    public void RequestError(Object object, int errorId, String errorMessage) {
        if (object.equals(REQUEST_GET_CODE)) {
            mHandler.sendEmptyMessage(MSG_GET_CODE_FAIL);
        } else if (object.equals(REQUEST_REGISTER)) {
            mHandler.sendEmptyMessage(MSG_REGISTER_FAIL);
        }
        // Each tag matches only one branch, so at most one fail message is posted per call.
        if (object.equals(REQUEST_LOGIN)) {
            mHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
        }
    }

    @Override
    public void onTopbarLeftLayoutSelected() {
        finish(true);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the done action sends the form, but the method returns true for every action, so
        // each one counts as handled.
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                requestRegister();
                break;
        }
        return true;
    }
}
