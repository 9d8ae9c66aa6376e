/*
 * Shows the medal wall screen, with its top-bar title taken from a string resource. The bar's left
 * area and the back key both close it through finish(true).
 */
package com.welsanex.app.fun.grow;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.core.lib.application.BaseFragmentActivity;
import com.fenvinor.app.R;
import com.welsanex.app.widget.CustomTopBarNew;

public class GrowMedalWallActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener {
	
	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grow_medal_wall_activity);
		init();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The bar is looked up by id in the layout set in onCreate, so init() must run after
	 * setContentView.
	 */
	private void init() {
		CustomTopBarNew _topbar = (CustomTopBarNew)findViewById(R.id.topbar);
		_topbar.setTopbarTitle(R.string.medal_wall_title);
		_topbar.setonTopbarNewLeftLayoutListener(this);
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
