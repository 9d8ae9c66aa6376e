/*
 * Shows a looping banner of articles with a row of indicator dots and reacts to taps on a banner.
 * Both constructors inflate the layout and call init, which builds the dots and gives the pager an
 * adapter whose pages come from addView, then starts it. Page changes light the matching dot
 * through the pager listener. A tap on a banner of link type "-1" shows a progress dialog and
 * posts a detail request with this view as callback; RequestComplete or RequestError hides the
 * dialog, and on success the article page opens.
 */
package com.welsanex.app.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utils.Setting;
import com.app.utils.Utils;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.ui.auto_viewpager.AutoScrollViewPager;
import com.core.lib.ui.auto_viewpager.AutoScrollViewPagerAdapter;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.fenvinor.app.R;
import com.welsanex.app.fun.lottery.AppLotteryActivity;
import com.welsanex.app.fun.my.bean.BeanArticle;
import com.welsanex.app.main.activity.AppBroswerActivity;
import com.welsanex.app.main.activity.MainTabActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FocusView extends LinearLayout implements AsyncRequest{
	public AutoScrollViewPager mAutoScrollViewPager;
	public TextView mFocusName;
	/** 焦点列表 */
	private ArrayList<BeanArticle> mFocusList;
	private AutoScrollViewPagerAdapter mPagerAdapter;
	private LinearLayout mFocusIndicator;
	private Context mContext;
	/**
	 * Page count the adapter reports once attached; used to fold pager positions back into dot
	 * indexes.
	 */
	private int mFocusPageCount;

	public FocusView(Context context, ArrayList<BeanArticle> focusList) {
		super(context);
		mContext = context;
		this.mFocusList = focusList;
		LayoutInflater.from(this.mContext)
		  .inflate(R.layout.main_focus_view, this, true);
		init();
	}
	
	public FocusView(Context context, AttributeSet attrs, ArrayList<BeanArticle> focusList) {
		super(context, attrs);
		this.mContext = context;
		this.mFocusList = focusList;
		LayoutInflater.from(this.mContext)
		  .inflate(R.layout.main_focus_view, this, true);
		init();
	}
	
	private void init() {
		mAutoScrollViewPager = (AutoScrollViewPager) this.findViewById(R.id.autoScrollViewPager);
	    mFocusIndicator = (LinearLayout) this.findViewById(R.id.focusIndicator);
	    mFocusName = (TextView) this.findViewById(R.id.focusName);

		// At least one dot is drawn, so a null or empty list still shows one dot; four articles
		// give four dots.
		int count = 1;
		if (mFocusList != null && mFocusList.size() > 0) {
			count = mFocusList.size();
		}
		for (int i = 0; i < count; i++) {
			View v = new View(mContext);
			v.setBackgroundResource(R.drawable.point_bg);
			// Each dot is 15 by 15 pixels with 5 pixel margins, set in raw pixels, not density
			// units.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
			layoutParams.setMargins(5, 5, 5, 5);
			mFocusIndicator.addView(v, layoutParams);
		}
		
		mPagerAdapter = new AutoScrollViewPagerAdapter(mContext) {
			@Override
			public List<View> buildViews() {
				return addView();
			}
		};
		mAutoScrollViewPager.setAdapter(mPagerAdapter);
		// Read after setAdapter so the count reflects the pages the adapter has built.
		mFocusPageCount = mPagerAdapter.getRealPageCount();
	    mAutoScrollViewPager.setInterval(2000);
	    mAutoScrollViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	    mAutoScrollViewPager.setAutoScrollDurationFactor(10);
	    mAutoScrollViewPager.start();

	}
	
	public void onResumeViewPager(){
		mAutoScrollViewPager.onResume();
	}
	
	public void onPauseViewPager(){
		mAutoScrollViewPager.onPause();
	}
	/**
	 * 添加图片轮播
	 */
	private List<View> addView() {
		// One full-size stretched image per article, each with a click handler bound to that
		// article; a null or empty list gives no pages.
		List<View> list = new ArrayList<View>();
		if (mFocusList != null && mFocusList.size() > 0) {
			for (int i = 0; i < mFocusList.size(); i++) {
			  BeanArticle item = mFocusList.get(i);
		      ImageView imageView = new ImageView(mContext);
		      imageView.setLayoutParams(new ViewGroup.LayoutParams(
		    		  LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		      imageView.setOnClickListener(new MyViewOnclicklistener(item));
		      // default_banner shows until the cover image, made into a full URL by Setting, has
		      // loaded.
		      UniversalImageLoadTool.disPlay(Setting.getImageUrl(item.Cover), imageView, 
		    		  R.drawable.default_banner);
		      list.add(imageView);
			}
		}
		return list;
	}
	
	/**
	 * 小圆滑动处理
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Folds the pager position into a real page index; with 3 pages, position 7 maps to
			// dot 1.
			int pos = position % mFocusPageCount;
			// All dots are disabled first, so only the current page's dot ends up enabled.
			for (int i = 0; i < mFocusIndicator.getChildCount(); i++) {
				mFocusIndicator.getChildAt(i).setEnabled(false);
			}
			mFocusIndicator.getChildAt(pos).setEnabled(true);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}
	
	 class MyViewOnclicklistener implements OnClickListener{
		BeanArticle focus;
		
		public MyViewOnclicklistener(BeanArticle focus) {
			super();
			this.focus = focus;
		}

		@Override
		public void onClick(View v) {
			// Type "-1" requests the article detail, "1" opens video info for the target id, "6"
			// opens the lottery screen with the target id; "0" and any other value do nothing.
			if(focus.LinkTargetType.equals("-1")){
				 Map<String, Object> map = new HashMap<String, Object>();
	             JSONObject params = new JSONObject();
	            try {
					params.put("DeviceID", Setting.DEVICEID);
					params.put("ArticleID", focus.ArticleID);
				} catch (Exception e) {
				}
	            // The request body holds the device id and article id, sent under the key "ht".
	            map.put("ht", params);
	            // Both callbacks hide this dialog, so each must keep its hide call.
	            MainTabActivity.getInstance().showProgressDialog();
	            ApiClient.http_post_main(Setting.getArticleDetailUrl(), map, null, FocusView.this,"",false); 
	            
			}else if(focus.LinkTargetType.equals("0")){
				// no action for this link type
			}else if(focus.LinkTargetType.equals("1")){
				Utils.jumpVideoInfo((BaseFragmentActivity) mContext, focus.LinkTargetID);
			}else if(focus.LinkTargetType.equals("6")){
				Intent intentLottery = new Intent(mContext, AppLotteryActivity.class);
				intentLottery.putExtra("LinkTargetID", focus.LinkTargetID);
				((BaseFragmentActivity) mContext).startActivity(intentLottery, true);
			}
		}
	}

	@Override
	public void RequestComplete(Object tag, Object data) {
		MainTabActivity.getInstance().hideProgressDialog();
		// The response is read as a String; if parsing gives null, nothing opens.
		BeanArticle detailArticle = BeanArticle.parseSimpleData((String) data);
		if(detailArticle != null){
			String articleContent = detailArticle.ArticleContent;
			Intent intentRead = new Intent(mContext, AppBroswerActivity.class);
			intentRead.putExtra("title", detailArticle.ArticleTitle);
			intentRead.putExtra("load_data", articleContent);
			intentRead.putExtra("detail_id", detailArticle.ArticleID);
			MainTabActivity.getInstance().startActivity(intentRead, true);
		}
	}

	@Override
	public void RequestError(Object tag, int errorCode, String errorMessage) {
		MainTabActivity.getInstance().hideProgressDialog();
	}

}
