/*
 * Builds a horizontal row of thumbnails from a list of items and, on a tap, opens a web page or an
 * image viewer. Both constructors inflate the layout and call init, which adds one ImageView per
 * item, each with a click handler bound to that item. The handler reads the shared item list again
 * to build the viewer's URL array.
 */
package com.welsanex.app.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.ui.auto_viewpager.AutoScrollViewPager;
import com.core.lib.utils.DensityUtil;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.fenvinor.app.R;
import com.welsanex.app.fun.knowledge.bean.ScrollImage;
import com.welsanex.app.main.activity.AppBroswerActivity;
import com.welsanex.app.main.activity.AppImageBroswerActivity;
import com.welsanex.app.main.activity.MainTabActivity;

import java.util.ArrayList;

public class ImageHorizontalScrollView extends LinearLayout{
	/** 图片轮播 */
	public AutoScrollViewPager mAutoScrollViewPager;
	public LinearLayout mImageScrollLayout;
	private Context mContext;
	/**
	 * Must be non-null when init runs, since init calls size on it.
	 */
	private ArrayList<ScrollImage> mScrollImageList;
	
	public ImageHorizontalScrollView(Context context, ArrayList<ScrollImage> list) {
		super(context);
		mContext = context;
		this.mScrollImageList = list;
		LayoutInflater.from(mContext).inflate(R.layout.main_image_scroll_view, this, true);
		init();
	}
	
	public ImageHorizontalScrollView(Context context, AttributeSet attrs, ArrayList<ScrollImage> list) {
		super(context, attrs);
		mContext = context;
		this.mScrollImageList = list;
		LayoutInflater.from(mContext).inflate(R.layout.main_image_scroll_view, this, true);
		init();
	}
	
	private void init() {
		mImageScrollLayout = (LinearLayout) this.findViewById(R.id.scroll_image_layout);
		// 150 dp turned into pixels for the screen density, used as both width and height of URL
		// thumbnails.
		int wh = DensityUtil.dip2px(mContext,150);//图片的高宽设置
		for (int i = 0; i < mScrollImageList.size(); i++) {
		    ImageView image = new ImageView(mContext);
		    // A URL takes precedence over a resource id; an item with neither still gets an empty,
		    // clickable ImageView.
		    if (mScrollImageList.get(i).imageUrl!=null) {
		    	image.setLayoutParams(new ViewGroup.LayoutParams(wh,wh));
		    	//设置默认图片
			    UniversalImageLoadTool.disPlay(mScrollImageList.get(i).imageUrl,image,R.drawable.default_icon_small);
			} else {
				if (mScrollImageList.get(i).imageId != 0) {
					image.setLayoutParams(new ViewGroup.LayoutParams(
				    		  LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					image.setBackgroundResource(mScrollImageList.get(i).imageId);
				}
			}
		    image.setOnClickListener(new MyViewOnclicklistener(mScrollImageList.get(i)));
		    mImageScrollLayout.addView(image);
		}
	}
	
	class MyViewOnclicklistener implements OnClickListener{
		private ScrollImage scrollImage;
		
		public MyViewOnclicklistener(ScrollImage scroll) {
			super();
			scrollImage = scroll;
		}

		@Override
		public void onClick(View v) {
			// A non-empty content URL opens the browser with that URL and title; otherwise the
			// viewer opens only when content is empty and an image URL exists.
			if (!TextUtils.isEmpty(scrollImage.contentUrl)){
				Intent intentRead = new Intent(mContext,AppBroswerActivity.class);
				intentRead.putExtra("url", scrollImage.contentUrl);
				intentRead.putExtra("title", scrollImage.title);
				MainTabActivity.getInstance().startActivity(intentRead, true);
			}else{
				if (TextUtils.isEmpty(scrollImage.content) && !TextUtils.isEmpty(scrollImage.imageUrl)){
					//查看大图
	   	            //通过迭代获取点击的图片角标
	   	            int index = 0;
	   	            // Holds each item's image URL in list order, null for resource-only items.
	   	            String[] urlArray= new String[mScrollImageList.size()];
	   	            for(int i=0; i<mScrollImageList.size(); i++){
	   	                String tempUrl = mScrollImageList.get(i).imageUrl;
	   	                urlArray[i] = tempUrl;
	   	                // The loop never stops at a match, so the last equal URL wins; with URLs
	   	                // a, b, a, tapping either a gives index 2.
	   	                if(scrollImage.imageUrl.equals(tempUrl)){
	   	                    index = i;
	   	                }
	   	            }
	   	            Intent intent = new Intent(mContext,AppImageBroswerActivity.class);
	   	            // The viewer hides its top bar and starts at the tapped image.
	   	            intent.putExtra("isShowTopbar", false);
	   	            intent.putExtra("index",index);
	   	            intent.putExtra("urlArray", urlArray);
	   	            ((BaseFragmentActivity)mContext).startActivity(intent);
				}				
			}
		}
	}
	
}
