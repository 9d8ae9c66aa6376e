/*
 * Builds the "me" tab view once, in onCreate, and returns that same view every time onCreateView
 * runs, after detaching it from any previous parent. The login header is refreshed on every
 * resume. It can also be refreshed from outside through the static instance, which is set in
 * onCreate and cleared in onDestroy. All five entries share one click listener, which starts
 * screens from MainTabActivity's instance. The profile and my-posts entries open only when
 * jumpLogin returns false.
 */
package com.welsanex.app.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.utils.SdLocal;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragment;
import com.core.lib.core.BitmapManager;
import com.fenvinor.app.R;
import com.welsanex.app.fun.my.CollectKnowledgeActivity;
import com.welsanex.app.fun.my.MyPubContentActivity;
import com.welsanex.app.fun.my.SettingActivity;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.FeedBackActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.usercenter.personal.UserInfoActivity;
import com.welsanex.app.widget.CustomTopBarNew;

/**
 * "我的"：登录状态（头像、昵称），以及个人资料、我的发布、我的收藏、意见反馈、设置的入口。
 */
public class MainTabFragmentFive extends BaseFragment {
	private static MainTabFragmentFive instance = null;
	private View mMainView = null;
	private ImageView mAccountIconImageView = null;
	private TextView mUsernameTextView = null;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated with no parent because no container exists yet. init must follow,
		// since it looks up children of mMainView.
		mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_fragment_five, null, false);
		instance = this;
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A view can have only one parent. If the container from an earlier onCreateView still
		// holds mMainView, it is emptied here so the view can be added to the new container.
		// removeAllViewsInLayout clears every child of that old container, not only this view.
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mMainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the header matches the current login even if it changed while
		// this tab was not in front.
		updateLoginState();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	public static MainTabFragmentFive getInstance() {
		return instance;
	}

	private void init() {
		CustomTopBarNew topbar = (CustomTopBarNew) mMainView.findViewById(R.id.topbar);
		topbar.setTopbarTitle(R.string.main_menu_five);
		topbar.setTopbarLeftLayoutHide();

		mAccountIconImageView = (ImageView) mMainView.findViewById(R.id.accountIconImageView);
		mUsernameTextView = (TextView) mMainView.findViewById(R.id.usernameTextView);

		mMainView.findViewById(R.id.userLayout).setOnClickListener(mViewClickListener);
		mMainView.findViewById(R.id.pubContentTextView).setOnClickListener(mViewClickListener);
		mMainView.findViewById(R.id.collectTextView).setOnClickListener(mViewClickListener);
		mMainView.findViewById(R.id.feedbackLayout).setOnClickListener(mViewClickListener);
		mMainView.findViewById(R.id.settingLayout).setOnClickListener(mViewClickListener);

		updateLoginState();
	}

	/**
	 * 按当前登录信息显示头像和昵称；未登录时显示默认头像和登录提示
	 */
	public void updateLoginState() {
		if (MyApplication.getInstance().checkIsLogin()) {
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			// An empty or null nickname falls back to the mobile phone number.
			mUsernameTextView.setText(TextUtils.isEmpty(loginInfo.NickName) ? loginInfo.MobilePhone : loginInfo.NickName);
			// The placeholder is set first, so the image view never keeps another account's avatar
			// while the new one loads or when this user has none.
			mAccountIconImageView.setImageResource(R.drawable.icon_head_nologin);
			if (!TextUtils.isEmpty(loginInfo.Avatar)) {
				String filePath = SdLocal.getUserPath(getActivity(), loginInfo.UserID);
				// The avatar URL comes from Setting.getImageUrl. A local file path under this
				// user's ID is passed along with it to BitmapManager.
				BitmapManager.getInstance().loadBitmap(Setting.getImageUrl(loginInfo.Avatar), filePath, mAccountIconImageView, true);
			}
		} else {
			mUsernameTextView.setText("点击登录");
			mAccountIconImageView.setImageResource(R.drawable.icon_head_nologin);
		}
	}

	View.OnClickListener mViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MainTabActivity activity = MainTabActivity.getInstance();
			switch (v.getId()) {
				case R.id.userLayout:
					// Collect, feedback and settings open whether or not anyone is logged in. Only
					// the profile and my-posts entries go through jumpLogin.
					if (!MainTabActivity.jumpLogin(activity)) {
						activity.startActivity(new Intent(activity, UserInfoActivity.class), true);
					}
					break;
				case R.id.pubContentTextView:
					if (!MainTabActivity.jumpLogin(activity)) {
						activity.startActivity(new Intent(activity, MyPubContentActivity.class), true);
					}
					break;
				case R.id.collectTextView:
					activity.startActivity(new Intent(activity, CollectKnowledgeActivity.class), true);
					break;
				case R.id.feedbackLayout:
					activity.startActivity(new Intent(activity, FeedBackActivity.class), true);
					break;
				case R.id.settingLayout:
					activity.startActivity(new Intent(activity, SettingActivity.class), true);
					break;
				default:
					break;
			}
		}
	};
}
