/*
 * Builds the reading panel of the knowledge screen: a row of eight buttons, a horizontal strip of
 * three banners, two topic rows and a short article list with a "more" button. The host fills the
 * list once through loaddata, and each press of the more button posts a paged request. The reply
 * comes back through RequestComplete, which hands it to mHandler. The handler then appends the
 * page to the same list the adapter was built on and moves the page counter on. Clicks on every
 * child view go through one listener class that picks its action by the clicked view's id.
 */
package com.welsanex.app.fun.knowledge.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UmengHelper;
import com.fenvinor.app.R;
import com.welsanex.app.fun.knowledge.KnowledgeBirthWayActivity;
import com.welsanex.app.fun.knowledge.KnowledgeReadDetailActivity;
import com.welsanex.app.fun.knowledge.adapter.KnowledgeAdapter;
import com.welsanex.app.fun.knowledge.bean.Article;
import com.welsanex.app.fun.knowledge.bean.ScrollImage;
import com.welsanex.app.fun.my.CollectKnowledgeActivity;
import com.welsanex.app.main.activity.AppBroswerActivity;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.main.fragment.MainTabFragmentOne;
import com.welsanex.app.widget.ImageHorizontalScrollView;
import com.welsanex.app.widget.ListViewForScrollview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 学知识---阅读视图view
 */
public class ReadView extends LinearLayout implements AsyncRequest {
	private Context mContext;
	public TextView mTop;
	/**
	 * Button at index i is bound to mReadArray[i], so this order must match the order of the ids
	 * in the array resource.
	 */
	public ArrayList<Button> mButtonList = new ArrayList<Button>();
	public int[] mReadArray;
	public ListViewForScrollview mReadListView;
	public ImageButton mReadMoreButton;
	
	
	public KnowledgeAdapter mAdapter;
	
	/**
	 * The list the adapter was built on; later pages are appended to this same object.
	 */
	public ArrayList<Article> mArticleList;
	/**
	 * pageSize is the number of articles asked for per page, and also the threshold below which a
	 * page is treated as the last one.
	 */
	public final int pageSize = 3;
	/**
	 * Page index sent with the next request; it starts at 2 and is raised only after a non-empty
	 * page arrives.
	 */
	public int pageCount = 2;

	public ReadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The layout is inflated with this view as root and attached, so init can find the
		// children with findViewById; init must run after this call.
		LayoutInflater.from(mContext).inflate(R.layout.knowledge_read_view, this, true);
		init();
	}
	public ReadView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.knowledge_read_view, this, true);
		init();
	}
	
	private void init() {
		mReadArray = getResources().getIntArray(R.array.array_read_id);
		mTop = (TextView) findViewById(R.id.red_top);
		
		Button readButton1 = (Button) findViewById(R.id.one_read_button1);
		Button readButton2 = (Button) findViewById(R.id.one_read_button2);
		Button readButton3 = (Button) findViewById(R.id.one_read_button3);
		Button readButton4 = (Button) findViewById(R.id.one_read_button4);
		Button readButton5 = (Button) findViewById(R.id.one_read_button5);
		Button readButton6 = (Button) findViewById(R.id.one_read_button6);
		Button readButton7 = (Button) findViewById(R.id.one_read_button7);
		Button readButton8 = (Button) findViewById(R.id.one_read_button8);
		
		LinearLayout scrollLayout = (LinearLayout) findViewById(R.id.read_scroll_image_layout);
		
		mReadMoreButton = (ImageButton) findViewById(R.id.read_more_data);
		
		mButtonList.add(readButton1);
		mButtonList.add(readButton2);
		mButtonList.add(readButton3);
		mButtonList.add(readButton4);
		mButtonList.add(readButton5);
		mButtonList.add(readButton6);
		mButtonList.add(readButton7);
		mButtonList.add(readButton8);
		
		// Needs mReadArray to hold at least as many entries as there are buttons (eight), or the
		// index throws.
		for (int i = 0; i < mButtonList.size(); i++) {
			mButtonList.get(i).setOnClickListener(new MyButtonOnclicklistener(mReadArray[i]));
		}
		
		// These listeners keep readId at 0, which is harmless because onClick chooses its action
		// by view id and never reads readId for these views.
		mTop.setOnClickListener(new MyButtonOnclicklistener());
		mReadMoreButton.setOnClickListener(new MyButtonOnclicklistener());
		
		//ScrollImage
		ArrayList<ScrollImage> scrollImageList = new ArrayList<ScrollImage>();
		
		// Each banner entry pairs a drawable, a title and a page address, and the list is handed
		// whole to the scroll view built just below.
		ScrollImage scrollImage1 = new ScrollImage();
		scrollImage1.imageId = R.drawable.one_scroll_image1;
		scrollImage1.title = "月子餐大参考";
		scrollImage1.contentUrl = "http://dl.app.example/kexueyunyu/yuezican/list.html";
		ScrollImage scrollImage2 = new ScrollImage();
		scrollImage2.imageId = R.drawable.one_scroll_image2;
		scrollImage2.title = "辣妈瘦身记";
		scrollImage2.contentUrl = "http://dl.app.example/kexueyunyu/chanhouyundong/list.html";
		ScrollImage scrollImage3 = new ScrollImage();
		scrollImage3.imageId = R.drawable.one_scroll_image3;
		scrollImage3.title = "0-6周宝宝成长发育指南";
		scrollImage3.contentUrl = "http://dl.app.example/kexueyunyu/6weekbaby/list.html";
		scrollImageList.add(scrollImage1);
		scrollImageList.add(scrollImage2);
		scrollImageList.add(scrollImage3);
		
		ImageHorizontalScrollView scrollImageView = new ImageHorizontalScrollView(mContext, scrollImageList);
		scrollLayout.addView(scrollImageView);
		

		//listview
		
		LinearLayout layout1 = (LinearLayout)findViewById(R.id.read_layout1);
		LinearLayout layout2 = (LinearLayout)findViewById(R.id.read_layout2);
		
		mReadListView = (ListViewForScrollview) findViewById(R.id.read_listview);
		
		layout1.setOnClickListener(new MyButtonOnclicklistener());
		layout2.setOnClickListener(new MyButtonOnclicklistener());
	}
	
	/**
	 * A null or empty list is ignored, leaving any earlier adapter in place; otherwise a fresh
	 * adapter replaces the old one.
	 */
	public void loaddata(ArrayList<Article> articleList) {
		if (articleList != null && articleList.size() > 0) {
			mArticleList = articleList;
			
			mAdapter = new KnowledgeAdapter(mContext, mArticleList);
			mReadListView.setAdapter(mAdapter);
		}
	}
	
	/**
	 * Asks for the next page of articles. For example, with pageCount 2 and pageSize 3 the server
	 * is asked for page 2 holding up to three items. A put that throws is swallowed, so any keys
	 * after it are left out of the body.
	 */
	public void request() {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject params = new JSONObject();
		try {
			params.put("DeviceID", Setting.DEVICEID);
			params.put("ApplicationID", Setting.APPLICATIONID);
			params.put("UserID", MyApplication.getInstance().getLoginInfo().UserID);
			params.put("LoginToken", MyApplication.getInstance().getLoginInfo().LoginToken);
			params.put("ACIDList", "12");
			params.put("PageIndex", pageCount);
			params.put("PageSize", pageSize);
			params.put("RefreshTime", MainTabFragmentOne.getInstance().mRefreshTime);
			params.put("SortDirection", "DESC");
		} catch (Exception e) {
		}
		// The JSON body is sent as a single entry under the key "ht".
		map.put("ht", params);
		ApiClient.http_post(Setting.getArticleListUrl(), map, null, this, REQUEST_DATA, false);
		// The MSG_DATA_SUCCESS branch of mHandler or RequestError hides this dialog.
		MainTabActivity.getInstance().showProgressDialog();
	}
	
	/**
	 * One listener class serves every clickable child; readId only matters for the numbered
	 * buttons.
	 */
	class MyButtonOnclicklistener implements android.view.View.OnClickListener {
		public int readId;

		public MyButtonOnclicklistener() {

		}

		public MyButtonOnclicklistener(int readId) {
			super();
			this.readId = readId;
		}

		@Override
		public void onClick(View v) {
			int rid = v.getId();		
			switch (rid) {
			case R.id.red_top:
				UmengHelper.CustomEvent(mContext, "kexueyunyu_yuezi_top");
				MainTabFragmentOne.getInstance().mHandler.sendEmptyMessage(MainTabFragmentOne.MSG_READ_TOP);
				break;

			// Buttons one to seven open the detail screen with the id this listener was built
			// with.
			case R.id.one_read_button1:
			case R.id.one_read_button2:
			case R.id.one_read_button3:
			case R.id.one_read_button4:
			case R.id.one_read_button5:
			case R.id.one_read_button6:
			case R.id.one_read_button7:
				Intent intentRead = new Intent(mContext, KnowledgeReadDetailActivity.class);
				intentRead.putExtra("readId", readId);
				MainTabActivity.getInstance().startActivity(intentRead,true);
				break;
			// The eighth button has an id from the array too, but it is not passed on; it opens
			// the collection screen with flag set to true.
			case R.id.one_read_button8:
				Intent intentMore = new Intent(mContext, CollectKnowledgeActivity.class);
				intentMore.putExtra("flag", true);
				MainTabActivity.getInstance().startActivity(intentMore,true);
				break;
				
			case R.id.read_layout1:
				Intent intentRead1 = new Intent(mContext, KnowledgeBirthWayActivity.class);
				intentRead1.putExtra("url", "http://dl.app.example/kexueyunyu/yueziday/nav.html");
				intentRead1.putExtra("title", "月子护理大全");
				MainTabActivity.getInstance().startActivity(intentRead1,true);
				break;
			case R.id.read_layout2:
				Intent intentRead2 = new Intent(mContext, AppBroswerActivity.class);
				intentRead2.putExtra("url", "http://dl.app.example/kexueyunyu/zaochanerhuli/list.html");
				intentRead2.putExtra("title", "早产儿护理");
				MainTabActivity.getInstance().startActivity(intentRead2,true);
				break;
			case R.id.read_more_data:
				UmengHelper.CustomEvent(mContext, "kexueyunyu_yuezi_more");
				// Each press sends one more page request; the button is hidden once a short or
				// empty page comes back.
				request();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Action flag passed to ApiClient; RequestComplete does not check it, since this view sends
	 * only one kind of request.
	 */
	private static final String REQUEST_DATA = "request_data";
	private static final int MSG_DATA_SUCCESS = 10;
	private static final int MSG_DATA_FAIL = 11;
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case MSG_DATA_SUCCESS: 
			{
				MainTabActivity.getInstance().hideProgressDialog();
				ArrayList<Article> dataList = (ArrayList<Article>) msg.obj;
				// Example: a reply of 2 articles is appended, pageCount goes from 2 to 3, and the
				// button is hidden because 2 < 3; a reply of 3 leaves the button shown.
				if (dataList != null && dataList.size() > 0) {
					mArticleList.addAll(dataList);
					mAdapter.notifyDataSetChanged();
					pageCount++;
					if (dataList.size()<pageSize) {
						mReadMoreButton.setVisibility(View.GONE);
					}
				}else{
					UIHelper.showToast(MyApplication.getInstance(), R.string.no_data_more);
					mReadMoreButton.setVisibility(View.GONE);
				}
			}
				break;
				
			default:
				break;
			}
		};
	};
	
	@Override
	public void RequestComplete(Object actionFlag, Object result) {
		// Parses the reply and passes the list on through mHandler rather than touching views
		// here.
		ArrayList<Article> dataArray = Article.parseJsonData((String) result);
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_DATA_SUCCESS;
		msg.obj = dataArray;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void RequestError(Object actionFlag, int error, String errorMsg) {
		// On failure only the dialog is hidden; pageCount and the button stay as they were, so the
		// user can press more again.
		MainTabActivity.getInstance().hideProgressDialog();
	}
}
