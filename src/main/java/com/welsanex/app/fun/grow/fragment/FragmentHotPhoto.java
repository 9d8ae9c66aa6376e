/*
 * Shows a paged list of popular photo albums inside a pull-to-refresh layout and opens an album's
 * detail screen when a row is tapped. The first load starts when the fragment becomes visible,
 * pull-down calls request(false) and pull-up calls request(true). Each request posts JSON to
 * ApiClient with a tag string, and the RequestComplete/RequestError callbacks turn the reply into
 * a Message for mHandler, which replaces or appends the list and stops the spinner. mCurrentPage,
 * mCurrentDate and mCurrentSelectedIndex are shared across these steps. Other screens reach the
 * live instance through getInstance to update or delete the row that was last tapped.
 */
package com.welsanex.app.fun.grow.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.widget.SwipeRefreshLayout;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.GrowHotPhotoDetailActivity;
import com.welsanex.app.fun.grow.adapter.HotPhotoAdapter;
import com.welsanex.app.fun.grow.bean.HotPhoto;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FragmentHotPhoto extends BaseFragment implements AsyncRequest, SwipeRefreshLayout.OnLoadListener,
		SwipeRefreshLayout.OnRefreshListener {

	// 获取数据成功
	private static final int MSG_DATA_SUCCESS = 10;
	// 获取数据失败
	private static final int MSG_DATA_FAIL = 11;
	// 获取更多数据成功
	private static final int MSG_DATA_MORE_SUCCESS = 12;
	// 获取更多数据失败
	private static final int MSG_DATA_MORE_FAIL = 13;
	// 请求标识
	private static final String REQUEST_DATA = "request_data";
	// 请求标识
	private static final String REQUEST_DATA_MORE = "request_data_more";

	// 实例
	private static FragmentHotPhoto mInstance = null;
	// 刷新控件
	private SwipeRefreshLayout mGoogleRefreshLayout = null;
	// ListView控件
	private ListView mDataListView = null;
	// ListView适配器
	private HotPhotoAdapter mDataAdapter = null;
	// 总数据
	private ArrayList<HotPhoto> mDataArrayList = null;
	// 当前页
	private int mCurrentPage = 1;
	// 是否已初始化数据
	private boolean mInitDataSuccess = false;
	// 主布局
	private View mMainView = null;
	// 刷新标志
	private String mCurrentDate = null;
	// 当前选中index
	private int mCurrentSelectedIndex = 0;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view tree is inflated once, with no parent, so that it outlives view recreation and
		// onCreateView can hand back the same tree; init must run after this because it looks up
		// its children.
		mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.grow_fragment_hot_photo, null, false);
		// The static reference is set here and cleared in onDestroy, so getInstance returns null
		// before creation and after destruction.
		mInstance = this;
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// 最外层布局
		ViewGroup parent = (ViewGroup) mMainView.getParent();
		// A view can have only one parent, so the reused view is detached from its previous
		// container first; the container's other children stay.
		if (parent != null) {
			parent.removeView(mMainView);
		}

		return mMainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported in pairs with the same page name string, across onResume
		// and onPause.
		UmengHelper.OnPageStart("remenxiangce");
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengHelper.OnPageEnd("remenxiangce");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loaded flag is cleared together with the static instance.
		mInitDataSuccess = false;
		mInstance = null;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 表示对用户可见
		if (isVisibleToUser) {
			// An empty or failed first load leaves mInitDataSuccess false, so the next time the
			// fragment becomes visible it asks for the data again.
			if (!mInitDataSuccess) {
				request(false);
			}
		}
	}

	// 获取实例
	public static FragmentHotPhoto getInstance() {
		return mInstance;
	}

	// 初始化
	private void init() {
		// 初始化控件
		mDataListView = (ListView) mMainView.findViewById(R.id.dataListView);
		mGoogleRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeLayout);
		mGoogleRefreshLayout.setOnRefreshListener(this);
		mGoogleRefreshLayout.setOnLoadListener(this);
		mGoogleRefreshLayout.setColor(R.color.color_listview_refresh_1, R.color.color_listview_refresh_2,
				R.color.color_listview_refresh_3, R.color.color_listview_refresh_4);
		// 绑定监听器
		mDataListView.setOnItemClickListener(mOnItemClickListener);
		// Image loading is paused while the list scrolls and resumed once it is idle.
		mDataListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					UniversalImageLoadTool.resume();
				} else {
					UniversalImageLoadTool.pause();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	// 刷新选中item
	public void updateSelectedItem(String isLike, int likeCount) {
		// The index is the position tapped last, and only a null or empty list is guarded against.
		// The row is found by its tag, the boxed Integer position, so the row view must carry that
		// tag.
		if (mDataArrayList != null && mDataArrayList.size() != 0) {
			// 改变选中数据值
			mDataArrayList.get(mCurrentSelectedIndex).HasFavour = isLike;
			mDataArrayList.get(mCurrentSelectedIndex).FavourCount = String.valueOf(likeCount);
			// 改变选中view
			LinearLayout currentView = (LinearLayout) mDataListView.findViewWithTag(mCurrentSelectedIndex);
			TextView likeCountTextView = (TextView) currentView.findViewById(R.id.likeCountTextView);
			// For example, likeCount 12 sets the text to "12人喜欢".
			likeCountTextView.setText(String.format("%d人喜欢", likeCount));
			ImageView likeImageView = (ImageView) currentView.findViewById(R.id.likeImageView);
			// Only "1" marks the heart as selected, and any other value clears it.
			if (isLike.equals("1")) {
				likeImageView.setSelected(true);
			} else {
				likeImageView.setSelected(false);
			}
		}
	}

	// 请求服务器
	public void request(boolean isMore) {
		// A fresh load always asks for page 1 and resets mCurrentPage. A load-more asks for
		// mCurrentPage + 1, but mCurrentPage only advances once a non-empty page arrives in
		// mHandler. So after page 1, onLoad asks for page 2, and if that comes back empty or
		// fails, the next onLoad asks for page 2 again.
		int page = 1;
		String request;
		if (isMore) {
			request = REQUEST_DATA_MORE;
			page = mCurrentPage + 1;
		} else {
			// 显示刷新
			mGoogleRefreshLayout.setRefreshing(true);
			// 更新刷新标志
			mCurrentDate = DateUtilBase.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss");
			request = REQUEST_DATA;
			mCurrentPage = page;
		}

		// 请求参数
		String url = Setting.getHotPhotoListUrl();
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject params = new JSONObject();
		// A JSONException from put is swallowed, and the request is still sent with the fields
		// added so far.
		try {
			// 设备ID
			params.put("DeviceID", Setting.DEVICEID);
			// 应用ID
			params.put("ApplicationID", Setting.APPLICATIONID);
			// A logged-in user sends their own ID and token, while a guest sends "-1" and an empty
			// token.
			if (MyApplication.getInstance().checkIsLogin()) {
				LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
				// 用户ID
				params.put("UserID", loginInfo.UserID);
				// 登录Token
				params.put("LoginToken", loginInfo.LoginToken);
			} else {
				// 用户ID
				params.put("UserID", "-1");
				// 登录Token
				params.put("LoginToken", "");
			}
			// 刷新时间
			params.put("RefreshTime", mCurrentDate);
			// 当前页
			params.put("PageIndex", page);
			// 页条目数
			params.put("PageSize", 10);
		} catch (Exception e) {
		}
		// The JSON object goes to ApiClient under the key "ht". The request tag passed with it
		// comes back as the first argument of the callbacks, and that is how replies are routed.
		map.put("ht", params);

		// 请求服务器
		ApiClient.http_post(url, map, null, this, request, false);
	}

	// 删除指定index数据
	public void deleteIndex() {
		if (mDataArrayList != null && mDataArrayList.size() != 0) {
			// Removes the row at the last tapped position and asks the adapter to redraw.
			mDataArrayList.remove(mCurrentSelectedIndex);
			mDataAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onLoad() {
		request(true);
	}

	@Override
	public void onRefresh() {
		request(false);
	}

	@Override
	public void RequestComplete(Object object, Object data) {
		// The reply is parsed here, but the list and views are only changed inside mHandler.
		if (object.equals(REQUEST_DATA)) {
			// 解析返回信息
			ArrayList<HotPhoto> dataArraylist = HotPhoto.parseJsonData((String) data);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_SUCCESS;
			msg.obj = dataArraylist;
			mHandler.sendMessage(msg);
		} else if (object.equals(REQUEST_DATA_MORE)) {
			// 解析返回信息
			ArrayList<HotPhoto> dataMoreArraylist = HotPhoto.parseJsonData((String) data);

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
		} else if (object.equals(REQUEST_DATA_MORE)) {
			mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
		}
	}

	// 消息处理
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_DATA_SUCCESS:
				ArrayList<HotPhoto> dataList = (ArrayList<HotPhoto>) msg.obj;
				if (dataList != null && dataList.size() > 0) {
					// Only a non-empty result replaces the list and marks the data as loaded. An
					// empty one keeps the previous list and shows a toast.
					mInitDataSuccess = true;
					mDataArrayList = dataList;
				} else {
					UIHelper.showToast(getActivity(), R.string.no_data);
				}

				// A fresh adapter is built on every refresh result, including an empty first load,
				// so later load-more appends always have a list and adapter to use.
				if (mDataArrayList == null) {
					mDataArrayList = new ArrayList<HotPhoto>();
				}
				mDataAdapter = new HotPhotoAdapter(getActivity(), mDataArrayList);
				mDataListView.setAdapter(mDataAdapter);
				mGoogleRefreshLayout.setRefreshing(false);
				break;
			case MSG_DATA_FAIL:
				mGoogleRefreshLayout.setRefreshing(false);
				break;
			case MSG_DATA_MORE_SUCCESS:
				ArrayList<HotPhoto> dataMoreList = (ArrayList<HotPhoto>) msg.obj;
				if (dataMoreList != null && dataMoreList.size() > 0) {
					// 更新数据: appended here, on the main thread, where the list reads them
					mDataArrayList.addAll(dataMoreList);
					mDataAdapter.notifyDataSetChanged();
					// The page counter advances only on a non-empty page, keeping it equal to the
					// last page actually received.
					mCurrentPage++;
				} else {
					UIHelper.showToast(getActivity(), R.string.no_data_more);
				}
				// The load-more indicator is stopped on both success and failure.
				mGoogleRefreshLayout.setLoading(false);
				break;
			case MSG_DATA_MORE_FAIL:
				mGoogleRefreshLayout.setLoading(false);
				break;
			}
		}

	};

	// ListView item点击事件
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped position is kept for updateSelectedItem and deleteIndex once the detail
			// screen reports back.
			mCurrentSelectedIndex = position;
			// 跳转到详情界面
			Intent intent = new Intent(getActivity(), GrowHotPhotoDetailActivity.class);
			intent.putExtra("HotPhotoId", mDataArrayList.get(position).AlbumID);
			intent.putExtra("IsFromHotList", true);
			// The detail screen is started through MainTabActivity's instance rather than through
			// this fragment.
			MainTabActivity.getInstance().startActivity(intent, true);
		}

	};

}
