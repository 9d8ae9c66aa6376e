package com.welsanex.app.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.app.utils.Utils;
import com.core.lib.application.BaseFragment;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UmengHelper;
import com.fenvinor.app.R;
import com.welsanex.app.fun.knowledge.bean.Knowledge;
import com.welsanex.app.fun.knowledge.view.ParentingView;
import com.welsanex.app.fun.knowledge.view.PregnancyView;
import com.welsanex.app.fun.knowledge.view.ReadView;
import com.welsanex.app.fun.my.MySearchActivity;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.FocusView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 专区-科学孕育
 */
public class MainTabFragmentOne extends BaseFragment implements AsyncRequest {

    private View mMainView = null;

    private boolean mInitDataSuccess = false;
    // 请求未返回时为true，可见时不再重复请求
    private boolean mRequesting = false;

    private ScrollView mScrollView;
    private LinearLayout mFocusLayout;
    private ParentingView mParentingView;
    private PregnancyView mPregnancyView;
    private ReadView mReadView;
    private LinearLayout mOneLayout;

    private static final int MSG_DATA_SUCCESS = 10;// 数据
    private static final int MSG_DATA_FAIL = 11;// 数据加载失败

    public static final int MSG_READ_TOP = 21;
    public static final int MSG_PREGNANCY_TOP = 22;
    public static final int MSG_PARENTING_TOP = 23;

    private static final String REQUEST_DATA = "request_data";

    public String mRefreshTime = "";
    private static MainTabFragmentOne instance;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 装载主界面布局
        mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_fragment_one, null, false);

        instance = this;
        // 初始化
        init();
    }

    private FocusView mFocusView = null;

    @Override
    public void onResume() {
        super.onResume();
        // 开始播放
        if (mFocusView != null) {
            mFocusView.onResumeViewPager();
        }

        UmengHelper.OnPageStart("kexueyunyu");
    }

    @Override
    public void onPause() {
        super.onPause();
        // 暂停播放
        if (mFocusView != null) {
            mFocusView.onPauseViewPager();
        }

        UmengHelper.OnPageEnd("kexueyunyu");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // 将主界面布局从父布局中去除
        final ViewGroup parent = (ViewGroup) mMainView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }

        return mMainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        instance = null;
        // 重置初始化数据成功标识
        mInitDataSuccess = false;
    }

    public static MainTabFragmentOne getInstance() {
        return instance;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser == true && mInitDataSuccess == false && mRequesting == false) {

            // 发送请求
            request();
        }
    }

    @SuppressLint({ "ResourceAsColor", "SimpleDateFormat" })
    private void init() {
        mScrollView = (ScrollView) mMainView.findViewById(R.id.one_scrollview);

        // 加载循环播广告页卡的控件
        mFocusLayout = (LinearLayout) mMainView.findViewById(R.id.focusLayout);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.height = width * 8 / 25;
        mFocusLayout.setLayoutParams(params);

        mOneLayout = (LinearLayout) mMainView.findViewById(R.id.one_layout);
        mReadView = new ReadView(this.getActivity());
        mPregnancyView = new PregnancyView(this.getActivity());
        mParentingView = new ParentingView(this.getActivity());

        LoginInfo userlogininfo = MyApplication.getInstance().getLoginInfo();
        if(userlogininfo == null || userlogininfo.LoginToken == null){// 未登录
            
            mReadView = new ReadView(this.getActivity());
            mReadView.mTop.setVisibility(View.GONE);
            mOneLayout.addView(mReadView);
            
            mPregnancyView = new PregnancyView(getActivity());
            mOneLayout.addView(mPregnancyView);
            
            mParentingView = new ParentingView(getActivity());
            mOneLayout.addView(mParentingView);
            
            
        }else{
            if (userlogininfo.BabyBirthed.equals("1")) {// 已生产
                // 生出日期
                String babybirthdate = userlogininfo.BabyBirthDate;
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // 当前日期
                String dateStr = sDateFormat.format(new java.util.Date());
                // 是否在产后6周内
                long timedifference = Utils.TimeDifference(babybirthdate, dateStr, "yyyy-MM-dd");

                if (timedifference > 42) {
                    mOneLayout.addView(mParentingView);
                    mParentingView.mTop.setVisibility(View.GONE);
                    mOneLayout.addView(mReadView);
                    mOneLayout.addView(mPregnancyView);
                } else {
                    mOneLayout.addView(mReadView);
                    mReadView.mTop.setVisibility(View.GONE);
                    mOneLayout.addView(mParentingView);
                    mOneLayout.addView(mPregnancyView);
                }
            } else {// 孕期
                mOneLayout.addView(mPregnancyView);
                mPregnancyView.mTop.setVisibility(View.GONE);
                mOneLayout.addView(mReadView);
                mOneLayout.addView(mParentingView);
            }
        }

        // 搜索布局
        final LinearLayout searchLayout = (LinearLayout) mMainView.findViewById(R.id.searchLayout);

        // 绑定点击事件
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                UmengHelper.CustomEvent(getActivity(), "kexueyunyu_search");
                // 搜索界面
                final Intent intent = new Intent(getActivity(), MySearchActivity.class);
                MainTabActivity.getInstance().startActivity(intent, true);
            }
        });
        upTop();
    }

    View.OnClickListener mViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    };

    private void upTop() {
        mScrollView.smoothScrollTo(0, 0);
    }

    public void request() {
        // 传递参数
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject params = new JSONObject();
        try {
            params.put("DeviceID", Setting.DEVICEID);
            params.put("ApplicationID", Setting.APPLICATIONID);
            params.put("UserID",MyApplication.getInstance().getLoginInfo().UserID);
            params.put("LoginToken",MyApplication.getInstance().getLoginInfo().LoginToken);
            params.put("ItemPageSize", 3);
        } catch (Exception e) {
        }
        map.put("ht", params);
        mRequesting = true;
        // 请求数据
        ApiClient.http_post(Setting.getKnowledgeUrl(), map, null, this, REQUEST_DATA, false);

        // 显示进度框
        MainTabActivity.getInstance().showProgressDialog();
    }

    @Override
    public void RequestComplete(Object object, Object data) {
        // 刷新数据
        if (object.equals(REQUEST_DATA)) {
            Knowledge knowledge = Knowledge.parseJsonData((String) data);
            mRefreshTime = knowledge.RefreshTime;
            // 刷新
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_DATA_SUCCESS;
            msg.obj = knowledge;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void RequestError(Object object, int errorId, String errorMessage) {
        if (object.equals(REQUEST_DATA)) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_DATA_FAIL;
            mHandler.sendMessage(msg);
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_SUCCESS:
                    mRequesting = false;
                    MainTabActivity.getInstance().hideProgressDialog();
                    Knowledge knowledge = (Knowledge) msg.obj;
                    
                    if (knowledge != null) {
                        if(knowledge.Banner != null && knowledge.Banner.size() > 0){
                            mFocusView = new FocusView(getActivity(), knowledge.Banner);
                            
                            mFocusLayout.removeAllViews();
                            mFocusLayout.addView(mFocusView);

                            mFocusLayout.setVisibility(View.VISIBLE);
                        }else{
                            mFocusLayout.setVisibility(View.GONE);
                        }
                        
                        if (knowledge.YZZNListInfo != null && knowledge.YZZNListInfo.size() > 0) {
                            mReadView.loaddata(knowledge.YZZNListInfo);                            
                        }
                        if (knowledge.YQListInfo != null && knowledge.YQListInfo.size() > 0) {
                            mPregnancyView.loaddata(knowledge.YQListInfo);
                        }
                        if (knowledge.YEListInfo != null && knowledge.YEListInfo.size() > 0) {
                            mParentingView.loaddata(knowledge.YEListInfo);
                        }
                        mInitDataSuccess = true;//标识初始化数据成功，可见时不再重复请求
                    }
                    upTop();
                    break;
                case MSG_DATA_FAIL:
                    mRequesting = false;
                    MainTabActivity.getInstance().hideProgressDialog();
                    upTop();
                    break;
                case MSG_READ_TOP:
                    mOneLayout.removeView(mPregnancyView);
                    mOneLayout.removeView(mParentingView);
                    mOneLayout.addView(mPregnancyView);
                    mOneLayout.addView(mParentingView);

                    mReadView.mTop.setVisibility(View.GONE);
                    mPregnancyView.mTop.setVisibility(View.VISIBLE);
                    mParentingView.mTop.setVisibility(View.VISIBLE);
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                    break;
                case MSG_PREGNANCY_TOP:
                    mOneLayout.removeView(mReadView);
                    mOneLayout.removeView(mParentingView);
                    mOneLayout.addView(mReadView);
                    mOneLayout.addView(mParentingView);

                    mReadView.mTop.setVisibility(View.VISIBLE);
                    mPregnancyView.mTop.setVisibility(View.GONE);
                    mParentingView.mTop.setVisibility(View.VISIBLE);

                    mScrollView.fullScroll(ScrollView.FOCUS_UP);

                    break;
                case MSG_PARENTING_TOP:
                    mOneLayout.removeView(mReadView);
                    mOneLayout.removeView(mPregnancyView);
                    mOneLayout.addView(mReadView);
                    mOneLayout.addView(mPregnancyView);

                    mReadView.mTop.setVisibility(View.VISIBLE);
                    mPregnancyView.mTop.setVisibility(View.VISIBLE);
                    mParentingView.mTop.setVisibility(View.GONE);
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                    break;
                default:
                    break;
            }
        }
    };

}
