/*
 * Edits the album name. It is loaded from UserConfig key appAlbumName, with a default sentence,
 * and input is limited to 20 characters with emoji filtered out. Saving from the top-bar button or
 * the keyboard's send action stores the trimmed text locally and, when logged in, posts it. Either
 * server outcome hides the progress dialog and closes the screen.
 */
package com.welsanex.app.fun.grow.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.config.UserConfig;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.EmojiFilter;
import com.core.lib.utils.main.UIHelper;
import com.fenvinor.app.R;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.CustomTopBarNew;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GrowSettingAlbumNameActivity extends BaseFragmentActivity implements
TextView.OnEditorActionListener, AsyncRequest, CustomTopBarNew.OnTopbarNewLeftLayoutListener,
CustomTopBarNew.OnTopbarNewRightButtonListener {

	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grow_setting_name_activity);
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/** 初始化所用资源 */
	private void init() {
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("设置相册名字");
		topbar.setRightText("保存");
		topbar.setonTopbarNewLeftLayoutListener(this);
		topbar.setOnTopbarNewRightButtonListener(this);
		EditText contentEditText = (EditText)findViewById(R.id.contentEditText);
		contentEditText.setFilters(new InputFilter[] { new EmojiFilter(), new InputFilter.LengthFilter(20) });
		contentEditText.setOnEditorActionListener(this);

		// 获取相册名称
		contentEditText.setText(UserConfig.getConfigString(this, "appAlbumName","从出生到十八岁，给孩子最好的成人礼"));
	}

	private void saveContent() {
		// Continues only when jumpLogin returns false.
		boolean flag = MainTabActivity.jumpLogin(GrowSettingAlbumNameActivity.this);

		if (!flag) {
			// 获取相册名称
			EditText contentEditText = (EditText)findViewById(R.id.contentEditText);
			String content = contentEditText.getText().toString().trim();

			// The text is trimmed first, so a name of only spaces is rejected the same way as an
			// empty one.
			if (TextUtils.isEmpty(content)) {
				UIHelper.showToast(this, "请输入相册名称");
			} else {
				// The name is stored locally before any network call. When not logged in nothing
				// is posted and the screen stays open, because only the request callbacks call
				// finish.
				UserConfig.setConfig(this, "appAlbumName", content);

				if (MyApplication.getInstance().checkIsLogin()) {
					LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
					String url = Setting.getModiyAlbumNameUrl();

					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject params = new JSONObject();
					try {
						params.put("DeviceID", Setting.DEVICEID);
						params.put("ApplicationID", Setting.APPLICATIONID);
						params.put("UserID", loginInfo.UserID);
						params.put("LoginToken", loginInfo.LoginToken);
						params.put("AlbumName", content);
					} catch (Exception e) {}
					map.put("ht", params);

					showProgressDialog();
					ApiClient.http_post_main(url, map, null, this, "", false);
				}
			}
		} 
	}

	public void onBackPressed() {
		finish(true);
	}

	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	@Override
	public void onTopbarRightButtonSelected() {
		saveContent();
	}

	@Override
	public void RequestComplete(Object object, Object data) {
		hideProgressDialog();
		finish(true);
	}

	/**
	 * Unlike the cover screen, an error also closes this one. The local name was already saved.
	 */
	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {
		hideProgressDialog();
		finish(true);
	}

	/**
	 * Returns true for every action id, so the editor event is consumed even when the action is
	 * not send and nothing is saved.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) { 
		case EditorInfo.IME_ACTION_SEND:
			saveContent();
			break;
		}

		return true;
	}
}
