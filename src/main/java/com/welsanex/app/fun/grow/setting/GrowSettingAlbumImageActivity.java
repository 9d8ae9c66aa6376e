/*
 * Lets the user choose one of three album cover frames in a looping gallery, attach a photo to it,
 * and upload the framed result. Tapping a gallery item records its index and opens the shared
 * UploadMenuImage photo picker. onActivityResult passes the picked file to doWithImage, which
 * saves a copy for that index, records the path in mBitmapMap and refreshes the item's circular
 * preview. The save button reloads that copy, crops it to a circle, merges it onto the matching
 * frame drawable, writes the merged cover and posts it with the frame index. mCurrentIndex ties
 * selection, photo saving and upload together.
 */
package com.welsanex.app.fun.grow.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.utils.SdLocal;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.CallBack;
import com.core.lib.utils.geneal.UploadMenuImage;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.widget.CircularImageView;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.adapter.GrowSettingAlbumGalleryAdapter;
import com.welsanex.app.fun.grow.fragment.FragmentGrow;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.CustomTopBarNew;
import com.welsanex.app.widget.GalleryFlow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GrowSettingAlbumImageActivity extends BaseFragmentActivity
implements AsyncRequest, CustomTopBarNew.OnTopbarNewLeftLayoutListener {
	private GalleryFlow mGalleryFlow;
	/**
	 * Frame index 0 to 2, computed as gallery position modulo the item count. doWithImage and the
	 * save handler both read it, so changing the selection between picking a photo and saving
	 * changes which frame is uploaded.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Maps a frame index to the path of the photo saved for it. The save handler uploads only when
	 * the current index has an entry.
	 */
	public HashMap<Integer, String> mBitmapMap = new HashMap<Integer, String>();

	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the base activity can already read it during its own
		// setup.
		mNeedSwipeBack = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grow_setting_image_activity);
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("设置相册封面");
		topbar.setonTopbarNewLeftLayoutListener(this);

		initGallery();

		Button saveButton = (Button) findViewById(R.id.saveButton);
		saveButton.setOnClickListener(mOnClickListener);
	}

	private void initGallery() {
		mGalleryFlow = (GalleryFlow) findViewById(R.id.galleryFlow);
		final TextView galleryTitle = (TextView) findViewById(R.id.galleryTitle);

		final String titleArray[] = getResources().getStringArray(R.array.array_grow_setting_album_name);
		ArrayList<String> dataList = new ArrayList<String>();

		// Three covers, album_cover0 to album_cover2. This count has to agree with the title array
		// and with the three frame drawables chosen in the save handler.
		for (int i = 0; i < 3; i++) {
			String path = String.format("image_album_cover/album_cover%d.jpg", i);
			dataList.add(path);
		}

		GrowSettingAlbumGalleryAdapter adapter = new GrowSettingAlbumGalleryAdapter(this, dataList);
		mGalleryFlow.setAdapter(adapter);
		// Starts at a high position. Under the modulo mapping below, 300 % 3 = 0, so the first
		// frame is the one shown first.
		mGalleryFlow.setSelection(300);
		mGalleryFlow.setGravity(Gravity.CENTER);
		mGalleryFlow.setSpacing(10);

		mGalleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// For example, position 301 gives 301 % 3 = 1, so the title array's second entry
				// is shown. The title array therefore needs at least three entries.
				int selectIndex = position % dataList.size();
				galleryTitle.setText(titleArray[selectIndex]);
				mCurrentIndex = selectIndex;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				LogUtilBase.LogD("onNothingSelected", "onNothingSelected");
			}
		});

		mGalleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap also sets the index, so the photo picked next is stored for the tapped
				// frame even if no selection event has fired.
				int selectIndex = position % dataList.size();
				mCurrentIndex = selectIndex;

				// Configures the shared picker singleton before showing it: a temporary camera
				// path, cropping on and a single photo. Its result returns through
				// onActivityResult.
				String cameraPath = SdLocal.getTempPhotoPath(GrowSettingAlbumImageActivity.this, "temp_camera_icon");
				UploadMenuImage.getInstance(GrowSettingAlbumImageActivity.this).setFilePath(cameraPath);
				UploadMenuImage.getInstance(GrowSettingAlbumImageActivity.this).setIsCut(true);
				UploadMenuImage.getInstance(GrowSettingAlbumImageActivity.this).setIsPhotoDouble(false);
				UploadMenuImage.getInstance(GrowSettingAlbumImageActivity.this).showPopAddPhoto();
			}
		});
	}


	/**
	 * An empty or null path is ignored. Any exception is printed, and if saving fails the map is
	 * left unchanged.
	 */
	public void doWithImage(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			// The file name is keyed by frame index under the "-1" user folder, so each frame
			// keeps its own photo and picking again overwrites it.
			String path = SdLocal.getAlbumUserPath(GrowSettingAlbumImageActivity.this, "-1", "grow_setting_album_" + mCurrentIndex);

			try {
				ImageUtilBase.saveImageToSd(ImageUtilBase.getBitmap(filePath), path);

				if (mBitmapMap.containsKey(mCurrentIndex)) {
					mBitmapMap.remove(mCurrentIndex);
				}

				mBitmapMap.put(mCurrentIndex, path);

				// Looks up the preview by an Integer tag. A null result, for example when no such
				// item view is attached, just skips the refresh.
				CircularImageView circularImageView = (CircularImageView)mGalleryFlow.findViewWithTag(mCurrentIndex);

				if (circularImageView != null) {
					// Decodes the saved copy at 200 by 200 for the preview only.
					Bitmap bit = ImageUtilBase.getBitmap(path, 200, 200);

					if (bit != null) {
						circularImageView.setImageBitmap(bit);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Delegates result handling to the picker. Only its success callback passes the file path
		// on to doWithImage.
		UploadMenuImage.getInstance(this).onActivityResult(new CallBack() {
			@Override
			public void callBackSuccess(Object obj) {
				super.callBackSuccess(obj);
				doWithImage((String)obj);
			}
		}
		,requestCode, resultCode, data);		
	}

	@Override
	public void onBackPressed() {
		finish(true);
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	/**
	 * On success the screen closes. RequestError below only hides the dialog, so the user stays on
	 * the screen and can save again.
	 */
	@Override
	public void RequestComplete(Object object, Object data) {
		hideProgressDialog();
		finish(true);
	}

	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {
		hideProgressDialog();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) { 
			case R.id.saveButton:
				// The save continues only when jumpLogin returns false.
				boolean flag = MainTabActivity.jumpLogin(GrowSettingAlbumImageActivity.this);

				if (!flag) {
					// Requires a photo saved for the currently selected frame. Otherwise the toast
					// asks the user to change the cover.
					if (mBitmapMap != null && mBitmapMap.size() > 0 && mBitmapMap.get(mCurrentIndex) != null) {
						// This lookup uses a String tag, "cover_" plus the index. It differs from
						// the Integer tag used for the preview, and a missing view silently skips
						// the save.
						FrameLayout itemLayout = (FrameLayout)mGalleryFlow.findViewWithTag("cover_" + mCurrentIndex);						

						if (itemLayout != null) {
							Bitmap frameBitmap = null;

							// Picks the frame drawable by index. Any index outside 0 to 2 leaves
							// frameBitmap null.
							if (mCurrentIndex == 0) {
								frameBitmap = ImageUtilBase.getBitmapByResId(GrowSettingAlbumImageActivity.this, R.drawable.album_cover0);
							} else if (mCurrentIndex == 1) {
								frameBitmap = ImageUtilBase.getBitmapByResId(GrowSettingAlbumImageActivity.this, R.drawable.album_cover1);
							} else if (mCurrentIndex == 2) {
								frameBitmap = ImageUtilBase.getBitmapByResId(GrowSettingAlbumImageActivity.this, R.drawable.album_cover2);
							} 

							// This is the same path doWithImage wrote to, so the photo is reloaded
							// from disk rather than kept in memory.
							String path = SdLocal.getAlbumUserPath(GrowSettingAlbumImageActivity.this, "-1", "grow_setting_album_" + mCurrentIndex);
							int width = UtilityBase.getDimenSize(GrowSettingAlbumImageActivity.this, R.dimen.modify_image_cover_width);
							int height = UtilityBase.getDimenSize(GrowSettingAlbumImageActivity.this, R.dimen.modify_image_cover_height);				
							// Scales the photo to the cover width and height dimensions, then
							// crops it to a circle with the radius dimension.
							Bitmap photoBitmap = ImageUtilBase.createCircleImage(ImageUtilBase.zoomBitmap(ImageUtilBase.getBitmap(path), width, height), UtilityBase.getDimenSize(GrowSettingAlbumImageActivity.this, R.dimen.modify_image_cover_radius));

							// Draws the circular photo onto the frame, offset by the same margin
							// dimension horizontally and vertically.
							Bitmap mergeBitmap = ImageUtilBase.mergeBitmap(frameBitmap, photoBitmap, UtilityBase.getDimenSize(GrowSettingAlbumImageActivity.this, R.dimen.modify_image_cover_margin), UtilityBase.getDimenSize(GrowSettingAlbumImageActivity.this, R.dimen.modify_image_cover_margin));

							LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
							// The merged cover is written under the logged-in user's folder. That
							// file is the one attached below as the "AlbumCover" part.
							String coverPath = SdLocal.getAlbumUserPath(GrowSettingAlbumImageActivity.this, loginInfo.UserID, "album_cover");
							ImageUtilBase.saveImageToSd(mergeBitmap, coverPath);

							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject params = new JSONObject();
							try {
								params.put("DeviceID", Setting.DEVICEID);
								params.put("ApplicationID", Setting.APPLICATIONID);
								params.put("UserID", loginInfo.UserID);
								params.put("LoginToken", loginInfo.LoginToken);
								// The frame index itself is sent as the frame id, so indexes 0 to
								// 2 must match the server's frame ids.
								params.put("AlbumFrameID", mCurrentIndex);
							} catch (Exception e) {}
							map.put("ht", params);	

							HashMap<String, File> fileMap = new HashMap<String, File>();									
							fileMap.put("AlbumCover", new File(coverPath));
							showProgressDialog();
							ApiClient.http_post_main(Setting.getModiyAlbumCoverUrl(), map, fileMap, GrowSettingAlbumImageActivity.this, "", false);

							// Runs right after the request is started rather than in
							// RequestComplete, so the grow fragment is told to update before the
							// server answers.
							FragmentGrow instance = FragmentGrow.getInstance();

							if (instance != null) {
								instance.updateAlbumCover();
							}
						}
					} else {
						UIHelper.showToast(GrowSettingAlbumImageActivity.this, "请修改您的相册封面");
					}
				}

				break;
			}
		}
	};
}
