/*
 * Offers two choices. Both open the in-app browser on the URL this activity was started with, and
 * the choice made is remembered. The click listener picks a flag from the tapped view, starts
 * AppBroswerActivity with a fixed title and that URL, then stores the flag under the
 * appAppBirthWaySelect config key. Back and the top bar's left control both close the screen
 * through finish(true).
 */
package com.welsanex.app.fun.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.app.config.UserConfig;
import com.core.lib.application.BaseFragmentActivity;
import com.fenvinor.app.R;
import com.welsanex.app.main.activity.AppBroswerActivity;
import com.welsanex.app.widget.CustomTopBarNew;

public class KnowledgeBirthWayActivity  extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener {

	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.shunchanLayout:
			case R.id.pofuchanLayout:
				// The URL comes from this activity's own intent, so when the extra is missing the
				// browser receives null.
				String url = getIntent().getStringExtra("url");
				// The shunchan layout stores 10 and the pofuchan layout 11; the initial 10 is
				// replaced in either branch of the test below.
				int flag = 10;
				if(v.getId() == R.id.shunchanLayout) {
					flag = 10;
				}else {
					flag = 11;
				}
				Intent intent = new Intent(KnowledgeBirthWayActivity.this, AppBroswerActivity.class);
				
				intent.putExtra("title", "月子护理大全");
				intent.putExtra("url", url);
				
				startActivity(intent, true);
				
				UserConfig.setConfig(KnowledgeBirthWayActivity.this, "appAppBirthWaySelect", flag);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_birth_way_activity);
	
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
	
	/**
	 * Both layouts share one listener, which tells them apart by view id.
	 */
	private void init() {
		CustomTopBarNew topbar = (CustomTopBarNew)this.findViewById(R.id.topbar);
		topbar.setTopbarTitle("月子护理大全");
		topbar.setonTopbarNewLeftLayoutListener(this);
		
		LinearLayout shunchanLayout = (LinearLayout)findViewById(R.id.shunchanLayout);
		LinearLayout pofuchanLayout = (LinearLayout)findViewById(R.id.pofuchanLayout);
		
		shunchanLayout.setOnClickListener(mOnClickListener);
		pofuchanLayout.setOnClickListener(mOnClickListener);
	}


	/* (non-Javadoc)
	 * @see com.welsanex.app.widget.CustomTopBarNew.OnTopbarNewLeftLayoutListener#onTopbarLeftLayoutSelected()
	 */
	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}
}
