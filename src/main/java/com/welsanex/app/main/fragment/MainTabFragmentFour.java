package com.welsanex.app.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.config.UserConfig;
import com.app.utils.Setting;
import com.core.lib.adapter.FragmentPageAdapter;
import com.core.lib.application.BaseFragment;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.LogUtilBase;
import com.fenvinor.app.R;
import com.welsanex.app.fun.mother_circle.MotherMessageActivity;
import com.welsanex.app.fun.mother_circle.MotherPubContentActivity;
import com.welsanex.app.fun.mother_circle.bean.BeanMotherMessage;
import com.welsanex.app.fun.mother_circle.fragment.FragmentMotherFun;
import com.welsanex.app.fun.mother_circle.fragment.FragmentMotherShow;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 专区-母婴圈
 */
public class MainTabFragmentFour extends BaseFragment implements AsyncRequest {

    private View mMainView = null;

    private boolean mInitDataSuccess = false;

    private ViewPager mViewPager = null;

    private TextView mMessageFourTextView = null;

    private ImageView mPubContentImageView = null;

    private LinearLayout mTabLayoutOne = null;
    private LinearLayout mTabLayoutTwo = null;

    private int mCurrentTab = 0;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 装载主界面布局
        mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_fragment_four, null, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 根据是否登录请求消息数量
        requestMessageCount();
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

        // 重置初始化数据成功标识
        mInitDataSuccess = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser == true && mInitDataSuccess == false) {
            // 标识初始化数据成功
            mInitDataSuccess = true;

            // 初始化
            init();

            // 选项卡菜单选中
            mViewPager.setCurrentItem(0);
            updateTabLine(0);
        }
    }

    private void init() {
        // 创建选项卡列表
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

        // 创建各个选项卡
        FragmentMotherShow tabOne = new FragmentMotherShow();
        FragmentMotherFun tabTwo = new FragmentMotherFun();

        // 添加到选项卡列表
        fragmentList.add(tabOne);
        fragmentList.add(tabTwo);

        // 加载选项卡页面控件
        mViewPager = (ViewPager) mMainView.findViewById(R.id.fourViewPager);

        // 绑定适配器
        FragmentPageAdapter tabAdapter = new FragmentPageAdapter(getActivity().getSupportFragmentManager(), fragmentList,
                null, null);
        mViewPager.setAdapter(tabAdapter);

        // 监听页面切换，更新选项卡菜单
        mViewPager.setOnPageChangeListener(new MyViewChangeListener());

        // 获取各个菜单布局
        mTabLayoutOne = (LinearLayout) mMainView.findViewById(R.id.tabLayout1);
        mTabLayoutTwo = (LinearLayout) mMainView.findViewById(R.id.tabLayout2);

        // 未读信息数量
        mMessageFourTextView = (TextView) mMainView.findViewById(R.id.messageFourTextView);

        // 发布内容
        mPubContentImageView = (ImageView) mMainView.findViewById(R.id.pubContentImageView);

        // 绑定点击事件
        mTabLayoutOne.setOnClickListener(mViewClickListener);
        mTabLayoutTwo.setOnClickListener(mViewClickListener);
        mPubContentImageView.setOnClickListener(mViewClickListener);

        // 消息布局
        FrameLayout messageTopLayout = (FrameLayout) mMainView.findViewById(R.id.messageTopLayout);

        // 绑定点击事件
        messageTopLayout.setOnClickListener(mViewClickListener);

        // 补全消息数量
        requestMessageCount();
    }

    private void requestMessageCount() {
        // 判断是否登录
        if (mInitDataSuccess == true && MyApplication.getInstance().checkIsLogin() == true) {
            // 取最后一次请求Messageid
            String MessageID = UserConfig.getConfigString(getActivity(), "appAppGrowMotherRequest", "");

            // 请求地址
            final String url = Setting.getMotherNewMessageListUrl();

            // 当前登录用户信息
            final LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();

            // 传递参数
            Map<String, Object> map = new HashMap<String, Object>();
            JSONObject params = new JSONObject();
            try {
                params.put("DeviceID", Setting.DEVICEID);
                params.put("ApplicationID", Setting.APPLICATIONID);
                params.put("UserID", loginInfo.UserID);
                params.put("LoginToken", loginInfo.LoginToken);
                params.put("MessageID", MessageID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put("ht", params);

            // 请求数据
            ApiClient.http_post_main(url, map, null, this, "", false);
        }
    }

    class MyViewChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int currentItem) {
            // 选项卡菜单选中
            mCurrentTab = currentItem;
            mViewPager.setCurrentItem(currentItem);
            updateTabLine(currentItem);
        }
    }

    private void updateTabLine(int currentIndex) {
        // 选项卡菜单选中
        if (currentIndex == 0) {
            mTabLayoutOne.setSelected(true);
            mTabLayoutTwo.setSelected(false);
        } else {
            mTabLayoutOne.setSelected(false);
            mTabLayoutTwo.setSelected(true);
        }
    }

    View.OnClickListener mViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tabLayout1:
                    if (mCurrentTab != 0) {
                        // 选中第一个滚页视图
                        mViewPager.setCurrentItem(0);

                        // 更新标题菜单
                        updateTabLine(0);
                    }
                    break;
                case R.id.tabLayout2:
                    if (mCurrentTab != 1) {
                        // 选中第二个滚页视图
                        mViewPager.setCurrentItem(1);

                        // 更新标题菜单
                        updateTabLine(1);
                    }
                    break;
                case R.id.messageTopLayout:
                    // 判断是否登录
                    final boolean jumpLogin = MainTabActivity.jumpLogin(MainTabActivity.getInstance());
                    if (jumpLogin == false) {
                        // 隐藏未读消息数量
                        mMessageFourTextView.setVisibility(View.GONE);

                        // 修改状态
                        final String uid = MyApplication.getInstance().getLoginInfo().UserID;
                        BeanMotherMessage.updateNewMessageRead(uid, 0);

                        // 转跳至消息页面
                        Intent intent = new Intent(MainTabFragmentFour.this.getActivity(), MotherMessageActivity.class);
                        MainTabActivity.getInstance().startActivity(intent, true);
                    }
                    break;
                case R.id.pubContentImageView:
                    // 进入发布界面
                    final Intent pubIntent = new Intent(MainTabFragmentFour.this.getActivity(),
                            MotherPubContentActivity.class);
                    boolean isBabayShow = false;
                    if(mCurrentTab == 0){
                        isBabayShow = true;
                    }
                    pubIntent.putExtra("IsBabayShow", isBabayShow);
                    
                    MainTabActivity.getInstance().startActivity(pubIntent, true);
                    break;
                default:
                    break;
            }
        }
    };

    private void updateMessageCount() {
        // 计算未读消息数量
        final String uid = MyApplication.getInstance().getLoginInfo().UserID;
        final int count = BeanMotherMessage.getNewMessageCount(uid, 0);
        if (count > 0) {
            // 显示
            mMessageFourTextView.setVisibility(View.VISIBLE);

            // 显示数量
            mMessageFourTextView.setText(String.valueOf(count));
        } else {
            // 隐藏
            mMessageFourTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void RequestComplete(Object object, Object data) {
        // 解析数据
        ArrayList<BeanMotherMessage> dataList = BeanMotherMessage.parseJsonData((String) data);

        // 存入最后一次请求Messageid
        if (dataList != null && dataList.size() > 0) {
            UserConfig.setConfig(getActivity(), "appAppGrowMotherRequest", dataList.get(0).MessageID);

            final String uid = MyApplication.getInstance().getLoginInfo().UserID;
            for (BeanMotherMessage item : dataList) {
                item.Board = 0;
                item.IsRead = 0;
                item.LoginUserID = uid;
                BeanMotherMessage.insertMyMessage(item);
            }
        }

        // 补全消息数量
        updateMessageCount();
    }

    @Override
    public void RequestError(Object object, int errorId, String errorMessage) {
        LogUtilBase.LogD(null, "requestMessageCount" + errorMessage);

        // 补全消息数量
        updateMessageCount();
    }
}
