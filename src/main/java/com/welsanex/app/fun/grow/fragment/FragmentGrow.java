/*
 * Shows the logged-in user's photo album one day at a time. The photos for the date in
 * mCurrentDateString are read from the local PhotoItem store into mDataList, listed with editable
 * captions, and can be added, replaced, played, uploaded or downloaded from the server. Every date
 * change (previous/next buttons, the wheel popup, the calendar activity) first saves typed
 * captions with saveImageData and then reloads through updateData. Server calls go through
 * ApiClient with a REQUEST_* tag and come back in RequestComplete or RequestError, which fill
 * mPhotoItemNetList and open a confirm dialog. Downloads run one worker thread per photo, chained
 * through mHandler, while mIsUpdate marks a running sync that updateQuit can stop.
 */
package com.welsanex.app.fun.grow.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.config.UserConfig;
import com.app.utils.SdLocal;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragment;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.core.BitmapManager;
import com.core.lib.core.HttpRequest;
import com.core.lib.ui.wheel.NumericWheelAdapter;
import com.core.lib.ui.wheel.OnWheelChangedListener;
import com.core.lib.ui.wheel.WheelView;
import com.core.lib.utils.CallBack;
import com.core.lib.utils.EmojiFilter;
import com.core.lib.utils.ImageCompressUtils;
import com.core.lib.utils.PopUtil;
import com.core.lib.utils.geneal.UploadMenuImage;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UmengHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.utils.photo.AppPhotoGridActivity;
import com.core.lib.utils.photo.PhotoInfo;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.utils.secure.EncodeMD5;
import com.core.lib.widget.CircularImageView;
import com.core.lib.widget.MyDialog;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.GrowApplyPhotoActivity;
import com.welsanex.app.fun.grow.GrowMedalWallActivity;
import com.welsanex.app.fun.grow.GrowSavePhotoManager;
import com.welsanex.app.fun.grow.adapter.PhotoItemAdapter;
import com.welsanex.app.fun.grow.bean.PhotoItem;
import com.welsanex.app.fun.grow.bean.PhotoItemNet;
import com.welsanex.app.fun.grow.calendar.GrowCalendarActivity;
import com.welsanex.app.fun.grow.play.PlayImageAutoActivity;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.ListViewForScrollview;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements AsyncRequest so that ApiClient reports every request started here back to
 * RequestComplete or RequestError, where the REQUEST_* tag string tells the responses apart.
 */
public class FragmentGrow extends BaseFragment implements AsyncRequest {

	/**
	 * Request code for the calendar activity; onActivityResult reads the chosen date only for this
	 * code and hands every other code to UploadMenuImage.
	 */
	private static final int JUMP_CALENDAR_REQUEST_CODE = 100;
	
	/**
	 * Message codes handled in mHandler: MSG_FIRST_SYNC_DATA follows the full-album listing and
	 * MSG_SYNC_DATA follows each single photo download.
	 */
	private static final int MSG_FIRST_SYNC_DATA = 10;
	private static final int MSG_SYNC_DATA = 20;
	/**
	 * The public codes are handled the same way whichever class posts them; for MSG_UPLOAD_DATA
	 * the handler reads the upload index from arg1 and the total from arg2.
	 */
	public static final int MSG_UPLOAD_DATA = 21;
	public static final int MSG_SAVE_UPLOAD_SUCCESS = 22;
	public static final int MSG_UPDATE_ALBUM_COVER = 30;
	
	// 每天添加照片的最多数量
	public static final int PHOTO_COUNT_MAX = 9;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no instance
	 * is alive; updateQuit also checks it to decide whether the views may still be touched.
	 */
	private static FragmentGrow mFragmentInstance = null;
	public static FragmentGrow getInstance() {
		return mFragmentInstance;
	}

	// 页面view
	private View mMainView = null;

	// 日历的时间（yyyy-MM-dd）,默认当前时间
	public String mCurrentDateString = "";

	/**
	 * Rebuilt after every load in PhotoAsyncTask.onPostExecute, because each load replaces
	 * mDataList with a new list object.
	 */
	private PhotoItemAdapter mDataAdapter;
	private ListViewForScrollview mDataListView;
	/**
	 * Photos of the shown day whose files still exist; used for the add-photo limit, the bottom
	 * menu, the play and apply buttons, and the remaining pick count in showPopAddPhoto.
	 */
	private ArrayList<PhotoItem> mDataList = new ArrayList<PhotoItem>();

	// 是否初始化了数据
	private boolean mInitDataSuccess = false;
	/**
	 * While true, requestFirstSyncData may start the full-album listing and a cancelled download
	 * saves a resume index. The "wait" button and requestDownload set it false; only
	 * requestSyncAllData sets it true again.
	 */
	public boolean mFirstSyncData = true;

	private TextView mAddPhotoTextView;
	private LinearLayout mBeforeDayLayout;
	private LinearLayout mLaterDayLayout;
	private TextView mCenterTitleDateTextView;
	
	// 需要修改的原始item
	public ImageView mModifyImageView;
	/**
	 * When mModifyImageView is non-null, the next picked photo replaces this item's image instead
	 * of adding a new item; addPhotoItem clears both after the replace, and the add-photo button
	 * clears them before opening the picker.
	 */
	public PhotoItem mModifyPhotoItem;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page view is inflated once here and reused by every onCreateView; init wires it up
		// before any view is requested.
		mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.grow_fragment_grow, null, false);
		mFragmentInstance = this;
		// 初始化页面
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume work runs only after the page has been shown once through setUserVisibleHint, so
		// an early lifecycle resume does not reach the database. When logged in, photos picked in
		// the photo grid are added; when logged out, the list is emptied.
		if (mInitDataSuccess) {
			if (MyApplication.getInstance().checkIsLogin()) {
				updateAddImages();
			} else {
				clearDataList();
			}
			updateLoginInfo();
			// Runs after updateLoginInfo so that a login made elsewhere can start the first-sync
			// prompt on return.
			requestFirstSyncData();
			UmengHelper.OnPageStart("chengzhangxiyue");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// mMainView can still be attached to the container from an earlier onCreateView; Android
		// throws if a view that already has a parent is added again, so it is detached first.
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null) {
			p.removeView(mMainView);
		}
		return mMainView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stores the album name and any edited captions whenever the page leaves the screen.
		saveAlbumName();
		saveImageData();
		UmengHelper.OnPageEnd("chengzhangxiyue");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mFragmentInstance is cleared before updateQuit, so updateQuit only resets mIsUpdate and
		// skips its view and config work once the page is gone.
		mInitDataSuccess = false;
		mFragmentInstance = null;
		LogUtilBase.LogD(null, "FragmentGrow onDestroy");
		// 判读是否是在同步中关闭了界面
		updateQuit();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 第一次初始化页面
		if (isVisibleToUser) {
			// The first load happens on the first visible call only; the flag stays true
			// afterwards (onDestroy resets it), so later visibility changes do not reload.
			if (!mInitDataSuccess) {
				mInitDataSuccess = true;
				// 更新界面
				updateData(true);
			}
		}
	}

	/**
	 * 请求首次同步数据
	 */
	public void requestFirstSyncData() {
		// Requests the full cloud listing only if all of these hold: logged in, no sync running,
		// menu tab 2 selected, no local photos at all, "no notify" not chosen, and either the
		// first-sync flag is still true or a resume index is stored, and mFirstSyncData is true.
		if (MyApplication.getInstance().checkIsLogin()) {
			if (!mIsUpdate) {
				// 当前选中的是成长喜悦
				if (MainTabActivity.getInstance().getMainMenuSelected() == 2) {
					boolean flag = UserConfig.getConfigBoolean(getActivity(), "appAppFirstSyncData", true);
					String cancelFlag = UserConfig.getConfigString(getActivity(), "appAppFirstSyncDataCancelIndex", "");
					boolean noNotifyFlag = UserConfig.getConfigBoolean(getActivity(), "appAppFirstSyncDataNoNotify", false);
					// 找不到当前用户的相册数据
					int count = PhotoItem.getAllPhotoCount(MyApplication.getInstance().getLoginInfo().UserID);
					// The count covers all dates for the user, so one local photo on any day is
					// enough to suppress the prompt.
					boolean noLocalPhotos = count == 0 ? true : false;
					if (noLocalPhotos) {
						if (!noNotifyFlag) {
							// The first-sync flag defaults to true until the user answers the
							// dialog; a stored cancel index means an earlier full sync was
							// interrupted, and it reopens the offer even after that answer.
							if (flag || !TextUtils.isEmpty(cancelFlag)) {
								if (mFirstSyncData) {
									requestSyncAllData();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 当前添加的图片
	 */
	private void updateAddImages() {
		// 有新选择的图片时添加到相册并刷新当前页面
		if (AppPhotoGridActivity.mSelectList.size() > 0) {
			// Called before any insert, so the cover check still sees zero photos when these are
			// the user's first.
			dynamicUpdateAlbumCover();
			// mSelectList is the static selection left by the photo grid. Each path is compressed
			// into the album folder by addPhotoItem; a failure is printed and the remaining photos
			// are still processed.
			for (PhotoInfo item : AppPhotoGridActivity.mSelectList) {
				String tempPath = item.getPath_absolute();
				try {
					addPhotoItem(tempPath, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			PopUtil.getInstance().dismissPopWindow();
			// 更新界面
			updateData(true);
			// 更新添加照片
			updateAddPhotoTextView();
		}
		// 清理数据
		if (AppPhotoGridActivity.mSelectList != null) {
			// Cleared even when nothing was added, so the same picks are not inserted again on the
			// next resume.
			AppPhotoGridActivity.mSelectList.clear();
		}
	}

	/**
	 * 获取数据
	 */
	public void updateData(boolean needProgress) {
		// When logged out nothing is loaded, and the list and views keep their current state.
		if (MyApplication.getInstance().checkIsLogin()) {
			if (needProgress) {
				MainTabActivity.getInstance().showProgressDialog();
			}
			// Both halves of the load run through PhotoAsyncTask: the database read happens off
			// the main thread and the list view is rebuilt on it.
			new PhotoAsyncTask().execute();
		}
	}

	/**
	 * Reads the shown day's photos in doInBackground and drops rows whose image file no longer
	 * exists; onPostExecute then refreshes the labels, buttons and cover text and binds a new
	 * adapter.
	 */
	private class PhotoAsyncTask extends AsyncTask<Void, Void, Object> {
		@Override
		protected Object doInBackground(Void... params) {
			mInitDataSuccess = true;
			// A null result from the store is replaced by an empty list so that every later size
			// check works.
			mDataList = PhotoItem.getPhotosByDate("" + MyApplication.getInstance().getLoginInfo().UserID, mCurrentDateString);
			if (mDataList == null) {
				mDataList = new ArrayList<PhotoItem>();
			} else {
				for (int i = 0; i < mDataList.size(); i++) {
					String filePath = mDataList.get(i).imagePath;
					File file = new File(filePath);
					if (!file.exists()) {
						// Example with files a, b, c where b is missing: at i = 1, b is removed, c
						// moves to index 1, and i-- makes the loop check index 1 again.
						mDataList.remove(i);
						// 删除后下一项移到当前位置，需要重新检查
						i--;
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			updateAddPhotoTextView();
			// 更新添加照片
			updateAddPhotoTextView();
			// 修改可见性
			updateBottomMenu();
			updateAlbumCoverText();
			mDataAdapter = new PhotoItemAdapter(FragmentGrow.this.getActivity(), mDataList);
			mDataListView.setAdapter(mDataAdapter);
			// Hides the progress dialog that updateData(true) showed; calls with false never
			// showed one.
			MainTabActivity.getInstance().hideProgressDialog();
		}
	}

	/**
	 * 保存相册名字
	 */
	private void saveAlbumName() {
		// 输入相册名字
		EditText albumNameEditText = (EditText) mMainView.findViewById(R.id.albumNameEditText);
		// Trimmed, so a name made only of spaces counts as empty and is not stored.
		String albumName = albumNameEditText.getText().toString().trim();
		String saveAlbumName = UserConfig.getConfigString(getActivity(), "appAlbumName", "");
		// 没有保存过，并且不为空
		if (TextUtils.isEmpty(saveAlbumName) && !TextUtils.isEmpty(albumName)) {
			// The local config is written even when logged out; only the server call below needs a
			// login.
			UserConfig.setConfig(getActivity(), "appAlbumName", albumName);
			// 本地没有保存过,待添加的相册名字
			if (MyApplication.getInstance().checkIsLogin()) {
				LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
				String url = Setting.getModiyAlbumNameUrl();
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject params = new JSONObject();
				try {
					params.put("DeviceID", Setting.DEVICEID);
					params.put("ApplicationID", Setting.APPLICATIONID);
					params.put("UserID", loginInfo.UserID);
					params.put("LoginToken", loginInfo.LoginToken);
					params.put("AlbumName", albumName);
				} catch (Exception e) {
				}
				// Every request in this class sends its JSON parameters wrapped under the map key
				// "ht".
				map.put("ht", params);
				// The result arrives in RequestComplete or RequestError with the
				// REQUEST_SAVE_ALBUM_NAME tag, and both only log.
				ApiClient.http_post_main(url, map, null, this, REQUEST_SAVE_ALBUM_NAME, false);
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void init() {
		// Dates are kept as yyyy-MM-dd strings throughout, and the local queries and server calls
		// here are keyed by this string.
		mCurrentDateString = DateUtilBase.stringFromDate(new Date(), "yyyy-MM-dd");
		// 登录
		LinearLayout noLoginLayout = (LinearLayout) mMainView.findViewById(R.id.noLoginLayout);
		// 底部添加照片
		LinearLayout bottomAddPhotoLayout = (LinearLayout) mMainView.findViewById(R.id.bottomAddPhotoLayout);
		// 底部按钮
		Button bottomMenuSeeButton = (Button) mMainView.findViewById(R.id.bottomMenuSeeButton);
		Button bottomMenuApplyPhotoButton = (Button) mMainView.findViewById(R.id.bottomMenuApplyPhotoButton);
		Button bottomMenuSavePhotoButton = (Button) mMainView.findViewById(R.id.bottomMenuSavePhotoButton);
		noLoginLayout.setOnClickListener(mViewClickListener);
		bottomAddPhotoLayout.setOnClickListener(mViewClickListener);
		bottomMenuSeeButton.setOnClickListener(mViewClickListener);
		bottomMenuApplyPhotoButton.setOnClickListener(mViewClickListener);
		bottomMenuSavePhotoButton.setOnClickListener(mViewClickListener);

		// 列表
		mDataListView = (ListViewForScrollview) mMainView.findViewById(R.id.centerPhotoListView);
		mScrollView = (ScrollView) mMainView.findViewById(R.id.scrollView);
		// Closes the soft keyboard when the scroll area is touched; returning false leaves the
		// event to the ScrollView so scrolling still works.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 关闭键盘
				UtilityBase.closeSoftInput(getActivity());
				return false;
			}
		});

		// 自动播放
		ImageView albumPlayImageView = (ImageView) mMainView.findViewById(R.id.albumPlayImageView);
		albumPlayImageView.setOnClickListener(mViewClickListener);

		// 相册名字
		EditText albumNameEditText = (EditText) mMainView.findViewById(R.id.albumNameEditText);
		// Emoji input is filtered and the name is limited to 20 characters.
		InputFilter[] filters = { new EmojiFilter(), new InputFilter.LengthFilter(20) };
		albumNameEditText.setFilters(filters);

		// 添加照片
		mAddPhotoTextView = (TextView) mMainView.findViewById(R.id.addPhotoTextView);

		// 时间栏
		mBeforeDayLayout = (LinearLayout) mMainView.findViewById(R.id.beforeDayLayout);
		mLaterDayLayout = (LinearLayout) mMainView.findViewById(R.id.laterDayLayout);
		mCenterTitleDateTextView = (TextView) mMainView.findViewById(R.id.centerTitleDateTextView);
		LinearLayout centerTitleDateLayout = (LinearLayout) mMainView.findViewById(R.id.centerTitleDateLayout);
		mBeforeDayLayout.setOnClickListener(mViewClickListener);
		mLaterDayLayout.setOnClickListener(mViewClickListener);
		centerTitleDateLayout.setOnClickListener(mViewClickListener);
		mCenterTitleDateTextView.setText(DateUtilBase.stringFromDate(new Date(), "yyyy年MM月dd日"));
		// The page starts on today, and later days are not offered, so the next-day control starts
		// hidden.
		mLaterDayLayout.setVisibility(View.GONE);
		// 相册封面
		updateAlbumCover();

		updateLoginInfo();

		// Scrolls back to the top after the views are set up.
		mScrollView.smoothScrollTo(0, 0);
	}

	private ScrollView mScrollView;

	/**
	 * 更新个人信息
	 */
	public void updateLoginInfo() {
		// 已登录
		LinearLayout yesLoginLayout = (LinearLayout) mMainView.findViewById(R.id.yesLoginLayout);
		// 登录
		LinearLayout noLoginLayout = (LinearLayout) mMainView.findViewById(R.id.noLoginLayout);
		// 头像
		CircularImageView accountIconImageView = (CircularImageView) mMainView.findViewById(R.id.accountIconImageView);
		// Switches between the logged-in header and the login prompt, then refreshes the bottom
		// menu, album name, cover text and add-photo label for either state.
		if (MyApplication.getInstance().checkIsLogin()) {
			yesLoginLayout.setVisibility(View.VISIBLE);
			yesLoginLayout.setOnClickListener(mViewClickListener);
			noLoginLayout.setVisibility(View.GONE);
			TextView nameTextView = (TextView) mMainView.findViewById(R.id.nameTextView);
			nameTextView.setText(MyApplication.getInstance().getLoginInfo().NickName);
			// The default icon is set first so that an earlier avatar does not stay on screen
			// while the new one loads or when the user has none.
			accountIconImageView.setImageResource(R.drawable.default_icon_small);
			// 头像
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			if (!TextUtils.isEmpty(loginInfo.Avatar)) {
				String filePath = SdLocal.getUserPath(getActivity(), loginInfo.UserID);
				String imageUrl = Setting.getImageUrl(loginInfo.Avatar);
				// Loaded only when an avatar name is present; the bitmap is looked up through the
				// user's local folder path and the image URL built by Setting.
				BitmapManager.getInstance().loadBitmap(imageUrl, filePath, accountIconImageView, true);
			}
			updateMedalLayout();

			ProgressBar progressBar = (ProgressBar) mMainView.findViewById(R.id.progressBar);
			progressBar.setProgress(50);

			ImageView rightHelpImageView = (ImageView) mMainView.findViewById(R.id.rightHelpImageView);
			rightHelpImageView.setOnClickListener(mViewClickListener);

			// pop_select_date
			updatePopSelectDateView();
		} else {
			yesLoginLayout.setVisibility(View.GONE);
			noLoginLayout.setVisibility(View.VISIBLE);
			LinearLayout bottomAddPhotoLayout = (LinearLayout) mMainView.findViewById(R.id.bottomAddPhotoLayout);
			// The add-photo bar stays visible when logged out; tapping it goes through jumpLogin
			// in the click handler.
			bottomAddPhotoLayout.setVisibility(View.VISIBLE);
		}

		// 更新底部按钮
		updateBottomMenu();
		// 更新相册内容
		updateAlbumContent();
		// 封面文字
		updateAlbumCoverText();
		// 底部：添加照片
		updateAddPhotoTextView();
	}

	/**
	 * Three labels: no photos, fewer than PHOTO_COUNT_MAX, and PHOTO_COUNT_MAX or more (for
	 * example, 9 of 9 shows the daily-limit text).
	 */
	private void updateAddPhotoTextView() {
		if (mDataList != null && mDataList.size() > 0) {
			if (mDataList.size() >= PHOTO_COUNT_MAX) {
				mAddPhotoTextView.setText("每天只能添加" + PHOTO_COUNT_MAX + "张照片");
			} else {
				mAddPhotoTextView.setText("继续添加");
			}
		} else {
			mAddPhotoTextView.setText("添加照片到相册");
		}
	}

	/**
	 * 无数据时的更新封面图片
	 */
	public void dynamicUpdateAlbumCover() {
		// 登录并且无数据时更新封面背景
		if (MyApplication.getInstance().checkIsLogin()) {
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			int count = PhotoItem.getAllPhotoCount(loginInfo.UserID);
			if (count == 0) {
				ImageView albumCoverImageView = (ImageView) mMainView.findViewById(R.id.albumCoverImageView);
				UniversalImageLoadTool.disPlay(ImageUtilBase.getDrawableImageUrl(R.drawable.album_cover_default), albumCoverImageView, R.drawable.album_cover_default);
			}
		}
	}
	
	/**
	 * 更新封面图片
	 */
	public void updateAlbumCover() {
		// The cover may be rewritten at the same file path, which is why the calls below use the
		// no-cache display variant.
		UniversalImageLoadTool.clear();
		// 相册封面
		ImageView albumCoverImageView = (ImageView) mMainView.findViewById(R.id.albumCoverImageView);
		// 设置长宽高
		int width = UtilityBase.getWindowWidthHeight(getActivity())[0];
		ViewGroup.LayoutParams params = albumCoverImageView.getLayoutParams();
		params.width = width;
		// Keeps a 16:9 cover with integer division; a 1080 px wide window gives 1080 * 9 / 16 =
		// 607 px height.
		params.height = width * 9 / 16;
		albumCoverImageView.setLayoutParams(params);
		if (MyApplication.getInstance().checkIsLogin()) {
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			String coverPath = SdLocal.getAlbumUserPath(getActivity(), loginInfo.UserID, "album_cover");
			File coverFile = new File(coverPath);
			// Cover choice: the saved cover file if present; otherwise the default cover if the
			// user has any photos; otherwise the empty frame, which is also shown when logged out.
			if (coverFile.exists()) {
				UniversalImageLoadTool.disPlayNoCache("file://" + coverPath, albumCoverImageView, R.drawable.album_cover_default);
			} else {
				int count = PhotoItem.getAllPhotoCount(loginInfo.UserID);
				if (count > 0) {
					UniversalImageLoadTool.disPlayNoCache(ImageUtilBase.getDrawableImageUrl(R.drawable.album_cover_default), albumCoverImageView, R.drawable.album_cover_default);
				} else {
					UniversalImageLoadTool.disPlayNoCache(ImageUtilBase.getDrawableImageUrl(R.drawable.grow_xiangkuang), albumCoverImageView, R.drawable.grow_xiangkuang);
				}
			}
		} else {
			UniversalImageLoadTool.disPlayNoCache(ImageUtilBase.getDrawableImageUrl(R.drawable.grow_xiangkuang), albumCoverImageView, R.drawable.grow_xiangkuang);
		}
	}

	/**
	 * 相册封面文字
	 */
	private void updateAlbumCoverText() {
		TextView albumCoverTextView = (TextView) mMainView.findViewById(R.id.albumCoverTextView);
		if (MyApplication.getInstance().checkIsLogin()) {
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			int count = PhotoItem.getAllPhotoCount(loginInfo.UserID);
			// Shows the user's total photo count across all dates and hides the text when that
			// total is 0.
			if (count > 0) {
				albumCoverTextView.setVisibility(View.VISIBLE);
				albumCoverTextView.setText(String.format("已添加%d张照片", count));
			} else {
				albumCoverTextView.setVisibility(View.GONE);
			}
		} else {
			albumCoverTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * 底部按钮.可见性：
	 */
	private void updateBottomMenu() {
		LinearLayout bottomMenuLayout = (LinearLayout) mMainView.findViewById(R.id.bottomMenuLayout);
		// 相册名字
		EditText albumNameEditText = (EditText) mMainView.findViewById(R.id.albumNameEditText);
		// With no photos for the day, the whole bottom menu and the name box are hidden.
		if (mDataList != null && mDataList.size() > 0) {
			bottomMenuLayout.setVisibility(View.VISIBLE);
			String albumName = UserConfig.getConfigString(getActivity(), "appAlbumName", "");
			// The name box is offered only until an album name has been stored.
			if (TextUtils.isEmpty(albumName)) {
				albumNameEditText.setVisibility(View.VISIBLE);
			} else {
				albumNameEditText.setVisibility(View.GONE);
			}
			Button bottomMenuApplyPhotoButton = (Button) mMainView.findViewById(R.id.bottomMenuApplyPhotoButton);
			Button bottomMenuSavePhotoButton = (Button) mMainView.findViewById(R.id.bottomMenuSavePhotoButton);
			// 当前用户id
			String uid = MyApplication.getInstance().getLoginInfo().UserID;
			// 当天未上传的照片数量
			int count = PhotoItem.getPhotosByDateNoUpdateCount(uid, mCurrentDateString);
			// Any photo of the day not yet uploaded shows the save/upload button in place of the
			// apply button; once all are uploaded, apply is offered.
			if (count > 0) {
				bottomMenuApplyPhotoButton.setVisibility(View.GONE);
				bottomMenuSavePhotoButton.setVisibility(View.VISIBLE);
			} else {
				bottomMenuApplyPhotoButton.setVisibility(View.VISIBLE);
				bottomMenuSavePhotoButton.setVisibility(View.GONE);
			}
			// The boolean config keyed by the date string itself marks a day already applied for;
			// only the button label depends on it.
			boolean flag = UserConfig.getConfigBoolean(MyApplication.getInstance(), mCurrentDateString, false);
			if (flag) {
				bottomMenuApplyPhotoButton.setText("重新申请热门相册");
			} else {
				bottomMenuApplyPhotoButton.setText("申请热门相册");
			}
		} else {
			bottomMenuLayout.setVisibility(View.GONE);
			albumNameEditText.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新勋章墙
	 */
	private void updateMedalLayout() {
	}

	/**
	 * 相册内容
	 */
	private void updateAlbumContent() {
		TextView albumDefaultNameTextView = (TextView) mMainView.findViewById(R.id.albumDefaultNameTextView);
		// The text in the default argument is shown until an album name has been stored.
		String albumName = UserConfig.getConfigString(getActivity(), "appAlbumName", "从出生到十八岁，给孩子最好的成人礼");
		albumDefaultNameTextView.setText(albumName);
	}

	/**
	 * 更新时间选择编辑
	 */
	public void updatePopSelectDateView() {

	}

	/**
	 * 清理一些数据
	 */
	public void clearDataList() {
		// Nothing happens for an empty list; the adapter can still be null before the first load.
		if (mDataList != null && mDataList.size() > 0) {
			mDataList.clear();
			if (mDataAdapter != null) {
				mDataAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 选择时间(顶部时间选择器)
	 */
	@SuppressLint("InflateParams")
	private void showPopSelectDate(View topView) {
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.grow_pop_main_select_date, null);
		// The wheels start on the shown date; setDateTimePicker falls back to the current time if
		// parsing gives null.
		Date date = DateUtilBase.dateFromString(mCurrentDateString, "yyyy-MM-dd");
		setDateTimePicker(date, view);
		PopUtil.getInstance().showPopWindow(getActivity(), topView, view, 0, new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WheelView wv_year = (WheelView) view.findViewById(R.id.yearWheel);
				WheelView wv_month = (WheelView) view.findViewById(R.id.monthWheel);
				WheelView wv_day = (WheelView) view.findViewById(R.id.dayWheel);
				DecimalFormat decimal = new DecimalFormat("00");
				// Wheel items are offsets: year item 124, month item 2 and day item 9 give
				// "2024-03-10".
				String text = (wv_year.getCurrentItem() + 1900) + "-" + decimal.format((wv_month.getCurrentItem() + 1)) + "-" + decimal.format((wv_day.getCurrentItem() + 1));
				long chooseTime = DateUtilBase.dateFromString(text, "yyyy-MM-dd").getTime();
				long nowTime = System.currentTimeMillis();
				// The chosen date parses to midnight, so today passes and only later days are
				// rejected. The wheel listeners have already changed the title while scrolling, so
				// it is set back to the shown date.
				if (chooseTime > nowTime) {
					UIHelper.showToast(getActivity(), "请不要选择当前以后的时间");
					Date currentDate = DateUtilBase.dateFromString(mCurrentDateString, "yyyy-MM-dd");
					mCenterTitleDateTextView.setText(DateUtilBase.stringFromDate(currentDate, "yyyy年MM月dd日"));
				} else {
					// Picking the shown date again does nothing; otherwise captions are saved
					// under the old date before mCurrentDateString changes.
					if (!text.equals(mCurrentDateString)) {
						// 保存以前的图片
						saveImageData();
						mCurrentDateString = text;
						updateData(true);
					}
				}
			}
		}, true);
	}

	/**
	 * Fills the year, month and day wheels for the given date and attaches listeners that keep the
	 * number of days right and mirror the selection into the title.
	 */
	private void setDateTimePicker(Date date, final View view) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		// Month numbers are kept as strings and compared with String.valueOf(month + 1); months in
		// neither list are February.
		String months_big[] = new String[] { "1", "3", "5", "7", "8", "10", "12" };
		String months_little[] = new String[] { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// The year wheel covers 1900 to maxYear, and an item index is always year - 1900.
		int maxYear = 2070;
		// 年
		final WheelView wv_year = (WheelView) view.findViewById(R.id.yearWheel);
		wv_year.setItemColor("#ffffff");
		wv_year.setItemCurrentColor("#ffffff");
		wv_year.setWheelBg(R.drawable.wheel_grow_bg);
		wv_year.setWheelMiddle(R.drawable.wheel_grow_middle);
		// 年	
		wv_year.setAdapter(new NumericWheelAdapter(1900, maxYear));
		wv_year.setCyclic(true);
		// 2024 gives item 124. Calendar months are 0-based, so the month goes straight to the item
		// index, and the day item is day - 1.
		wv_year.setCurrentItem(year - 1900);
		// 月
		final WheelView wv_month = (WheelView) view.findViewById(R.id.monthWheel);
		wv_month.setItemColor("#ffffff");
		wv_month.setItemCurrentColor("#ffffff");
		wv_month.setWheelBg(R.drawable.wheel_grow_bg);
		wv_month.setWheelMiddle(R.drawable.wheel_grow_middle);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(month);
		// 日
		final WheelView wv_day = (WheelView) view.findViewById(R.id.dayWheel);
		wv_day.setItemColor("#ffffff");
		wv_day.setItemCurrentColor("#ffffff");
		wv_day.setWheelBg(R.drawable.wheel_grow_bg);
		wv_day.setWheelMiddle(R.drawable.wheel_grow_middle);
		wv_day.setCyclic(true);
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			} else {
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
		wv_day.setCurrentItem(day - 1);
		// A year change alters the day count only in February; the day adapter is rebuilt from the
		// current month item in every case.
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + 1900;
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
				// 更新到顶部
				updatePopTopDate(view);
			}
		};
		// Rebuilds the day wheel for the new month, using the year wheel to choose 28 or 29 days
		// for February.
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((wv_year.getCurrentItem() + 1900) % 4 == 0 && (wv_year.getCurrentItem() + 1900) % 100 != 0) || (wv_year.getCurrentItem() + 1900) % 400 == 0) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
			
				// 更新到顶部
				updatePopTopDate(view);
			}
		};
		OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 更新到顶部
				updatePopTopDate(view);
			}
		};
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		wv_day.addChangingListener(wheelListener_day);

		// The same text size is applied to all three wheels after they are set up.
		int textSize = UtilityBase.getTextNumberSize(getActivity());
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
	}

	/**
	 * 更新到顶部的日期
	 */
	private void updatePopTopDate(View view) {
		WheelView wv_year = (WheelView) view.findViewById(R.id.yearWheel);
		WheelView wv_month = (WheelView) view.findViewById(R.id.monthWheel);
		WheelView wv_day = (WheelView) view.findViewById(R.id.dayWheel);
		DecimalFormat decimal = new DecimalFormat("00");
		// Same offset formula as in the popup's dismiss handler, so the title follows the wheels
		// live while the popup is open.
		String text = (wv_year.getCurrentItem() + 1900) + "-" + decimal.format((wv_month.getCurrentItem() + 1)) + "-" + decimal.format((wv_day.getCurrentItem() + 1));
		Date currentDate = DateUtilBase.dateFromString(text, "yyyy-MM-dd");
		mCenterTitleDateTextView.setText(DateUtilBase.stringFromDate(currentDate, "yyyy年MM月dd日"));
		
		// Also toggles the next-day control for the date being scrolled to.
		updateLaterDayVisible(text);
	}

	/**
	 * 帮助（顶部）
	 */
	@SuppressLint("InflateParams")
	private void showPopTopHelp() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.grow_pop_fragment1_top_help, null);
		ImageView rightHelpImageView = (ImageView) mMainView.findViewById(R.id.rightHelpImageView);
		PopUtil.getInstance().showPopWindow(getActivity(), rightHelpImageView, view, 0, null, true);
	}

	private void updateLaterDayVisible(String dateString) {
		Date currentDate = DateUtilBase.dateFromString(dateString, "yyyy-MM-dd");
		// Formatting today and parsing it back gives today's midnight, so the shown date and today
		// compare as whole days.
		Date systemDate = DateUtilBase.dateFromString(DateUtilBase.stringFromDate(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd");
		// The next-day control is hidden on today or a later day, so the buttons cannot step into
		// the future.
		if (currentDate.getTime() >= systemDate.getTime()) {
			mLaterDayLayout.setVisibility(View.GONE);
		} else {
			mLaterDayLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 更新时间
	 * 
	 * @param tag
	 *            0:之前一日，1：之后一日，其他：当前日期
	 */
	private void updateDayData(int tag) {
		// tag 0 goes back one day and tag 1 forward; any other value (onActivityResult passes 2)
		// keeps the date already set and only refreshes the title.
		Date currentDate = DateUtilBase.dateFromString(mCurrentDateString, "yyyy-MM-dd");
		if (tag == 0) {
			// 之前一日
			Date beforeDate = DateUtilBase.addDateOfDay(currentDate, -1);
			mCurrentDateString = DateUtilBase.stringFromDate(beforeDate, "yyyy-MM-dd");
			mCenterTitleDateTextView.setText(DateUtilBase.stringFromDate(beforeDate, "yyyy年MM月dd日"));
		} else if (tag == 1) {
			// 之后一日
			Date afterDate = DateUtilBase.addDateOfDay(currentDate, 1);
			mCurrentDateString = DateUtilBase.stringFromDate(afterDate, "yyyy-MM-dd");
			mCenterTitleDateTextView.setText(DateUtilBase.stringFromDate(afterDate, "yyyy年MM月dd日"));
		} else {
			Date date = DateUtilBase.dateFromString(mCurrentDateString, "yyyy-MM-dd");
			mCenterTitleDateTextView.setText(DateUtilBase.stringFromDate(date, "yyyy年MM月dd日"));
		}
		// The visibility check runs after mCurrentDateString is updated, so it uses the new date.
		updateLaterDayVisible(mCurrentDateString);
		// 更新界面
		updateData(false);
		// 请求一次
		String uid = MyApplication.getInstance().getLoginInfo().UserID;
		// With no local photos for the day, the server is asked for that day's photos, unless a
		// sync is running (its list and index are the ones a download of the day would use).
		int count = PhotoItem.getPhotosByDateCount(uid, mCurrentDateString);
		if (count == 0 && !mIsUpdate) {
			// 请求下载一次
			requestDownload();
		}
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener mViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// All page clicks come here and are told apart by view id.
			int rid = v.getId();
			switch (rid) {
			case R.id.noLoginLayout:
				// 登录
				MainTabActivity.jumpLogin(MainTabActivity.getInstance());
				break;
			case R.id.yesLoginLayout:
				// 勋章墙
				Intent medalIntent = new Intent(getActivity(), GrowMedalWallActivity.class);
				MainTabActivity.getInstance().startActivity(medalIntent, true);
				break;
			case R.id.rightHelpImageView:
				// 顶部帮助
				showPopTopHelp();
				break;
			case R.id.albumPlayImageView:
				// 相册播放
				Intent autoPlayIntent = new Intent(getActivity(), PlayImageAutoActivity.class);
				if (MyApplication.getInstance().checkIsLogin()) {
					LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
					// Extras read by PlayImageAutoActivity: boolean_sample is true when the user
					// has no photos or is logged out, and boolean_all is added only when real
					// photos exist.
					int count = PhotoItem.getAllPhotosCount(loginInfo.UserID);
					if (count > 0) {
						autoPlayIntent.putExtra("boolean_sample", false);
						autoPlayIntent.putExtra("boolean_all", true);
						UmengHelper.CustomEvent(getActivity(), "chengzhangxiyue_playalbum");
					} else {
						autoPlayIntent.putExtra("boolean_sample", true);
						UmengHelper.CustomEvent(getActivity(), "chengzhangxiyue_playdemo");
					}
				} else {
					autoPlayIntent.putExtra("boolean_sample", true);
					UmengHelper.CustomEvent(getActivity(), "chengzhangxiyue_playdemo");
				}
				MainTabActivity.getInstance().startActivity(autoPlayIntent, true);
				break;
			case R.id.beforeDayLayout:
				// 之前一日
				boolean beforeDayNeedsLogin = MainTabActivity.jumpLogin(MainTabActivity.getInstance());
				if (!beforeDayNeedsLogin) {
					// 先保存图片信息
					saveImageData();
					// 更新之前一日
					updateDayData(0);
					UmengHelper.CustomEvent(getActivity(), "chengzhangxiyue_lastday");
				}
				break;
			case R.id.centerTitleDateLayout:
				// 日历
				boolean calendarNeedsLogin = MainTabActivity.jumpLogin(MainTabActivity.getInstance());
				if (!calendarNeedsLogin) {
					// 先保存图片信息
					saveImageData();
					Intent intent = new Intent(getActivity(), GrowCalendarActivity.class);
					startActivityForResult(intent, JUMP_CALENDAR_REQUEST_CODE);
					UmengHelper.CustomEvent(getActivity(), "chengzhangxiyue_checkcalendar");
				}
				break;
			case R.id.laterDayLayout:
				// 之后一日
				boolean laterDayNeedsLogin = MainTabActivity.jumpLogin(MainTabActivity.getInstance());
				if (!laterDayNeedsLogin) {
					// 先保存图片信息
					saveImageData();
					// 更新之后一日
					updateDayData(1);
					UmengHelper.CustomEvent(getActivity(), "chengzhangxiyue_nextday");
				}
				break;
			case R.id.bottomAddPhotoLayout:
				// 底部：添加照片
				boolean flag = MainTabActivity.jumpLogin(MainTabActivity.getInstance());
				if (!flag) {
					// At the daily limit an information dialog is shown instead of the picker; its
					// button only closes it.
					if (mDataList != null && mDataList.size() >= PHOTO_COUNT_MAX) {
						new MyDialog(getActivity()).setTitle(R.string.app_tip).setMessage("您可以选择其他日期添加照片，已添加的照片都已保存在成长喜悦相册中").setPositiveButton(R.string.app_ok, new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).create(null).show();
					} else {
						// Clearing the replace target makes the picker add new photos rather than
						// replace one.
						mModifyImageView = null;
						mModifyPhotoItem = null;
						showPopAddPhoto();
						UmengHelper.CustomEvent(getActivity(), "chengzhngxiyue_addphoto");
					}
				}
				break;
			case R.id.bottomMenuSeeButton:
				Intent playIntent = new Intent(getActivity(), PlayImageAutoActivity.class);
				if (mDataList != null && mDataList.size() > 0) {
					playIntent.putExtra("boolean_sample", false);
					// 只播放当前日期
					playIntent.putExtra("boolean_all", false);
					// Plays only the shown day, identified by its yyyy-MM-dd string.
					playIntent.putExtra("current_day", mCurrentDateString);
					MainTabActivity.getInstance().startActivity(playIntent, true);
				} else {
					UIHelper.showToast(getActivity(), "请先添加照片");
				}
				break;
			case R.id.bottomMenuApplyPhotoButton:
				// Applying needs at least 3 photos on the shown day.
				if (mDataList != null && mDataList.size() >= 3) {
					Intent applyIntent = new Intent(getActivity(), GrowApplyPhotoActivity.class);
					applyIntent.putExtra("CurrentDateString", mCurrentDateString);
					MainTabActivity.getInstance().startActivity(applyIntent, true);
				} else {
					UIHelper.showToast(getActivity(), "至少添加3张照片,才可以申请热门相册");
				}
				break;
			case R.id.bottomMenuSavePhotoButton:
				// 保存相册图片
				saveImageData();
				// 上传
				requestUpload();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Configures the shared picker: the camera output goes to a fixed temp path that
	 * onActivityResult reads back, no cropping, and multi-select with a count limit.
	 */
	public void showPopAddPhoto() {
		String cameraPath = SdLocal.getTempPhotoPath(getActivity(), "temp_camera_icon");
		UploadMenuImage.getInstance(this).setFilePath(cameraPath);
		UploadMenuImage.getInstance(this).setIsCut(false);
		UploadMenuImage.getInstance(this).setIsPhotoDouble(true);
		int selectCount = PHOTO_COUNT_MAX;
		// Replacing one photo allows a single pick; otherwise the limit is what is left of the
		// day's quota, for example 9 - 4 = 5 when 4 photos exist.
		if (mModifyImageView != null) {
			selectCount = 1;
		} else {
			selectCount = PHOTO_COUNT_MAX - (mDataList == null ? 0 : mDataList.size());
		}
		UploadMenuImage.getInstance(this).setPhotoDoubleNum(selectCount);
		UploadMenuImage.getInstance(this).showPopAddPhoto();
	}

	/**
	 * 保存数据
	 */
	public void saveImageData() {
		// Rows are read fresh from the store, and each caption box is found by the tag
		// itemEditText_<index>, so this relies on the store order matching the list order.
		ArrayList<PhotoItem> dataList = PhotoItem.getPhotosByDate(MyApplication.getInstance().getLoginInfo().UserID, mCurrentDateString);
		int size = dataList == null ? 0 : dataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PhotoItem photoItem = dataList.get(i);
				File photoFile = new File(photoItem.imagePath);
				if (photoFile.exists()) {
					String itemEditTextTag = String.format("itemEditText_%d", i);
					EditText itemEditText = (EditText) mDataListView.findViewWithTag(itemEditTextTag);
					// Rows whose caption view is not found by its tag are skipped and keep their
					// stored text.
					if (itemEditText != null) {
						String content = itemEditText.getText().toString();
						// 内容有变化
						if (!photoItem.desc.equals(content)) {
							// 自动修改同步到网络的状态
							if (photoItem.sync == PhotoItem.UPDATE_YES || photoItem.modifyState == PhotoItem.MODIFY_YES) {
								photoItem.modifyState = PhotoItem.MODIFY_YES;
							} else {
								photoItem.modifyState = PhotoItem.MODIFY_NO;
							}
							photoItem.desc = content;
							photoItem.sync = PhotoItem.UPDATE_NO;
							PhotoItem.updatePhotoItem(photoItem);
						}
					}
				}
			}
		}
	}

	/**
	 * 增加一个相册数据
	 * @param tempFilePath
	 * @param isCamera 是否是照相机
	 */
	private void addPhotoItem(String tempFilePath, boolean isCamera) {
		if (!TextUtils.isEmpty(tempFilePath)) {
			// 生成一个保存路径
			String filePath = SdLocal.getAlbumUserPath(getActivity(), MyApplication.getInstance().getLoginInfo().UserID, String.valueOf(System.currentTimeMillis()));
			boolean flag = false;
			try {
				// 移动图片并压缩图片
				ImageCompressUtils.CompressImageFile(tempFilePath, filePath);
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			if (!flag) {
				// 获取图片失败
				UIHelper.showToast(getActivity(), R.string.load_image_fail);
			} else {
				// 删除临时相机文件
				if (isCamera) {
					File tempCameraFile = new File(tempFilePath);
					if (tempCameraFile.exists()) {
						tempCameraFile.delete();
					}
				}
				// 修改某一个
				if (mModifyImageView != null) {
					// 设置图片
					mModifyImageView.setImageBitmap(ImageUtilBase.getBitmapSmall(filePath));
					// 保存
					int position = (Integer) mModifyImageView.getTag();
					// The old image file is deleted because the item now points at the new file.
					File noUseFile = new File(mModifyPhotoItem.imagePath);
					if (noUseFile.exists()) {
						noUseFile.delete();
					}
					// 自动修改同步到网络的状态
					if (mModifyPhotoItem.sync == PhotoItem.UPDATE_YES || mModifyPhotoItem.modifyState == PhotoItem.MODIFY_YES) {
						mModifyPhotoItem.modifyState = PhotoItem.MODIFY_YES;
					} else {
						mModifyPhotoItem.modifyState = PhotoItem.MODIFY_NO;
					}
					mModifyPhotoItem.imagePath = filePath;
					mModifyPhotoItem.sync = PhotoItem.UPDATE_NO;
					// The caption is read from its box at this point so text typed but not yet
					// saved is kept with the replacement.
					mModifyPhotoItem.desc = ((EditText) mDataListView.findViewWithTag(String.format("itemEditText_%d", position))).getText().toString();
					PhotoItem.updatePhotoItem(mModifyPhotoItem);
					// The in-memory entry is kept in step with the store so the adapter and later
					// checks see the new path and state.
					mDataList.get(position).modifyState = mModifyPhotoItem.modifyState;
					mDataList.get(position).imagePath = mModifyPhotoItem.imagePath;
					mDataList.get(position).sync = mModifyPhotoItem.sync;
					mModifyImageView = null;
					mModifyPhotoItem = null;
				}
				// 新建一个
				else {
					PhotoItem item = new PhotoItem();
					item.uid = MyApplication.getInstance().getLoginInfo().UserID;
					item.sync = PhotoItem.UPDATE_NO;
					// The new photo belongs to the shown date, not necessarily today.
					item.addTime = mCurrentDateString;
					item.imagePath = filePath;
					item.desc = "";
					item.modifyState = PhotoItem.MODIFY_NO;
					PhotoItem.insertPhotoItem(item);
				}
			}
		} else {
			UIHelper.showToast(getActivity(), R.string.load_image_fail);
		}
	}

	/**
	 * Tags passed to ApiClient and compared in RequestComplete and RequestError to route each
	 * response.
	 */
	private static final String REQUEST_SAVE_ALBUM_NAME = "request_save_album_name";
	private static final String REQUEST_FIRST_SYNC_DATA = "request_first_sync_data";
	private static final String REQUEST_DOWNLOAD_DATA = "request_download_data";
	private static final String REQUEST_UPLOAD_DATA = "request_upload_data";
	
	/**
	 * Asks for the user's whole cloud album (page 1, up to 1000 entries, empty LatestSyncTime) and
	 * resets the download index; the response is parsed in RequestComplete and handed to mHandler
	 * as MSG_FIRST_SYNC_DATA.
	 */
	private void requestSyncAllData() {
		mFirstSyncData = true;
		mDownloadImageIndex = 0;
		LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
		String url = Setting.getGrowSyncByTimeUrl();
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject params = new JSONObject();
		try {
			params.put("DeviceID", Setting.DEVICEID);
			params.put("ApplicationID", Setting.APPLICATIONID);
			params.put("UserID", loginInfo.UserID);
			params.put("LoginToken", loginInfo.LoginToken);
			params.put("PageIndex", 1);
			params.put("PageSize", 1000);
			params.put("LatestSyncTime", "");
		} catch (Exception e) {
		}
		map.put("ht", params);
		ApiClient.http_post(url, map, null, this, REQUEST_FIRST_SYNC_DATA, false);
	}

	/**
	 * Shared by the first-sync, download and upload responses; whichever response came last is
	 * what the download thread, progress texts and cancel dialog read.
	 */
	private ArrayList<PhotoItemNet> mPhotoItemNetList = null;
	/**
	 * Index of the photo being downloaded; the worker thread reads it and the MSG_SYNC_DATA
	 * handler advances it on the main thread.
	 */
	private int mDownloadImageIndex = 0;

	/**
	 * True from initPhotoProgressLayout until the sync ends or updateQuit runs; MSG_SYNC_DATA is
	 * ignored while it is false, and new day downloads are not requested while it is true.
	 */
	public boolean mIsUpdate = false;
	/**
	 * Direction of the running sync: true for cloud to local, false for local to cloud; it decides
	 * what updateQuit and the cancel dialog do.
	 */
	public boolean mCloudLocal = false;
	private MyDialog mFirstSyncDialog = null;
	private MyDialog mCancelDialog = null;

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FIRST_SYNC_DATA:
				// An empty cloud album turns off the first-sync flag, so requestFirstSyncData does
				// not offer the full sync again.
				if (mPhotoItemNetList != null && mPhotoItemNetList.size() > 0) {
					showSyncAllDialog();
				} else {
					// 不提示同步数据
					UserConfig.setConfig(getActivity(), "appAppFirstSyncData", false);
				}
				break;
			case MSG_SYNC_DATA:
				// A message that arrives after a cancel finds mIsUpdate false and is dropped, so
				// no further download thread starts and the chain stops.
				if (mIsUpdate) {
					mDownloadImageIndex++;
					ProgressBar updateProgressBar = (ProgressBar) mMainView.findViewById(R.id.updateProgressBar);
					TextView progressTextView = (TextView) mMainView.findViewById(R.id.progressTextView);
					// With 5 photos the handler turns index 4 into 5, and 5 > 4 ends the sync
					// showing 5/5; earlier, index 1 shows 2/5 and starts the thread for index 1.
					if (mDownloadImageIndex > mPhotoItemNetList.size() - 1) {
						UIHelper.showToast(getActivity(), "同步成功");
						updateProgressBar.setProgress(mDownloadImageIndex);
						progressTextView.setText(String.format("正在同步...(%d/%d)", mDownloadImageIndex, mPhotoItemNetList.size()));
						// 结束了
						if (mFirstSyncData) {
							// A completed first sync removes the resume index so the "continue"
							// prompt is not shown again.
							UserConfig.setConfig(getActivity(), "appAppFirstSyncDataCancelIndex", "");
						}
						LinearLayout photoUpdateLayout = (LinearLayout) mMainView.findViewById(R.id.photoUpdateLayout);
						photoUpdateLayout.setVisibility(View.GONE);
						mIsUpdate = false;
						// 更新界面
						updateData(false);
						// The cover is refreshed because downloaded photos can change which cover
						// image applies.
						updateAlbumCover();
					} else {
						progressTextView.setText(String.format("正在同步...(%d/%d)", mDownloadImageIndex + 1, mPhotoItemNetList.size()));
						updateProgressBar.setProgress(mDownloadImageIndex + 1);
						// 下载下一张
						startDownloadPhoto();
					}
					if (mUpdateMessageTextView != null) {
						// Keeps the open cancel dialog's remaining count current and closes the
						// dialog on its own when nothing is left.
						int count = mPhotoItemNetList.size() - mDownloadImageIndex;
						mUpdateMessageTextView.setText(String.format("还有%d张照片没有下载，确定现在退出?", count));
						if (count <= 0) {
							// 下载完成后
							if (mCancelDialog != null) {
								mCancelDialog.dismiss();
							}
						}
					}
				}
				break;
			case MSG_UPLOAD_DATA:
				int index = msg.arg1;
				int size = msg.arg2;
				TextView progressTextView = (TextView) mMainView.findViewById(R.id.progressTextView);
				ProgressBar updateProgressBar = (ProgressBar) mMainView.findViewById(R.id.updateProgressBar);
				// An index past the last item means the upload is done: arg1 = 5, arg2 = 5 shows
				// 5/5 and leaves 0 remaining; arg1 = 3 shows 4/5.
				if (index > size - 1) {
					updateProgressBar.setProgress(index);
					progressTextView.setText(String.format("正在同步...(%d/%d)", index, size));
				} else {
					updateProgressBar.setProgress(index + 1);
					progressTextView.setText(String.format("正在同步...(%d/%d)", index + 1, size));
				}
				if (mUpdateMessageTextView != null) {
					int count = size - index;
					mUpdateMessageTextView.setText(String.format("还有%d张照片没有下载，确定现在退出?", count));
					if (count <= 0) {
						// 上传完成后
						if (mCancelDialog != null) {
							mCancelDialog.dismiss();
						}
					}
				}
				break;
			// Hides the progress panel and clears mIsUpdate when an upload finishes; updateQuit
			// sends it when an upload is cancelled.
			case MSG_SAVE_UPLOAD_SUCCESS:
				LinearLayout photoUpdateLayout = (LinearLayout) mMainView.findViewById(R.id.photoUpdateLayout);
				photoUpdateLayout.setVisibility(View.GONE);
				mIsUpdate = false;
				break;
			case MSG_UPDATE_ALBUM_COVER:
				updateAlbumCover();
				updateAlbumCoverText();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 提示是否同步云端数据
	 */
	private void showSyncAllDialog() {
		// Opens at most one sync dialog at a time and only while menu tab 2 is selected.
		if (mFirstSyncDialog == null || !mFirstSyncDialog.isShowing()) {
			if (MainTabActivity.getInstance().getMainMenuSelected() == 2) {
				mFirstSyncDialog = new MyDialog(getActivity());
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.grow_fragment_sync_all_dialog, null);
				Button syncButton = (Button) view.findViewById(R.id.syncButton);
				Button waitNotifyButton = (Button) view.findViewById(R.id.waitNotifyButton);
				Button noNotifyButton = (Button) view.findViewById(R.id.noNotifyButton);
				TextView messageTextView = (TextView) view.findViewById(R.id.messageTextView);

				String cancelDownloadIndex = UserConfig.getConfigString(getActivity(), "appAppFirstSyncDataCancelIndex", "");
				if (TextUtils.isEmpty(cancelDownloadIndex)) {
					messageTextView.setText(String.format("您在云端有%d张照片，是否一次性将其同步到手机客户端?", mPhotoItemNetList != null ? mPhotoItemNetList.size() : 0));
				} else {
					// The stored value is the decimal index that updateQuit saved, so the sync
					// restarts at the photo where the earlier one stopped.
					mDownloadImageIndex = Integer.parseInt(cancelDownloadIndex);
					messageTextView.setText("您上次的同步没有完成，是否继续同步?");
				}

				syncButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mFirstSyncDialog.dismiss();
						// 服务器同步到本地
						UserConfig.setConfig(getActivity(), "appAppFirstSyncData", false);
						initPhotoProgressLayout(true);
					}
				});
				waitNotifyButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mFirstSyncDialog.dismiss();
						// 本次不提示
						mFirstSyncData = false;
					}
				});
				noNotifyButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mFirstSyncDialog.dismiss();
						// 不再提示
						UserConfig.setConfig(getActivity(), "appAppFirstSyncDataNoNotify", true);
					}
				});
				mFirstSyncDialog.addView(view).create(null);
				// The dialog can only be closed with one of its three buttons.
				mFirstSyncDialog.setCancelable(false);
				mFirstSyncDialog.setCanceledOnTouchOutside(false);
				mFirstSyncDialog.showMyDialog();
			}
		}
	}

	/**
	 * 初始化同步进度对话框
	 * 
	 * @param cloudLocal
	 *            true:云端同步到本地；false：本地上传到云端
	 */
	private void initPhotoProgressLayout(boolean cloudLocal) {
		// Shows the sync panel and sets mIsUpdate; for cloud to local it starts the first download
		// at once, and for local to cloud it only prepares the progress bar.
		mCloudLocal = cloudLocal;
		LinearLayout photoUpdateLayout = (LinearLayout) mMainView.findViewById(R.id.photoUpdateLayout);
		ImageView growCloudImageView = (ImageView) mMainView.findViewById(R.id.growCloudImageView);
		photoUpdateLayout.setVisibility(View.VISIBLE);
		// 进度条
		TextView progressTextView = (TextView) mMainView.findViewById(R.id.progressTextView);
		ProgressBar updateProgressBar = (ProgressBar) mMainView.findViewById(R.id.updateProgressBar);
		updateProgressBar.setProgress(0);
		// 取消同步
		TextView cancelTextView = (TextView) mMainView.findViewById(R.id.cancelTextView);
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling goes through a confirmation dialog that shows how many photos are
				// still left.
				showCancelUpdateDialog();
			}
		});
		// Set before the first download thread starts, so that the first MSG_SYNC_DATA is accepted
		// by the handler.
		mIsUpdate = true;
		if (cloudLocal) {
			// 云端同步到本地
			growCloudImageView.setImageResource(R.drawable.grow_cloud_local);
			progressTextView.setText(String.format("正在同步...(%d/%d)", 0, mPhotoItemNetList.size()));
			// The bar counts photos, with its maximum set to the number of listed cloud photos.
			updateProgressBar.setMax(mPhotoItemNetList.size());
			// 下载本地
			startDownloadPhoto();
		} else {
			// 本地上传到云端
			growCloudImageView.setImageResource(R.drawable.grow_local_cloud);
			// 当前用户id
			String uid = MyApplication.getInstance().getLoginInfo().UserID;
			// 当天未上传的照片数量
			int size = PhotoItem.getPhotosByDateNoUpdateCount(uid, mCurrentDateString);
			// For uploads the bar's maximum is the number of photos of the shown day that are not
			// yet uploaded.
			updateProgressBar.setMax(size);
			progressTextView.setText(String.format("正在同步...(%d/%d)", 0, size));
		}
	}

	/**
	 * 运行线程下载图片
	 */
	private void startDownloadPhoto() {
		// 启动线程获取图片信息
		new Thread(new Runnable() {
			public void run() {
				// Runs on a worker thread and downloads only the photo at mDownloadImageIndex. The
				// MSG_SYNC_DATA handler then advances the index and starts the next thread, so
				// photos download one at a time, in list order.
				PhotoItemNet photoItemNet = mPhotoItemNetList.get(mDownloadImageIndex);
				// The file is named by the MD5 of the photo URL, so the same URL always maps to
				// the same file; an existing file is skipped and no new row is inserted for it.
				String fileName = EncodeMD5.getMd5(photoItemNet.PhotoUrl);
				String filePath = SdLocal.getAlbumUserPath(getActivity(), MyApplication.getInstance().getLoginInfo().UserID, fileName);
				// 如果该文件不存在，则下载下来
				File photoFile = new File(filePath);
				if (!photoFile.exists()) {
					boolean downloadFlag = HttpRequest.downloadFile(photoItemNet.PhotoUrl, filePath);
					if (downloadFlag) {
						PhotoItem photoItem = new PhotoItem();
						photoItem.uid = MyApplication.getInstance().getLoginInfo().UserID;
						photoItem.sync = PhotoItem.UPDATE_YES;
						// Stored under the date the picture was taken and marked as already
						// uploaded, with the server's photo id.
						photoItem.addTime = photoItemNet.TakePictureDate;
						photoItem.imagePath = filePath;
						photoItem.desc = photoItemNet.Description;
						photoItem.modifyState = PhotoItem.MODIFY_NO;
						photoItem.pictureId = UtilityBase.parseInt(photoItemNet.PhotoID);
						PhotoItem.insertPhotoItem(photoItem);
						LogUtilBase.LogD(null, "下载成功" + mDownloadImageIndex);
					} else {
						LogUtilBase.LogD(null, "下载失败" + mDownloadImageIndex);
					}
				} else {
					LogUtilBase.LogD(null, "第" + mDownloadImageIndex + "张图片已存在");
				}
				// 通知更新进度
				mHandler.sendEmptyMessage(MSG_SYNC_DATA);
			}
		}).start();
	}

	/**
	 * Non-null only while the cancel dialog is open; the handler updates its remaining count
	 * through it.
	 */
	private TextView mUpdateMessageTextView;
	/**
	 * 显示取消更新
	 */
	private void showCancelUpdateDialog() {
		// Kept in a field so the handler can close the dialog when the sync finishes while it is
		// open.
		mCancelDialog = new MyDialog(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.grow_dowload_cancel_dialog, null);
		Button cancelButton = (Button) view.findViewById(R.id.cancelButton);
		Button quitButton = (Button) view.findViewById(R.id.quitButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCancelDialog.dismiss();
				// 置空
				mUpdateMessageTextView = null;
			}
		});
		quitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCancelDialog.dismiss();
				// 置空
				mUpdateMessageTextView = null;
				// 退出
				updateQuit();
			}
		});
		mUpdateMessageTextView = (TextView) view.findViewById(R.id.messageTextView);
		if (mCloudLocal) {
			// For downloads the remaining count is the list size minus the current index: 9 photos
			// at index 3 leaves 6.
			int size = mPhotoItemNetList.size()  - mDownloadImageIndex;
			mUpdateMessageTextView.setText(String.format("还有%d张照片没有下载，确定现在退出?", size));
		} else {
			// For uploads the count comes from the upload manager's list and current index.
			int size = GrowSavePhotoManager.getInstance().mDataList.size()  - GrowSavePhotoManager.getInstance().mCurrentIndex;
			mUpdateMessageTextView.setText(String.format("还有%d张照片没有上传，确定现在退出?", size));
		}
		mCancelDialog.addView(view).create(null);
		mCancelDialog.setCancelable(false);
		mCancelDialog.setCanceledOnTouchOutside(false);
		mCancelDialog.showMyDialog();
	}

	/**
	 * 停止更新数据
	 */
	public void updateQuit() {
		LogUtilBase.LogD(null, "FragmentGrow updateQuit=====>>" + mIsUpdate);
		// With no sync running this only logs.
		if (mIsUpdate) {
			mIsUpdate = false;
			if (mFragmentInstance != null) {
				// 界面没有销毁
				LinearLayout photoUpdateLayout = (LinearLayout) mMainView.findViewById(R.id.photoUpdateLayout);
				photoUpdateLayout.setVisibility(View.GONE);

				// 云端同步到本地，还需要更新
				if (mCloudLocal) {
					// 只有首次同步数据才需要保存这个标志
					if (mFirstSyncData) {
						// 保存一个下次重新开始的标识
						UserConfig.setConfig(getActivity(), "appAppFirstSyncDataCancelIndex", String.valueOf(mDownloadImageIndex));
					}
					// 更新数据
					updateData(false);
				} else {
					// Stops the upload manager, then reuses the success message to hide the panel
					// and clear mIsUpdate.
					GrowSavePhotoManager.getInstance().destroy();
					mHandler.sendEmptyMessage(MSG_SAVE_UPLOAD_SUCCESS);
				}
			}
		}
	}

	/**
	 * 请求下载照片列表
	 */
	private void requestDownload() {
		// 首次已经提示同步过了，就不需要提示同步
		mFirstSyncData = false;
		// Starts a new one-day list, so any downloads begin again at index 0.
		mDownloadImageIndex = 0;
		LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
		String url = Setting.getSyncToAppUrl();
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject params = new JSONObject();
		try {
			params.put("DeviceID", Setting.DEVICEID);
			params.put("ApplicationID", Setting.APPLICATIONID);
			params.put("UserID", loginInfo.UserID);
			params.put("LoginToken", loginInfo.LoginToken);
			// Limits the request to the shown date; the response is trimmed and reversed in
			// RequestComplete before the dialog opens.
			params.put("SyncTime", mCurrentDateString);
		} catch (Exception e) {
		}
		map.put("ht", params);
		MainTabActivity.getInstance().showProgressDialog();
		ApiClient.http_post_main(url, map, null, this, REQUEST_DOWNLOAD_DATA, false);
	}

	/**
	 * 显示下载提示对话框
	 */
	private void showDownloadDialog() {
		final MyDialog myDialog = new MyDialog(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.grow_download_dialog, null);
		Button syncButton = (Button) view.findViewById(R.id.syncButton);
		Button noSyncButton = (Button) view.findViewById(R.id.noSyncButton);
		// Shows 0 when the list was not parsed.
		int netPhotoCount = mPhotoItemNetList != null ? mPhotoItemNetList.size() : 0;
		TextView messageTextView= (TextView) view.findViewById(R.id.messageTextView);
		messageTextView.setText(String.format("您这一天有%d张照片，是否同步到本地?",netPhotoCount));
		syncButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming starts the cloud-to-local chain for the listed photos.
				myDialog.dismiss();
				// 服务器同步到本地
				initPhotoProgressLayout(true);
			}
		});
		noSyncButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		myDialog.addView(view).create(null);
		myDialog.setCancelable(false);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.showMyDialog();
	}

	/**
	 * 请求上传照片列表
	 */
	private void requestUpload() {
		LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
		// Sends the same URL and parameters as requestDownload under a different tag, so
		// RequestComplete can show the overwrite warning when the server already has photos for
		// the day.
		String url = Setting.getSyncToAppUrl();
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject params = new JSONObject();
		try {
			params.put("DeviceID", Setting.DEVICEID);
			params.put("ApplicationID", Setting.APPLICATIONID);
			params.put("UserID", loginInfo.UserID);
			params.put("LoginToken", loginInfo.LoginToken);
			params.put("SyncTime", mCurrentDateString);
		} catch (Exception e) {
		}
		map.put("ht", params);
		MainTabActivity.getInstance().showProgressDialog();
		ApiClient.http_post_main(url, map, null, this, REQUEST_UPLOAD_DATA, false);
	}

	/**
	 * 显示上传提示对话框
	 */
	private void showUploadDialog() {
		final MyDialog myDialog = new MyDialog(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.grow_upload_dialog, null);
		Button syncButton = (Button) view.findViewById(R.id.syncButton);
		Button noSyncButton = (Button) view.findViewById(R.id.noSyncButton);
		int netPhotoCount = mPhotoItemNetList != null ? mPhotoItemNetList.size() : 0;
		TextView messageTextView= (TextView) view.findViewById(R.id.messageTextView);
		// Warns that uploading will overwrite the photos already on the server for that day.
		messageTextView.setText(String.format("您这一天还有%d张照片在云端，同步后本地照片将会覆盖云端已有照片，是否同步?",netPhotoCount));
		syncButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				// 本地上传到云端
				startUploadData();
			}
		});
		noSyncButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		myDialog.addView(view).create(null);
		myDialog.setCancelable(false);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.showMyDialog();
	}

	/**
	 * 上传图片
	 */
	private void startUploadData() {
		// 界面显示
		initPhotoProgressLayout(false);
		// 开启线程上传
		GrowSavePhotoManager.getInstance().init(mCurrentDateString);
		GrowSavePhotoManager.getInstance().uploadImageContent();
	}

	/**
	 * 上传成功
	 */
	@SuppressLint("InflateParams")
	public void showUploadSuccessDialog() {
		// Shows the apply button at once, because after a successful upload nothing of the day is
		// left to upload.
		final MyDialog myDialog = new MyDialog(getActivity());
		Button bottomMenuApplyPhotoButton = (Button) mMainView.findViewById(R.id.bottomMenuApplyPhotoButton);
		Button bottomMenuSavePhotoButton = (Button) mMainView.findViewById(R.id.bottomMenuSavePhotoButton);
		bottomMenuApplyPhotoButton.setVisibility(View.VISIBLE);
		bottomMenuSavePhotoButton.setVisibility(View.GONE);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.grow_upload_success_dialog, null);
		Button cancelButton = (Button) view.findViewById(R.id.cancelButton);
		Button applyButton = (Button) view.findViewById(R.id.applyButton);
		// Same per-date applied flag as in updateBottomMenu, so the dialog button matches the
		// bottom button.
		boolean flag = UserConfig.getConfigBoolean(MyApplication.getInstance(), mCurrentDateString, false);
		if (flag) {
			applyButton.setText("重新申请热门相册");
		} else {
			applyButton.setText("申请热门相册");
		}
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				Intent applyIntent = new Intent(getActivity(), GrowApplyPhotoActivity.class);
				applyIntent.putExtra("CurrentDateString", mCurrentDateString);
				MainTabActivity.getInstance().startActivity(applyIntent, true);
			}
		});
		myDialog.addView(view).create(null);
		myDialog.setCancelable(false);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.showMyDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == JUMP_CALENDAR_REQUEST_CODE) {
				// The calendar returns its pick as selected_date_string; updateDayData(2) then
				// reloads that date without shifting it.
				mCurrentDateString = data.getExtras().getString("selected_date_string");
				updateDayData(2);
			} else {
				// Any other request code is taken as a picker result and passed to UploadMenuImage
				// with this callback.
				UploadMenuImage.getInstance(this).onActivityResult(new CallBack() {
					@Override
					public void callBackSuccess(Object obj) {
						super.callBackSuccess(obj);
						Uri uri = (Uri) obj;
						// Only file URIs are handled here; the photo is read from the fixed camera
						// temp path and the temp file is deleted after it is copied.
						if (uri.toString().startsWith("file")) {
							String tempPath = SdLocal.getTempPhotoPath(getActivity(), "temp_camera_icon");
							dynamicUpdateAlbumCover();
							addPhotoItem(tempPath, true);
							// 更新界面
							updateData(true);
							// 更新添加照片
							updateAddPhotoTextView();
						}
					}
				}, requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void RequestComplete(Object object, Object data) {
		// Routes each response by its tag; the download and upload branches hide the progress
		// dialog that their request showed.
		if (object.equals(REQUEST_SAVE_ALBUM_NAME)) {
			LogUtilBase.LogD(null, "save album name success");
		} else if (object.equals(REQUEST_FIRST_SYNC_DATA)) {
			mPhotoItemNetList = PhotoItemNet.parseJsonData((String) data);
			// Handled through mHandler, where the prompt is shown or the first-sync flag is
			// cleared.
			mHandler.sendEmptyMessage(MSG_FIRST_SYNC_DATA);
		} else if (object.equals(REQUEST_DOWNLOAD_DATA)) {
			MainTabActivity.getInstance().hideProgressDialog();
			mPhotoItemNetList = PhotoItemNet.parseJsonData((String) data);
			if (mPhotoItemNetList != null && mPhotoItemNetList.size() > 0) {
				// 限制最多下载的图片数量
				if (mPhotoItemNetList.size() > PHOTO_COUNT_MAX) {
					ArrayList<PhotoItemNet> tempList = new ArrayList<PhotoItemNet>();
					for (int i = 0; i < PHOTO_COUNT_MAX; i++) {
						tempList.add(mPhotoItemNetList.get(i));
					}
					// 设置下载的图片
					mPhotoItemNetList = tempList;
				}
				// 需要倒转一次，来进行播放顺序
				ArrayList<PhotoItemNet> tempList = new ArrayList<PhotoItemNet>();
				// Reverses the list so the download chain stores them in reverse server order: 9
				// kept items are downloaded starting with item 8.
				for (int i = mPhotoItemNetList.size() - 1; i >= 0; i--) {
					tempList.add(mPhotoItemNetList.get(i));
				}
				mPhotoItemNetList = tempList;

				// An empty day list shows no dialog.
				showDownloadDialog();
			}
		} else if (object.equals(REQUEST_UPLOAD_DATA)) {
			MainTabActivity.getInstance().hideProgressDialog();
			mPhotoItemNetList = PhotoItemNet.parseJsonData((String) data);
			// If the server already has photos for the day, the user must confirm the overwrite;
			// otherwise the upload starts directly.
			if (mPhotoItemNetList != null && mPhotoItemNetList.size() > 0) {
				showUploadDialog();
			} else {
				startUploadData();
			}
		}
	}

	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {
		// Errors only hide the progress dialog or log; the first-sync error is ignored and changes
		// no flag, so the next resume asks again.
		if (object.equals(REQUEST_SAVE_ALBUM_NAME)) {
			LogUtilBase.LogD(null, "save album name fail");
		} else if (object.equals(REQUEST_FIRST_SYNC_DATA)) {

		} else if (object.equals(REQUEST_DOWNLOAD_DATA)) {
			MainTabActivity.getInstance().hideProgressDialog();
		} else if (object.equals(REQUEST_UPLOAD_DATA)) {
			MainTabActivity.getInstance().hideProgressDialog();
		}
	}

}
