/*
 * Lets a user compose a post in one of two mother-circle modes and submit it with up to three
 * photos. The launching intent picks the mode: photo mode needs at least one image and has no
 * title, while article mode needs a 3-50 character title and text under a weighted length limit.
 * Photos come from the picker grid in onResume or from the camera in onActivityResult. Each is
 * compressed to a new file and kept in mPathArrayList, in the same order as its thumbnail view in
 * contentLayout. Sending posts the topic first; its response supplies a topic id and verify codes,
 * and mHandler then uploads the images one by one before flagging the list fragment and closing.
 */
package com.welsanex.app.fun.mother_circle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.utils.SdLocal;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.CallBack;
import com.core.lib.utils.EmojiFilter;
import com.core.lib.utils.ImageCompressUtils;
import com.core.lib.utils.PopUtil;
import com.core.lib.utils.geneal.UploadMenuImage;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UmengHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.utils.photo.AppPhotoGridActivity;
import com.core.lib.utils.photo.PhotoInfo;
import com.core.lib.utils.secure.EncodeMD5;
import com.core.lib.widget.MyDialog;
import com.fenvinor.app.R;
import com.welsanex.app.fun.mother_circle.fragment.FragmentMotherFun;
import com.welsanex.app.fun.mother_circle.fragment.FragmentMotherShow;
import com.welsanex.app.main.activity.AppImageBroswerActivity;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.CustomTopBarNew;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @explain 母婴圈 -> 发新图片和文章
 */
public class MotherPubContentActivity extends BaseFragmentActivity implements TextView.OnEditorActionListener,
		AsyncRequest, CustomTopBarNew.OnTopbarNewLeftLayoutListener,
		CustomTopBarNew.OnTopbarNewRightButtonListener {
	/**
	 * True for photo mode (50-unit limit, no title, at least one photo); false for article mode.
	 */
	private boolean mIsBabayShow = false;
	/**
	 * Photos still allowed. addPhoto decrements it, removePhoto increments it, and addImage passes
	 * it to the picker as its limit.
	 */
	private int mFreePhotoSlots = MAX_PHOTO;
	/**
	 * Compressed local copies of the chosen photos, in the same order as their thumbnails and as
	 * the verify codes they are uploaded with.
	 */
	private ArrayList<String> mPathArrayList = new ArrayList<>();
	/**
	 * Starts with the value from the intent, then is replaced by the TopicID returned for the new
	 * post and sent with each image.
	 */
	private String mTopicID = "";
	private int mSendImageIndex = 0;// 发送图片索引
	/**
	 * Set from the post response; null or empty means there are no images to upload.
	 */
	private JSONArray mVerifyCodeList = null;
	private TextView mCountTextView;// 文章字数
	private EditText mContentEditText;
	private EditText mTitleEditText;
	private CustomTopBarNew mTopbar = null;
	private boolean mCanSend = true;
	private int mMaxLength = 0;// 发文最大长度
	private static final String REQUEST_SEND_CONTENT = "request_send_content";
	private static final String REQUEST_SEND_IMAGE = "request_send_image";
	private static final int MSG_SEND_CONTENT_SUCCESS = 10;
	private static final int MSG_SEND_CONTENT_FAIL = 11;
	private static final int MSG_SEND_IMAGE_FINISH = 20;
	public static final int IMAGE_WIDTH = 500;
	public static final int IMAGE_HEIGHT = 500;
	private static final int MAX_PHOTO = 3;// 最多可发送图片张数
	private static final int MAX_LENGTH = 50;// 宝宝秀最大可输入内容长度
	private static final int MAX_LENGTH_2 = 3000;// 非宝宝秀

	/**
	 * Network results are passed here as messages, so the upload chain and the finishing steps run
	 * in handleMessage rather than inside the request callbacks.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent after each image upload, whether it succeeded or failed. With three verify
			// codes the index goes 0, 1, 2; at index 2 the test 2 >= 3 - 1 holds, so the dialog
			// closes and the screen finishes instead of uploading again.
			case MSG_SEND_IMAGE_FINISH:
				if (mSendImageIndex >= mVerifyCodeList.length() - 1) {
					hideProgressDialog();
					if (mIsBabayShow) {
						FragmentMotherShow.getInstance().mNeedRefresh = true;
					} else {
						FragmentMotherFun.getInstance().mNeedRefresh = true;
					}
					finish(true);
				} else {
					mSendImageIndex++;
					sendImage();
				}
				break;
			// A post with no verify codes has no images to upload, so it is complete here;
			// otherwise the first upload starts at mSendImageIndex 0.
			case MSG_SEND_CONTENT_SUCCESS:
				if (mVerifyCodeList == null || mVerifyCodeList.length() == 0) {
					hideProgressDialog();
					if (mIsBabayShow) {
						FragmentMotherShow.getInstance().mNeedRefresh = true;
						UmengHelper.CustomEvent(MotherPubContentActivity.this, "mamaquan_releasenewphoto");
					} else {
						FragmentMotherFun.getInstance().mNeedRefresh = true;
						UmengHelper.CustomEvent(MotherPubContentActivity.this, "mamaquan_releasenewarticle");
					}
					finish(true);
				} else {
					sendImage();
				}
				break;
			// Only the progress dialog closes, so the draft and photos stay on screen for another
			// try.
			case MSG_SEND_CONTENT_FAIL:
				hideProgressDialog();
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mother_pub_content_activity);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Picks up photos chosen in the grid picker, which hands them back through a static list
		// rather than an activity result.
		updateAddImages();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// checkContent returns true only when it has shown the exit confirmation, and then the
		// dialog's quit button does the finishing.
		if (!checkContent()) {
			finish(true);
		}
	}

	private void init() {
		Bundle data = getIntent().getExtras();
		// Without extras the screen stays in article mode.
		if (data != null) {
			mIsBabayShow = data.getBoolean("IsBabayShow");
			mTopicID = data.getString("TopicID");
		}

		mTopbar = (CustomTopBarNew) findViewById(R.id.topbar);
		if (mIsBabayShow) {
			mTopbar.setTopbarTitle("宝妈一起秀");
			// mMaxLength is the limit that mTextWatcher checks its weighted count against.
			mMaxLength = MAX_LENGTH;
		} else {
			mTopbar.setTopbarTitle("发新贴");
			mMaxLength = MAX_LENGTH_2;
		}
		mTopbar.setRightText("发送");
		mTopbar.setonTopbarNewLeftLayoutListener(this);
		mTopbar.setOnTopbarNewRightButtonListener(this);

		mTitleEditText = (EditText) findViewById(R.id.titleEditText);
		mContentEditText = (EditText) findViewById(R.id.contentEditText);
		// The title is capped at MAX_LENGTH (50) characters by the filter. The content has no hard
		// cap and is limited only through the weighted count in mTextWatcher and the mCanSend
		// check.
		mTitleEditText.setFilters(new InputFilter[] { new EmojiFilter(), new InputFilter.LengthFilter(MAX_LENGTH) });
		mContentEditText.setFilters(new InputFilter[] { new EmojiFilter() });
		mContentEditText.addTextChangedListener(mTextWatcher);
		mContentEditText.setOnEditorActionListener(MotherPubContentActivity.this);
		mCountTextView = (TextView) findViewById(R.id.countTextView);
	    
		if (mIsBabayShow) {
			// Photo mode hides the title, so only the content text and the photos are posted.
			mTitleEditText.setVisibility(View.GONE);
			mContentEditText.setVisibility(View.VISIBLE);
			mContentEditText.setHint("此刻的想法");
			mCountTextView.setText("(0/" + MAX_LENGTH + ")");
		} else {
			mTitleEditText.setVisibility(View.VISIBLE);
			mContentEditText.setVisibility(View.VISIBLE);
			mContentEditText.setHint("此刻的想法");
			mCountTextView.setText("(0/" + MAX_LENGTH_2 + ")");
		}

		ImageView addImageView = (ImageView) findViewById(R.id.addImageView);
		addImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addImage();
			}
		});

		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Any touch on the scroll area hides the soft keyboard.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				UtilityBase.closeSoftInput(MotherPubContentActivity.this);
				// Returning false leaves the touch to the ScrollView, which still scrolls.
				return false;
			}
		});
	}

	/**
	 * Appends one thumbnail view to contentLayout and uses up one free slot; a null bitmap adds
	 * nothing and leaves the slot count as it was. Both callers append the matching path to
	 * mPathArrayList before calling, and the browser opened on click receives that whole path
	 * list.
	 */
	@SuppressLint("InflateParams")
	public void addPhoto(Bitmap bitmap) {
		if (bitmap != null) {
			LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
			View view = LayoutInflater.from(this).inflate(R.layout.mother_pub_image_item, null);
			final ImageView itemImageView = (ImageView) view.findViewById(R.id.itemImageView);
			itemImageView.setImageBitmap(bitmap);
			// The tag records the slot number at insert time (first photo 0, second 1); clicks
			// look up the view's current child index, not this tag.
			itemImageView.setTag(MAX_PHOTO - mFreePhotoSlots);
			itemImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String[] filePathArray = new String[mPathArrayList.size()];
					for (int i = 0; i < mPathArrayList.size(); i++) {
						filePathArray[i] = mPathArrayList.get(i);
					}
					Intent intent = new Intent(MotherPubContentActivity.this, AppImageBroswerActivity.class);
					intent.putExtra("isShowTopbar", true);
					// removePhoto later uses this same child index for both the view and the entry
					// in mPathArrayList.
					intent.putExtra("index", ((ViewGroup) findViewById(R.id.contentLayout)).indexOfChild((View) itemImageView.getParent()));
					intent.putExtra("filePathArray", filePathArray);
					// Request code 100 is recognised in onActivityResult as a request to delete
					// the returned index.
					startActivityForResult(intent, 100, true);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(4, 4, 4, 4);
			contentLayout.addView(view, params);
			mFreePhotoSlots--;
			updateAddImage();
		}
	}

	/**
	 * 从父LinearLayout中移除指定位置的照片
	 * @param index
	 */
	private void removePhoto(int index) {
		// Reads the path before removing it from the list, deletes the compressed copy from disk,
		// then frees the slot so the add button can reappear. Removing index 1 of three photos
		// drops the middle thumbnail and path, and the last photo moves to index 1.
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		contentLayout.removeViewAt(index);
		// 去除文件
		String tempFilePath = mPathArrayList.get(index);
		File tempFile = new File(tempFilePath);
		if (tempFile.exists() == true) {
			tempFile.delete();
		}
		mFreePhotoSlots++;
		mPathArrayList.remove(index);
		updateAddImage();
	}

	/**
	 * 添加按钮显示和隐藏控制
	 */
	private void updateAddImage() {
		ImageView addImageView = (ImageView) findViewById(R.id.addImageView);
		// Hides the add button once all MAX_PHOTO slots are used.
		if (mFreePhotoSlots <= 0) {
			addImageView.setVisibility(View.GONE);
		} else {
			addImageView.setVisibility(View.VISIBLE);
		}
	}

	private void addImage() {
		// Configures the shared UploadMenuImage helper before showing its add-photo popup. Camera
		// shots go to a temp file, there is no cropping, and multi-select is limited to the free
		// slots, so with one photo already added the picker allows two.
		String cameraPath = SdLocal.getTempPhotoPath(this, "temp_camera_icon");
		UploadMenuImage.getInstance(this).setFilePath(cameraPath);
		UploadMenuImage.getInstance(this).setIsCut(false);
		UploadMenuImage.getInstance(this).setIsPhotoDouble(true);
		UploadMenuImage.getInstance(this).setPhotoDoubleNum(mFreePhotoSlots);
		UploadMenuImage.getInstance(this).showPopAddPhoto();
	}

	private void updateAddImages() {
		if (AppPhotoGridActivity.mSelectList.size() > 0) {
			// Each selection is compressed into a new album file named by the current time in
			// milliseconds and shown as a small bitmap. An exception or OutOfMemoryError skips
			// that photo and moves on to the next.
			for (PhotoInfo item : AppPhotoGridActivity.mSelectList) {
				String tempPath = item.getPath_absolute();
				String filePath = SdLocal.getAlbumUserPath(this, "-1", "" + System.currentTimeMillis());
				try {
					ImageCompressUtils.CompressImageFile(tempPath, filePath);
					mPathArrayList.add(filePath);
					// 获取小图片
					Bitmap bitmap = ImageUtilBase.getBitmapSmall(filePath);
					addPhoto(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
			PopUtil.getInstance().dismissPopWindow();
		}
		// Clearing the static list keeps the same selection from being added again on the next
		// onResume.
		if (AppPhotoGridActivity.mSelectList != null) {
			AppPhotoGridActivity.mSelectList.clear();
		}
	}

	private void sendContent() {
		// The post is built only when jumpLogin returns false; otherwise nothing is sent.
		if (MainTabActivity.jumpLogin(this) == false) {
			EditText contentEditText = (EditText) findViewById(R.id.contentEditText);
			EditText titleEditText = (EditText) findViewById(R.id.titleEditText);
			String contentContent = contentEditText.getText().toString().trim();
			String titleContent = titleEditText.getText().toString().trim();
			// Photo mode checks only that one photo exists, so its text may be empty. Article mode
			// checks, in order, a non-empty title, a trimmed title length of 3 to 50, non-empty
			// content, and mCanSend.
			if (mIsBabayShow) {
				if (mPathArrayList.size() == 0) {
					UIHelper.showToast(this, "亲爱哒，请至少添加一张宝宝或你的靓照哦~");
					return;
				}
			} else {
				if (TextUtils.isEmpty(titleContent)) {
					UIHelper.showToast(this, "请输入标题");
					return;
				}
				if (titleContent.length() < 3 || titleContent.length() > 50) {
					UIHelper.showToast(this, "请输入(3-50字)标题");
					return;
				}
				if (TextUtils.isEmpty(contentContent)) {
					UIHelper.showToast(this, "请输入此刻的想法");
					return;
				}
				// mTextWatcher keeps mCanSend, and it becomes false once the weighted length
				// reaches mMaxLength.
				if (mCanSend == false) {
					UIHelper.showToast(this, "请输入少于3000个字");
					return;
				}
			}

			// The body is a single "ht" JSON object. MediaCount reports how many photos are
			// attached, and the handler later uploads one image for each verify code in the
			// response.
			Map<String, Object> map = new HashMap<>();
			JSONObject params = new JSONObject();
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			try {
				params.put("DeviceID", Setting.DEVICEID);
				params.put("ApplicationID", Setting.APPLICATIONID);
				params.put("UserID", loginInfo.UserID);
				params.put("LoginToken", loginInfo.LoginToken);
			} catch (Exception e) {
		    }
			if (mIsBabayShow) {
				try {
					params.put("CategoryID", 2);
					params.put("TopicType", 2);
					params.put("TopicDescription", contentContent);
					params.put("MediaCount", mPathArrayList.size());
				} catch (Exception e) {
				}
			} else {
				try {
					params.put("CategoryID", 3);
					params.put("TopicType", 2);
					params.put("TopicTitle", titleContent);
					params.put("TopicDetail", contentContent);
					params.put("MediaCount", mPathArrayList.size());
				} catch (Exception e) {
				}
			}
			map.put("ht", params);
			showProgressDialog();
			// The answer comes back through RequestComplete or RequestError under the
			// REQUEST_SEND_CONTENT key.
			ApiClient.http_post(Setting.getSubmitTopicUrl(), map, null, MotherPubContentActivity.this, REQUEST_SEND_CONTENT, true);
		}
	}

	/**
	 * Uploads the image at mSendImageIndex as the multipart file "MediaFile", with the verify code
	 * at the same index and the topic id from the post response. It sends one request and returns;
	 * mHandler starts the next upload only after this one's result arrives, so the uploads run one
	 * after another.
	 */
	private void sendImage() {
		Map<String, Object> map = new HashMap<>();
		JSONObject params = new JSONObject();
		try {
			params.put("DeviceID", Setting.DEVICEID);
			params.put("ApplicationID", Setting.APPLICATIONID);
		} catch (Exception e) {
		}
		if (mIsBabayShow) {
			try {
				params.put("CategoryID", 2);
				params.put("TopicID", mTopicID);
				params.put("VerifyCode", mVerifyCodeList.get(mSendImageIndex));
			} catch (Exception e) {
			}
		} else {
			try {
				params.put("CategoryID", 3);
				params.put("TopicID", mTopicID);
				params.put("VerifyCode", mVerifyCodeList.get(mSendImageIndex));
			} catch (Exception e) {
			}
		}
		map.put("ht", params);
		Map<String, File> fileMap = new HashMap<>();
		fileMap.put("MediaFile", new File(mPathArrayList.get(mSendImageIndex)));
		ApiClient.http_post(Setting.getUploadMediaUrl(), map, fileMap, MotherPubContentActivity.this, REQUEST_SEND_IMAGE, false);
	}

	/**
	 * Behaves like the back button: it leaves at once unless the exit confirmation is shown.
	 */
	public void onTopbarLeftLayoutSelected() {
		if (!checkContent()) {
			finish(true);
		}
	}

	public void onTopbarRightButtonSelected() {
		sendContent();
	}

	/**
	 * Only the send action triggers sendContent; returning false leaves the editor's default
	 * handling of the action in place.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEND:
			sendContent();
			break;
		}
		return false;
	}

	/**
	 * Returns true only when it shows a dialog, which happens in article mode when the trimmed
	 * title or content is non-empty. Photo mode and an empty article return false, so the caller
	 * finishes at once without asking, even with photos added.
	 */
	private boolean checkContent() {
		boolean dialogShown = false;
		EditText contentEditText = (EditText) findViewById(R.id.contentEditText);
		EditText titleEditText = (EditText) findViewById(R.id.titleEditText);
		String contentContent = contentEditText.getText().toString().trim();
		String titleContent = titleEditText.getText().toString().trim();
		if (!mIsBabayShow)
			if (!TextUtils.isEmpty(contentContent) || !TextUtils.isEmpty(titleContent)) {
				dialogShown = true;
				new MyDialog(MotherPubContentActivity.this)
						.setTitle(R.string.app_tip)
						.setMessage("退出此次编辑?")
						.setNegativeButton(R.string.app_cancel, new View.OnClickListener() {
							public void onClick(View v) {
							}
						}).setPositiveButton(R.string.app_quit, new View.OnClickListener() {
							public void onClick(View v) {
								finish(true);
							}
						}).create(null).show();
			}

		return dialogShown;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent  data) {
		// Request code 100 is the image browser returning the index of a photo to delete. Any
		// other code goes to UploadMenuImage, whose success callback reads the camera temp file.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				int index = data.getExtras().getInt("index");
				removePhoto(index);
			}else {
				UploadMenuImage.getInstance(this).onActivityResult(new CallBack() {
					public void callBackSuccess(Object obj) {
						super.callBackSuccess(obj);
						// The temp camera file is compressed into a new album file and then
						// deleted, and the copy is decoded for its thumbnail with IMAGE_WIDTH and
						// IMAGE_HEIGHT (500 each).
						String tempPath = SdLocal.getTempPhotoPath(MotherPubContentActivity.this,"temp_camera_icon");
						String filePath = SdLocal.getAlbumUserPath(MotherPubContentActivity.this, "-1", "" + System.currentTimeMillis());
						try {
							ImageCompressUtils.CompressImageFile(tempPath, filePath);
							File tempCameraFile =new File(tempPath);
							if(tempCameraFile.exists()) tempCameraFile.delete();
							mPathArrayList.add(filePath);
							Bitmap  bitmap = ImageUtilBase.convertToBitmap(filePath, IMAGE_WIDTH, IMAGE_HEIGHT);
							addPhoto(bitmap);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void RequestComplete(Object object, Object data) {
		// Reads Result.DetailInfo; its TopicID replaces the one from the intent. If parsing fails,
		// mVerifyCodeList keeps its earlier value (null at first), and the handler then treats the
		// post as finished with no images.
		if (object.equals(REQUEST_SEND_CONTENT)) {
			String result = (String) data;
			try {
				JSONObject resultObject = (JSONObject) new JSONObject(result).get("Result");
				JSONObject detailInfo = (JSONObject) resultObject.get("DetailInfo");
				mTopicID = detailInfo.getString("TopicID");
				mVerifyCodeList = detailInfo.getJSONArray("VerifyCodeList");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (mVerifyCodeList != null && mVerifyCodeList.length() > 0) {
				LogUtilBase.LogD(null, mVerifyCodeList.toString());
			}
			mHandler.sendEmptyMessage(MSG_SEND_CONTENT_SUCCESS);
		} else if (object.equals(REQUEST_SEND_IMAGE)) {
			LogUtilBase.LogD(null, mSendImageIndex + "send success");
			String result = (String) data;
			JSONObject resultObject;
			String imageUrl = "";
			try {
				resultObject = (JSONObject) new JSONObject(result).get("Result");
				JSONObject detailInfo = (JSONObject) resultObject.get("DetailInfo");
				imageUrl = detailInfo.getString("MediaPath");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The uploaded local file is saved again into the image cache, under a file name that
			// is the MD5 of the full image URL built from the returned MediaPath.
			String srcPath = mPathArrayList.get(mSendImageIndex);
			String fileName = EncodeMD5.getMd5(Setting.getImageUrl(imageUrl));
			String filePath = SdLocal.getCacheImagePath(this, fileName);
			Bitmap bitmap = ImageUtilBase.getBitmap(srcPath);
			ImageUtilBase.saveImageToSd(bitmap, filePath);
			mHandler.sendEmptyMessage(MSG_SEND_IMAGE_FINISH);
		}
	}

	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {
		// A failed post only closes the progress dialog. A failed upload is handled like a
		// finished one, so the chain moves on to the next image.
		if (object.equals(REQUEST_SEND_CONTENT)) {
			mHandler.sendEmptyMessage(MSG_SEND_CONTENT_FAIL);
		} else if (object.equals(REQUEST_SEND_IMAGE)) {
			LogUtilBase.LogD(null, mSendImageIndex + "send fail");
			mHandler.sendEmptyMessage(MSG_SEND_IMAGE_FINISH);
		}
	}

	/**
	 * On each change, counts a weighted length of the trimmed text: each character that
	 * UtilityBase.isChinese accepts counts one, and every two other characters count one, rounded
	 * up. For example "ab中c" has one Chinese and three other characters, giving 1 + 2 = 3.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String ss = s.toString().trim();
			int noChar = 0;// 记数英文
			int len = 0;// 总字数
			for (int i = 0; i < ss.length(); i++) {
				if (UtilityBase.isChinese(ss.charAt(i)) == false) {
					noChar++;
				} else {
					len++;
				}
			}
			int n = noChar / 2;
			int m = noChar % 2;
			if (m == 0) {
				len += n;
			} else {
				len += n + 1;
			}
			// mCanSend stays true only while the count is below mMaxLength, so reaching the limit
			// exactly already blocks sending in article mode. Going over the limit also switches
			// the counter to the highlight colour.
			if (len <= mMaxLength) {
				mCanSend = true;
				if (len == mMaxLength) {
					mCanSend = false;
				}
				mCountTextView.setTextColor(getResources().getColor(R.color.color_text_black2));
			} else {
				mCanSend = false;
				mCountTextView.setTextColor(getResources().getColor(R.color.color_text_highlight));
			}
			mCountTextView.setText(String.format("(%d/%d)", len, mMaxLength));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
