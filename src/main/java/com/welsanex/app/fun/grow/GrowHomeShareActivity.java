/*
 * Holds the "family share" screen: a titled top bar whose left area, like the back key, closes it.
 * While it is alive, a static reference lets getInstance() return it, and onDestroy clears that
 * reference so callers then get null. Its public handler takes two message codes and does nothing
 * with either.
 */
package com.welsanex.app.fun.grow;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.core.lib.application.BaseFragmentActivity;
import com.fenvinor.app.R;
import com.welsanex.app.widget.CustomTopBarNew;

public class GrowHomeShareActivity extends BaseFragmentActivity implements  CustomTopBarNew.OnTopbarNewLeftLayoutListener {

	private static GrowHomeShareActivity mInstance = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grow_home_share_activity);
		mInstance = this;
		init();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mInstance = null;
	}
	
	@Override
	public void onBackPressed() {
		finish(true);
	}
	
	/**
	 * Returns null before onCreate and after onDestroy.
	 */
	public static GrowHomeShareActivity getInstance() {
		return mInstance;
	}

	private void init() {
		CustomTopBarNew _topbar = (CustomTopBarNew)findViewById(R.id.topbar);
		_topbar.setTopbarTitle("家庭共享");
		_topbar.setonTopbarNewLeftLayoutListener(this);
		
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TEST_SUCCESS :
				
				break;
			case MSG_TEST_FAIL :
				
				break;
			}
		};
	};
	
	private static final int MSG_TEST_SUCCESS = 10;
	private static final int MSG_TEST_FAIL = 11;
}
