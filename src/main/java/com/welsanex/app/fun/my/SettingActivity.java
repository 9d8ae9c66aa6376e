/*
 * Settings screen that leads to the password, security-question and about screens, clears a
 * temporary folder, and logs the user in or out. The login button's tag holds the state for the
 * click handler. updateLoginState sets it to 0 when logged in and 1 otherwise, and it runs on each
 * onResume so it reflects a login finished on another screen. Cache clearing runs Utils.cleanFile
 * and returns through mHandler's MSG_CLEAN_CACHE message, which closes the progress dialog.
 * Logging out clears stored and in-memory login data, notifies the main tab screen when one
 * exists, then closes this screen.
 */
package com.welsanex.app.fun.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.config.UserConfig;
import com.app.utils.SdLocal;
import com.app.utils.Utils;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.CallBack;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.widget.MyDialog;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.fragment.FragmentGrow;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.ModifyPwdActivity;
import com.welsanex.app.usercenter.ModifyPwdQuestionActivity;
import com.welsanex.app.usercenter.about.AboutMainActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.CustomTopBarNew;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener {
	/**
	 * Posted by the cleanFile success callback so the dialog is closed and the toast shown from
	 * mHandler.
	 */
	private static final int MSG_CLEAN_CACHE = 10;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting_activity);
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The login button's tag is set only in updateLoginState. onResume runs before the user
		// can tap, so the tag read and cast in onClick is already present.
		updateLoginState();
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		finish(true);
	}
	
	/**
	 * 初始化
	 */
	private void init() {
        // 头部
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("设置");
		topbar.setonTopbarNewLeftLayoutListener(this);
		
		RelativeLayout pwdQuestionLayout = (RelativeLayout)findViewById(R.id.pwdQuestionLayout);
		RelativeLayout modifyPwdLayout = (RelativeLayout)findViewById(R.id.modifyPwdLayout);
		RelativeLayout aboutLayout = (RelativeLayout)findViewById(R.id.aboutLayout);
		RelativeLayout cacheLayout = (RelativeLayout)findViewById(R.id.cacheLayout);
		Button loginStateButton = (Button)findViewById(R.id.loginStateButton);
		
		pwdQuestionLayout.setOnClickListener(mOnClickListener);
		modifyPwdLayout.setOnClickListener(mOnClickListener);
		aboutLayout.setOnClickListener(mOnClickListener);
		cacheLayout.setOnClickListener(mOnClickListener);
		loginStateButton.setOnClickListener(mOnClickListener);
		
		updateCache();
	}
	
	private void updateCache() {
	}
	
	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}
	
	/**
	 * 点击事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 密码找回设置
			case R.id.pwdQuestionLayout:
				// 判断是否需要登录
				boolean isJumpForQuestion = MainTabActivity.jumpLogin(SettingActivity.this);
				if (!isJumpForQuestion) {
					Intent intent = new Intent(SettingActivity.this, ModifyPwdQuestionActivity.class);
					startActivity(intent, true);
				}
				break;
			// 修改密码
			case R.id.modifyPwdLayout:
				// 判断是否需要登录
				boolean isJumpForPwd = MainTabActivity.jumpLogin(SettingActivity.this);
				if (!isJumpForPwd) {
					Intent intent = new Intent(SettingActivity.this, ModifyPwdActivity.class);
					startActivity(intent, true);
				}
				break;
			// 关于我们
			case R.id.aboutLayout:
			    {
					Intent intent = new Intent(SettingActivity.this, AboutMainActivity.class);
					startActivity(intent, true);
			    }
				break;
			// 清理缓存
			case R.id.cacheLayout:
				// 告警对话框
			    new MyDialog(SettingActivity.this)
					.setTitle(R.string.app_tip)
					.setMessage("您确定清理缓存吗?")
					.setNegativeButton(R.string.app_cancel, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					})
					.setPositiveButton(R.string.app_ok, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The dialog stays open until the success callback posts
							// MSG_CLEAN_CACHE to mHandler.
							showProgressDialog();
							String filePath = SdLocal.getTempFolder(SettingActivity.this);
							Utils.cleanFile(SettingActivity.this, filePath, new CallBack() {
								
								@Override
								public void callBackSuccess(Object object) {
									mHandler.sendEmptyMessage(MSG_CLEAN_CACHE);
								}
							});
						}
					})
					.create(null).show();
				break;
			// 登录/退出登录
			case R.id.loginStateButton:
				// Logging in or out is refused while FragmentGrow.getInstance() is non-null with
				// mIsUpdate set. The toast asks the user to try again later.
				if (FragmentGrow.getInstance() != null && FragmentGrow.getInstance().mIsUpdate) {
					UIHelper.showToast(SettingActivity.this, "数据正在同步中，请稍后再试");
					break;
				}
				// Tag 0 means logged in, so a logout confirmation is shown. Tag 1 means logged
				// out, so jumpLogin is called.
				int tag = (Integer)v.getTag();
				if (tag == 0) {
					// 告警对话框
				    new MyDialog(SettingActivity.this)
						.setTitle(R.string.app_tip)
						.setMessage("确定退出当前账户?")
						.setNegativeButton(R.string.app_cancel, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
							}
						})
						.setPositiveButton(R.string.app_quit, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
							    // 清楚用户登录数据
							    UserConfig.clearLoginConfig(SettingActivity.this);
								// Stored and in-memory login data are both cleared before
								// updateLoginState runs, so it sees the logged-out state.
								MyApplication.getInstance().setLoginInfo(null);
							    // 通知主界面
							    MainTabActivity instance = MainTabActivity.getInstance();
							    if (instance != null) {
							    	// The main tab is notified with MSG_LOGOUT_UPDATE, and only if an
							    	// instance exists.
							    	instance.mHandler.sendEmptyMessage(MainTabActivity.MSG_LOGOUT_UPDATE);
							    }
							    updateLoginState();
							    
								// 退出该界面
								finish(true);
							}
						})
						.create(null).show();

				} else {
					// 判断是否需要登录
					MainTabActivity.jumpLogin(SettingActivity.this);
				}
				break;
			}
		}
	};
	
	private void updateLoginState() {
		TextView pwdQuestionStateTextView = (TextView)findViewById(R.id.pwdQuestionStateTextView);
		Button loginStateButton = (Button)findViewById(R.id.loginStateButton);
		
		if (MyApplication.getInstance().checkIsLogin()) {
			loginStateButton.setTag(0);
			loginStateButton.setText("退出登录");
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			// A HasSecurityQuestion value of "0" shows "not set"; any other value offers "change".
			if (loginInfo.HasSecurityQuestion.equals("0")) {
				pwdQuestionStateTextView.setText("未设置");
			} else {
				pwdQuestionStateTextView.setText("修改");
			}
		} else {
			loginStateButton.setTag(1);
			loginStateButton.setText("去登录");
			// Guests see no security-question status at all.
			pwdQuestionStateTextView.setText("");
		}
	}
	
	private String testLoginInfo() {
		// Builds a fixed sample login record as a JSON string. If a put throws JSONException, it
		// returns the empty string.
		String value = "";
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("UserID", 11);
			jsonObject.put("LoginToken", "test LoginToken");
			jsonObject.put("TrueName", "test TrueName");
			jsonObject.put("NickName", "test NickName");
			jsonObject.put("MobilePhone", "10000000000");
			jsonObject.put("Avatar", "");
			jsonObject.put("BabyBirthDate", "2015-05-04");
			
			value = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	case MSG_CLEAN_CACHE:
        		hideProgressDialog();
        		updateCache();
        		UIHelper.showToast(SettingActivity.this, "清理缓存成功");
				break;
			default:
				break;
			}
        }
	};
}
