/*
 * Screen that runs a keyword search and shows the matches in three lists: videos, articles and
 * questions. The first key comes from the launching intent's "key" extra. init puts that key in
 * the text box and calls request() at once. Later searches come from the button or the keyboard's
 * search action and go through search(), which saves the term to history before calling request()
 * again. Responses come back through RequestComplete and RequestError, told apart by tag. Search
 * results are passed to mHandler, which splits the articles into video and article lists and
 * rebuilds every adapter. Tapping a row either opens another screen directly or calls
 * getArticleDetail, whose response opens the browser screen with the article body.
 */
package com.welsanex.app.fun.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.fenvinor.app.R;
import com.welsanex.app.fun.knowledge.KnowledgeReadDetailActivity;
import com.welsanex.app.fun.my.adapter.AdapterQuestionList;
import com.welsanex.app.fun.my.adapter.AdapterSearchArticle;
import com.welsanex.app.fun.my.bean.BeanArticle;
import com.welsanex.app.fun.my.bean.BeanQuestionAnswer;
import com.welsanex.app.fun.my.bean.BeanSearchHistory;
import com.welsanex.app.fun.my.bean.BeanSearchResult;
import com.welsanex.app.main.activity.AppBroswerActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.CustomTopBarNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的搜索结果
 */
public class MySearchResultActivity extends BaseFragmentActivity implements TextView.OnEditorActionListener, AsyncRequest, CustomTopBarNew.OnTopbarNewLeftLayoutListener {
	/**
	 * Tags handed to ApiClient and compared in RequestComplete and RequestError, so a search
	 * response can be told apart from an article-detail response.
	 */
	private static final String REQUEST_DATA = "request_data";
	private static final String REQUEST_DATA_DETAIL = "request_data_detail";
	/**
	 * Message codes for mHandler. On success, obj carries the parsed BeanSearchResult.
	 */
	private static final int MSG_DATA_SUCCESS = 10;
	private static final int MSG_DATA_FAIL = 11;
	/**
	 * Key sent as SearchKey. init replaces it from the intent, and each accepted search replaces
	 * it again. If the extras bundle exists but holds no "key" entry, getString returns null and
	 * this becomes null.
	 */
	private String mKey = "";
	/**
	 * Lists currently shown. The click listeners index into them by row position, so each must
	 * match the data its adapter was given. A list is set to null when its section is empty.
	 */
	private ArrayList<BeanArticle> mArticleList;
	private ArrayList<BeanArticle> mVideoList = null;
	private ArrayList<BeanQuestionAnswer> mQuestionList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_search_result_activity);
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
	
	/**
	 * 初始化
	 */
	private void init() {
        // 头部
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("我的搜索");
		topbar.setonTopbarNewLeftLayoutListener(this);
		
		Bundle data = getIntent().getExtras();
		if (data != null) {
			mKey = data.getString("key");
		}
		
		Button searchButton = (Button) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    search();
			}
		});
		EditText contentEditText = (EditText) findViewById(R.id.contentEditText);
		contentEditText.setText(mKey);
		contentEditText.setOnEditorActionListener(this);
		
		ScrollView contentScrollView = (ScrollView) findViewById(R.id.contentScrollView);
		// Any touch on the results area hides the keyboard. Returning false lets the scroll view
		// still handle the touch normally.
		contentScrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				UtilityBase.closeSoftInput(MySearchResultActivity.this);
				return false;
			}
		});
		request();
	}
	
	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			search();
			break;
		default: 
			break;
		}
		return true;
	}
	
	/**
	 * 搜索
	 */
	private void search() {
		EditText contentEditText = (EditText) findViewById(R.id.contentEditText);
	    String content = contentEditText.getText().toString().trim();
        // Empty or whitespace-only input shows a prompt and sends no request.
        if (TextUtils.isEmpty(content)) {
        	UIHelper.showToast(this, "请输入搜索内容");
        } else {
        	// Guests store their history under uid "-1", the same UserID that request() sends for
        	// them.
        	String uid = "-1";
        	if (MyApplication.getInstance().checkIsLogin()) {
        		LoginInfo info = MyApplication.getInstance().getLoginInfo();
        		uid = info.UserID;
        	}
        	// Any existing row for the same uid and term is deleted before the new one is
        	// inserted, so repeating a term does not add a second row.
        	boolean exists = BeanSearchHistory.checkItem(uid, content);
        	if (exists) {
        		BeanSearchHistory.deleteItem(uid, content);
        	}
        	BeanSearchHistory item = new BeanSearchHistory();
        	item.Uid = uid;
        	item.Name = content;
        	BeanSearchHistory.insertItem(item);
        	
        	// mKey is updated only after history is saved. request() reads it when building the
        	// body.
        	mKey = content;
        	request();
        }
	}
	
	/**
	 * 请求
	 */
	public void request() {
		// loginInfo is fetched even for guests, but it is only dereferenced inside the logged-in
		// branch.
		LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
		
		// 构造访问接口的数据
		String url = Setting.getSearchArticlesUrl();
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject params = new JSONObject();
		try {
			params.put("DeviceID", Setting.DEVICEID);
			params.put("ApplicationID", Setting.APPLICATIONID);
			if (MyApplication.getInstance().checkIsLogin()) {
				params.put("UserID", loginInfo.UserID);
				params.put("LoginToken", loginInfo.LoginToken);
			} else {
				params.put("UserID", "-1");
				params.put("LoginToken", "");
			}
			params.put("SearchKey", mKey);
			// Asks for one page of up to 1000 items, so all results arrive in one response and
			// this screen does no paging.
			params.put("PageIndex", 1);
			params.put("PageSize", 1000);
		} catch (Exception ex) {
		}
		map.put("ht", params);

		// This dialog is closed by mHandler on both MSG_DATA_SUCCESS and MSG_DATA_FAIL.
		showProgressDialog();
		ApiClient.http_post(url, map, null, this, REQUEST_DATA, false);
	}
	
	/**
	 * 请求文章详情
	 */
    private void getArticleDetail(String articleId) {
    	// 构造访问接口的数据
        String url = Setting.getArticleDetailUrl();
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject params = new JSONObject();
        try {
            params.put("DeviceID", Setting.DEVICEID);
            params.put("ArticleID", articleId);
        } catch (Exception e) {
        }
        map.put("ht", params);
        
        // Closed in RequestComplete or RequestError under the REQUEST_DATA_DETAIL tag.
        showProgressDialog();
        ApiClient.http_post_main(url, map, null, this, REQUEST_DATA_DETAIL, false);
    }

	@Override
	public void RequestComplete(Object tag, Object object) {
		// The search response is parsed here but applied in mHandler. That puts the view changes
		// on the main thread, where the activity created the handler.
		if (tag.equals(REQUEST_DATA)) {
			BeanSearchResult beanSearchResult = BeanSearchResult.parseJsonData((String) object);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_SUCCESS;
			msg.obj = beanSearchResult;
			mHandler.sendMessage(msg);
		} else if (tag.equals(REQUEST_DATA_DETAIL)) {
			hideProgressDialog();
            BeanArticle detail = BeanArticle.parseSimpleData((String) object);
            // The browser screen opens only when parsing gives an object with non-empty content.
            // Otherwise the dialog just closes and nothing opens.
            if (detail != null) {
            	String articleContent = detail.ArticleContent;
            	if (!TextUtils.isEmpty(articleContent)) {
            		Intent intent = new Intent(MySearchResultActivity.this, AppBroswerActivity.class);
            		intent.putExtra("title", detail.ArticleTitle);
            		intent.putExtra("load_data", detail.ArticleContent);
            		intent.putExtra("detail_id", detail.ArticleID);
            		startActivity(intent, true);
            	}
            }
		}
	}

	@Override
	public void RequestError(Object tag, int errorCode, String errorMessage) {
		if (tag.equals(REQUEST_DATA)) {
			// A failed search only closes the dialog. The lists keep whatever they showed before.
			mHandler.sendEmptyMessage(MSG_DATA_FAIL);
		} else if (tag.equals(REQUEST_DATA_DETAIL)) {
			hideProgressDialog();
		}
	}
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA_SUCCESS:
				BeanSearchResult beanSearchResult = (BeanSearchResult) msg.obj;
				// A null parse result leaves every section untouched but still closes the dialog
				// below.
				if (beanSearchResult != null) {
					LinearLayout videoLayout = (LinearLayout) findViewById(R.id.videoLayout);
					LinearLayout articleLayout = (LinearLayout) findViewById(R.id.articleLayout);
					LinearLayout questionLayout = (LinearLayout) findViewById(R.id.questionLayout);
					
					mArticleList = beanSearchResult.ArticleList;
					boolean isNoArticleResult = false;
					// Articles are split by LinkTargetType: "1" goes to the video list, and
					// anything else, including empty, stays an article. For example, types ["1",
					// "100", ""] give one video and two articles.
					if (mArticleList != null && mArticleList.size() > 0) {
						// 每次搜索重新收集视频，避免残留上次结果
						mVideoList = new ArrayList<BeanArticle>();
						
						ArrayList<BeanArticle> nArticleList = new ArrayList<BeanArticle>();
						for (BeanArticle item : mArticleList) {
							// LinkTargetType 为 "1" 的归入视频列表
							if (!TextUtils.isEmpty(item.LinkTargetType) && item.LinkTargetType.equals("1")) {
								mVideoList.add(item);
							} else {
								nArticleList.add(item);
							}
						}
						mArticleList = nArticleList;
						
						// An empty section is hidden and its list set to null. That null is what
						// its adapter then receives.
						if (mArticleList != null && mArticleList.size() > 0) {
							articleLayout.setVisibility(View.VISIBLE);
						} else {
							articleLayout.setVisibility(View.GONE);
							mArticleList = null;
						}
						if (mVideoList != null && mVideoList.size() > 0) {
							videoLayout.setVisibility(View.VISIBLE);
						} else {
							videoLayout.setVisibility(View.GONE);
							mVideoList = null;
							// isNoArticleResult becomes true only here and in the else branch. In
							// both places neither videos nor articles remain.
							isNoArticleResult = mArticleList == null;
						}
					} else {
						articleLayout.setVisibility(View.GONE);
						videoLayout.setVisibility(View.GONE);
						mArticleList = null;
						mVideoList = null;
						isNoArticleResult = true;
					}
					
					// New adapters are set on every result, so no rows from a previous search
					// remain.
					ListView articleListView = (ListView) findViewById(R.id.articleListView);
					articleListView.setAdapter(new AdapterSearchArticle(MySearchResultActivity.this, mArticleList));
					articleListView.setOnItemClickListener(mArticleOnItemClickListener);
					
					ListView videoListView = (ListView) findViewById(R.id.videoListView);
					videoListView.setAdapter(new AdapterSearchArticle(MySearchResultActivity.this, mVideoList));
					videoListView.setOnItemClickListener(mVideoOnItemClickListener);
					
					boolean isNoQuestionResult = false;
					mQuestionList = beanSearchResult.QuestionList;
					if (mQuestionList != null && mQuestionList.size() > 0) {
						questionLayout.setVisibility(View.VISIBLE);
					} else {
						questionLayout.setVisibility(View.GONE);
						mQuestionList = null;
						isNoQuestionResult = true;
					}
					ListView questionListView = (ListView) findViewById(R.id.questionListView);
					questionListView.setAdapter(new AdapterQuestionList(MySearchResultActivity.this, mQuestionList));
					
					// The no-result toast needs all three sections to be empty.
					if (isNoArticleResult && isNoQuestionResult) {
						UIHelper.showToast(MySearchResultActivity.this, R.string.no_search_result);
					}
				}
				hideProgressDialog();
				break;
			case MSG_DATA_FAIL:
				hideProgressDialog();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 视屏列表
	 */
	private AdapterView.OnItemClickListener mVideoOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// position indexes mVideoList, which holds the same items the video adapter was given.
			BeanArticle item = mVideoList.get(position);
			if (!TextUtils.isEmpty(item.LinkTargetType) && item.LinkTargetType.equals("1")) {
				// 根据 LinkTargetID 在 array_read_url 中的位置确定 readId
				int readId = 0;
				String[] readUrlArray = getResources().getStringArray(R.array.array_read_url);
				for (int i = 0; i < readUrlArray.length; i++) {
					if (readUrlArray[i].equals(item.LinkTargetID)) {
						readId = i;
						break;
					}
				}
				
				Intent intentRead = new Intent(MySearchResultActivity.this, KnowledgeReadDetailActivity.class);
				intentRead.putExtra("readId", readId);
				startActivity(intentRead, true);
			}
		}
	};
	
	/**
	 * 文章列表
	 */
	private AdapterView.OnItemClickListener mArticleOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			BeanArticle item = mArticleList.get(position);
			// Type "100" opens LinkURL directly in the browser screen. Any other type fetches the
			// article detail first, and RequestComplete opens it.
			if (!TextUtils.isEmpty(item.LinkTargetType) && item.LinkTargetType.equals("100")) {
				Intent intent = new Intent(MySearchResultActivity.this, AppBroswerActivity.class);
				intent.putExtra("title", item.ArticleTitle);
				intent.putExtra("url", item.LinkURL);
				startActivity(intent, true);
			} else {
				getArticleDetail(item.ArticleID);
			}
		}
    };
}
