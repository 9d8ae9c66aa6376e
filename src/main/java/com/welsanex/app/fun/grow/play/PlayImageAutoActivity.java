/*
 * Runs a full-screen slideshow that shows one image and caption at a time over a snowflake view,
 * with background music playing. Intent extras pick the source: album file paths and titles from
 * the extras, the user's local photos (all of them or one day's), or bundled sample assets.
 * refreshImageData shows the current image, advances a wrapping index and posts MSG_UPDATE_DATA
 * after mCurrentSpeed ms, and mHandler calls it again, which forms the loop. onPause removes the
 * pending tick and stops the music and flakes, and onResume restarts both. The menu can hand the
 * same extras to PlayImageUserActivity.
 */
package com.welsanex.app.fun.grow.play;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.config.UserConfig;
import com.app.utils.PlaySoundUtil;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.widget.MyDialog;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.bean.PhotoItem;
import com.welsanex.app.widget.CustomTopBarNew;

import java.util.ArrayList;

public class PlayImageAutoActivity extends BaseFragmentActivity
		implements CustomTopBarNew.OnTopbarNewRightButtonListener {

	// 刷新图片数据
	private static final int MSG_UPDATE_DATA = 100;

	// 当前index
	private int mCurrentIndex = 0;
	// 是否是体验数据
	private boolean mIsSample = true;
	// 是否播放全部
	private boolean mIsPlayAll = true;
	// 播放天
	private String mCurrentDateString = "";
	// 播放网络数据
	private boolean mIsPlayNet = false;

	// 图片片数据文字
	private String[] mSampleBottomTitleArray;
	private String[] mSampleTopTitleArray;
	// 从网络获取标题
	private String[] mNetTitleArray;
	// 图片文件, 相册的顺序
	private String[] mNetPathArray;
	// 图片数据
	private ArrayList<PhotoItem> mDataList;

	// 网络播放数据
	private ArrayList<String> mNetPlayList = null;
	// 雪花控件
	private FlakeView mFlakeView;
	// 图片动画
	private Animation mImageAnimation;
	private Animation mTextAnimation;
	// 图片控件
	private ImageView mImageView;
	// 底部文字
	private TextView mPlayBottomTextView;
	// 底部菜单布局
	private RelativeLayout mBottomMenuLayout;
	// 当前播放时,RESUME标志
	private boolean mOnPause = false;
	// 当前播放速度
	private int mCurrentSpeed = 0;
	// 专辑ID
	private String mAlbumID;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 设置无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features are requested before super.onCreate and setContentView, as Android
		// requires them to be set before content is added.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.grow_play_image_auto_activity);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// mOnPause is true only after an onPause. The first resume skips this block because init
		// already started the loop, and a later resume restarts the loop that onPause stopped.
		// Music is started on every resume.
		if (mOnPause) {
			refreshImageData();
			mFlakeView.resume();
		}
		mOnPause = false;
		playMusic();
	}

	@Override
	public void onPause() {
		super.onPause();
		mFlakeView.pause();
		// Dropping the pending tick stops the slideshow from advancing while the screen is hidden.
		mHandler.removeMessages(MSG_UPDATE_DATA);
		mOnPause = true;
		PlaySoundUtil.getInstance().stop(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 初始化
	private void init() {
		mImageAnimation = AnimationUtils.loadAnimation(this, R.anim.image_play_wave_scale);
		mTextAnimation = AnimationUtils.loadAnimation(this, R.anim.text_play_scale);
		Bundle data = getIntent().getExtras();
		// Extras are read only when present and non-empty. Otherwise the defaults (sample true,
		// all true, net false) play the sample set.
		if (data != null && data.size() > 0) {
			mIsSample = data.getBoolean("boolean_sample");
			mIsPlayAll = data.getBoolean("boolean_all");
			mCurrentDateString = data.getString("current_day");
			mIsPlayNet = data.getBoolean("IsPlayNet");
			mAlbumID = data.getString("AlbumId");
			mNetTitleArray = data.getStringArray("titleArray");
			mNetPathArray = data.getStringArray("pathArray");
		}

		if (mIsPlayNet) {
			mNetPlayList = new ArrayList<String>();
			// Plays the album's files in the album's order. Title i from titleArray is shown with
			// file i of pathArray.
			int len = mNetPathArray.length;
			for (int i = 0; i < len; i++) {
				String path = mNetPathArray[i];
				mNetPlayList.add(path);
			}
		} else {
			if (!mIsSample) {
				// The user ID is turned into a String by concatenating it with "".
				String uid = MyApplication.getInstance().getLoginInfo().UserID + "";
				// 加载数据
				if (mIsPlayAll) {
					mDataList = PhotoItem.getAllPhotos(uid);
				} else {
					mDataList = PhotoItem.getPhotosByDate(uid, mCurrentDateString);
				}
			} else {
				// 加载默认文本
				mSampleTopTitleArray = getResources().getStringArray(R.array.array_play_sample_top_title);
				mSampleBottomTitleArray = getResources().getStringArray(R.array.array_play_sample_bottom_title);
			}
		}

		mPlayBottomTextView = (TextView) findViewById(R.id.playBottomTextView);
		mBottomMenuLayout = (RelativeLayout) findViewById(R.id.bottomMenuLayout);
		ImageView menuUserImageView = (ImageView) findViewById(R.id.menuUserImageView);
		ImageView menuCancelImageView = (ImageView) findViewById(R.id.menuCancelImageView);
		menuUserImageView.setOnClickListener(mOnClickListener);
		menuCancelImageView.setOnClickListener(mOnClickListener);
		mImageView = (ImageView) findViewById(R.id.autoImageView);
		mImageView.setOnClickListener(mOnClickListener);

		mFlakeView = new FlakeView(PlayImageAutoActivity.this);
		LinearLayout containLayout = (LinearLayout) findViewById(R.id.containLayout);
		containLayout.addView(mFlakeView);

		// The view is filled with getNumFlakes() flakes.
		mFlakeView.addFlakes(mFlakeView.getNumFlakes());

		// setLayerType exists only from API 11 (HONEYCOMB) on.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// only for honeycomb and newer versions
			mFlakeView.setLayerType(View.LAYER_TYPE_NONE, null);
		}

		// Each speed entry is parsed as an int and used as the delay in ms between images, and the
		// saved index defaults to 1, the second entry. For example, an entry "3000" keeps each
		// image for 3000 ms.
		String[] speedArray = getResources().getStringArray(R.array.array_play_speed);
		int index = UserConfig.getConfigInt(this, "setting_speed_index_selected", 1);
		mCurrentSpeed = Integer.parseInt(speedArray[index]);

		// Shows the first image at once and starts the timed loop.
		refreshImageData();
	}

	// 播放音乐片
	private void playMusic() {
		// 获取播放音乐
		int index = UserConfig.getConfigInt(this, "setting_music_index_selected", 0);
		int playResId = R.raw.music0;
		switch (index) {
		case 0:
			playResId = R.raw.music0;
			break;
		case 1:
			playResId = R.raw.music1;
			break;
		case 2:
			playResId = R.raw.music2;
			break;
		default:
			break;
		}

		PlaySoundUtil.getInstance().play(this, playResId, true, null);
	}
	
	// 选择播放
	private void showSelectPlayPop() {

		String[] array = getResources().getStringArray(R.array.array_pop_play_viewpager);

		// Item 0 reopens the album in PlayImageUserActivity with the same extras, and any other
		// item just closes this screen.
		new MyDialog(this).setSimpleItems(array, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					finish(true);
					Intent intent = new Intent(PlayImageAutoActivity.this, PlayImageUserActivity.class);
					intent.putExtra("boolean_sample", mIsSample);
					intent.putExtra("boolean_all", mIsPlayAll);
					intent.putExtra("current_day", mCurrentDateString);
					intent.putExtra("IsPlayNet", mIsPlayNet);
					intent.putExtra("AlbumId", mAlbumID);
					intent.putExtra("titleArray", mNetTitleArray);
					intent.putExtra("pathArray", mNetPathArray);
					startActivity(intent, true);
				} else {
					finish(true);
				}
			}
		}).create(null).show();
	}

	// 刷新图片数据
	@SuppressLint("NewApi")
	private void refreshImageData() {
		// In net mode the title and the path share one index, so title i goes with path i.
		if (mIsPlayNet) {
			// 添加标题
			mPlayBottomTextView.setText(mNetTitleArray[mCurrentIndex]);
			// 获取播放数据
			String path = mNetPlayList.get(mCurrentIndex);
			// 开启动画
			mImageView.startAnimation(mImageAnimation);
			mPlayBottomTextView.startAnimation(mTextAnimation);
			UniversalImageLoadTool.disPlayNoCache("file://" + path, mImageView, 0);
			// 更新index
			mCurrentIndex++;
			// The index wraps, so with 3 paths it runs 0, 1, 2, 0.
			if (mCurrentIndex > mNetPlayList.size() - 1) {
				mCurrentIndex = 0;
			}
		} else {
			if (mIsSample) {
				// 添加标题
				mPlayBottomTextView.setText(mSampleBottomTitleArray[mCurrentIndex]);
				// Errors while starting the animations or loading the asset are swallowed, so the
				// index still advances and the loop goes on.
				try {
					// 显示动画
					mImageView.startAnimation(mImageAnimation);
					mPlayBottomTextView.startAnimation(mTextAnimation);
					// Indexes 0 to 14 map to image_sample/0.jpg through image_sample/14.jpg, and
					// the caption at the same index is shown with each one.
					String path = String.format("image_sample/%d.jpg", mCurrentIndex);
					UniversalImageLoadTool.disPlayNoCache(ImageUtilBase.getAssetImageUrl(path), mImageView, 0);
				} catch (Exception e) {
				}
				// 更新index
				mCurrentIndex++;
				// The sample set has 15 images, so index 15 wraps back to 0.
				if (mCurrentIndex > 14) {
					mCurrentIndex = 0;
				}
			} else if (mDataList != null && mDataList.size() > 0) {
				// With no photo (none of the user's, or none on the day) there is nothing to show.
				PhotoItem item = mDataList.get(mCurrentIndex);
				mPlayBottomTextView.setText(item.desc);
				// 显示动画
				mImageView.startAnimation(mImageAnimation);
				mPlayBottomTextView.startAnimation(mTextAnimation);
				UniversalImageLoadTool.disPlayNoCache("file://" + item.imagePath, mImageView, 0);
				// 更新index
				mCurrentIndex++;
				if (mCurrentIndex > mDataList.size() - 1) {
					mCurrentIndex = 0;
				}
			}
		}

		// The next tick is posted in every branch, including an empty photo list, so the timer
		// keeps running until onPause removes it.
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_DATA, mCurrentSpeed);
	}

	// 事件监听器
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.autoImageView:
				// 点击图片
				int visible = mBottomMenuLayout.getVisibility();
				if (visible == View.GONE) {
					mBottomMenuLayout.setVisibility(View.VISIBLE);
					mPlayBottomTextView.setVisibility(View.GONE);
				} else {
					mBottomMenuLayout.setVisibility(View.GONE);
					mPlayBottomTextView.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.menuUserImageView:
				// 选择播放
				finish(true);
				Intent intent = new Intent(PlayImageAutoActivity.this, PlayImageUserActivity.class);
				intent.putExtra("boolean_sample", mIsSample);
				intent.putExtra("boolean_all", mIsPlayAll);
				intent.putExtra("current_day", mCurrentDateString);
				intent.putExtra("IsPlayNet", mIsPlayNet);
				intent.putExtra("AlbumId", mAlbumID);
				intent.putExtra("titleArray", mNetTitleArray);
				intent.putExtra("pathArray", mNetPathArray);
				startActivity(intent, true);
				break;
			case R.id.menuCancelImageView:
				finish(true);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onTopbarRightButtonSelected() {
		// The top-bar right button closes the slideshow.
		finish(true);
	}

	// 消息处理
	@SuppressWarnings("deprecation")
	@SuppressLint({ "HandlerLeak", "NewApi" })
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_UPDATE_DATA:// 加载图片数据
				// Each tick shows the next image, and refreshImageData queues the tick after it.
				refreshImageData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Back closes the screen with finish(true), the same as the other exits.
		finish(true);
	}
}
