/*
 * Lists the sample music titles with the stored choice marked, and saves a new choice when a row
 * is tapped. The index is kept in UserConfig under setting_music_index_selected, default 0, and
 * saveMusicIndex reads it back and posts it when the user is logged in. onPause stops the shared
 * PlaySoundUtil player whenever the screen leaves the foreground. The screen stays open after a
 * save, so each further tap posts again.
 */
package com.welsanex.app.fun.grow.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.application.MyApplication;
import com.app.config.UserConfig;
import com.app.utils.PlaySoundUtil;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.adapter.GrowSettingMusicAdapter;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.CustomTopBarNew;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GrowSettingMusicActivity extends BaseFragmentActivity implements
AsyncRequest, CustomTopBarNew.OnTopbarNewLeftLayoutListener{

	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grow_setting_music_activity);
		init();
	}
	
	public void onPause() {
		super.onPause();		
		PlaySoundUtil.getInstance().stop(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/** 初始化所用资源 */
	private void init() {
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("设置背景音乐");
		topbar.setonTopbarNewLeftLayoutListener(this);
		
		int selected = UserConfig.getConfigInt(this, "setting_music_index_selected",0);
		final String[] titleArray = getResources().getStringArray(R.array.array_play_sample_music);
		final ListView dataListView = (ListView)findViewById(R.id.dataListView);
		
		// The adapter receives the list view and the stored index, so it can mark the saved row
		// when rows are built.
		GrowSettingMusicAdapter growSettingMusicAdapter = new GrowSettingMusicAdapter(GrowSettingMusicActivity.this, dataListView, titleArray, selected);
		dataListView.setAdapter(growSettingMusicAdapter);
		dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				// Continues only when jumpLogin returns false. Otherwise nothing is marked or
				// saved.
				boolean flag = MainTabActivity.jumpLogin(GrowSettingMusicActivity.this);
				
				if(!flag) {					
					// Clears the check mark on every row on screen by its "right_<i>" tag, then
					// marks only the clicked row.
					for (int i = 0; i < titleArray.length; i++) {
						String rightTag = String.format("right_%d", i);
						ImageView rightImageView = (ImageView)dataListView.findViewWithTag(rightTag);
						// rows scrolled out of view have no attached view
						if (rightImageView != null) {
							rightImageView.setSelected(false);
						}
					}					
					
					// Stored before saveMusicIndex runs, because that method reads the index back
					// from UserConfig instead of taking a parameter.
					UserConfig.setConfig(getApplicationContext(), "setting_music_index_selected", position);	
					// The clicked row is always attached, so its own check image is looked up
					// directly instead of by tag.
					ImageView rightImageView = (ImageView) view.findViewById(R.id.rightImageView);
					rightImageView.setSelected(true);				
					
					saveMusicIndex();
				}
			}
		});
	}
	
	private void saveMusicIndex() {
		if (MyApplication.getInstance().checkIsLogin()) {
			int selectedIndex = UserConfig.getConfigInt(this, "setting_music_index_selected",0);		

			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			String url = Setting.getModiyAlbumMusicUrl();

			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject params = new JSONObject();
			try {
				params.put("DeviceID", Setting.DEVICEID);
				params.put("ApplicationID", Setting.APPLICATIONID);
				params.put("UserID", loginInfo.UserID);
				params.put("LoginToken", loginInfo.LoginToken);
				// The index is sent as a string, e.g. position 2 becomes "2".
				params.put("AlbumMusicID", String.valueOf(selectedIndex));
			} catch (Exception e) {}
			map.put("ht", params);

			showProgressDialog();
			ApiClient.http_post_main(url, map, null, this, "", false);
		}
	}

	public void onBackPressed() {
		finish(true);
	}

	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	/**
	 * Only hides the dialog. The choice stays on screen whether or not the post succeeded.
	 */
	@Override
	public void RequestComplete(Object object, Object data) {
		hideProgressDialog();
	}

	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {
		hideProgressDialog();
	}
}
