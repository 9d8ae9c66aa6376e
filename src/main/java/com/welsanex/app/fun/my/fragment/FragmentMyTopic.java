/*
 * Shows the user's own topics in a swipe-to-refresh list, fetching ten rows per page on first
 * visibility, on pull-down and on load-more, and lets a topic be opened or deleted. Requests go
 * through ApiClient tagged with one of three strings; RequestComplete and RequestError branch on
 * the tag, parse the reply into BeanPubContent rows and post them to mHandler, which replaces or
 * extends mDataArrayList and stops the right spinner. mCurrentPage and mCurrentDate carry the
 * paging state from one request to the next. Deletion runs confirm dialog, requestDeleteTopic,
 * then deleteIndex once the server reply arrives.
 */
package com.welsanex.app.fun.my.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragment;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.widget.MyDialog;
import com.core.lib.widget.SwipeRefreshLayout;
import com.fenvinor.app.R;
import com.welsanex.app.fun.my.MyPubContentActivity;
import com.welsanex.app.fun.my.PubContentDetailActivity;
import com.welsanex.app.fun.my.adapter.AdapterPubContent;
import com.welsanex.app.fun.my.bean.BeanPubContent;
import com.welsanex.app.usercenter.bean.LoginInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FragmentMyTopic extends BaseFragment implements AsyncRequest, 
															SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
	
	// Message请求成功的类型
	private static final int MSG_DATA_SUCCESS = 10;
	
	// Message请求失败的类型
	private static final int MSG_DATA_FAIL = 11;
	
	// Message请求成功的类型-更多
	private static final int MSG_DATA_MORE_SUCCESS = 12;
	
	// Message请求失败的类型-更多
	private static final int MSG_DATA_MORE_FAIL = 13;
	
	// 获取列表数据请求
	private static final String REQUEST_DATA = "request_data";
	
	// 获取列表数据请求-更多
	private static final String REQUEST_DATA_MORE = "request_data_more";
	
	// 删除主题
	private static final String REQUEST_DELETE_TOPIC = "request_delete_topic";
	
	// 主界面
	private View mMainView = null;
	
	// 是否初始化数据
	private boolean mInitDataSuccess = false;
	
	// 刷新控件
	private SwipeRefreshLayout mGoogleRefreshLayout = null;
	
	// 数据列表
	private ListView mDataListView = null;
	
	// 数据适配器
	private AdapterPubContent mDataAdapter = null;
	
	// 数据
	private ArrayList< BeanPubContent > mDataArrayList = null;
	
	// 当前页码
	private int mCurrentPage = 1;
	
	// 当前日期
	private String mCurrentDate = null;
	
	// 当前选中的位置
	private int mCurrentSelectIndex = 0;
	
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance yields null before creation and
	 * after destruction, and otherwise the latest created instance.
	 */
	private static FragmentMyTopic mFragmentInstance = null;
	
	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Inflated once with no parent and kept for the fragment's lifetime, so the list, adapter
		// and listeners wired up in init persist across onCreateView calls.
		mMainView = LayoutInflater.from(getActivity()).inflate( R.layout.my_pub_content_fragment_topic , null , false );
		
		init();
		
		mFragmentInstance = this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView( inflater, container, savedInstanceState );
		
		// The kept view may still sit in a previous container; it is detached first because a view
		// cannot be added to a second parent.
		ViewGroup parent = (ViewGroup)mMainView.getParent();
		if (null != parent) {   
			parent.removeAllViewsInLayout();   
		}
		
		return mMainView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		mInitDataSuccess = false;
		
		mFragmentInstance = null;
	}
	
	public static FragmentMyTopic getInstance() {
		return mFragmentInstance;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		if( isVisibleToUser ) {
			// Starts a fetch only while no non-empty first page has been shown; this uses
			// mGoogleRefreshLayout from init, so onCreate must already have run.
			if( !mInitDataSuccess ) {
				mGoogleRefreshLayout.setRefreshing( true );
				request( false );
			}
		}
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		mDataListView = (ListView)mMainView.findViewById( R.id.dataListView );
		mGoogleRefreshLayout = (SwipeRefreshLayout)mMainView.findViewById( R.id.swipeLayout );
		mGoogleRefreshLayout.setOnRefreshListener( this );
		mGoogleRefreshLayout.setOnLoadListener( this );
		mGoogleRefreshLayout.setColor(R.color.color_listview_refresh_1, R.color.color_listview_refresh_2, R.color.color_listview_refresh_3, R.color.color_listview_refresh_4);
		
		// 设置子条目点击事件
		mDataListView.setOnItemClickListener( mOnItemClickListener );
		
		// 设置滚动
		mDataListView.setOnScrollListener( new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading is paused while the finger drags or the list flings and resumed
				// once it is idle; onScroll does nothing, as load-more is triggered through
				// onLoad.
				switch ( scrollState ) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: 
					// 恢复Image加载图片
					UniversalImageLoadTool.resume();
					break;
					
				// 正在滚动时 
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING: 
					// 暂停Image加载图片
					UniversalImageLoadTool.pause();
					break;
					
				// 手指拖动滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: 
					// 暂停Image加载图片
					UniversalImageLoadTool.pause();
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	/**
	 * 删除条目
	 */
	public void deleteItem( int index ) {
		// The index is captured now and written to mCurrentSelectIndex only on confirm, where the
		// row's TopicID is sent for deletion; cancel changes nothing.
		final int indexClone = index;
		MyDialog dialog = new MyDialog( getActivity() )
			.setTitle( R.string.app_tip )
			.setMessage("您确认要删除这条内容吗?")
			.setPositiveButton( R.string.app_ok, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCurrentSelectIndex = indexClone;
					BeanPubContent item = mDataArrayList.get( indexClone );
					requestDeleteTopic( item.TopicID );
				}
			})
			.setNegativeButton(R.string.app_cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		dialog.create( null );
		dialog.showMyDialog();
	}
	
	/**
	 * 获取数据
	 * @param getMoreType 类型， true 表示获取更多，false表示刷新
	 */
	public void request( boolean getMoreType ) {
		// The tag is echoed back in RequestComplete or RequestError and is the only thing that
		// tells a refresh reply from a load-more reply.
		String tag = getMoreType ? REQUEST_DATA_MORE : REQUEST_DATA;
		int pageIndex = 0;
		// Example: with mCurrentPage at 2 a load-more requests page 3; a refresh requests page 1
		// and sets mCurrentPage to 1 before the reply comes.
		if( getMoreType ) {
			// 获取更多
			pageIndex = mCurrentPage + 1;
		} else {
			// 刷新
			mCurrentDate = DateUtilBase.stringFromDate( new Date() , "yyyy-MM-dd HH:mm:ss" );
			pageIndex = 1;
			mCurrentPage = 1;
		}
		
		LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
		String url = Setting.getMyTopicListUrl();
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("DeviceID", Setting.DEVICEID);
			jsonObject.put("ApplicationID", Setting.APPLICATIONID);
			jsonObject.put("UserID", loginInfo.UserID );
			// CategoryID, SortBy and SortDirection are the same for every page, so page 1 and
			// later pages of one listing use one filter and ordering.
			jsonObject.put("CategoryID", -1 );
			jsonObject.put("RefreshTime", mCurrentDate );
			jsonObject.put("PageIndex", pageIndex );
			jsonObject.put("PageSize", 10 );
			jsonObject.put("SortBy", 1 );
			jsonObject.put("SortDirection", "DESC" );
		} catch( Exception e ) {	
		}
		// The JSON body is sent as the value of the single map key ht.
		map.put("ht", jsonObject);
		ApiClient.http_post(url , map, null, FragmentMyTopic.this , tag, false);
	}
	
	/**
	 * 删除主题
	 */
	public void requestDeleteTopic( String topicId ) {
		String url = Setting.getDeleteTopicUrl();
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("DeviceID", Setting.DEVICEID );
			jsonObject.put("ApplicationID", Setting.APPLICATIONID );
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo(); 
			jsonObject.put("UserID", loginInfo.UserID );
			jsonObject.put("LoginToken", loginInfo.LoginToken );
			jsonObject.put("TopicIDList", topicId );
		} catch( Exception e ) {	
		}
		map.put("ht", jsonObject);
		// The progress dialog shown here is hidden in both the success and the error branch for
		// REQUEST_DELETE_TOPIC.
		MyPubContentActivity.getInstance().showProgressDialog();
		ApiClient.http_post_main(url , map, null, FragmentMyTopic.this , REQUEST_DELETE_TOPIC, false);
	}
	
	/**
	 * 加载更多
	 */
	@Override
	public void onLoad() {
		request( true );
	}
	
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		request( false );
	}
	
	/**
	 * 删除指定下标
	 */
	public void deleteIndex() {
		// Removes by list position, not by TopicID, using the index left in mCurrentSelectIndex
		// when the delete reply arrives.
		mDataArrayList.remove( mCurrentSelectIndex );
		mDataAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 请求完成回调
	 * @param object 请求标识
	 * @param data 数据
	 */
	@Override
	public void RequestComplete(Object object, Object data) {
		Message msg = null;
		
		// Tags other than the three constants fall through and are ignored; parsing happens here
		// and the views are only changed later in mHandler.
		if( object.equals( REQUEST_DATA ) ) {
			ArrayList< BeanPubContent > dataArraylist = BeanPubContent.parseJsonData( (String)data );
			
			msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_SUCCESS;
			msg.obj = dataArraylist;
			mHandler.sendMessage( msg );
		} else if( object.equals( REQUEST_DATA_MORE ) ) {
			//加载更多
			ArrayList< BeanPubContent > dataMoreArraylist = BeanPubContent.parseJsonData( (String)data );
			
			msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_MORE_SUCCESS;
			msg.obj = dataMoreArraylist;
			mHandler.sendMessage( msg );
		} else if( object.equals( REQUEST_DELETE_TOPIC ) ) {
			// A delete reply sends no message: the dialog is hidden and the row removed directly
			// here, and data is not read.
			MyPubContentActivity.getInstance().hideProgressDialog();
			deleteIndex();
		}
	}
	
	/**
	 * 请求失败回调
	 * @param object 请求标识
	 * @param errorId 错误码
	 * @param errorMessage 错误信息
	 */
	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {
		// A failure only clears the matching spinner; list contents, mCurrentPage and mCurrentDate
		// stay as they were, so the next load-more asks for the same page again.
		if( object.equals( REQUEST_DATA ) ) {
			mHandler.sendEmptyMessage( MSG_DATA_FAIL );
		} else if( object.equals( REQUEST_DATA_MORE ) ) {
			mHandler.sendEmptyMessage( MSG_DATA_MORE_FAIL );
		} else if( object.equals( REQUEST_DELETE_TOPIC ) ) {
			MyPubContentActivity.getInstance().hideProgressDialog();
		}
	}
	
	/**
	 * 消息处理
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList< BeanPubContent > dataList = null;
			ArrayList< BeanPubContent > dataMoreList = null;
			// Built without an explicit Looper, the Handler runs these cases on the looper of the
			// thread that constructed the fragment.
			switch ( msg.what ) {
			// 请求数据成功
			case MSG_DATA_SUCCESS:
				dataList = (ArrayList< BeanPubContent >)msg.obj;
				// A null or empty first page keeps the old list and adapter and leaves
				// mInitDataSuccess as it was, so a fragment that never got rows fetches again when
				// next shown.
				if( ( dataList != null ) && ( dataList.size() > 0 ) ) {
					mInitDataSuccess = true;
					mDataArrayList = dataList;
					// A new adapter is built around the new list rather than notifying the old
					// one; from then on load-more and deleteIndex change this same list object.
					mDataAdapter = new AdapterPubContent( getActivity() , mDataArrayList );
					mDataListView.setAdapter( mDataAdapter );
				} else {
					UIHelper.showToast( getActivity() , R.string.no_data );
				}
				mGoogleRefreshLayout.setRefreshing( false );
				break;
			
			// 请求数据失败
			case MSG_DATA_FAIL:
				mGoogleRefreshLayout.setRefreshing( false );
				break;
				
			// 请求数据成功-更多
			case MSG_DATA_MORE_SUCCESS:
				dataMoreList = (ArrayList< BeanPubContent >)msg.obj;
				if( ( dataMoreList != null ) && ( dataMoreList.size() > 0 ) ) {
					// The new rows are appended here, on the main thread, where the list reads them.
					mDataArrayList.addAll( dataMoreList );
					mDataAdapter.notifyDataSetChanged();
					// The page number advances only after rows were appended; after an empty reply
					// the next load-more repeats the same page number.
					mCurrentPage = mCurrentPage + 1;
				} else {
					UIHelper.showToast( getActivity() , R.string.no_data_more );
				}
				// Both load-more outcomes clear the loading indicator, as both refresh outcomes
				// clear the refreshing one.
				mGoogleRefreshLayout.setLoading( false );
				break;
				
			// 请求数据失败-更多
			case MSG_DATA_MORE_FAIL:
				mGoogleRefreshLayout.setLoading( false );
				break;
			}
		}
	};
	
	/**
	 * ListView子条目的点击事件
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			mCurrentSelectIndex = position;
			
			BeanPubContent item = mDataArrayList.get( position );
			
			// tag is 1 when the row has any TopicDetail text and 0 when TopicDetail is null or
			// empty; it is passed to the detail screen with the TopicID and IsMyTopic set to true.
			int tag = 0;
			if( !TextUtils.isEmpty( item.TopicDetail ) ) {
				tag = 1;
			}
			Intent intent = new Intent( getActivity() , PubContentDetailActivity.class );
			intent.putExtra( "tag" , tag );
			intent.putExtra( "TopicId" , item.TopicID );
			intent.putExtra( "IsMyTopic" , true );
			MyPubContentActivity.getInstance().startActivity( intent , true );
		}
	};
	
	public boolean mNeedRefresh = false;
	
}
