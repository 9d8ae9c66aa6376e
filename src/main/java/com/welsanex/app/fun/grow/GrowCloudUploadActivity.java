/*
 * Shows cloud-sync statistics and starts a background upload of every unsynced photo through
 * GrowImageManager. init() counts all photos and unsynced photos once, fills the three text views
 * and wires the upload button. The top-bar right button opens a popup whose two items store the
 * on/off sync setting. Back, from the bar or the key, closes the screen.
 */
package com.welsanex.app.fun.grow;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.config.UserConfig;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.PopUtil;
import com.core.lib.utils.main.UIHelper;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.bean.PhotoItem;
import com.welsanex.app.widget.CustomTopBarNew;

import java.util.ArrayList;

public class GrowCloudUploadActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, CustomTopBarNew.OnTopbarNewRightButtonListener {
	
	private CustomTopBarNew mTopbar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grow_cloud_upload_activity);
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
		mTopbar = (CustomTopBarNew)findViewById(R.id.topbar);
		mTopbar.setTopbarTitle("云端同步");
		mTopbar.setonTopbarNewLeftLayoutListener(this);
		mTopbar.setRightButton(R.drawable.grow_cloud_upload_turn_on);
		mTopbar.setOnTopbarNewRightButtonListener(this);
		
		String uid = MyApplication.getInstance().getLoginInfo().UserID;
		ArrayList<PhotoItem> dataList = PhotoItem.getAllPhotos(uid);
		// A null query result counts as zero photos.
		final int allCount = dataList == null ? 0 : dataList.size();
		
		ArrayList<PhotoItem> noUploadList = PhotoItem.getAllPhotosNoUpdate(uid);
		// Computed once; the button's listener captures this value, so it is not refreshed while
		// the screen stays open.
		final int noUploadCount = noUploadList == null ? 0 : noUploadList.size();
		Button uploadButton = (Button)findViewById(R.id.uploadButton);
		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noUploadCount > 0) {
					// Either manager being busy blocks a new run, because both upload the same
					// unsynced photos.
					if (GrowImageManager.getInstance().mIsUploading 
							|| GrowApplyPhotoManager.getInstance().mIsUploading) {
						UIHelper.showToast(GrowCloudUploadActivity.this, "您正在上传...");
					} else {
						// init() must come before uploadImageContent(), since it loads the list
						// the upload walks. The screen closes right after, and the upload goes on
						// in the singleton.
						GrowImageManager.getInstance().init();
						GrowImageManager.getInstance().uploadImageContent();
						finish(true);
						UIHelper.showToast(GrowCloudUploadActivity.this, "云端同步将在后台进行");
					}
				} else {
					UIHelper.showToast(MyApplication.getInstance(), "当前没有可同步的照片");
				}
			}
		});
		
		TextView allRecordTextView = (TextView)this.findViewById(R.id.allRecordTextView);
		TextView uploadTextView = (TextView)this.findViewById(R.id.uploadTextView);
		TextView dowloadTextView = (TextView)this.findViewById(R.id.dowloadTextView);
		
		allRecordTextView.setText(String.format("共有%d条数据,其中%d条待同步", allCount, noUploadCount));
		// Counts photos already synced: 10 photos with 3 pending shows 7.
		uploadTextView.setText(String.format("上传%d条", allCount - noUploadCount));
		dowloadTextView.setText(String.format("下载%d条", 0));
	}

	@SuppressLint("InflateParams")
	private void showPopMainRight(View v) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.grow_cloud_pop_main_right, null);
		LinearLayout popItemLayoutTurnOn = (LinearLayout)contentView.findViewById(R.id.popItemLayoutTurnOn);
		LinearLayout popItemLayoutTurnOff = (LinearLayout)contentView.findViewById(R.id.popItemLayoutTurnOff);
		popItemLayoutTurnOn.setOnClickListener(mPopRightClickListener);
		popItemLayoutTurnOff.setOnClickListener(mPopRightClickListener);
		PopUtil.getInstance().showPopWindow(this, v, contentView, 0, null, true);
	}
	
	private View.OnClickListener mPopRightClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int rid = v.getId();
			switch (rid) {
			case R.id.popItemLayoutTurnOn :
				// Both popup items write the same config key, true for on and false for off; any
				// other view only dismisses the popup.
				UserConfig.setConfig(getApplicationContext(), "appGrowCloudTurnState", true);
				break;
			case R.id.popItemLayoutTurnOff :
				UserConfig.setConfig(getApplicationContext(), "appGrowCloudTurnState", false);
				break;
			default :
				break;
			}
			PopUtil.getInstance().dismissPopWindow();
		}
	};

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	@Override
	public void onTopbarRightButtonSelected() {
		ImageButton rightButton = (ImageButton)mTopbar.findViewById(R.id.topbarRightImageButton);
		showPopMainRight(rightButton);
	}
}
