/*
 * Blank host activity that shows fragments pushed onto it through addFragment; it disables
 * swipe-back and closes on the back key.
 */
package com.welsanex.app.main.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.core.lib.application.BaseFragmentActivity;
import com.fenvinor.app.R;

public class MainEmptyActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mNeedSwipeBack = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_empty_activity);
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Does not call super, so the back key finishes the whole activity instead of popping
		// fragments added by addFragment.
		finish(true);
	}

	private void init()
	{
		
	}
	
	public void addFragment(Fragment fragment)
	{
		FragmentManager fragmentManager=getSupportFragmentManager();
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.emptyActivityContainer, fragment);
        // Each added fragment is recorded on the back stack and is stacked over the earlier ones
        // in the same container.
        fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	
}
