/*
 * Shows one knowledge video entry chosen by the readId intent extra: its title, a local HTML
 * description page, a 16:9 cover that starts the video when tapped, and a favourite toggle in the
 * top bar. readId indexes three parallel resources: the title array, the URL array and
 * readVideoArray. It also numbers the asset page. Favourites are stored per user through
 * BeanCollectKnowledge. onTopbarRightButtonSelected adds or removes the entry, and
 * updateCollectState redraws the icon from what is stored.
 */
package com.welsanex.app.fun.knowledge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.geneal.HTML5WebView;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.fenvinor.app.R;
import com.welsanex.app.fun.my.bean.BeanCollectKnowledge;
import com.welsanex.app.widget.CustomTopBarNew;

public class KnowledgeReadDetailActivity  extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, CustomTopBarNew.OnTopbarNewRightButtonListener {

	private String[] readTitleArray;
	private String[] readUrlArray;
	private HTML5WebView mWebView;
	public int readId;
	private CustomTopBarNew mTopbar;
	
	/**
	 * Cover images in readId order; with 25 entries, readId must be 0 to 24, and the title and URL
	 * arrays must follow the same order.
	 */
	public static int[] readVideoArray = new int[] {R.drawable.knowledge_read_video_img1, R.drawable.knowledge_read_video_img2, R.drawable.knowledge_read_video_img3, 
		R.drawable.knowledge_read_video_img4, R.drawable.knowledge_read_video_img5, R.drawable.knowledge_read_video_img6, 
		R.drawable.knowledge_read_video_img7, R.drawable.knowledge_read_video_img8, R.drawable.knowledge_read_video_img9, 
		R.drawable.knowledge_read_video_img10, R.drawable.knowledge_read_video_img11, R.drawable.knowledge_read_video_img12, 
		R.drawable.knowledge_read_video_img13, R.drawable.knowledge_read_video_img14, R.drawable.knowledge_read_video_img15, 
		R.drawable.knowledge_read_video_img16, R.drawable.knowledge_read_video_img17, R.drawable.knowledge_read_video_img18,
		R.drawable.knowledge_read_video_img19, R.drawable.knowledge_read_video_img20, R.drawable.knowledge_read_video_img21,
		R.drawable.knowledge_read_video_img22, R.drawable.knowledge_read_video_img23, R.drawable.knowledge_read_video_img24,
		R.drawable.knowledge_read_video_img25};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_read_detail_activity);
	
		init();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mWebView != null) {
			mWebView.onPause();
			mWebView.destroy();
		}
	}
	
	@Override
	public void onBackPressed() {
		finish(true);
	}
	
	@SuppressLint("NewApi")
	private void init() {
		
		mTopbar = (CustomTopBarNew)this.findViewById(R.id.topbar);
	
		mTopbar.setTopbarTitle("详情");
		mTopbar.setonTopbarNewLeftLayoutListener(this);
		mTopbar.setOnTopbarNewRightButtonListener(this);
		// 获取 文章标题和url地址
		readTitleArray = getResources().getStringArray(R.array.array_read_title);
		readUrlArray = getResources().getStringArray(R.array.array_read_url);
		
		TextView readTitle = (TextView)findViewById(R.id.read_title); 
	
		LinearLayout readVideo = (LinearLayout)findViewById(R.id.read_video);
		
		// A missing extra gives 0, so the first entry is shown.
		readId = getIntent().getIntExtra("readId", 0);
		
		
		// Runs only after mTopbar and readId are set, because it reads readId and sets the top
		// bar's right button.
		updateCollectState();
		
		readTitle.setText(readTitleArray[readId]);
		
		// Asset pages are numbered from 1: readId 0 loads video_detail/html/1.html and readId 24
		// loads 25.html.
		String videoInfoUrl = "file:///android_asset/video_detail/html/";
		StringBuffer sb = new StringBuffer(videoInfoUrl);
		sb.append(String.valueOf(readId+1));
		sb.append(".html");
	
		 
		WebView webView = (WebView)findViewById(R.id.readContentWebView);
		
		webView.loadUrl(sb.toString());
		
		// 设置控件 position 和大小
		 WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		 int width = wm.getDefaultDisplay().getWidth();
	     LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	     params.width = width;
	     // The cover is as wide as the screen and 9/16 as high, with integer division: a width of
	     // 1080 gives 9720 / 16 = 607.
	     params.height = (width * 9)/16;
	     readVideo.setLayoutParams(params);
	     readVideo.setBackgroundResource(readVideoArray[readId]);
	   
	    
	     
	  
	     
		readVideo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The readUrlArray entry is handed to the video helper as the id to play; it is
				// not loaded as a page.
				String idString = readUrlArray[readId]; 
				UtilityBase.playYoukuVideo(KnowledgeReadDetailActivity.this, idString);
			}
		});
		 
	}
	
	/* (non-Javadoc)
	 * @see com.welsanex.app.widget.CustomTopBarNew.OnTopbarNewLeftLayoutListener#onTopbarLeftLayoutSelected()
	 */
	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}
	
	private void updateCollectState() {
		// Signed-out users read and write favourites under uid "-1", so they all share one set of
		// entries.
		String uid = "-1";
		
		if(MyApplication.getInstance().checkIsLogin()) {
			uid = MyApplication.getInstance().getLoginInfo().UserID;
		}
		
		boolean flag = BeanCollectKnowledge.checkCollectItemVideo(uid, readId);
		
		if(flag) {
			mTopbar.setRightButton(R.drawable.icon_fav_yes);
		}else {
			mTopbar.setRightButton(R.drawable.icon_fav_no);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.welsanex.app.widget.CustomTopBarNew.OnTopbarNewRightButtonListener#onTopbarRightButtonSelected()
	 */
	@Override
	public void onTopbarRightButtonSelected() {
		
		String uid = "-1";
		
		if(MyApplication.getInstance().checkIsLogin()) {
			uid = MyApplication.getInstance().getLoginInfo().UserID;
		}
		boolean updateFlag = false;
		// The stored state decides the direction. An existing entry is deleted; otherwise a new
		// one is inserted for this user and readId, stamped with the current time in milliseconds.
		if(BeanCollectKnowledge.checkCollectItemVideo(uid, readId)) {
			updateFlag = BeanCollectKnowledge.deleteItemVideo(uid, readId);
			if(updateFlag) UIHelper.showToast(this, R.string.collect_cancel);
		}else {
			
			BeanCollectKnowledge item = new BeanCollectKnowledge();
			item.Uid = uid;
			item.Time = System.currentTimeMillis();
			item.VideoIndex = readId;
			
			updateFlag = BeanCollectKnowledge.insertCollectItem(item);
			
			if(updateFlag) UIHelper.showToast(this, R.string.collect_success);
		}
		
		// The icon is refreshed, as the toast above is shown, only when the database call reports
		// success.
		if(updateFlag) {
			updateCollectState();
		}
	}
}
