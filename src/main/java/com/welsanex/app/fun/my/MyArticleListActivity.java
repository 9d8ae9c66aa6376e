/*
 * Shows a pull-to-refresh, load-more list of articles fetched in pages of ten from the article
 * list URL. request builds the POST body; the reply comes back through RequestComplete or
 * RequestError, which turn it into a message for mHandler, and only the handler changes the list,
 * the adapter and the refresh indicators. A refresh resets the page to 1 and takes a new
 * RefreshTime, while a load-more asks for mCurrentPage + 1 and reuses the stored RefreshTime.
 * Tapping a row opens its HTML in the browser activity when that content is not empty.
 */
package com.welsanex.app.fun.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.widget.SwipeRefreshLayout;
import com.fenvinor.app.R;
import com.welsanex.app.fun.my.adapter.AdapterSearchArticle;
import com.welsanex.app.fun.my.bean.BeanArticle;
import com.welsanex.app.main.activity.AppBroswerActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.CustomTopBarNew;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的文章列表
 *
 */
public class MyArticleListActivity extends BaseFragmentActivity implements AsyncRequest,SwipeRefreshLayout.OnLoadListener,
SwipeRefreshLayout.OnRefreshListener,CustomTopBarNew.OnTopbarNewLeftLayoutListener{
	/**
	 * Backing list of the adapter; a refresh result replaces it and a load-more result extends it.
	 */
	private ArrayList<BeanArticle> mDataArrayList = new ArrayList<BeanArticle>();
	private SwipeRefreshLayout mGoogleRefreshLayout = null;	//下拉刷新、加载
	private ListView mDataListView = null;
	private AdapterSearchArticle mDataAdapter = null;
	//网络请求
	private static final int MSG_DATA_SUCCESS = 10;
	private static final int MSG_DATA_MORE_SUCCESS = 12;
	private static final int MSG_DATA_FAIL = 11;
	private static final int MSG_DATA_MORE_FAIL = 13;
	/**
	 * Request tags passed to ApiClient and handed back as the object argument of the callbacks,
	 * which use them to tell a refresh from a load-more.
	 */
	private static final String REQUEST_DATA = "request_data";
	private static final String REQUEST_DATA_MORE = "request_data_more";
	/**
	 * Last page index that returned data; raised only when a load-more brings at least one item.
	 */
	private int mCurrentPage = 1;
	/**
	 * Timestamp sent as RefreshTime; set on each refresh and reused unchanged for every following
	 * load-more.
	 */
	private String mCurrentDate = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_acticle_list_activity);
		
		init();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		finish(true);
	}
	
	private void init(){
		CustomTopBarNew topbar = (CustomTopBarNew)findViewById(R.id.topbar);
		topbar.setonTopbarNewLeftLayoutListener(MyArticleListActivity.this);
		String title = "";
		Bundle data = getIntent().getExtras();
		if(data != null){
			title = data.getString("title");
		}
		topbar.setTopbarTitle(title);
		
	
		mDataListView = (ListView)findViewById(R.id.dataListView);
		
		mGoogleRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		mGoogleRefreshLayout.setOnRefreshListener(MyArticleListActivity.this);
		mGoogleRefreshLayout.setOnLoadListener(MyArticleListActivity.this);
		mGoogleRefreshLayout.setColor(R.color.color_listview_refresh_1, R.color.color_listview_refresh_2, R.color.color_listview_refresh_3, R.color.color_listview_refresh_4);
		mDataListView.setOnItemClickListener(mArticleOnItemClickListener);
		
		
		mCurrentDate = DateUtilBase.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss");
		// Shows the spinner before the first request; the MSG_DATA_SUCCESS or MSG_DATA_FAIL branch
		// turns it off.
		mGoogleRefreshLayout.setRefreshing(true);
		request(false);
	}
	
	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	//文章列表
	private AdapterView.OnItemClickListener mArticleOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes mDataArrayList directly, the same list the adapter shows.
			BeanArticle item = mDataArrayList.get(position);
			String html = item.ArticleContent;
			if (!TextUtils.isEmpty(html)) {
				Intent intent = new Intent(MyArticleListActivity.this, AppBroswerActivity.class);
				intent.putExtra("title", item.ArticleTitle);
				intent.putExtra("load_data", html);
				intent.putExtra("detail_id", item.ArticleID);
				MyArticleListActivity.this.startActivity(intent, true);
			}
		}
	};
	
	/**
	 * 数据请求
	 * @param isMore
	 */
	public void request(boolean isMore) {
		String requestType = "";
		int page = 1;
		// E.g. after two successful load-mores mCurrentPage is 3, so this asks for page 4; the
		// counter itself only moves in the handler.
		if (isMore) {  
			page = mCurrentPage + 1;
			requestType = REQUEST_DATA_MORE;
		} else {
			mCurrentDate = DateUtilBase.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss");
			mCurrentPage = 1;
			requestType = REQUEST_DATA;
		}
		String url = Setting.getArticleListUrl();
		LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject params = new JSONObject();
		try {
			params.put("DeviceID", Setting.DEVICEID);
			params.put("ApplicationID", Setting.APPLICATIONID);
			params.put("UserID", loginInfo.UserID);
			params.put("LoginToken", loginInfo.LoginToken);
			params.put("ACIDList", "10");
			params.put("RefreshTime", mCurrentDate);
			params.put("PageIndex", page);
			params.put("PageSize", 10);
			params.put("SortBy", 1);
			params.put("SortDirection", "DESC");
		} catch (Exception e) {
		}
		map.put("ht", params);
		ApiClient.http_post(url, map, null,MyArticleListActivity.this, requestType, false);
	}
	
	// 网络请求返回数据处理
	@Override
	public void RequestComplete(Object object, Object data) {
		// object is the tag given to http_post; a tag matching neither constant is ignored.
		if (object.equals(REQUEST_DATA)) {
			ArrayList<BeanArticle> dataArraylist = BeanArticle.parseJsonData((String)data);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_SUCCESS;
			msg.obj = dataArraylist;
			mHandler.sendMessage(msg);
		}else if (object.equals(REQUEST_DATA_MORE)) {	// 加载更多
			ArrayList<BeanArticle> dataMoreArraylist = BeanArticle.parseJsonData((String)data);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_MORE_SUCCESS;
			msg.obj = dataMoreArraylist;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {
		if (object.equals(REQUEST_DATA)) {
			mHandler.sendEmptyMessage(MSG_DATA_FAIL);
		}else if (object.equals(REQUEST_DATA_MORE)) {	// 加载更多
			mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
		}
	}
	
	//消息传送
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA_SUCCESS:
				ArrayList<BeanArticle> dataList = (ArrayList<BeanArticle>)msg.obj;
				// An empty or failed parse keeps the previous rows, but the adapter is still
				// rebuilt and set.
				if (dataList != null && dataList.size() > 0) {
					mDataArrayList = dataList;
				}
				mDataAdapter = new AdapterSearchArticle(MyArticleListActivity.this, mDataArrayList);
				mDataListView.setAdapter(mDataAdapter);
				mGoogleRefreshLayout.setRefreshing(false);
				break;
				
			case MSG_DATA_FAIL:
				mGoogleRefreshLayout.setRefreshing(false);
				break;

			case MSG_DATA_MORE_SUCCESS:
				ArrayList<BeanArticle> dataMoreList = (ArrayList<BeanArticle>)msg.obj;
				if (dataMoreList != null && dataMoreList.size() > 0) {
					// New items are appended here, on the main thread, where the list reads them.
					mDataArrayList.addAll(dataMoreList);
					mDataAdapter.notifyDataSetChanged();
					mCurrentPage++;
				}else {
					UIHelper.showToast(MyArticleListActivity.this, R.string.no_data_more);
				}
				// Loading is cleared for both the data and the empty outcome; MSG_DATA_MORE_FAIL
				// does the same.
				mGoogleRefreshLayout.setLoading(false);
				break;
				
			case MSG_DATA_MORE_FAIL:
				mGoogleRefreshLayout.setLoading(false);
				break;

			default:
				break;
			}
			
		}
	};

	@Override
	public void onLoad() {
		request(true);
	}

	@Override
	public void onRefresh() {
		request(false);
	}
}
