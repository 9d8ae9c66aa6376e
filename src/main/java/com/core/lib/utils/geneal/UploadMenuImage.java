/*
 * Shows a bottom menu for taking a photo or picking one from the gallery, can send the image
 * through AppModifyImageActivity for cropping, and hands the result to a CallBack. getInstance
 * stores the host activity or fragment in static fields, and every launch for a result goes
 * through the fragment when one was given. The host must forward its results to onActivityResult
 * here. Without cutting, the callback gets the picked Uri; with cutting, the crop request code
 * brings back the cropped value. dismissPopAddPhoto drops the singleton, so setter values last for
 * one selection.
 */
package com.core.lib.utils.geneal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.core.lib.application.BaseFragment;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.CallBack;
import com.core.lib.utils.PopUtil;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.utils.photo.AppPhotoFolderActivity;
import com.lib.custom.R;

import java.io.File;

public class UploadMenuImage
{
	/**
	 * These are static, so the host set by the last getInstance call is shared by the instance and
	 * the static crop methods.
	 */
	private static UploadMenuImage mInstance 			= null;
	private static BaseFragmentActivity mActivity 		= null;
	private static BaseFragment mBaseFragment			= null;

	// 照相
	private static final int RESULT_CAMERA = 10;
	// 相册
	private static final int RESULT_PHOTO = 11;
	// 裁剪
	private static final int RESULT_CROP = 12;
	
	/**
	 * Output file for the camera, which is also deleted after a crop result. When empty, the
	 * camera gets no output path.
	 */
	private String mTempFilePath 		= "";
	/**
	 * When true, camera and gallery picks go to AppModifyImageActivity before they reach the
	 * callback.
	 */
	private boolean mIsCut 				= true;
	private boolean mIsPhotoDouble 		= false;
	private int mMaxSelectPhoto			= 9;
	
	private UploadMenuImage()
	{
		
	}
	
	public static UploadMenuImage getInstance(BaseFragmentActivity activity)
	{
		if (mInstance == null)
			mInstance = new UploadMenuImage();
		
		mActivity = activity;
		// Clearing the fragment routes later launches through the activity rather than through a
		// fragment from an earlier call.
		mBaseFragment = null;
		
		return mInstance;
	}
	
	public static UploadMenuImage getInstance(BaseFragment baseFragment)
	{
		if (mInstance == null)
			mInstance = new UploadMenuImage();
		
		mBaseFragment = baseFragment;
		mActivity = (BaseFragmentActivity)baseFragment.getActivity();
		
		return mInstance;
	}
	
	public void setFilePath(String filePath)
	{
		mTempFilePath = filePath;
	}
	
	public void setIsCut(boolean val)
	{
		mIsCut = val;
	}
	
	public void setIsPhotoDouble(boolean val)
	{
		mIsPhotoDouble = val;
	}
	
	public void setPhotoDoubleNum(int maxCount)
	{
		mMaxSelectPhoto = maxCount;
	}
	
	@SuppressLint("InflateParams")
	public void showPopAddPhoto()
	{
		View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_select_photo_camera, null);
		
		LinearLayout cameraLayout = (LinearLayout)view.findViewById(R.id.cameraLayout);
		LinearLayout photoLayout = (LinearLayout)view.findViewById(R.id.photoLayout);
		ImageView cancelImageView = (ImageView)view.findViewById(R.id.cancelImageView);
		
		cameraLayout.setOnClickListener(mPopPhotoClickListener);
		photoLayout.setOnClickListener(mPopPhotoClickListener);
		cancelImageView.setOnClickListener(mPopPhotoClickListener);
		
		// Shown with no anchor at Gravity.BOTTOM and without PopUtil's touch-to-close listener.
		PopUtil.getInstance().showPopWindow(mActivity, null, view, Gravity.BOTTOM, null, false);
	}
	
	public void dismissPopAddPhoto()
	{
		PopUtil.getInstance().dismissPopWindow();
		// Dropping the singleton means the next getInstance starts with default settings: cut on,
		// single select, nine photos and no temp path.
		mInstance = null;
	}
	
	private View.OnClickListener mPopPhotoClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int rid = v.getId();
			if (rid == R.id.cameraLayout)
			{
				try
				{
					Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
					
					// Without a temp path no EXTRA_OUTPUT is set, so the returned Intent must
					// carry its own Uri for onActivityResult to use.
					if (TextUtils.isEmpty(mTempFilePath) == false)
					{
						Uri imageUri = Uri.fromFile(new File(mTempFilePath));
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					}
					
					// Launching through the fragment makes the result arrive in that fragment's
					// onActivityResult rather than the activity's.
					if (mBaseFragment != null)
						mBaseFragment.startActivityForResult(cameraIntent, RESULT_CAMERA);
					else
						mActivity.startActivityForResult(cameraIntent, RESULT_CAMERA, true);
				}
				catch (Exception e)
				{
					// A failed launch, such as no app handling the capture intent, is only
					// printed, and the menu stays open.
					e.printStackTrace();
				}
			}
			else if (rid == R.id.photoLayout)
			{
				if (mIsPhotoDouble)
				{
					// Multi-select uses startActivity, so its picks never come back through
					// onActivityResult here. The picker is given AppModifyImageActivity's class
					// name and the selection limit.
					Intent photoIntent = new Intent(mActivity, AppPhotoFolderActivity.class);
					photoIntent.putExtra("select_double", true);
					photoIntent.putExtra("jump_class_name", AppModifyImageActivity.class.getName());
					photoIntent.putExtra("max_select_num", mMaxSelectPhoto);
					
					mActivity.startActivity(photoIntent, true);
				}
				else
				{
					Intent photoIntent = new Intent(Intent.ACTION_PICK, null);
					photoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					
					if (mBaseFragment != null)
						mBaseFragment.startActivityForResult(photoIntent, RESULT_PHOTO);
					else
						mActivity.startActivityForResult(photoIntent, RESULT_PHOTO, true);
				}
			}
			else if (rid == R.id.cancelImageView)
				dismissPopAddPhoto();
		}
	};
	
	public static void cropSystemImage(Uri uri, int outputX, int outputY)
	{
		// Asks the system crop activity for a square PNG of the given size, returned inline, using
		// whichever host the last getInstance call stored.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// Crop Size
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// 保存格式
		intent.putExtra("outputFormat", "PNG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		
		if (mBaseFragment != null)
			mBaseFragment.startActivityForResult(intent, RESULT_CROP);
		else
			mActivity.startActivityForResult(intent, RESULT_CROP, true);
	}
	
	public static void customCropImage(Uri uri, int outputX, int outputY)
	{
		// Uses the same request code as the system crop, so onActivityResult handles both in one
		// branch.
		Intent intent = new Intent(mActivity, AppModifyImageActivity.class);
		intent.putExtra("image_uri", uri.toString());
		intent.putExtra("output_width", outputX);
		intent.putExtra("output_height", outputY);
		
		if (mBaseFragment != null)
			mBaseFragment.startActivityForResult(intent, RESULT_CROP);
		else
			mActivity.startActivityForResult(intent, RESULT_CROP, true);
	}
	
	public void onActivityResult(CallBack callBack, int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK is handled, so a cancelled capture, pick or crop leaves the menu open and
		// the temp file in place.
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == RESULT_CAMERA)
			{
				Uri uri = null;
				// Uses the Uri returned by the camera when it gives one, otherwise the temp
				// file it was asked to write.
				if (data != null)
					uri = data.getData();
				if (uri == null && TextUtils.isEmpty(mTempFilePath) == false)
					uri = Uri.fromFile(new File(mTempFilePath));
				
				if (uri != null)
				{
					if (mIsCut)
					{
						// The crop side is 95% of the first value from getWindowWidthHeight,
						// truncated, so 1080 gives 1026.
						int cropSize = (int)(UtilityBase.getWindowWidthHeight(mActivity)[0]*0.95);
						customCropImage(uri, cropSize, cropSize);
					}
					else
					{
						// Without cutting, the callback receives a Uri. After cropping it receives
						// a String path instead (a Bitmap after cropSystemImage).
						dismissPopAddPhoto();
						callBack.callBackSuccess(uri);
					}
				}
			}
			else if (requestCode == RESULT_PHOTO)
			{
				if (mIsCut)
				{
					int cropSize = (int)(UtilityBase.getWindowWidthHeight(mActivity)[0]*0.95);
					customCropImage(data.getData(), cropSize, cropSize);
				}
				else
				{
					dismissPopAddPhoto();
					callBack.callBackSuccess(data.getData());
				}
			}
			else if (requestCode == RESULT_CROP)
			{
				// For a crop result, the temp camera file is deleted if it exists, then the menu
				// is closed and the singleton dropped before the callback gets the cropped value.
				// A result Intent with no extras skips all of this.
				Bundle extras = data.getExtras();
				if (extras != null)
				{
					// AppModifyImageActivity hands back a String path, the system crop a Bitmap.
					Object cropped = extras.get("data");
					if (TextUtils.isEmpty(mTempFilePath) == false)
					{
						File tempFile = new File(mTempFilePath);
						if (tempFile.exists())
							tempFile.delete();
					}
					
					dismissPopAddPhoto();
					
					callBack.callBackSuccess(cropped);
				}
			}
		}
	}
}
