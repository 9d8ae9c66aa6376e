/*
 * Uploads every unsynced photo of the current user one after another and, at the end, reports how
 * many succeeded and failed. init() loads the list, and uploadImageContent() posts the photo at
 * the current index. Both RequestComplete and RequestError count a failure when needed and call
 * uploadImageContent() again, so a failure never stops the run. When the list is exhausted, the
 * handler shows the counts and destroy() ends the instance.
 */
package com.welsanex.app.fun.grow;

import android.os.Handler;
import android.os.Message;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.welsanex.app.fun.grow.bean.PhotoItem;
import com.welsanex.app.usercenter.bean.LoginInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowImageManager implements AsyncRequest {

	private static GrowImageManager mInstance = null;
	private ArrayList<PhotoItem> mDataList = null;
	/**
	 * Already points past the photo in flight, because it advances before each post.
	 */
	private int mCurrentIndex = 0;
	private LoginInfo mLoginInfo = MyApplication.getInstance().getLoginInfo();
	public boolean mIsUploading = false;
	private int mCurrentItemId = 0;
	/**
	 * Set by init() only when the list loads; it stays 0 otherwise.
	 */
	private int mTotalCount = 0;
	private int mFailCount = 0;
	
	private final static String REQUEST_UPLOAD_IMAGE = "request_upload_image";
	public final static int MSG_UPLOAD_SUCCESS = 10;
	
	public static GrowImageManager getInstance() {
		if (mInstance == null) {
			mInstance = new GrowImageManager();
		}
		return mInstance;
	}
	
	public void destroy() {
		mInstance = null;
		mIsUploading = false;
		
		LogUtilBase.LogD(null, "取消云端同步上传图片");
	}
	
	/**
	 * Must run before uploadImageContent(); without it, mDataList is null and the upload returns
	 * at once.
	 */
	public void init() {
		// The login of now: an instance kept from before a user switch would upload as the earlier user.
		mLoginInfo = MyApplication.getInstance().getLoginInfo();
		mDataList = PhotoItem.getAllPhotosNoUpdate(mLoginInfo.UserID);
		if (mDataList != null) {
			LogUtilBase.LogD(null, String.format("需要上传%d张图片", mDataList.size()));
			mTotalCount = mDataList.size();
		} 
	}
	
	public void uploadImageContent() {
		// Only the current manager goes on; a destroyed one stops even when a new one exists.
		if (mInstance == this) {
			// An empty or missing list returns without setting mIsUploading and without any
			// report.
			if (mDataList == null || mDataList.size() == 0) {
				LogUtilBase.LogD(null, "未初始化数据，或者没有可上传数据");
				return;
			}
			
			mIsUploading = true;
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
					if (item.modifyState == PhotoItem.MODIFY_YES) {
						params.put("PhotoID", item.pictureId);
					}
					params.put("TakePictureDate", item.addTime);
					params.put("NativePhotoID", mCurrentItemId);
					params.put("Description", item.desc);
				} catch (Exception e) {
					e.printStackTrace();
				}
				map.put("ht", params);
				
				String url = Setting.getAddPhotoUrl();
				if (item.modifyState == PhotoItem.MODIFY_YES) {
					url = Setting.getModifyPhotoUrl();
				}
				// Advanced before posting, so the logs in the callbacks show the index after the
				// advance: the first photo logs as 1.
				mCurrentIndex ++;
				ApiClient.http_post(url, map, fileMap, this, REQUEST_UPLOAD_IMAGE,false);
			} else {
				LogUtilBase.LogD(null, "云端同步，上传图片成功");
				mHandler.sendEmptyMessage(MSG_UPLOAD_SUCCESS);
			}
		}
	}
	
	@Override
	public void RequestComplete(Object object, Object data) {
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
			// A reply that could not be parsed, or a record not updated, counts as failed.
			if (!flag) {
				mFailCount ++;
			}
			uploadImageContent();
		} 
	}

	/**
	 * An error counts as a failure and moves on to the next photo, unlike GrowApplyPhotoManager,
	 * which stops on an upload error.
	 */
	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {
		if (object.equals(REQUEST_UPLOAD_IMAGE)) {
			LogUtilBase.LogD(null, String.format("RequestError 第%d张图片上传结果==%s", mCurrentIndex, String.valueOf(false)));
			mFailCount ++;
			uploadImageContent();
		} 
	}
	
	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that created the manager.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPLOAD_SUCCESS:
				// Failures are errors and replies that did not mark the photo synced, so 5 photos
				// with 2 failures show 3 succeeded and 2 failed.
				int successCount = mTotalCount - mFailCount;
				UIHelper.showToast(MyApplication.getInstance(), 
						String.format("您有%d条数据同步成功,%d数据同步失败", successCount, mFailCount));
				GrowImageManager.this.destroy();
				break;
			}
		};
	};
}
