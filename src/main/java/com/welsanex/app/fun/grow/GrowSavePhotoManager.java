/*
 * Uploads the photos that init loads for one date, one at a time, and then sends a sync request
 * that lists the date's photo IDs. A run calls getInstance, then init with the date, then
 * uploadImageContent. Each upload reply advances mCurrentIndex, posts progress to FragmentGrow's
 * handler and calls uploadImageContent again, so requests go out strictly in sequence. When the
 * index passes the end, requestSaveUploadPhoto posts the joined IDs. The sync reply and every
 * error path post MSG_SAVE_UPLOAD_SUCCESS to the album and call destroy. The static mInstance is
 * the shared signal: the chain goes on only while it still points at this manager.
 */
package com.welsanex.app.fun.grow;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.welsanex.app.fun.grow.bean.PhotoItem;
import com.welsanex.app.fun.grow.fragment.FragmentGrow;
import com.welsanex.app.usercenter.bean.LoginInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowSavePhotoManager implements AsyncRequest {

	/**
	 * Filled by init with the date's photos; mCurrentIndex is the next photo to upload and changes
	 * only in RequestComplete.
	 */
	public ArrayList<PhotoItem> mDataList = null;
	public int mCurrentIndex = 0;
	/**
	 * Read once, when the manager is built, so a later login is used only by an instance created
	 * after destroy.
	 */
	private LoginInfo mLoginInfo = MyApplication.getInstance().getLoginInfo();
	public boolean mIsUploading = false;
	/**
	 * Local id of the photo whose upload is in flight; the reply uses it to mark that row synced.
	 */
	private int mCurrentItemId = 0;
	private String mCurrentDateString = "";
	private static final int MSG_SAVE_PHOTO_SUCCESS = 10;
	private static final int MSG_UPLOAD_IMAGE_ERROR = 20;
	private static final String REQUEST_UPLOAD_IMAGE = "request_upload_image";
	private static final String REQUEST_SAVE_UPLOAD_PHOTO = "request_save_upload_photo";

	private static GrowSavePhotoManager mInstance = null;

	/**
	 * Creates the manager lazily; after destroy the next call builds a fresh one, with index 0 and
	 * no list.
	 */
	public static GrowSavePhotoManager getInstance() {
		if (mInstance == null) {
			mInstance = new GrowSavePhotoManager();
		}
		return mInstance;
	}

	/**
	 * Clearing mInstance ends the chain: uploadImageContent and requestSaveUploadPhoto return
	 * early once it is no longer this manager. A manager already replaced by a new run leaves the
	 * new one in place.
	 */
	public void destroy() {
		if (mInstance == this) {
			mInstance = null;
		}
		mIsUploading = false;
		LogUtilBase.LogD(null, "取消云端同步上传图片");
	}

	/**
	 * Must run before uploadImageContent. It keeps the date for the final sync request and leaves
	 * mCurrentIndex alone, so a new run needs a fresh instance.
	 */
	public void init(String dateTime) {
		mCurrentDateString = dateTime;
		String userId = mLoginInfo.UserID;
		mDataList = PhotoItem
				.getPhotosByDateNoUpdate(userId, dateTime);
		if (mDataList != null) {
			LogUtilBase.LogD(null, String.format("需要上传%d张图片",
					mDataList.size()));
		}
	}

	public void uploadImageContent() {
		// A destroyed manager stops here, even when a new run has made another one.
		if (mInstance != this) {
			return;
		}
		// With nothing to send, the album is still told the run ended, and destroy frees the
		// singleton for the next run.
		if (mDataList == null || mDataList.size() == 0) {
			LogUtilBase.LogD(null, "未初始化数据，或者没有可上传数据");
			UIHelper.showToast(MyApplication.getInstance(), "没有可同步的照片");
			FragmentGrow.getInstance().mHandler.sendEmptyMessage(FragmentGrow.MSG_SAVE_UPLOAD_SUCCESS);
			destroy();
			return;
		}
		mIsUploading = true;
		// While the index is in range, one photo is posted; with 3 photos and mCurrentIndex 3,
		// nothing is posted and only the sync step can act.
		if (mCurrentIndex <= (mDataList.size() - 1)) {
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
				// modifyState 20: an already uploaded photo is being modified
				if (item.modifyState == PhotoItem.MODIFY_YES) {
					params.put("PhotoID", item.pictureId);
				}
				params.put("TakePictureDate", item.addTime);
				params.put("NativePhotoID", item.id);
				params.put("Description", item.desc);
			} catch (Exception e) {
				e.printStackTrace();
			}
			map.put("ht", params);
			String url = Setting.getAddPhotoUrl();
			// A modified photo goes to the modify URL along with its server PhotoID; a new one
			// goes to the add URL.
			if (item.modifyState == PhotoItem.MODIFY_YES) {
				url = Setting.getModifyPhotoUrl();
			}
			ApiClient.http_post(url, map, fileMap, this, REQUEST_UPLOAD_IMAGE,
					false);
		}
		// This also runs right after each upload is posted, but it does nothing then because the
		// index is still in range. The sync request goes out only after the last reply moves the
		// index past the end.
		requestSaveUploadPhoto();
	}

	private void requestSaveUploadPhoto() {
		if (mInstance != this) {
			return;
		}
		if (mDataList == null || mDataList.size() == 0) {
			LogUtilBase.LogD(null, "未初始化数据，或者没有可上传数据");
			return;
		}
		if (mCurrentIndex > (mDataList.size() - 1)) {
			// Re-reads the date's photos through getPhotosByDate, a different query from init's
			// getPhotosByDateNoUpdate, and joins their pictureId values.
			ArrayList<PhotoItem> list = PhotoItem.getPhotosByDate(
					mLoginInfo.UserID, mCurrentDateString);
			if (list != null && list.size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < list.size(); i++) {
					sb.append(list.get(i).pictureId);
					sb.append("|");
				}
				// Drops the trailing separator: ids 11 and 12 give "11|12|" and then "11|12". The
				// non-empty check above ensures there is a character to remove.
				sb.deleteCharAt(sb.length() - 1);
				String ids = sb.toString();
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject params = new JSONObject();
				try {
					params.put("DeviceID", Setting.DEVICEID);
					params.put("ApplicationID", Setting.APPLICATIONID);
					params.put("UserID", mLoginInfo.UserID);
					params.put("LoginToken", mLoginInfo.LoginToken);
					params.put("SyncTime", mCurrentDateString);
					params.put("PhotoIDs", ids);
				} catch (Exception e) {
					e.printStackTrace();
				}
				map.put("ht", params);
				ApiClient.http_post(Setting.getSyncToCloudUrl(), map, null,
						this, REQUEST_SAVE_UPLOAD_PHOTO, false);
			}
		}
	}

	@Override
	public void RequestComplete(Object tag, Object msg) {
		if (tag.equals(REQUEST_UPLOAD_IMAGE)) {
			int photoID = 0;
			boolean isSuccess = false;
			try {
				JSONObject bodyJson = new JSONObject((String) msg);
				JSONObject resultJson = (JSONObject) bodyJson.get("Result");
				JSONObject detailInfo = (JSONObject) resultJson
						.get("DetailInfo");
				// optInt yields 0 when PhotoID is absent, and the local update still runs with
				// that value.
				photoID = detailInfo.optInt("PhotoID");
				isSuccess = PhotoItem.updatePhotoItemSyncById(
						mLoginInfo.UserID, mCurrentItemId, photoID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LogUtilBase.LogD(null, String.format(
					"RequestComplete 第%d张图片上传结果==%s", mCurrentIndex,
					String.valueOf(isSuccess)));
			// Advanced whether or not parsing or the update succeeded, so a bad reply moves on to
			// the next photo instead of retrying.
			mCurrentIndex++;
			// progress message: uploaded count / total count
			Message progressMsg = new Message();
			// After the first of 3 photos, arg1 is 1 and arg2 is 3.
			progressMsg.arg1 = mCurrentIndex;
			progressMsg.arg2 = mDataList.size();
			progressMsg.what = FragmentGrow.MSG_UPLOAD_DATA;
			FragmentGrow.getInstance().mHandler.sendMessage(progressMsg);
			uploadImageContent();
		} else if (tag.equals(REQUEST_SAVE_UPLOAD_PHOTO)) {
			int hotAlbumID = 0;
			boolean isSuccess = false;
			try {
				JSONObject bodyJson = new JSONObject((String) msg);
				JSONObject resultJson = (JSONObject) bodyJson.get("Result");
				JSONObject detailInfo = (JSONObject) resultJson
						.get("DetailInfo");
				hotAlbumID = detailInfo.optInt("HotAlbumID");
				LogUtilBase.LogD(null, "HotAlbumID=="
						+ String.valueOf(hotAlbumID));
				isSuccess = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A reply that could not be parsed shows no success; the bar is hidden either way.
			if (isSuccess) {
				// The toast and the dialog go through mHandler, which runs on the looper of the
				// thread that built this manager.
				mHandler.sendEmptyMessage(MSG_SAVE_PHOTO_SUCCESS);
			}
			FragmentGrow.getInstance().mHandler.sendEmptyMessage(FragmentGrow.MSG_SAVE_UPLOAD_SUCCESS);
			LogUtilBase.LogD(null, "REQUEST_APPLY_HOT_PHOTO==" + isSuccess);
			destroy();
		}
	}

	@Override
	public void RequestError(Object tag, int code, String msg) {
		if (tag.equals(REQUEST_UPLOAD_IMAGE)) {
			// One failed upload ends the whole run; photos from mCurrentIndex on stay unsent until
			// a new run.
			LogUtilBase.LogD(null, "上传图片失败    "+mCurrentIndex);
			mHandler.sendEmptyMessage(MSG_UPLOAD_IMAGE_ERROR);
			// The album hides its bar and ends its sync state, as after the sync request.
			FragmentGrow.getInstance().mHandler.sendEmptyMessage(FragmentGrow.MSG_SAVE_UPLOAD_SUCCESS);
			destroy();
		} else if (tag.equals(REQUEST_SAVE_UPLOAD_PHOTO)) {
			FragmentGrow.getInstance().mHandler.sendEmptyMessage(FragmentGrow.MSG_SAVE_UPLOAD_SUCCESS);
			destroy();
			LogUtilBase.LogD(null, "REQUEST_APPLY_HOT_PHOTO==error");
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the constructing thread when the field is
	 * initialised.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SAVE_PHOTO_SUCCESS:
				UIHelper.showToast(MyApplication.getInstance(), "保存同步成功");
				FragmentGrow.getInstance().showUploadSuccessDialog();
				break;
			case MSG_UPLOAD_IMAGE_ERROR:
				UIHelper.showToast(MyApplication.getInstance(), "上传图片失败，请检查网络，重新上传..");
				break;
			}
		}
	};
}
