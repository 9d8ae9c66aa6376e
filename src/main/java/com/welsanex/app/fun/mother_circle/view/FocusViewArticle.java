/*
 * Builds an auto-scrolling banner of article covers with a row of indicator dots, and routes each
 * tap by the article's LinkTargetType. init runs only from the list-taking constructor: it sizes
 * the frame from the screen width, adds one dot per article, and hands createFocusImageViews to
 * the pager adapter. MyOnPageChangeListener reads mFocusPageCount, mFocusList and the dot row to
 * mark the current page. A tap of type "-1" posts a detail request with this view as the callback,
 * and RequestComplete or RequestError then hides the progress dialog that the tap showed.
 */
package com.welsanex.app.fun.mother_circle.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.ui.auto_viewpager.AutoScrollViewPager;
import com.core.lib.ui.auto_viewpager.AutoScrollViewPagerAdapter;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.fenvinor.app.R;
import com.welsanex.app.fun.my.MyArticleListActivity;
import com.welsanex.app.fun.my.bean.BeanArticle;
import com.welsanex.app.main.activity.AppBroswerActivity;
import com.welsanex.app.main.activity.MainTabActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FocusViewArticle extends LinearLayout implements AsyncRequest {
	private Context mContext = null;
	public AutoScrollViewPager mAutoScrollViewPager;
	private AutoScrollViewPagerAdapter mPagerAdapter;
	/**
	 * Number of real banner pages reported by the adapter; onPageSelected divides by it to turn
	 * pager positions into item indexes.
	 */
	private int mFocusPageCount;
	private ArrayList<BeanArticle> mFocusList = null;
	// 焦点图指示器
	private LinearLayout mFocusIndicator;
	// 焦点图文字
	private TextView mFocusName;

	public FocusViewArticle(Context context, ArrayList<BeanArticle> dataList) {
		super(context);
		this.mContext = context;
		this.mFocusList = dataList;
		// The layout is inflated into this view before init, because init looks up its children
		// with findViewById.
		LayoutInflater.from(mContext).inflate(R.layout.main_focus_view_acticle,
				this, true);
		init();
	}

	public FocusViewArticle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void init() {
		// 根据屏幕分辨率修正高度
		FrameLayout contentLayout = (FrameLayout) findViewById(R.id.contentLayout);
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.width = width;
		// Height is 8/25 of the screen width with integer division, e.g. a 1080 px wide screen
		// gives 8640 / 25 = 345 px.
		params.height = width * 8 / 25;
		contentLayout.setLayoutParams(params);

		mAutoScrollViewPager = (AutoScrollViewPager) findViewById(R.id.autoScrollViewPager);
		// 焦点图指示器
		mFocusIndicator = (LinearLayout) findViewById(R.id.focusIndicator);
		// 焦点图文字
		mFocusName = (TextView) findViewById(R.id.focusName);

		// At least one dot is added even when there are no articles, so the indicator row is never
		// empty.
		int count = 1;
		if (mFocusList != null && mFocusList.size() > 0) {
			count = mFocusList.size();
		}
		for (int i = 0; i < count; i++) {
			View v = new View(mContext);
			v.setBackgroundResource(R.drawable.point_bg);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					15, 15);
			layoutParams.setMargins(5, 5, 5, 5);
			mFocusIndicator.addView(v, layoutParams);
		}

		// The adapter gets its pages by calling back into createFocusImageViews, which reads
		// mFocusList.
		mPagerAdapter = new AutoScrollViewPagerAdapter(mContext) {
			@Override
			public List<View> buildViews() {
				return createFocusImageViews();
			}
		};

		mAutoScrollViewPager.setAdapter(mPagerAdapter);
		// Read after setAdapter so the count reflects the built pages; the page listener set below
		// depends on it.
		mFocusPageCount = mPagerAdapter.getRealPageCount();
		mAutoScrollViewPager.setInterval(2 * 1000);
		mAutoScrollViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mAutoScrollViewPager.setAutoScrollDurationFactor(10.0);
		mAutoScrollViewPager.start();
	}

	/**
	 * Forwards the host's resume to the pager; onPauseViewPager does the same for pause.
	 */
	public void onResumeViewPager() {
		mAutoScrollViewPager.onResume();
	}

	public void onPauseViewPager() {
		mAutoScrollViewPager.onPause();
	}

	/**
	 * Makes one full-size image per article, loading its cover URL with default_banner as the
	 * placeholder; a null or empty list yields no pages.
	 */
	private List<View> createFocusImageViews() {
		List<View> list = new ArrayList<View>();
		if (mFocusList != null && mFocusList.size() > 0) {
			for (int i = 0; i < mFocusList.size(); i++) {
				final BeanArticle item = mFocusList.get(i);
				ImageView imageView = new ImageView(mContext);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				UniversalImageLoadTool.disPlay(Setting.getImageUrl(item.Cover),
						imageView, (R.drawable.default_banner));
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Type "-1" fetches the article detail from the server; the progress
						// dialog stays up until RequestComplete or RequestError hides it.
						if(item.LinkTargetType.equals("-1")){
							//获取文章详情数据
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject params = new JSONObject();
							try {
								params.put("DeviceID", Setting.DEVICEID);
								params.put("ArticleID", item.ArticleID);
							} catch (Exception e) {}
							map.put("ht", params);
							MainTabActivity.getInstance().showProgressDialog();
							ApiClient.http_post_main(Setting.getArticleDetailUrl(), map, null,FocusViewArticle.this,"", false);
						}else if(item.LinkTargetType.equals("0")){	//无操作
						}else if(item.LinkTargetType.equals("1")){//优酷播放器
							// Type "1" passes LinkTargetID to the video player helper; mContext
							// must be a BaseFragmentActivity for this cast.
							UtilityBase.playYoukuVideo(((BaseFragmentActivity)mContext), item.LinkTargetID);
						}else if(item.LinkTargetType.equals("2")){ //链接
							
						}else if(item.LinkTargetType.equals("3")){ //URLXML资源
							
						}else if(item.LinkTargetType.equals("4")){//电台
							
						}else if(item.LinkTargetType.equals("5")){	//主题列表（孕育，宝贝专栏）
							// Type "5" opens the article list screen, which shows this fixed title
							// in its top bar.
							Intent intent = new Intent(mContext, MyArticleListActivity.class);
							intent.putExtra("title", "宝宝发育指南");
							((BaseFragmentActivity)mContext).startActivity(intent, true);
						}
					}
				});
				list.add(imageView);
			}
		}
		return list;
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Maps the pager position onto an item index, e.g. with 3 articles position 7 gives 7
			// % 3 = 1.
			int pos = position % mFocusPageCount;
			// All dots are disabled first so only the one at pos is left enabled.
			for (int i = 0; i < mFocusIndicator.getChildCount(); i++) {
				mFocusIndicator.getChildAt(i).setEnabled(false);
			}
			mFocusIndicator.getChildAt(pos).setEnabled(true);
			mFocusName.setVisibility(View.GONE);
			mFocusName.setText(mFocusList.get(pos).ACTitle);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	@Override
	public void RequestComplete(Object object, Object data) {
		MainTabActivity.getInstance().hideProgressDialog();
		// The response is read as a String; a null parse result opens nothing, and the dialog is
		// already hidden.
		BeanArticle articleDetail = BeanArticle.parseSimpleData((String)data);
		if (articleDetail != null) {
			String html = articleDetail.ArticleContent;
			Intent intent = new Intent(mContext, AppBroswerActivity.class);
			intent.putExtra("title", articleDetail.ArticleTitle);
			intent.putExtra("load_data", html);
			intent.putExtra("detail_id", articleDetail.ArticleID);
			MainTabActivity.getInstance().startActivity(intent, true);
		}
	}

	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {
		MainTabActivity.getInstance().hideProgressDialog();
	}
}
