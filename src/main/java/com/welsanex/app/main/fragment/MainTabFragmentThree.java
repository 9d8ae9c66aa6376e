/*
 * Shows a two-page pager of FragmentGrow and FragmentHotPhoto with two tab headers, a settings
 * popup and an unread-message badge. The layout is inflated once in onCreate and handed back by
 * every onCreateView. The pager, tabs and listeners are built lazily the first time the fragment
 * becomes visible, which also sets mInitDataSuccess. requestMessageCount does nothing until that
 * has happened and the user is logged in; after that it runs from init and on each resume. It
 * stores any returned messages locally and, on success or error, refreshes the badge from the
 * local unread count.
 */
package com.welsanex.app.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.core.lib.utils.PopUtil;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UmengHelper;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.GrowCloudUploadActivity;
import com.welsanex.app.fun.grow.GrowHomeShareActivity;
import com.welsanex.app.fun.grow.fragment.FragmentGrow;
import com.welsanex.app.fun.grow.fragment.FragmentHotPhoto;
import com.welsanex.app.fun.grow.setting.GrowSettingActivity;
import com.welsanex.app.fun.mother_circle.MotherMessageActivity;
import com.welsanex.app.fun.mother_circle.bean.BeanMotherMessage;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @className：MainTabFragmentThree
 * @description：FragmentThree
 */
public class MainTabFragmentThree extends BaseFragment implements AsyncRequest {
	private static final int MSG_TEST = 1;
	private View mMainView = null;
	/**
	 * Set just before init() runs, so init happens once until onDestroy clears it; it also gates
	 * requestMessageCount.
	 */
	private boolean mInitDataSuccess = false;
	private ViewPager mViewPager = null;
	private ImageView mSettingImageView = null;
	private LinearLayout mTabLayoutOne = null;
	private LinearLayout mTabLayoutTwo = null;
	/**
	 * Index of the page last reported by the pager's listener; tab clicks compare against it to
	 * skip reselecting the page already shown.
	 */
	private int mCurrentTab = 0;
	private TextView mMessageThreeTextView = null;
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainView =
				LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_fragment_three,
						null,
						false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The same view object is returned on every call, so it is detached from any parent left
		// from an earlier view, since adding a view that still has a parent throws.
		// removeAllViewsInLayout clears every child of that parent, not only this view.
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mMainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the flag lets a later visible hint run init() again.
		mInitDataSuccess = false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The flag is set before init() so that the requestMessageCount call inside init passes
		// its guard.
		if (isVisibleToUser && !mInitDataSuccess) {
			mInitDataSuccess = true;
			init();
			// Start on the first page and mark its tab; mCurrentTab keeps its initial 0.
			mViewPager.setCurrentItem(0);
			updateTabLine(0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the badge on every resume; before first visibility or while logged out the
		// call returns at once.
		requestMessageCount();
	}

	private void init() {
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		FragmentGrow tabOne = new FragmentGrow();
		FragmentHotPhoto tabTwo = new FragmentHotPhoto();
		fragmentList.add(tabOne);
		fragmentList.add(tabTwo);

		mViewPager = (ViewPager) mMainView.findViewById(R.id.viewPager);
		// The list order fixes the page indices: 0 is FragmentGrow and 1 is FragmentHotPhoto,
		// matching updateTabLine and the tabLayout1/tabLayout2 clicks.
		mViewPager.setAdapter(new FragmentPageAdapter(getActivity().getSupportFragmentManager(),
				fragmentList, null, null));
		mViewPager.setOnPageChangeListener(new MyViewChangeListener());

		mTabLayoutOne = (LinearLayout) mMainView.findViewById(R.id.tabLayout1);
		mTabLayoutTwo = (LinearLayout) mMainView.findViewById(R.id.tabLayout2);

		mSettingImageView = (ImageView) mMainView.findViewById(R.id.settingImageView);

		mTabLayoutOne.setOnClickListener(mViewClickListener);
		mTabLayoutTwo.setOnClickListener(mViewClickListener);
		mSettingImageView.setOnClickListener(mViewClickListener);
		
		mMessageThreeTextView = (TextView) mMainView.findViewById(R.id.messageThreeTextView);
		FrameLayout messageTopLayout = (FrameLayout) mMainView.findViewById(R.id.messageTopLayout);
		messageTopLayout.setOnClickListener(mViewClickListener);
		
		requestMessageCount();
	}
	
	/**
	 * Index 0 selects the first tab and any other value selects the second, so only two pages are
	 * handled.
	 */
	private void updateTabLine(int currentIndex) {
		if (currentIndex == 0) {
			mTabLayoutOne.setSelected(true);
			mTabLayoutTwo.setSelected(false);
		} else {
			mTabLayoutOne.setSelected(false);
			mTabLayoutTwo.setSelected(true);
		}
	}

	@SuppressLint("InflateParams")
	private void showPopMainRight(View v) {
		View view =
				LayoutInflater.from(getActivity()).inflate(R.layout.grow_pop_main_right, null);
		LinearLayout popItemLayoutShare =
				(LinearLayout) view.findViewById(R.id.popItemLayoutShare);
		LinearLayout popItemLayoutUpdate =
				(LinearLayout) view.findViewById(R.id.popItemLayoutUpdate);
		LinearLayout popItemLayoutSetting =
				(LinearLayout) view.findViewById(R.id.popItemLayoutSetting);
		popItemLayoutShare.setOnClickListener(mPopRightClickListener);
		popItemLayoutUpdate.setOnClickListener(mPopRightClickListener);
		popItemLayoutSetting.setOnClickListener(mPopRightClickListener);
		// The popup is anchored to the clicked settings icon; clicks on its items go to
		// mPopRightClickListener.
		PopUtil.getInstance().showPopWindow(getActivity(), v, view, 0, null, true);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MSG_TEST:
					break;
				default:
					break;
			}
		}
	};

	class MyViewChangeListener implements ViewPager.OnPageChangeListener {
		public MyViewChangeListener() {
		}

		@Override
		public void onPageSelected(int index) {
			mCurrentTab = index;
			// The pager already shows this index, so this call does not move it; the effect that
			// matters is recording mCurrentTab and updating the tab selection.
			mViewPager.setCurrentItem(mCurrentTab);
			updateTabLine(mCurrentTab);
		}

		@Override
		public void onPageScrollStateChanged(int index) {
		}

		@Override
		public void onPageScrolled(int index, float position, int pixels) {
		}
	}

	View.OnClickListener mViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.messageTopLayout:
				{
					// The message screen opens only when jumpLogin returns false.
					boolean flag = MainTabActivity.jumpLogin(MainTabActivity.getInstance());
					if (!flag) {
						// The badge is hidden and board 1 messages are marked read before the list
						// opens; board 1 is the same board RequestComplete assigns to stored
						// messages and updateMessageCount counts.
						mMessageThreeTextView.setVisibility(View.GONE);
						String uid = MyApplication.getInstance().getLoginInfo().UserID;
						BeanMotherMessage.updateNewMessageRead(uid, 1);
						
						Intent intent = new Intent(getActivity(), MotherMessageActivity.class);
						intent.putExtra("is_grow", true);
						MainTabActivity.getInstance().startActivity(intent, true);
					}
				}
					break;
				case R.id.tabLayout1:
					if (mCurrentTab != 0) {
						// setCurrentItem fires onPageSelected when the page changes, which updates
						// mCurrentTab; the tab selection is also updated here directly.
						mViewPager.setCurrentItem(0);
						updateTabLine(0);
					}
					break;
				case R.id.tabLayout2:
					if (mCurrentTab != 1) {
						mViewPager.setCurrentItem(1);
						updateTabLine(1);
					}
					break;
				case R.id.settingImageView:
					showPopMainRight(v);
					break;
				default:
					break;
			}
		}
	};

	private View.OnClickListener mPopRightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			MainTabActivity instance = MainTabActivity.getInstance();
			switch (v.getId()) {
				case R.id.popItemLayoutShare:
					intent = new Intent(instance, GrowHomeShareActivity.class);
					instance.startActivity(intent, true);
					break;
				case R.id.popItemLayoutUpdate:
				{
					boolean flag = MainTabActivity.jumpLogin(MainTabActivity.getInstance());
					if (!flag) {
						intent = new Intent(instance, GrowCloudUploadActivity.class);
						instance.startActivity(intent, true);
					}
				}
					break;
				case R.id.popItemLayoutSetting:
					UmengHelper.CustomEvent(getActivity(), "chengzhangxiyue_set");
					intent = new Intent(instance, GrowSettingActivity.class);
					instance.startActivity(intent, true);
					break;
				default:
					break;
			}
			// Every click, including an unmatched id or an upload blocked by jumpLogin, closes the
			// popup.
			PopUtil.getInstance().dismissPopWindow();
		}
	};
	
	private void requestMessageCount() {
		// Both the first-visibility init and a logged-in user are required; otherwise nothing is
		// sent and the badge is left as it is.
		if (!mInitDataSuccess || !MyApplication.getInstance().checkIsLogin()) {
			return;
		}
		// The MessageID saved by RequestComplete from the last non-empty reply, or empty before
		// any was saved.
		String MessageID = UserConfig.getConfigString(getActivity(), "appAppGrowMailRequest", "");
		String url = Setting.getGrowNewMessageListUrl();
		LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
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
		// The empty tag is never checked: RequestComplete and RequestError treat every reply as
		// this message request.
		ApiClient.http_post_main(url, map, null, this, "", false);
	}
	
	private void updateMessageCount() {
		// The count comes from the local message store for board 1, not from the reply; for
		// example 3 stored unread messages show "3", and 0 hides the badge.
		int count = BeanMotherMessage.getNewMessageCount(MyApplication.getInstance()
				.getLoginInfo().UserID, 1);
		if (count > 0) {
			mMessageThreeTextView.setVisibility(View.VISIBLE);
			mMessageThreeTextView.setText(String.valueOf(count));
		} else {
			mMessageThreeTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void RequestComplete(Object object, Object data) {
		// The reply body is cast to String and parsed; a null or empty result skips storing.
		ArrayList<BeanMotherMessage> dataList = BeanMotherMessage.parseJsonData((String) data);
		if (dataList != null && dataList.size() > 0) {
			// The first item's MessageID is saved and sent with the next request.
			UserConfig.setConfig(getActivity(), "appAppGrowMailRequest", dataList.get(0).MessageID);
			String uid = MyApplication.getInstance().getLoginInfo().UserID;
			for (BeanMotherMessage item : dataList) {
				// Each message is tagged board 1, unread and owned by the current user before
				// insertion, which is what updateMessageCount later counts.
				item.Board = 1;
				item.IsRead = 0;
				item.LoginUserID = uid;
				BeanMotherMessage.insertMyMessage(item);
			}
		}
		// Runs even when nothing new arrived, so the badge always reflects the local store.
		updateMessageCount();
	}

	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {
		LogUtilBase.LogD(null, "requestMessageCount" + errorMessage);
		// On error the badge still reflects previously stored messages.
		updateMessageCount();
	}
}
