/*
 * Shows an About page with a title bar, the app name followed by its version name, and rows
 * handled in layoutClick. layoutClick dispatches by the clicked view's id: one row starts an
 * update check, and the others open AppBroswerActivity with a "title" and a "url" extra. The back
 * key and the top-bar left button both close the page through finish(true).
 */
package com.welsanex.app.usercenter.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.utils.Setting;
import com.app.utils.UpdateManager;
import com.core.lib.application.BaseFragmentActivity;
import com.fenvinor.app.R;
import com.welsanex.app.main.activity.AppBroswerActivity;
import com.welsanex.app.widget.CustomTopBarNew;

public class AboutMainActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_about_main_activity);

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
		topbar.setTopbarTitle("关于我们");
		topbar.setonTopbarNewLeftLayoutListener(this);

		// If the package lookup fails, version keeps its initial value and the text shows only the
		// app name.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String debug = "";
		TextView versionTextView = (TextView) findViewById(R.id.versionTextView);
		String appName = getString(R.string.app_name);
		versionTextView.setText(appName + debug + version);
	}

	public void layoutClick(View view) {
		switch (view.getId()) {
			case R.id.versionUpdateLayout: {
				// The update source comes from Setting; the boolean flags are passed through to
				// UpdateManager unchanged.
				UpdateManager.getInstance().checkUpdate(Setting.getCheckUpdate(), AboutMainActivity.this, true, true);
				break;
			}
			case R.id.aboutWeLayout: {
				Intent intent = new Intent(AboutMainActivity.this, AppBroswerActivity.class);
				intent.putExtra("title", "关于我们");
				// The About page loads from a bundled asset, while the protocol and privacy pages
				// take their URLs from Setting.
				intent.putExtra("url", "file:///android_asset/about_us/about_us.html");
				startActivity(intent, true);
				break;
			}
			case R.id.userProtocolLayout: {
				Intent intent = new Intent(AboutMainActivity.this, AppBroswerActivity.class);
				intent.putExtra("title", "用户服务协议");
				intent.putExtra("url", Setting.getUserProtocolUrl());
				startActivity(intent, true);
				break;
			}
			case R.id.secretLayout: {
				Intent intent = new Intent(AboutMainActivity.this, AppBroswerActivity.class);
				intent.putExtra("title", "隐私政策");
				intent.putExtra("url", Setting.getUserSecretUrl());
				startActivity(intent, true);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

}
