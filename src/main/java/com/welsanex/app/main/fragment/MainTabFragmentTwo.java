/*
 * Shows a list whose header holds a banner area, consult and call buttons and a help icon, whose
 * footer holds a horizontal image strip, and whose rows are doctors. The layout, header and footer
 * are built once in onCreate. Data is requested when the fragment becomes visible, and again on
 * later visible hints until one load succeeds. Network callbacks post to mHandler, which hides the
 * progress dialog, clears mRequesting and fills the banner, strip and list. Resume and pause
 * forward to the banner view and to page-timing analytics.
 */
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragment;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.PopUtil;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UmengHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.widget.MyDialog;
import com.fenvinor.app.R;
import com.welsanex.app.fun.hospital.HospitalConsultMainActivity;
import com.welsanex.app.fun.hospital.adapter.ExpertAdapter;
import com.welsanex.app.fun.hospital.bean.Hospital;
import com.welsanex.app.fun.knowledge.bean.ScrollImage;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.widget.CustomTopBarNew;
import com.welsanex.app.widget.FocusView;
import com.welsanex.app.widget.ImageHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @className：MainTabFragmentTwo
 * @description：FragmentTwo
 */
public class MainTabFragmentTwo extends BaseFragment implements AsyncRequest {
	private static final int MSG_DATA_SUCCESS = 10;
	private static final int MSG_DATA_FAIL = 11;
	private static final String REQUEST_DATA = "request_data";
	private View mMainView = null;
	/**
	 * Set only when a non-null result has been applied; until then each visible hint retries.
	 */
	private boolean mInitDataSuccess = false;
	/** Set while a request is out, so a visible hint meanwhile sends no second one. */
	private boolean mRequesting = false;
	private FocusView mFocusView = null;
	private ListView mListView;
	private LinearLayout mFocusLayout;
	private LinearLayout mScrollImageLayout;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainView =
				LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_fragment_two,
						null,
						false);
		// Header and footer are added once here, before any data arrives, so the ListView already
		// has them when mHandler sets its adapter.
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mFocusView != null) {
			// mFocusView exists only after a load that had banners; its pager is resumed and
			// paused along with the fragment.
			mFocusView.onResumeViewPager();
		}
		
		UmengHelper.OnPageStart("muyingyiyuan");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mFocusView != null) {
			mFocusView.onPauseViewPager();
		}
		
		UmengHelper.OnPageEnd("muyingyiyuan");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The single inflated view is reused across onCreateView calls, so it is detached from the
		// old parent first; this removes all of that parent's children.
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mMainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A reused instance loads again on its next visible hint.
		mInitDataSuccess = false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Every visible hint sends the request again until one load succeeds, unless one is still
		// out.
		if (isVisibleToUser && !mInitDataSuccess && !mRequesting) {
			request();
		}
	}

	private void init() {
		CustomTopBarNew topbar = (CustomTopBarNew) mMainView.findViewById(R.id.topbar);
		topbar.setTopbarTitle(R.string.main_menu_two);
		topbar.setTopbarLeftLayoutHide();

		mListView = (ListView) mMainView.findViewById(R.id.two_listview);
		addHeaderView();
		addFooterView();
	}

	@SuppressLint("InflateParams")
	private void addHeaderView() {
		View view =
				LayoutInflater.from(getActivity()).inflate(R.layout.hospital_main_fragment_header,
						null);
		mFocusLayout = (LinearLayout) view.findViewById(R.id.two_focus_layout);

		TextView consult = (TextView) view.findViewById(R.id.two_consult);
		Button call = (Button) view.findViewById(R.id.two_call);

		WindowManager wm =
				(WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// The banner area spans the screen width with a height of width*8/25 in integer division;
		// for example, a width of 1080 gives a height of 345.
		int width = wm.getDefaultDisplay().getWidth();
		android.widget.LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = width;
		params.height = width * 8 / 25;
		mFocusLayout.setLayoutParams(params);

		consult.setOnClickListener(mViewClickListener);
		call.setOnClickListener(mViewClickListener);
		ImageView helpImageView = (ImageView) view.findViewById(R.id.helpImageView);
		helpImageView.setOnClickListener(mViewClickListener);

		mListView.addHeaderView(view);
	}

	@SuppressLint("InflateParams")
	private void addFooterView() {
		View view =
				LayoutInflater.from(getActivity()).inflate(R.layout.hospital_main_fragment_footer,
						null);
		mScrollImageLayout = (LinearLayout) view.findViewById(R.id.two_care_scroll_image_layout);
		mListView.addFooterView(view);
	}

	@SuppressLint("InflateParams")
	private void showPopTopHelp() {
		View view =
				LayoutInflater.from(getActivity()).inflate(R.layout.hospital_pop_fragment_top_help,
						null);
		RelativeLayout topHeaderLayout =
				(RelativeLayout) mMainView.findViewById(R.id.topHeaderLayout);
		// The help popup is anchored to the top header of the main layout, not to the clicked
		// icon.
		PopUtil.getInstance().showPopWindow(getActivity(), topHeaderLayout, view, 0, null, true);
	}

	public void request() {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject params = new JSONObject();
		try {
			params.put("DeviceID", Setting.DEVICEID);
			params.put("ApplicationID", Setting.APPLICATIONID);
			params.put("UserID", MyApplication.getInstance().getLoginInfo().UserID);
			params.put("LoginToken", MyApplication.getInstance().getLoginInfo().LoginToken);
		} catch (Exception e) {
		}
		map.put("ht", params);
		// mRequesting is set before sending and cleared only in mHandler, on success or failure.
		mRequesting = true;
		MainTabActivity.getInstance().showProgressDialog();
		// The REQUEST_DATA tag comes back in RequestComplete and RequestError, which use it to
		// recognise this request.
		ApiClient.http_post(Setting.getHospitalUrl(),
				map,
				null,
				this,
				REQUEST_DATA,
				false);
	}

	@Override
	public void RequestComplete(Object object, Object data) {
		if (object.equals(REQUEST_DATA)) {
			// Parsing happens in the callback; the resulting Hospital, possibly null, is handed to
			// mHandler so the views are changed on the handler's thread.
			Hospital hospital = Hospital.parseJsonData((String) data);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_SUCCESS;
			msg.obj = hospital;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {
		if (object.equals(REQUEST_DATA)) {
			// A failure carries no object; the handler shows an empty list.
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_FAIL;
			mHandler.sendMessage(msg);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MSG_DATA_SUCCESS:
					mRequesting = false;
					MainTabActivity.getInstance().hideProgressDialog();
					Hospital hospital = (Hospital) msg.obj;
					// A null parse result shows a no-data toast, leaves mInitDataSuccess false and
					// keeps the existing views.
					if (hospital != null) {
						// Without banners the banner area is hidden; with banners a new FocusView
						// replaces whatever the area held before.
						if (hospital.Banner != null && hospital.Banner.size() > 0) {
							mFocusView = new FocusView(getActivity(), hospital.Banner);
							mFocusLayout.removeAllViews();
							mFocusLayout.addView(mFocusView);
							mFocusLayout.setVisibility(View.VISIBLE);
						} else {
							mFocusLayout.setVisibility(View.GONE);
						}

						if (hospital.BabySitter != null && !hospital.BabySitter.equals("")) {
							ArrayList<ScrollImage> scrollImageList = new ArrayList<ScrollImage>();
							// BabySitter is split on "|" into image URLs, so "a|b" gives two
							// images; an empty or missing value leaves the footer strip untouched.
							String[] babySitterArray = hospital.BabySitter.split("\\|");
							for (int i = 0; i < babySitterArray.length; i++) {
								ScrollImage scrollImage = new ScrollImage();
								scrollImage.imageUrl = babySitterArray[i];
								scrollImageList.add(scrollImage);
							}
							mScrollImageLayout.removeAllViews();
							mScrollImageLayout.addView(new ImageHorizontalScrollView(getActivity(), scrollImageList));
						}

						ArrayList<Hospital.Doctor> doctorList = new ArrayList<Hospital.Doctor>();
						if (hospital.DoctorList != null && hospital.DoctorList.size() > 0) {
							for (int i = 0; i < hospital.DoctorList.size(); i++) {
								// At most the first 20 doctors are shown: 35 doctors give 20 rows,
								// and none gives an empty list.
								if (i >= 20) {
									break;
								}
								doctorList.add(hospital.DoctorList.get(i));
							}
						}
						mListView.setAdapter(new ExpertAdapter(getActivity(), doctorList));
						mInitDataSuccess = true;
					} else {
						UIHelper.showToast(getActivity(), R.string.no_data);
					}
					break;
				case MSG_DATA_FAIL:
					mRequesting = false;
					MainTabActivity.getInstance().hideProgressDialog();
					// Failure replaces any list with an adapter over null; mInitDataSuccess stays
					// false, so a later visible hint tries again.
					mListView.setAdapter(new ExpertAdapter(getActivity(), null));
					break;
				default:
					break;
			}
		}
	};

	View.OnClickListener mViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.two_consult:
					UmengHelper.CustomEvent(getActivity(), "muyingyiyuan_consult");
					Intent intentConsult = new Intent(getActivity(), HospitalConsultMainActivity.class);
					MainTabActivity.getInstance().startActivity(intentConsult, true);
					break;
				case R.id.helpImageView:
					showPopTopHelp();
					break;
				case R.id.two_call:
				{
					// The call dialog opens only when jumpLogin returns false.
					boolean loginFlag = MainTabActivity.jumpLogin(MainTabActivity.getInstance());
					if (!loginFlag) {
						tell();
					}
				}
					break;
				default:
					break;
			}
		}
	};

	private void tell() {
		// Asks for confirmation first; only the positive button logs the event and dials the
		// number from R.string.usercenter_phone, while the negative listener does nothing itself.
		new MyDialog(getActivity())
				.setTitle(R.string.app_tip)
				.setMessage("现在就给医生月嫂打电话？")
				.setNegativeButton(R.string.app_cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				})
				.setPositiveButton(R.string.app_ok, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UmengHelper.CustomEvent(getActivity(), "muyingyiyuan_makeaphonecall");
						String phone = getString(R.string.usercenter_phone);
						UtilityBase.tellPhone(getActivity(), phone);
					}
				}).create(null).show();
	}

}
