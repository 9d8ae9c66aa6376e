/*
 * An Android screen that shows and edits the signed-in user's profile: pregnancy or postpartum
 * state, due date, baby gender, birth date, delivery way and avatar. updateUserInfo copies the
 * application's LoginInfo into the views and into the mCurrent* fields, and the picker dialogs
 * write each choice into both the view and mLoginInfo. The top-bar save button calls saveInfo,
 * which posts the form through ApiClient with this activity as the AsyncRequest callback.
 * RequestComplete and RequestError turn each request tag into a message for mHandler, which hides
 * the progress dialog and then finishes the screen or reloads the avatar. An avatar change runs
 * through the UploadMenuImage popup, then onActivityResult, then uploadHeadIcon, which compresses
 * the picked image and posts it.
 */
package com.welsanex.app.usercenter.personal;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.utils.SdLocal;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.core.BitmapManager;
import com.core.lib.ui.wheel.WheelView;
import com.core.lib.utils.CallBack;
import com.core.lib.utils.DateType;
import com.core.lib.utils.ImageCompressUtils;
import com.core.lib.utils.geneal.UploadMenuImage;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.widget.CircularImageView;
import com.core.lib.widget.MyDialog;
import com.fenvinor.app.R;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.CustomTopBarNew;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseFragmentActivity implements AsyncRequest, CustomTopBarNew.OnTopbarNewLeftLayoutListener
		,CustomTopBarNew.OnTopbarNewRightButtonListener{
	/**
	 * Returns the running screen, or null before onCreate or after onDestroy has cleared it.
	 */
	public static UserInfoActivity getInstance() {
		return mInstance;
	}

	private static UserInfoActivity mInstance = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.usercenter_userinfo_activity);
		mInstance = this;
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mInstance = null;
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through the base-class finish(boolean), the same path as the top-bar left
		// button, so both leave without sending edits.
		finish(true);
	}
	
	/**
	 * Chooses which branch saveInfo sends; set from BabyBirthed in updateUserInfo and from the
	 * picked index in showBabyCurrentState.
	 */
	private int mCurrentState = 0;	//0时为孕期，1为产后
	/**
	 * Index into array_baby_gender; saveInfo sends it only when mCurrentState is 1.
	 */
	private int mCurrentBabyGender = 0;
	/**
	 * One-based delivery way, equal to the picked position in array_mother_shengchantype plus one;
	 * stays 1 when BirthWay is empty.
	 */
	private int mCurrentShengchanType = 1;
	/**
	 * Profile being edited: the pickers write into it, and it is saved locally only after the
	 * server returns status 200.
	 */
	private LoginInfo mLoginInfo = null;
	
	private void init() {
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("个人资料");
		topbar.setRightText("保存");
		topbar.setonTopbarNewLeftLayoutListener(this);
		topbar.setOnTopbarNewRightButtonListener(this);
		
		updateUserInfo();
	}
	
	/**
	 * Public so it can be called again to refresh the screen; each call re-reads LoginInfo and
	 * resets the mCurrent* fields from the stored strings.
	 */
	public void updateUserInfo(){
		mLoginInfo = MyApplication.getInstance().getLoginInfo();
		
		CircularImageView accountIconImageView = (CircularImageView) findViewById(R.id.accountIconImageView);		
		ImageView modifyIconImageView = (ImageView) findViewById(R.id.modifyIconImageView);
		
		accountIconImageView.setOnClickListener(mOnClickListener);
		modifyIconImageView.setOnClickListener(mOnClickListener);
		
		// Without an avatar the default drawable is shown; otherwise the image URL is loaded
		// together with the per-user path that uploadHeadIcon also writes to.
		if (!TextUtils.isEmpty(mLoginInfo.Avatar)) {
			String filePath = SdLocal.getUserPath(UserInfoActivity.this, mLoginInfo.UserID);
			String imageUrl = Setting.getImageUrl(mLoginInfo.Avatar);
			BitmapManager.getInstance().loadBitmap(imageUrl, filePath, accountIconImageView,true);
		}else{
			accountIconImageView.setImageResource(R.drawable.default_icon_small);
		}
		
		//更新基本字段
		TextView userNameTextView = (TextView)findViewById(R.id.userNameTextView);
		TextView currentStateValueTextView = (TextView)findViewById(R.id.currentStateValueTextView);
		LinearLayout yuchanLayout = (LinearLayout)findViewById(R.id.yuchanLayout);
		LinearLayout chanHouLayout = (LinearLayout)findViewById(R.id.chanHouLayout);
		
		userNameTextView.setText(mLoginInfo.NickName);		
		String[] currentStateValue = getResources().getStringArray(R.array.array_baby_current_state);
		
		// The number comes from UtilityBase.parseInt, but the layout choice below compares the
		// string with "1", so BabyBirthed must be non-null; any value other than "1" shows the
		// pregnancy layout.
		mCurrentState = UtilityBase.parseInt(mLoginInfo.BabyBirthed);
		
		if(mLoginInfo.BabyBirthed.equals("1")){
			yuchanLayout.setVisibility(View.GONE);
			chanHouLayout.setVisibility(View.VISIBLE);
			
			// Index 1 of array_baby_current_state is the postpartum label and index 0 the
			// pregnancy label, the same order showBabyCurrentState relies on.
			currentStateValueTextView.setText(currentStateValue[1]);
		}else{
			yuchanLayout.setVisibility(View.VISIBLE);
			chanHouLayout.setVisibility(View.GONE);
			
			currentStateValueTextView.setText(currentStateValue[0]);
		}
		TextView yuchanValueTextView = (TextView)findViewById(R.id.yuchanValueTextView);
		yuchanValueTextView.setText(mLoginInfo.DueDate);
		
		TextView genderValueTextView = (TextView)findViewById(R.id.genderValueTextView);
		TextView birthdayValueTextView = (TextView)findViewById(R.id.birthdayValueTextView);
		TextView shengchanTypeValueTextView = (TextView)findViewById(R.id.shengchanTypeValueTextView);
		
		// BabyGender is used directly as an index, so it must be a numeric string within the
		// bounds of array_baby_gender, or Integer.parseInt or the array lookup throws.
		if (!TextUtils.isEmpty(mLoginInfo.BabyGender)) {
			mCurrentBabyGender = UtilityBase.parseInt(mLoginInfo.BabyGender);
			String[] genderArray = getResources().getStringArray(R.array.array_baby_gender);
			int genderIndex = Integer.parseInt(mLoginInfo.BabyGender);
			genderValueTextView.setText(genderArray[genderIndex]);			
		}	
		
		birthdayValueTextView.setText(mLoginInfo.BabyBirthDate);
		
		if (!TextUtils.isEmpty(mLoginInfo.BirthWay)) {
			mCurrentShengchanType = UtilityBase.parseInt(mLoginInfo.BirthWay);
			String[] typeArray = getResources().getStringArray(R.array.array_mother_shengchantype);
			// BirthWay is one-based: a stored "1" shows typeArray[0], which matches the which+1
			// written by showShengChanType.
			int typeIndex = Integer.parseInt(mLoginInfo.BirthWay);
			shengchanTypeValueTextView.setText(typeArray[typeIndex-1]);
		}	
		
		ImageView birthdayRightImageView = (ImageView)findViewById(R.id.birthdayRightImageView);
		RelativeLayout birthdayLayout = (RelativeLayout)findViewById(R.id.birthdayLayout);
		
		// The birthday row is always made clickable here, while the other rows are dispatched
		// through viewLayoutClick.
		birthdayRightImageView.setVisibility(View.VISIBLE);
		birthdayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showBirthDateDialog();
			}
		});
		
		LinearLayout modifyNameLayout = (LinearLayout) this.findViewById(R.id.modifyNameLayout);
		modifyNameLayout.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Sends a row click to its picker by view id; any id not listed does nothing.
	 */
	public void viewLayoutClick(View view){
		switch (view.getId()) {
		case R.id.currentStateLayout:
			showBabyCurrentState();
			break;
		case R.id.yuchanLayout:
			showYuChanDateDialog();
			break;
		case R.id.genderLayout:
			showGender();
			break;	
		case R.id.shengchanTypeLayout:
			showShengChanType();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shared by the avatar image, the edit icon and the name row, which updateUserInfo wires up.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            switch (v.getId()) {
            case R.id.accountIconImageView:
            case R.id.modifyIconImageView:
            	// Both avatar views set up the shared UploadMenuImage instance before showing it:
            	// a temp file path, cropping on and a single photo; the chosen image comes back
            	// through onActivityResult.
            	String cameraPath = SdLocal.getTempPhotoPath(UserInfoActivity.this,"temp_camera_icon");
                UploadMenuImage.getInstance(UserInfoActivity.this).setFilePath(cameraPath);// 设置本地对应产生图片的文件夹
                UploadMenuImage.getInstance(UserInfoActivity.this).setIsCut(true);
                UploadMenuImage.getInstance(UserInfoActivity.this).setIsPhotoDouble(false);
                UploadMenuImage.getInstance(UserInfoActivity.this).showPopAddPhoto();
				break;
			case R.id.modifyNameLayout:
				Intent intent = new Intent(UserInfoActivity.this,UserModifyNameActivity.class);
				UserInfoActivity.this.startActivity(intent, true);
				break;
			default:
				break;
			}
			
		}
	};

	/**
	 * Every case hides the progress dialog that was shown before the matching request. A
	 * successful modify also closes the screen, and a successful upload reloads the avatar from
	 * the per-user file that uploadHeadIcon compressed into.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_INFO_SUCCESS:
				hideProgressDialog();
				break;
			case MSG_GET_INFO_FAIL:
				hideProgressDialog();
				break;
			case MSG_MODIFY_INFO_SUCCESS:
				hideProgressDialog();
				finish(true);
				break;
			case MSG_MODIFY_INFO_FAIL:
				hideProgressDialog();
				break;
			case MSG_SAVE_IMAGE_SUCCESS:
				hideProgressDialog();
				String newFilePath = SdLocal.getUserPath(UserInfoActivity.this, mLoginInfo.UserID);
				CircularImageView accountIconImageView = (CircularImageView) findViewById(R.id.accountIconImageView);
				accountIconImageView.setImageBitmap(ImageUtilBase.getBitmap(newFilePath));
				break;
			case MSG_SAVE_IMAGE_FAIL:
				hideProgressDialog();
				break;
			}
		}
	};
	
	/**
	 * Each tag is passed to ApiClient and compared again in RequestComplete and RequestError to
	 * route the reply. In the message codes the tens digit names the request, 0 in the units means
	 * success and 1 means failure.
	 */
	private static final String REQUEST_GET_INFO = "request_get_info";
	private static final int MSG_GET_INFO_SUCCESS = 10;
	private static final int MSG_GET_INFO_FAIL = 11;
	
	private static final String REQUEST_MODIFY_INFO = "request_modify_info";
	private static final int MSG_MODIFY_INFO_SUCCESS = 20;
	private static final int MSG_MODIFY_INFO_FAIL = 21;
	
	private static final String REQUEST_SAVE_IMAGE = "request_save_image";
	private static final int MSG_SAVE_IMAGE_SUCCESS = 30;
	private static final int MSG_SAVE_IMAGE_FAIL = 31;
	
	/**
	 * The picked index becomes the new state (0 pregnancy, 1 postpartum). It is written to
	 * BabyBirthed and swaps the visible layout the same way updateUserInfo does.
	 */
	private void showBabyCurrentState(){
		final String[] array = getResources().getStringArray(R.array.array_baby_current_state);  
		   MyDialog dialog = new MyDialog(this)
			.setSimpleItems(array,new DialogInterface.OnClickListener() {   
			   @Override   
				public void onClick(DialogInterface dialog, int which) {   
					mCurrentState = which;
					mLoginInfo.BabyBirthed = String.valueOf(which);
					
					LinearLayout yuchanLayout = (LinearLayout)findViewById(R.id.yuchanLayout);
					LinearLayout chanHouLayout = (LinearLayout)findViewById(R.id.chanHouLayout);
					
					if(which==1){
						yuchanLayout.setVisibility(View.GONE);
						chanHouLayout.setVisibility(View.VISIBLE);
					}else{
						yuchanLayout.setVisibility(View.VISIBLE);
						chanHouLayout.setVisibility(View.GONE);
					}
					
					String value = array[which];
					TextView valueTextView = (TextView)findViewById(R.id.currentStateValueTextView);
					valueTextView.setText(value);
			    }   
			});
		   dialog.create(null).show();
	}
	/**
	 * The zero-based pick is kept both as an int for saveInfo and as a string in
	 * mLoginInfo.BabyGender.
	 */
	private void showGender(){
		final String[] array = getResources().getStringArray(R.array.array_baby_gender);  
		   MyDialog dialog = new MyDialog(this)
			.setSimpleItems(array,new DialogInterface.OnClickListener() {   
			   @Override   
				public void onClick(DialogInterface dialog, int which) {   
					mCurrentBabyGender = which;
					mLoginInfo.BabyGender = String.valueOf(which);
					String value = array[which];
					TextView valueTextView = (TextView)findViewById(R.id.genderValueTextView);
					valueTextView.setText(value);
			    }   
			});
		   dialog.create(null).show();
	}
	
	/**
	 * which is zero-based but BirthWay is one-based, so picking the second item (which 1) stores
	 * "2".
	 */
	private void showShengChanType(){
		final String[] array = getResources().getStringArray(R.array.array_mother_shengchantype);  
		   MyDialog dialog = new MyDialog(this)
			.setSimpleItems(array,new DialogInterface.OnClickListener() {   
			   @Override   
					public void onClick(DialogInterface dialog, int which) {   
						mCurrentShengchanType = which+1;
						mLoginInfo.BirthWay = String.valueOf(mCurrentShengchanType);
						String value = array[which];
						TextView valueTextView = (TextView)findViewById(R.id.shengchanTypeValueTextView);
						valueTextView.setText(value);
			    }   
			});
		   dialog.create(null).show();
	}
	
	/**
	 * Starts the wheel at the stored birth date, or at today when none is set. It reads the
	 * application's LoginInfo, while the positive button writes to mLoginInfo.
	 */
	private void showBirthDateDialog(){
		LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
		
		String dateStr;
		if (TextUtils.isEmpty(loginInfo.BabyBirthDate)) {
			dateStr = DateUtilBase.stringFromDate(new Date(), "yyyy-MM-dd");
		}else {
			dateStr = DateUtilBase.stringFromDate(DateUtilBase.dateFromString(loginInfo.BabyBirthDate,"yyyy-MM-dd"), "yyyy-MM-dd");
		}
		Date date = DateUtilBase.dateFromString(dateStr, "yyyy-MM-dd");
		new MyDialog(this).setTitle("请选择生日").setDateTimePicker(date, DateType.YEAR_MONTH_DAY)
				  .setNegativeButton(R.string.app_cancel, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				}).setPositiveButton(R.string.app_ok, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WheelView wv_year = (WheelView) v.findViewById(R.id.year);
						WheelView wv_month = (WheelView) v.findViewById(R.id.month);
						WheelView wv_day = (WheelView) v.findViewById(R.id.day);
						
						DecimalFormat decimal=new DecimalFormat("00");
						
						// The year wheel's item n is year 1900+n; this sum is done as int addition
						// before the string concatenation. Month and day items are zero-based and
						// zero-padded, so month item 2 gives "03".
						String text = wv_year.getCurrentItem() + 1900 + "-"+ decimal.format(wv_month.getCurrentItem()+1) +"-"+ decimal.format(wv_day.getCurrentItem()+1);

						TextView birthdayValueTextView = (TextView) UserInfoActivity.this.findViewById(R.id.birthdayValueTextView);
						birthdayValueTextView.setText(text);
						
						mLoginInfo.BabyBirthDate = text;
					}
				}).create(null).show();

	}
	
	/**
	 * Same picker as showBirthDateDialog, but for the due date, shown and stored in
	 * mLoginInfo.DueDate.
	 */
	private void showYuChanDateDialog(){
		LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
		
		String dateStr;
		if (TextUtils.isEmpty(loginInfo.DueDate)) {
			dateStr = DateUtilBase.stringFromDate(new Date(), "yyyy-MM-dd");
		}else {
			dateStr = DateUtilBase.stringFromDate(DateUtilBase.dateFromString(loginInfo.DueDate,"yyyy-MM-dd"), "yyyy-MM-dd");
		}
		Date date = DateUtilBase.dateFromString(dateStr, "yyyy-MM-dd");
		
		new MyDialog(this).setTitle("请选择预产期").setDateTimePicker(date, DateType.YEAR_MONTH_DAY)
				  .setNegativeButton(R.string.app_cancel, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				}).setPositiveButton(R.string.app_ok, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WheelView wv_year = (WheelView) v.findViewById(R.id.year);
						WheelView wv_month = (WheelView) v.findViewById(R.id.month);
						WheelView wv_day = (WheelView) v.findViewById(R.id.day);
						
						DecimalFormat decimal=new DecimalFormat("00");
						
						// Uses the same wheel mapping as the birth date: year item n is 1900+n,
						// and month and day are zero-based and padded to two digits.
						String text = wv_year.getCurrentItem() + 1900 + "-"+ decimal.format(wv_month.getCurrentItem()+1) +"-"+ decimal.format(wv_day.getCurrentItem()+1);

						TextView yuchanValueTextView = (TextView) UserInfoActivity.this.findViewById(R.id.yuchanValueTextView);
						yuchanValueTextView.setText(text);
						
						mLoginInfo.DueDate = text;
					}
				}).create(null).show();
	}
	
	//获取用户信息
	private void getInfo(){
		// Sends only the device, application and login credentials under key "ht"; the reply is
		// logged and the progress dialog hidden, with no view update.
		LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
		
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject params = new JSONObject();
			params.put("DeviceID", Setting.DEVICEID);
			params.put("ApplicationID",Setting.APPLICATIONID);
			params.put("UserID", loginInfo.UserID);
			params.put("LoginToken", loginInfo.LoginToken);
			map.put("ht", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		showProgressDialog();
		ApiClient.http_post(Setting.getUserInfoUrl(), map, null, this,REQUEST_GET_INFO, true);
	}

	//提交用户修改信息
	private void saveInfo(){
		// The postpartum branch sends state, gender, the birth date text and BabyBirthWay; the
		// pregnancy branch sends state and the due date text only, even when that text is empty.
		LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
		Map<String, Object> map = new HashMap<String, Object>();

		try {
			JSONObject params = new JSONObject();
			params.put("DeviceID", Setting.DEVICEID);
			params.put("ApplicationID",Setting.APPLICATIONID);
			params.put("UserID", loginInfo.UserID);
			params.put("LoginToken", loginInfo.LoginToken);
			if (mCurrentState==1) {
				//产后
				params.put("BabyBirthed",mCurrentState);
				params.put("BabyGender", mCurrentBabyGender);
				
				TextView birthdayValueTextView = (TextView)findViewById(R.id.birthdayValueTextView);
				String birthday = birthdayValueTextView.getText().toString();
				// Returns before showProgressDialog and before the post, so nothing is sent and no
				// dialog is left showing.
				if(TextUtils.isEmpty(birthday)){
					UIHelper.showToast(UserInfoActivity.this, "请选择出生日期");
					return;
				}
				
				params.put("BabyBirthDate", birthday);
				params.put("BabyBirthWay", mCurrentShengchanType);
				
			}else {
				//孕期
				params.put("BabyBirthed",mCurrentState);
				TextView yuchanValueTextView = (TextView)findViewById(R.id.yuchanValueTextView);
				String yuchan = yuchanValueTextView.getText().toString();
				params.put("DueDate", yuchan);
			}
			
			map.put("ht", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		showProgressDialog();
		ApiClient.http_post(Setting.getModifyUserInfoUrl(), map, null, this,REQUEST_MODIFY_INFO, true);
	}
	
	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);		
	}

	@Override
	public void onTopbarRightButtonSelected() {
		saveInfo();
	}
	
	//提交头像到服务器
	private void uploadHeadIcon(String filePath){
		// An empty path does nothing. The picked image is compressed into the per-user path,
		// overwriting any earlier avatar file, and that file is sent under the key "Avatar"; if
		// the compression throws, no request is made.
		if (!TextUtils.isEmpty(filePath)) {
			String iconPath = SdLocal.getUserPath(UserInfoActivity.this, mLoginInfo.UserID);
			try {
				ImageCompressUtils.CompressImageFile(filePath, iconPath);
				
				Map<String, File> fileMaps = new HashMap<String, File>();
				fileMaps.put("Avatar", new File(iconPath));
				
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					JSONObject params = new JSONObject();
					params.put("DeviceID", Setting.DEVICEID);
					params.put("ApplicationID",Setting.APPLICATIONID);
					params.put("UserID", mLoginInfo.UserID);
					params.put("LoginToken", mLoginInfo.LoginToken);
					map.put("ht", params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				showProgressDialog();
				ApiClient.http_post(Setting.getUserHeadIconUrl(), map, fileMaps, this,REQUEST_SAVE_IMAGE, true);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtilBase.LogD(null, "onActivityResult");
		// UploadMenuImage handles the camera, gallery and crop results; on success its callback
		// passes the resulting image path as a String.
		UploadMenuImage.getInstance(this).onActivityResult(new CallBack() {
			@Override
			public void callBackSuccess(Object obj) {
				super.callBackSuccess(obj);
				uploadHeadIcon((String)obj);
			}
		}, requestCode, resultCode, data);
	}

	@Override
	public void RequestComplete(Object object, Object data) {
		// The reply to the info request is only logged before the success message is sent.
		if (object.equals(REQUEST_GET_INFO)) {
			String result = (String) data;
			LogUtilBase.LogD(null,result);	
			mHandler.sendEmptyMessage(MSG_GET_INFO_SUCCESS);
		}else if(object.equals(REQUEST_MODIFY_INFO)) {
			String result = (String) data;
			int code=0;
			try {
				JSONObject replyObject = new JSONObject(result);
				code = ((JSONObject) replyObject.get("Result")).optInt("Status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only Result.Status 200 counts as success; a parse failure leaves code at 0, which is
			// treated as failure. On success the edited profile is saved locally and
			// MainTabActivity is told to refresh, which needs its instance to be live.
			if (code==200) {
				LoginInfo.saveLoginInfo(this, mLoginInfo);//保存本地用户信息
				MainTabActivity.getInstance().mHandler.sendEmptyMessage(MainTabActivity.MSG_LOGIN_USERINFO_UPDATE);
				mHandler.sendEmptyMessage(MSG_MODIFY_INFO_SUCCESS);	
			}else {
				mHandler.sendEmptyMessage(MSG_MODIFY_INFO_FAIL);	
			}
		}else if(object.equals(REQUEST_SAVE_IMAGE)) {
			String result = (String) data;
			int code=0;
			String headIcon="";
			// Status is read before DetailInfo, so a 200 reply without DetailInfo still takes the
			// success branch with an empty headIcon stored as the Avatar.
			try {
				JSONObject replyObject = new JSONObject(result);
				JSONObject resultJsonObject = (JSONObject) replyObject.get("Result");
				code = resultJsonObject.optInt("Status");
				
				JSONObject detailInfoJsonObject = (JSONObject) resultJsonObject.get("DetailInfo");
				headIcon = detailInfoJsonObject.optString("Avatar");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (code==200) {
				mLoginInfo.Avatar = headIcon;
				LoginInfo.saveLoginInfo(this, mLoginInfo);//保存本地用户信息
				// MainTabActivity gets a different message here than after a profile edit.
				MainTabActivity.getInstance().mHandler.sendEmptyMessage(MainTabActivity.MSG_MAIN_FRAGMENT_5_UPDATE);
				mHandler.sendEmptyMessage(MSG_SAVE_IMAGE_SUCCESS);	
			}else {
				mHandler.sendEmptyMessage(MSG_SAVE_IMAGE_FAIL);	
			}
		}
	}

	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {
		// Each tag maps to its failure message, so the dialog is hidden and the profile stays as
		// it is both on the server and locally.
		if (object.equals(REQUEST_GET_INFO)) {
			mHandler.sendEmptyMessage(MSG_GET_INFO_FAIL);
		}else if(object.equals(REQUEST_MODIFY_INFO)) {
			mHandler.sendEmptyMessage(MSG_MODIFY_INFO_FAIL);
		}else if(object.equals(REQUEST_SAVE_IMAGE)) {
			mHandler.sendEmptyMessage(MSG_SAVE_IMAGE_FAIL);
		}
	}
}
