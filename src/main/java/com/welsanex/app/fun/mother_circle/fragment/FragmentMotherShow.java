/*
 * A list screen of topics with a carousel header of articles, built as a fragment that inflates
 * its layout once and reuses it. A full reload runs in two chained steps: requestFocus fetches the
 * articles and rebuilds the header, and the handler then calls request(false) for the first topic
 * page. Pull-up loading asks for the next page with request(true). Each network result arrives in
 * RequestComplete or RequestError, is tagged by its request string, and is passed to mHandler as a
 * message, where the list and its views are updated. Like, comment and delete updates all act on
 * the row held in mCurrentSelectedIndex, which callers must set first.
 */
package com.welsanex.app.fun.mother_circle.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragment;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UmengHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.widget.MyDialog;
import com.core.lib.widget.SwipeRefreshLayout;
import com.fenvinor.app.R;
import com.welsanex.app.fun.mother_circle.adapter.AdapterMotherShow;
import com.welsanex.app.fun.mother_circle.view.FocusViewArticle;
import com.welsanex.app.fun.my.bean.BeanArticle;
import com.welsanex.app.fun.my.bean.BeanPubContent;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMotherShow extends BaseFragment implements AsyncRequest, SwipeRefreshLayout.OnLoadListener,SwipeRefreshLayout.OnRefreshListener {
    /**
     * Message codes sent from the network callbacks to mHandler; each request tag maps to a
     * success and a failure code, except the focus request, whose failure also posts
     * MSG_DATA_FOCUS_SUCCESS.
     */
    private static final int MSG_DATA_SUCCESS = 10;
	private static final int MSG_DATA_FAIL = 11;
	private static final int MSG_DATA_MORE_SUCCESS = 12;
	private static final int MSG_DATA_MORE_FAIL = 13;
	private static final int MSG_LIKE_SUCCESS = 20;
	private static final int MSG_LIKE_FAIL = 21;
	private static final int MSG_DATA_FOCUS_SUCCESS = 30;

	
	
	/**
	 * Tags passed to ApiClient and returned as the first argument of RequestComplete and
	 * RequestError, which compare them with equals to route the result.
	 */
	private static final String REQUEST_DATA = "request_data";  
	private static final String REQUEST_DATA_MORE = "request_data_more";  
	private static final String REQUEST_SEND_LIKE= "request_send_like"; 
	
	private static final String REQUEST_DELETE_TOPIC= "request_delete_topic"; 
	private static final String REQUEST_DATA_FOCUS = "request_data_focus";
	
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span.
     */
    private static FragmentMotherShow mInstance = null;
    
    private SwipeRefreshLayout mGoogleRefreshLayout = null;
    private ListView mDataListView = null;
    private AdapterMotherShow mDataAdapter = null;
    private ArrayList<BeanPubContent> mDataArrayList = null;
    
    /**
     * Last topic page shown; a full reload sets it to 1, and it grows by one only when a load-more
     * returns at least one item.
     */
    private int mCurrentPage = 1;    
    /**
     * Becomes true only when a full load returns a non-empty list, so an empty or failed first
     * load is retried the next time the fragment becomes visible.
     */
    private boolean mInitDataSuccess = false;
    private View mMainView = null;
    /**
     * Sent as RefreshTime; it is reset only on a full reload, so every load-more page uses the
     * same time as page 1.
     */
    private String mCurrentDate = null;
    
    /*焦点图*/
    private FocusViewArticle mFocusViewArticle = null;
    
    /**
     * Index of the row that like, comment and delete operations act on, set by setCurrentItemIndex
     * or by deleteItem.
     */
    private int mCurrentSelectedIndex = 0;    
    public void setCurrentItemIndex(int selectedIndex)
    {
    	mCurrentSelectedIndex = selectedIndex;
    } 
      
    public static FragmentMotherShow getInstance()
    {
    	return mInstance;
    }
    
	@SuppressLint("InflateParams") 
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        mInstance = this;
        // Inflated once here with no parent so the same view can be returned on every
        // onCreateView.
        mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.mother_show_fragment, null, false); 
        
        init();
    }
 
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
        super.onCreateView(inflater, container, savedInstanceState);
        
        // A view that is still attached to an old container cannot be added to a new one, so it is
        // detached from any previous parent before being returned.
        ViewGroup p = (ViewGroup) mMainView.getParent();
        if (p != null) { 
        	p.removeAllViewsInLayout();
        }
         
        return mMainView;  
    }  
  
    @Override  
    public void onDestroy() {  
        super.onDestroy();

        // Clearing the flag makes the next visible instance load again.
        mInitDataSuccess = false;
        mInstance = null;
    }  
	/**
	 * When other code sets this, the next onResume reloads the topic list directly with
	 * request(false), skipping the focus header request.
	 */
	public boolean mNeedRefresh = false;
    @Override  
    public void onResume() {  
        super.onResume();
        if(mNeedRefresh)
        {
            mNeedRefresh=false;
            mGoogleRefreshLayout.setRefreshing(true);
            request(false);
        }
        
        if(mFocusViewArticle != null)
        {
        	mFocusViewArticle.onResumeViewPager();
        }
        // The same page key is used in onPause, so each start event is paired with an end event.
        UmengHelper.OnPageStart("baomayiqxiu");
    }  
	@Override 
	public void onPause()
	{
		super.onPause();
		if(mFocusViewArticle != null)
        {
			mFocusViewArticle.onPauseViewPager();
        }
		UmengHelper.OnPageEnd("baomayiqxiu");
	}
	
    @Override
	public void  setUserVisibleHint (boolean isVisibleToUser)
	{
	    super.setUserVisibleHint(isVisibleToUser);
        
        // Only the first time the page is shown, or after a load that found nothing, starts the
        // full focus-then-list load.
        if(isVisibleToUser && !mInitDataSuccess)
        {
        	mGoogleRefreshLayout.setRefreshing(true);        	
            requestData(false);
        }
	}
    
    private void init()
    {
		mDataListView = (ListView)mMainView.findViewById(R.id.dataListView);
		mGoogleRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeLayout);
		mGoogleRefreshLayout.setOnRefreshListener(this);
		mGoogleRefreshLayout.setOnLoadListener(this);
		mGoogleRefreshLayout.setColor(R.color.color_listview_refresh_1,R.color.color_listview_refresh_2,
									  R.color.color_listview_refresh_3, R.color.color_listview_refresh_4);
		// Initial RefreshTime, which is overwritten by the first request(false).
		mCurrentDate = DateUtilBase.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss");
		
		mDataListView.setOnScrollListener(new AbsListView.OnScrollListener() {  
			  
			   public void onScrollStateChanged(AbsListView view, int scrollState) {  
			  
			    // Image loading pauses while the user drags or the list flings, and resumes once
			    // scrolling is idle, so row images load after the list stops.
			    switch(scrollState) {  
			    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			    	UniversalImageLoadTool.pause();
			    	break;
			    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
			    	UniversalImageLoadTool.resume();
			    	break;  
			    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  
			    	UniversalImageLoadTool.pause();
			    	break;  
			   }
			  }  
			  
			   
			   public void onScroll(AbsListView view, int firstVisibleItem,  
			           int visibleItemCount, int totalItemCount) {  
			  
			  }  
			 });
    }
    
    
    /**
     * Adds one to the selected row's reply count in the data and on screen; for example, a
     * ReplyCount of "4" becomes "5" and the row text shows 5.
     */
    public void updateSelectedItemComment()
    {
		if(mDataArrayList == null || mDataArrayList.size() == 0)
		{
			return;
		}
		int count = UtilityBase.parseInt(mDataArrayList.get(mCurrentSelectedIndex).ReplyCount);
		count++;
		mDataArrayList.get(mCurrentSelectedIndex).ReplyCount  = String.valueOf(count);
		// Finds the row by a tag equal to its index, so the adapter's row views must carry their
		// position as the tag for this lookup to work.
		final LinearLayout currentView = (LinearLayout)mDataListView.findViewWithTag(mCurrentSelectedIndex);
		TextView commentCountTextView = (TextView)currentView.findViewById(R.id.commentCountTextView);
		commentCountTextView.setText(String.format("%d", count));
    }
    
    
    /**
     * Stores the new like state and count on the selected row, then sets the count text and the
     * selected state of the like area to match, selected only when hasFavour is "1".
     */
    public void updateSelectedItemLike(String hasFavour,int likeCount)
    {
		if(mDataArrayList == null || mDataArrayList.size() == 0)
		{
			return;
		}
		
		mDataArrayList.get(mCurrentSelectedIndex).HasFavour  = hasFavour;
		mDataArrayList.get(mCurrentSelectedIndex).FavourCount= String.valueOf(likeCount);
		LinearLayout currentView = (LinearLayout)mDataListView.findViewWithTag(mCurrentSelectedIndex);
		TextView likeCountTextView = (TextView)currentView.findViewById(R.id.likeCountTextView);
		likeCountTextView.setText(String.format("%d", likeCount));
		View likeLayout  = currentView.findViewById(R.id.likeLayout); 
		if(hasFavour.equals("1"))
		{
			likeLayout.setSelected(true);
		}
		else
		{
			likeLayout.setSelected(false);
		}
    }
    
    /**
     * Removes the selected row from the shared list and lets the adapter redraw; it is called
     * after the server confirms a delete.
     */
    public void deleteIndex()
    {
		if(mDataArrayList == null || mDataArrayList.size() == 0)
		{
			return;
		}
		mDataArrayList.remove(mCurrentSelectedIndex);
	    mDataAdapter.notifyDataSetChanged();
    }

	/**
	 * Asks for confirmation first; only the OK button records the index and sends the delete, and
	 * cancel does nothing.
	 */
	public void deleteItem(final int index)
	{
		MyDialog dialog = new MyDialog(getActivity())
		.setTitle(R.string.app_tip)
		.setMessage("您确认要删除这条内容吗?")
		.setPositiveButton(R.string.app_ok,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is stored so that deleteIndex removes the same row when the server
				// reply arrives.
				mCurrentSelectedIndex = index;
				BeanPubContent item = mDataArrayList.get(index);
				requestDeleteTopic(item.TopicID);
			}
		})
		.setNegativeButton(R.string.app_cancel,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			 
			}
		});
		dialog.create(null);
		dialog.showMyDialog();
	}
    @SuppressLint("HandlerLeak") 
    public Handler mHandler = new Handler() { 
        @Override 
        public void handleMessage(Message msg) { 
			switch(msg.what)
			{
				case MSG_DATA_SUCCESS:
					{
						ArrayList<BeanPubContent> dataList = (ArrayList<BeanPubContent>)msg.obj;
						// A null or empty first page keeps whatever list was shown before and only
						// shows a toast.
						if (dataList != null && dataList.size() > 0) 
			    		{
							mInitDataSuccess = true;
							mDataArrayList = dataList;
			    		}
						else
						{
			                UIHelper.showToast(getActivity(), R.string.no_data);
						}
						
						// Keeps the adapter from receiving a null list when even the first load
						// returned nothing.
						if(mDataArrayList == null)
						{
							mDataArrayList = new ArrayList<BeanPubContent>();
						}
						
						// A new adapter is set on every full load, which also resets the list view
						// to the new data.
						mDataAdapter = new AdapterMotherShow(getActivity(),mDataArrayList);
						mDataListView.setAdapter(mDataAdapter);
						mGoogleRefreshLayout.setRefreshing(false); 
						break;
					}
				case MSG_DATA_FAIL:
					{
						mGoogleRefreshLayout.setRefreshing(false); 						
						break;
					}
				case MSG_DATA_MORE_SUCCESS:
					{
						ArrayList<BeanPubContent> dataMoreList = (ArrayList<BeanPubContent>)msg.obj;
						// Paging example: after a reload mCurrentPage is 1, load-more asks for
						// page 2, and a non-empty reply makes it 2; an empty reply leaves it at 1.
						if (dataMoreList != null && dataMoreList.size() > 0) 
			    		{
							// The new items are appended here, on the main thread, where the list reads them.
							mDataArrayList.addAll(dataMoreList);
							mDataAdapter.notifyDataSetChanged();	
							mCurrentPage++;
			    		}
						else
						{
			                UIHelper.showToast(getActivity(), R.string.no_data_more);
						}
						mGoogleRefreshLayout.setLoading(false); 						
						break;
					}
				case MSG_DATA_MORE_FAIL:
					{
						mGoogleRefreshLayout.setLoading(false); 						
						break;
					}	
				case MSG_LIKE_SUCCESS:
					{	
						// The server returns only the new count, so the like state is flipped
						// locally; for example, HasFavour "0" with FavourCount 8 becomes "1" and
						// the row shows 8.
						BeanPubContent item = mDataArrayList.get(mCurrentSelectedIndex);
						if(item.HasFavour.equals("1"))
						{
							updateSelectedItemLike("0",msg.arg1);
						}
						else
						{
							updateSelectedItemLike("1",msg.arg1);
						}
						
						break;
					}
				case MSG_LIKE_FAIL:
					{
						break;
					}
				// obj is null when the focus request failed, so the header is then left as it is.
				case MSG_DATA_FOCUS_SUCCESS:
					{
						ArrayList<BeanArticle> dataArticleArraylist = (ArrayList<BeanArticle>)msg.obj;
						if (dataArticleArraylist != null && dataArticleArraylist.size() > 0) 
			    		{
							if(mFocusViewArticle != null)
							{
								// The old header is removed first so that repeated refreshes keep
								// a single carousel at the top.
								mDataListView.removeHeaderView(mFocusViewArticle);
							}
							/*创建焦点图*/
				    		mFocusViewArticle = new FocusViewArticle(getActivity(),dataArticleArraylist);
				    		/*添加头部*/
				    		mDataListView.addHeaderView(mFocusViewArticle);
			    		}
						// The topic list is requested whether or not the header loaded, which
						// makes the full reload go on after a failed focus request.
						request(false);
					}
				default:
					break;
			}
        } 
    };
    
    /**
     * Shows the progress dialog before posting; both the success and error callbacks hide it.
     */
    public void requestDeleteTopic(String topicId) 
    {	 					
		String url = Setting.getDeleteTopicUrl();
		
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject params = new JSONObject();  
		
		try {					
			params.put("DeviceID", Setting.DEVICEID);
			params.put("ApplicationID",Setting.APPLICATIONID);
			
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
	        	params.put("UserID",loginInfo.UserID);
			params.put("LoginToken",loginInfo.LoginToken);
			params.put("TopicIDList", topicId);
		} catch (Exception e) {
		}
		 
		// Every request sends its JSON parameters under the key "ht".
		map.put("ht", params);
		MainTabActivity.getInstance().showProgressDialog();
		ApiClient.http_post_main(url, map, null, this, REQUEST_DELETE_TOPIC,false);
     }
    
    /**
     * The flag is not used; every full reload begins with the focus request and continues through
     * the handler.
     */
    public void requestData(boolean isGetMoreData) 
    {
    	requestFocus();
    }
    public void requestFocus()
    {
		String url = Setting.getArticleListUrl();
		LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject params = new JSONObject();  
		try {
			params.put("DeviceID", Setting.DEVICEID);
			params.put("ApplicationID",Setting.APPLICATIONID);
			params.put("UserID", loginInfo.UserID);
			params.put("LoginToken", loginInfo.LoginToken);
			// The article query is fixed to the first page of 10 items, newest first.
			params.put("ACIDList", "5");
			params.put("RefreshTime", mCurrentDate);
			params.put("PageIndex",1);
			params.put("PageSize", 10);
			params.put("SortBy", 1);
			params.put("SortDirection", "DESC");
		} catch (Exception e) {
		} 
		map.put("ht", params);
		ApiClient.http_post(url, map, null, this, REQUEST_DATA_FOCUS,false); 
    }
    /**
     * Builds one topic page request; load-more asks for mCurrentPage + 1, and a full reload resets
     * the page to 1 and takes a fresh RefreshTime.
     */
    public void request(boolean isGetMoreData) 
    {
    	String request = "";
		int page = 1;
		if(isGetMoreData)
		{
			request = REQUEST_DATA_MORE;
			// mCurrentPage is not raised here; the handler raises it only after a non-empty reply.
			page = mCurrentPage+1;			
		}
		else
		{
			mCurrentDate = DateUtilBase.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss");
			request = REQUEST_DATA;
			mCurrentPage =  page;
		} 		  						
		String url = Setting.getTopicListUrl();
		
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject params = new JSONObject();  
		
		try {					
			params.put("DeviceID", Setting.DEVICEID);
			params.put("ApplicationID",Setting.APPLICATIONID);
			if(MyApplication.getInstance().checkIsLogin())
			{
				params.put("UserID",MyApplication.getInstance().getLoginInfo().UserID);
			}
			else
			{
				// Users who are not logged in are sent with UserID -1.
				params.put("UserID",-1);
			}
			params.put("CategoryID", 2);
			params.put("RefreshTime", mCurrentDate);
			params.put("PageIndex",page);
			params.put("PageSize", 10);
			params.put("SortBy", 1);
			params.put("SortDirection", "DESC");
		} catch (Exception e) {
		}
		 
		map.put("ht", params);
		ApiClient.http_post(url, map, null, this, request,false); 
     }  
    
    
    /**
     * Sends a like or an unlike for the selected row, depending on its current HasFavour value.
     */
    public void requestLike(View v,TextView countTextView,String topicId) 
    {	  						

		// When jumpLogin returns true, no request is sent.
		if(MainTabActivity.jumpLogin(MainTabActivity.getInstance()))
		{
			return;
		}
		 
		String optUrl = "";
		// HasFavour "0" selects the favour URL, and any other value selects the cancel URL.
		if(mDataArrayList.get(mCurrentSelectedIndex).HasFavour.equals("0"))
		{
			optUrl = Setting.getFavourTopicUrl();
		}
		else
		{
			optUrl = Setting.getCancelFavourTopicUrl();
		}
		
		LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
		Map<String, Object> optMap = new HashMap<String, Object>();
		JSONObject json = new JSONObject();  
		
		try {					
			json.put("DeviceID", Setting.DEVICEID);
			json.put("ApplicationID",Setting.APPLICATIONID);
			json.put("UserID", loginInfo.UserID);
			json.put("LoginToken", loginInfo.LoginToken);
			json.put("TopicID", topicId);
		} catch (Exception e) {
		}	
		optMap.put("ht", json);
		ApiClient.http_post(optUrl, optMap, null, this, REQUEST_SEND_LIKE,false); 
     }   
    
    
    
	/**
	 * Pull-up loading asks for the next page.
	 */
	@Override
	public void onLoad() {
		request(true);
	}
	/**
	 * Pull-down refresh repeats the whole focus-then-list load.
	 */
	@Override
	public void onRefresh() {
		requestData(false);
	} 

	@Override
	public void RequestComplete(Object object, Object data) {
		
		// Results are parsed here and only handed to mHandler, so views are changed in
		// handleMessage.
		if (object.equals(REQUEST_DATA)) 
		{
			ArrayList<BeanPubContent> dataArraylist = BeanPubContent.parseJsonData((String)data);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_SUCCESS;
			msg.obj = dataArraylist;
			mHandler.sendMessage(msg);
		}
		else if (object.equals(REQUEST_DATA_MORE)) 
		{
			ArrayList<BeanPubContent> dataMoreArraylist = BeanPubContent.parseJsonData((String)data);  
			Message msg = mHandler.obtainMessage(); 
			msg.what = MSG_DATA_MORE_SUCCESS;
			msg.obj = dataMoreArraylist;
			mHandler.sendMessage(msg);
		}
		else if (object.equals(REQUEST_SEND_LIKE)) 
		{
			String result = (String)data;
			JSONObject resultObject = null;
			int code = 0;
			int likeCount = 0;
			try {
				// If Result or DetailInfo is missing, the exception leaves code at 0 and the like
				// is reported as failed.
				resultObject = (JSONObject)new JSONObject(result).get("Result");
				code = resultObject.optInt("Status");
				JSONObject detailInfo = (JSONObject)resultObject.get("DetailInfo");
				likeCount = detailInfo.optInt("FavourCount");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			// Only a Status of 200 counts as success.
			if(code == 200)
			{
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_LIKE_SUCCESS;
				msg.arg1 = likeCount;
				mHandler.sendMessage(msg);
			}
			else
			{
				mHandler.sendEmptyMessage(MSG_LIKE_FAIL);
			}
		}
		else if (object.equals(REQUEST_DATA_FOCUS)) 
		{
			ArrayList<BeanArticle> dataArraylist = BeanArticle.parseJsonData((String)data);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_FOCUS_SUCCESS;
			msg.obj = dataArraylist;
			mHandler.sendMessage(msg);
		}
		else if(object.equals(REQUEST_DELETE_TOPIC))
		{
			// The row is removed only after the server answers; on error the dialog closes and the
			// list stays as it is.
			MainTabActivity.getInstance().hideProgressDialog();
			deleteIndex();
		}
	}
	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {

		if (object.equals(REQUEST_DATA)) 
		{
			mHandler.sendEmptyMessage(MSG_DATA_FAIL);
		}
		else if (object.equals(REQUEST_DATA_MORE)) 
		{
			mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
		}
		else if (object.equals(REQUEST_SEND_LIKE)) 
		{
			mHandler.sendEmptyMessage(MSG_LIKE_FAIL);
		}
		else if (object.equals(REQUEST_DATA_FOCUS)) 
		{
			// A failed focus request posts the success code with no data, so the handler skips the
			// header and still loads the topic list.
			mHandler.sendEmptyMessage(MSG_DATA_FOCUS_SUCCESS);
		}
		else if(object.equals(REQUEST_DELETE_TOPIC))
		{
			MainTabActivity.getInstance().hideProgressDialog();
		}
	}
}
