/*
 * Shows the mother-circle topic list for category 3, with pull-to-refresh and load-more paging.
 * request posts a page query, and RequestComplete or RequestError match the reply by its action
 * tag, parse it and post a message to mHandler. The handler splits pinned topics (IsTop "1") into
 * a header list, binds the rest to the main adapter and stops the refresh or load spinner. A
 * delete runs from deleteItem's confirm dialog through requestDeleteTopic to deleteIndex, with
 * mCurrentSelectIndex carrying the chosen position between them. The root view is inflated once in
 * onCreate and reused, and a static reference to the live fragment is held from onCreate until
 * onDestroy.
 */
package com.welsanex.app.fun.mother_circle.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragment;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UmengHelper;
import com.core.lib.widget.MyDialog;
import com.core.lib.widget.SwipeRefreshLayout;
import com.fenvinor.app.R;
import com.welsanex.app.fun.mother_circle.adapter.AdapterMotherFun;
import com.welsanex.app.fun.mother_circle.adapter.AdapterMotherFunTop;
import com.welsanex.app.fun.my.PubContentDetailActivity;
import com.welsanex.app.fun.my.bean.BeanPubContent;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.ListViewForScrollview;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FragmentMotherFun extends BaseFragment implements 
    AsyncRequest, SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Action tags passed to ApiClient and handed back as the first argument of RequestComplete and
     * RequestError, which is how each reply is matched to its request.
     */
    private static final String REQUEST_DATA = "request_data";
    private static final String REQUEST_DATA_MORE = "request_data_more";
    private static final String REQUEST_DELETE_TOPIC = "request_delete_topic";
    
    /**
     * Handler codes; refresh and load-more have separate success and failure codes because they
     * stop different spinners (refreshing versus loading).
     */
    private static final int MSG_DATA_SUCCESS = 10;
    private static final int MSG_DATA_FAIL = 11;
    private static final int MSG_DATA_MORE_SUCCESS = 12;
    private static final int MSG_DATA_MORE_FAIL = 13;
    
    private SwipeRefreshLayout mGoogleRefreshLayout = null;
    private ListView mDataListView = null;
    private AdapterMotherFun mDataAdapter = null;
    private ArrayList<BeanPubContent> mDataArrayList = null;
    /**
     * Last page shown; reset to 1 on refresh and advanced only when a load-more returns items.
     */
    private int mCurrentPage = 1;
    /**
     * Set once a refresh has produced items; setUserVisibleHint uses it to load the first time the
     * page becomes visible.
     */
    private boolean mInitDataSuccess = false;
    private View mMainView = null;
    /**
     * RefreshTime of the latest refresh; load-more requests reuse it, so every page of one listing
     * is requested with the same time.
     */
    private String mCurrentDate = null;
    /**
     * Header holding the pinned topics; while it exists, positions in the main list are shifted by
     * one.
     */
    private View mTopView = null;
    /**
     * Public flag that other code can set so the next onResume reloads page 1.
     */
    public boolean mNeedRefresh = false;
    /**
     * Index into mDataArrayList of the item whose delete is pending; only one pending delete is
     * tracked at a time.
     */
    private int mCurrentSelectIndex = 0;
    
    private static FragmentMotherFun mInstance = null; // 单例模式
    
    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Inflated here rather than in onCreateView, so the same view and the list state inside it
        // are reused whenever the fragment's view is created again.
        mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.mother_fun_fragment, null, false);

        // 单例模式
        mInstance = this;

        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        super.onCreateView(inflater, container, savedInstanceState);
        
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，
        // 要不然会发生这个rootview已经有parent的错误。
        ViewGroup p = (ViewGroup) mMainView.getParent();

        if (p != null)
        {
            p.removeAllViewsInLayout();
        }

        return mMainView;
    }

    @Override
    public void onDestroy() 
    {
        super.onDestroy();
        
        mInitDataSuccess = false;
        
        // 单例模式
        mInstance = null;
    }
    
    @Override
    public void onResume() 
    {
        super.onResume();
        
        // 是否需要刷新数据
        if (mNeedRefresh)
        {
            // Cleared before the request, so each time the flag is set it causes one reload.
            mNeedRefresh = false;
            
            mGoogleRefreshLayout.setRefreshing(true);
            request(false);
        }
        
        // 友盟
        UmengHelper.OnPageStart("qingganbagua");
    }
    
    @Override
    public void onPause() 
    {
        super.onPause();
        
        // 友盟
        UmengHelper.OnPageEnd("qingganbagua");
    }
    
    /**
     * 获取实例（单例模式）
     */
    public static FragmentMotherFun getInstance() 
    {
        // Null before onCreate and after onDestroy, so callers must check the result.
        return mInstance;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads on the first showing, and again on later showings while no refresh has produced
        // items; it depends on init() having already found the refresh layout.
        if (isVisibleToUser && !mInitDataSuccess)
        {
            mGoogleRefreshLayout.setRefreshing(true);
            request(false);
        }
    }
    
    /**
     * 初始化
     */
    private void init() 
    {
        mDataListView = (ListView) mMainView.findViewById(R.id.dataListView);
        mGoogleRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeLayout);
        mGoogleRefreshLayout.setOnRefreshListener(this);
        mGoogleRefreshLayout.setOnLoadListener(this);
        mGoogleRefreshLayout.setColor(R.color.color_listview_refresh_1, R.color.color_listview_refresh_2,
                R.color.color_listview_refresh_3, R.color.color_listview_refresh_4);
    }
    
    /**
     * 删除当前选中项
     */
    public void deleteIndex()
    {
        // Uses the index remembered when the delete was confirmed, so the list must not have been
        // replaced or reordered between the confirm and the server's reply.
        mDataArrayList.remove(mCurrentSelectIndex);
        mDataAdapter.notifyDataSetChanged();
    }
    
    /**
     * 删除Item
     */
    public void deleteItem(final int index)
    {
        MyDialog dialog = new MyDialog(getActivity()).setTitle(R.string.app_tip).
                setMessage("您确认要删除这条内容吗?").
                setPositiveButton(R.string.app_ok, new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) 
                    {
                        // The index is recorded only on confirm, so cancelling leaves any earlier
                        // value untouched.
                        mCurrentSelectIndex = index;
                        BeanPubContent item = mDataArrayList.get(index);
                        
                        // Only the topic id is sent here; the row is removed later, in
                        // deleteIndex, when the server answers.
                        requestDeleteTopic(item.TopicID);
                    }
                }).setNegativeButton(R.string.app_cancel, new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v)
                    {
                    }
                });
        
        dialog.create(null);
        dialog.showMyDialog();
    }
    
    public void request(boolean isMore)
    {
        int page = 1;
        String action = "";
        
        if (isMore)
        {
            action = REQUEST_DATA_MORE;
            // Asks for the page after the last one shown. Example: after a refresh mCurrentPage is
            // 1, so this sends 2; on an empty or failed reply it stays 1, and the next load-more
            // asks for 2 again.
            page = mCurrentPage + 1;
        }
        else
        {
            // A full reload takes a fresh timestamp in yyyy-MM-dd HH:mm:ss form, which is sent as
            // RefreshTime.
            mCurrentDate = DateUtilBase.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss");
            
            action = REQUEST_DATA;
            page = 1;
            mCurrentPage = page;
        }

        String methodName = Setting.getTopicListUrl();
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject params = new JSONObject();

        try 
        {
            params.put("DeviceID", Setting.DEVICEID);
            params.put("ApplicationID", Setting.APPLICATIONID);
            
            if (MyApplication.getInstance().checkIsLogin())
            {
                params.put("UserID", MyApplication.getInstance().getLoginInfo().UserID);
            }
            else
            {
                // Users who are not logged in are sent as UserID -1.
                params.put("UserID", -1);
            }

            // Category 3, page size 25 and SortBy 1 are fixed for this screen; only the page and
            // RefreshTime change between calls.
            params.put("CategoryID", 3);
            params.put("RefreshTime", mCurrentDate);
            params.put("PageIndex", page);
            params.put("PageSize", 25);
            params.put("SortBy", 1);  // 排序字段
            params.put("SortDirection", "DESC");
        } 
        catch (Exception e) 
        {
        }

        // The whole parameter object is sent under the single key ht.
        map.put("ht", params);

        ApiClient.http_post(methodName, map, null, this, action, false);
    }
    
    public void requestDeleteTopic(String topicId)
    {
        String methodName = Setting.getDeleteTopicUrl();
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject params = new JSONObject();

        try 
        {
            params.put("DeviceID", Setting.DEVICEID);
            params.put("ApplicationID", Setting.APPLICATIONID);
            
            // UserID and LoginToken come from the current login info, so a user must be logged in
            // for this call.
            LoginInfo info = MyApplication.getInstance().getLoginInfo();
            params.put("UserID", info.UserID);
            params.put("LoginToken", info.LoginToken);
            params.put("TopicIDList", topicId);
        } 
        catch (Exception e) 
        {
        }

        map.put("ht", params);

        // The progress dialog opened here is closed in both RequestComplete and RequestError for
        // REQUEST_DELETE_TOPIC.
        MainTabActivity.getInstance().showProgressDialog();
        ApiClient.http_post_main(methodName, map, null, this, REQUEST_DELETE_TOPIC, false);
    }
    
    @SuppressLint("InflateParams")
    private void addHeaderView(final ArrayList<BeanPubContent> topList)
    {
        // An empty pinned list leaves any existing header in place rather than removing it.
        if (topList != null && topList.size() > 0)
        {
            if (mTopView != null)
            {
                // The old header is removed first, so a refresh does not stack a second header
                // above the list.
                mDataListView.removeHeaderView(mTopView);
            }
            
            mTopView = LayoutInflater.from(getActivity()).inflate(R.layout.mother_fun_top, null);
            ListViewForScrollview itemListView = (ListViewForScrollview) mTopView.findViewById(R.id.itemListView);
            itemListView.setAdapter(new AdapterMotherFunTop(getActivity(), topList));
            itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
                {
                    Intent intent = new Intent(getActivity(), PubContentDetailActivity.class);
                    intent.putExtra("tag", 1);
                    // Rows here index straight into topList, because this inner list has no header
                    // of its own.
                    intent.putExtra("TopicId", topList.get(position).TopicID);
                    MainTabActivity.getInstance().startActivity(intent, true);
                }
                
            });
            
            mDataListView.addHeaderView(mTopView);
        }
    }
    
    /**
     * handle
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {
            // msg.obj holds the list parsed in RequestComplete; it is null when parsing failed,
            // and both success cases treat null like an empty list.
            switch (msg.what) 
            {
                case MSG_DATA_SUCCESS:
                {
                    ArrayList<BeanPubContent> dataList = (ArrayList<BeanPubContent>) msg.obj;
                    
                    if (dataList != null && dataList.size() > 0) 
                    {
                        ArrayList<BeanPubContent> topList = new ArrayList<BeanPubContent>();
                        ArrayList<BeanPubContent> unpinnedList = new ArrayList<BeanPubContent>();
                        for (int i = 0; i < dataList.size(); i++)
                        {
                            BeanPubContent item = dataList.get(i);
                            // Only the exact string "1" counts as pinned; null or any other value
                            // goes to the main list.
                            if (item.IsTop != null && item.IsTop.equals("1"))
                            {
                                topList.add(dataList.get(i));
                            }
                            else
                            {
                                unpinnedList.add(dataList.get(i));
                            }
                        }

                        // The header is attached before setAdapter below, the order that older
                        // ListView versions require for header views.
                        addHeaderView(topList);
                        
                        // A refresh replaces the list and the adapter outright; load-more later
                        // appends to this same list.
                        mDataArrayList = unpinnedList;
                        mInitDataSuccess = true;
                        mDataAdapter = new AdapterMotherFun(getActivity(), mDataArrayList);
                        mDataListView.setAdapter(mDataAdapter);
                        
                        mDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
                            {
                                if (mTopView != null)
                                {
                                    // Skips the header row at position 0; mTopView is only ever
                                    // replaced, never cleared, so once a header exists the shift
                                    // stays correct.
                                    position = position - 1;
                                }
                                
                                BeanPubContent item = mDataArrayList.get(position);
                                Intent intent = new Intent(getActivity(), PubContentDetailActivity.class);
                                intent.putExtra("tag", 1);
                                intent.putExtra("TopicId", item.TopicID);
                                MainTabActivity.getInstance().startActivity(intent, true);
                            }
                            
                        });
                    } 
                    else 
                    {
                        // An empty refresh keeps whatever list was shown before and leaves
                        // mInitDataSuccess as it was.
                        UIHelper.showToast(getActivity(), R.string.no_data);
                    }
                    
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
                    ArrayList<BeanPubContent> dataList = (ArrayList<BeanPubContent>) msg.obj;
                    
                    if (dataList != null && dataList.size() > 0) 
                    {
                        // The new items are appended here, on the main thread, where the list reads them.
                        mDataArrayList.addAll(dataList);
                        mDataAdapter.notifyDataSetChanged();
                        mCurrentPage = mCurrentPage + 1;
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

                default:
                {
                    break;
                }
            }
        }
    };

    @Override
    public void onLoad() 
    {
        // Load-more asks for the next page, while onRefresh below reloads from page 1.
        request(true);
    }

    @Override
    public void onRefresh() 
    {
        request(false);
    }

    @Override
    public void RequestComplete(Object object, Object data) 
    {
        // The reply is parsed here and passed through mHandler, where all list and view changes
        // are made.
        if (object.equals(REQUEST_DATA))
        {
            ArrayList<BeanPubContent> dataArraylist = BeanPubContent.parseJsonData((String) data);
            
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_DATA_SUCCESS;
            msg.obj = dataArraylist;
            mHandler.sendMessage(msg);
        } 
        else if (object.equals(REQUEST_DATA_MORE))
        {
            ArrayList<BeanPubContent> dataMoreArraylist = BeanPubContent.parseJsonData((String) data);
            
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_DATA_MORE_SUCCESS;
            msg.obj = dataMoreArraylist;
            mHandler.sendMessage(msg);
        }
        else if (object.equals(REQUEST_DELETE_TOPIC))
        {
            // Closes the dialog opened in requestDeleteTopic, then drops the deleted row from the
            // list.
            MainTabActivity.getInstance().hideProgressDialog();
            
            deleteIndex();
        }
    }

    @Override
    public void RequestError(Object object, int errorId, String errorMessage) 
    {   
        if (object.equals(REQUEST_DATA))
        {
            // Failures carry no data; the handler only stops the matching spinner and keeps the
            // current list.
            mHandler.sendEmptyMessage(MSG_DATA_FAIL);
        }
        else if (object.equals(REQUEST_DATA_MORE))
        {
            mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
        }
        else if (object.equals(REQUEST_DELETE_TOPIC))
        {
            // A failed delete only closes the progress dialog; the row stays in the list.
            MainTabActivity.getInstance().hideProgressDialog();
        }
    }
    
}
