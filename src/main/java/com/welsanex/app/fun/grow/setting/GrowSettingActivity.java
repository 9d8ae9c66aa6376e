/*
 * Shows the personalisation menu: init titles the top bar "个性化" and listens for its left button.
 * viewClick chooses by the clicked view's id and opens the music, album image, album name or speed
 * settings screen, or the sample auto player. The back key and the top-bar left button both finish
 * this screen the same way.
 */
package com.welsanex.app.fun.grow.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.main.UmengHelper;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.play.PlayImageAutoActivity;
import com.welsanex.app.widget.CustomTopBarNew;

public class GrowSettingActivity extends BaseFragmentActivity implements
		CustomTopBarNew.OnTopbarNewLeftLayoutListener {
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grow_setting_activity);
		init();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		CustomTopBarNew customTopBarNew = (CustomTopBarNew)findViewById(R.id.topbar);
		customTopBarNew.setTopbarTitle("个性化");
		customTopBarNew.setonTopbarNewLeftLayoutListener(this);
	}
	
	/**
	 * Has the public void (View) shape needed for a handler named by a layout onClick attribute;
	 * ids not listed reach default and do nothing.
	 */
	public void viewClick(View v){
		switch (v.getId()) {
		case R.id.musicLayout:{
			Intent intentMusic = new Intent(this, GrowSettingMusicActivity.class);
			startActivity(intentMusic, true);
		}	break;
		case R.id.albumImageLayout:{
			Intent intentAlbumImage = new Intent(this, GrowSettingAlbumImageActivity.class);
			startActivity(intentAlbumImage, true);
		}	break;
		case R.id.albumNameLayout:{
			Intent intentAlbumName = new Intent(this, GrowSettingAlbumNameActivity.class);
			startActivity(intentAlbumName, true);
		}	break;
		case R.id.playSpeedLayout:{
			Intent intentSpeed = new Intent(this, GrowSettingSpeedActivity.class);
			startActivity(intentSpeed, true);
		}	break;
		case R.id.playSampleLayout:{
			// The custom event is logged before the auto player opens; unlike the manual viewer's
			// auto button, no mode extras are passed here.
			UmengHelper.CustomEvent(this, "chengzhangxiyue_playdemo");
			Intent intentSample = new Intent(this, PlayImageAutoActivity.class);
			startActivity(intentSample, true);
		}	break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish(true);
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

}
