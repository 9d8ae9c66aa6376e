/*
 * Uploads one date's not-yet-synced photos one at a time, then, if asked, applies for a hot album
 * that lists every photo of that date by its server id. A single shared instance chains the steps.
 * uploadImageContent posts one photo, RequestComplete stores the returned id and calls it again,
 * and once the list is exhausted requestApplyHotPhotoNew either posts the application or ends the
 * run. mHandler turns each final outcome into a toast and calls destroy(). Callers set
 * setIsApplyHotPhoto and call init(date) before uploadImageContent.
 */
package com.welsanex.app.fun.grow;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.app.application.MyApplication;
import com.app.config.UserConfig;
import com.app.utils.Setting;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.welsanex.app.fun.grow.bean.PhotoItem;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowApplyPhotoManager implements AsyncRequest {

	/**
	 * Shared by every getInstance() call; destroy() clears it, so the next getInstance() starts
	 * with index 0 and no date.
	 */
	private static GrowApplyPhotoManager mInstance = null;
	private ArrayList<PhotoItem> mDataList = null;
	/**
	 * Position of the next photo to send; it advances only in RequestComplete, after the reply for
	 * the current photo.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Taken when the instance is built, so both requests use the login of that moment.
	 */
	private LoginInfo mLoginInfo = MyApplication.getInstance().getLoginInfo();
	private boolean mIsApplyHotPhoto = false;
	/**
	 * Public so GrowCloudUploadActivity can refuse to start a second sync while this one runs.
	 */
	public boolean mIsUploading = false;
	/**
	 * Local id of the photo in flight, so the reply updates the right record; this depends on only
	 * one upload being outstanding.
	 */
	private int mCurrentItemId = 0;
	private String mCurrentDateString = "";
	
	private final static String REQUEST_UPLOAD_IMAGE = "request_upload_image";
	private final static String REQUEST_APPLY_HOT_PHOTO = "request_apply_hot_photo";
	
	private final static int MSG_APPLY_PHOTO_SUCCESS = 10;
	private final static int MSG_APPLY_PHOTO_FAIL = 11;
	
	private final static int MSG_UPLOAD_IMAGE_ERROR = 20;
	
	public static GrowApplyPhotoManager getInstance() {
		if (mInstance == null) {
			mInstance = new GrowApplyPhotoManager();
		}
		return mInstance;
	}
	
	/**
	 * Dropping the static reference makes the mInstance checks stop any further steps while no new
	 * instance exists.
	 */
	public void destroy() {
		mInstance = null;
		mIsUploading = false;
		
		LogUtilBase.LogD(null, "取消云端同步上传图片");
	}
	
	/**
	 * 设置是否需要申请热门相册
	 * @param isApply
	 */
	public void setIsApplyHotPhoto(boolean isApply) {
		mIsApplyHotPhoto = isApply;
	}
	
	/**
	 * The date is kept for the album request and, on success, as the config key. A null query
	 * result becomes an empty list, so an empty date goes straight to the apply step on the first
	 * uploadImageContent call.
	 */
	public void init(String dateString) {
		mCurrentDateString = dateString;
		String uid = mLoginInfo.UserID;
		mDataList = PhotoItem.getPhotosByDateNoUpdate(uid, dateString);
		if (mDataList != null) {
			LogUtilBase.LogD(null, String.format("需要上传%d张图片", mDataList.size()));
		} else {
			mDataList = new ArrayList<PhotoItem>();
		}
	}
	
	public void uploadImageContent() {
		if (mInstance != null) {
			mIsUploading = true;
			// True while a photo remains: with 3 photos, indexes 0 to 2 upload and index 3 falls
			// through.
			if (mCurrentIndex <= mDataList.size() - 1) {
				PhotoItem item = mDataList.get(mCurrentIndex);
				mCurrentItemId = item.id;

				Map<String, File> fileMap = new HashMap<String, File>();
				fileMap.put("Photo", new File(item.imagePath));

				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject params = new JSONObject();
				try {
					params.put("DeviceID", Setting.DEVICEID);
					params.put("ApplicationID", Setting.APPLICATIONID);
					params.put("UserID", mLoginInfo.UserID);
					params.put("LoginToken", mLoginInfo.LoginToken);
					// Photos marked as modified send their existing server id and go to the modify
					// URL; all others go to the add URL.
					if (item.modifyState == PhotoItem.MODIFY_YES) {
						params.put("PhotoID", item.pictureId);
					}
					params.put("TakePictureDate", item.addTime);
					params.put("NativePhotoID", item.id);
					params.put("Description", item.desc);
					map.put("ht", params);
					
					String url = Setting.getAddPhotoUrl();
					if (item.modifyState == PhotoItem.MODIFY_YES) {
						url = Setting.getModifyPhotoUrl();
					}
					ApiClient.http_post(url, map, fileMap, this, REQUEST_UPLOAD_IMAGE,false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			
			// Runs after every post but only acts once the index is past the end. With 3 photos,
			// it first acts after the third reply sets the index to 3.
			requestApplyHotPhotoNew();
		}
	}
	
	/**
	 * 申请热门相册
	 */
	private void requestApplyHotPhotoNew() {
		if (mInstance != null) {
			//所有图片都已经上传结束
			if (mIsApplyHotPhoto && mCurrentIndex > mDataList.size() - 1) {
				String albumName = UserConfig.getConfigString(MainTabActivity.getInstance(), 
						"appAlbumName", "从出生到十八岁，给孩子最好的成人礼");
				String albumApplyDesc = UserConfig.getConfigString(MainTabActivity.getInstance(), 
						"appAlbumApplyDesc", "");
				// All photos of the date are read here, synced ones included, because the
				// application needs their server ids.
				ArrayList<PhotoItem> dataList = PhotoItem.getPhotosByDate(mLoginInfo.UserID, mCurrentDateString);
				if (dataList != null && dataList.size() > 0) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < dataList.size(); i++) {
						sb.append(dataList.get(i).pictureId);
						sb.append("|");
					}
					// Removes the trailing separator, so the ids 12, 15 and 20 become "12|15|20";
					// the non-empty check guarantees there is a character to remove.
					sb.deleteCharAt(sb.length() - 1);
					String photoIds = sb.toString();
					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject params = new JSONObject();
					try {
						params.put("DeviceID", Setting.DEVICEID);
						params.put("ApplicationID", Setting.APPLICATIONID);
						params.put("UserID", mLoginInfo.UserID);
						params.put("LoginToken", mLoginInfo.LoginToken);
						params.put("AlbumDescription", albumApplyDesc);
						params.put("PhotoIDs", photoIds);
						params.put("AlbumName", albumName);
						params.put("AlbumDate", mCurrentDateString);
					} catch (Exception e) {
						e.printStackTrace();
					}
					map.put("ht", params);
					
					ApiClient.http_post(Setting.getShareAlbumUrl(), map, null, this, REQUEST_APPLY_HOT_PHOTO, true);
				} else {
					// No photo of the date to apply with: the run ends as a failed application.
					mHandler.sendEmptyMessage(MSG_APPLY_PHOTO_FAIL);
				}
			} else if (mCurrentIndex > mDataList.size() - 1) {
				// All uploaded and no application asked for: the run is over.
				destroy();
			}
		}
	}
	
	@Override
	public void RequestComplete(Object object, Object data) {
		// The index advances even when parsing or the local update fails, so one bad reply does
		// not halt the chain.
		if (object.equals(REQUEST_UPLOAD_IMAGE)) {
			boolean flag = false;
			try {
				JSONObject obj = new JSONObject((String) data);
				JSONObject result = (JSONObject) obj.get("Result");
				JSONObject detailInfo =(JSONObject) result.get("DetailInfo");
				int PhotoID = detailInfo.optInt("PhotoID");
				flag = PhotoItem.updatePhotoItemSyncById(mLoginInfo.UserID, mCurrentItemId, PhotoID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LogUtilBase.LogD(null, String.format("RequestComplete 第%d张图片上传结果==%s", mCurrentIndex, String.valueOf(flag)));
			mCurrentIndex ++;
			uploadImageContent();
		} else if (object.equals(REQUEST_APPLY_HOT_PHOTO)) {
			boolean flag = false;
			try {
				JSONObject obj = new JSONObject((String) data);
				JSONObject result = (JSONObject) obj.get("Result");
				JSONObject detailInfo = (JSONObject) result.get("DetailInfo");
				int HotAlbumID = detailInfo.optInt("HotAlbumID");
				LogUtilBase.LogD(null, "HotAlbumID==" + String.valueOf(HotAlbumID));
				flag = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A reply without the album's result is a failed application.
			mHandler.sendEmptyMessage(flag ? MSG_APPLY_PHOTO_SUCCESS : MSG_APPLY_PHOTO_FAIL);
			LogUtilBase.LogD(null, "REQUEST_APPLY_HOT_PHOTO==" + flag);
		}
	}

	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {
		// An upload error ends the whole run: no later photo is sent and no application is made.
		if (object.equals(REQUEST_UPLOAD_IMAGE)) {
			LogUtilBase.LogD(null, "上传图片失败    " + mCurrentIndex);
			mHandler.sendEmptyMessage(MSG_UPLOAD_IMAGE_ERROR);
		} else if (object.equals(REQUEST_APPLY_HOT_PHOTO)) {
			mHandler.sendEmptyMessage(MSG_APPLY_PHOTO_FAIL);
			LogUtilBase.LogD(null, "REQUEST_APPLY_HOT_PHOTO==error");
		}
	}
	
	/**
	 * Every message ends the run with destroy(), so success, failure and upload error all leave
	 * the manager ready for a fresh getInstance().
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_APPLY_PHOTO_SUCCESS :
				UIHelper.showToast(MyApplication.getInstance(), "申请热门相册成功");
				// Stores true under the date string itself, marking that date's album as applied.
				UserConfig.setConfig(MyApplication.getInstance(), mCurrentDateString, true);
				GrowApplyPhotoManager.this.destroy();				
				break;
			case MSG_APPLY_PHOTO_FAIL :
				UIHelper.showToast(MyApplication.getInstance(), "申请热门相册失败");
				GrowApplyPhotoManager.this.destroy();
				break;
			case MSG_UPLOAD_IMAGE_ERROR:
				UIHelper.showToast(MyApplication.getInstance(), "上传图片失败，请检查网络，重新上传..");
				GrowApplyPhotoManager.this.destroy();
				break;
			}
		};
	};
}
