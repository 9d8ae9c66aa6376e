/*
 * Shows a customer-service call page. Tapping the single layout opens a confirmation dialog, and
 * confirming passes the number from the usercenter_phone string resource to UtilityBase.tellPhone.
 * The view is inflated once in onCreate and reused by onCreateView, which first detaches it from
 * any earlier parent, since a View can have only one parent.
 */
package com.welsanex.app.usercenter.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.core.lib.application.BaseFragment;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.widget.MyDialog;
import com.fenvinor.app.R;

public class FragmentPwdTell extends BaseFragment {
	
	private View mMainView = null;
	private boolean mInitDataSuccess = false;
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tellLayout:
				tell();
				break;
			}
		}
	};
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.usercenter_forget_pwd_fragment_tell, null, false);
		init();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup parent = (ViewGroup) mMainView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return mMainView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mInitDataSuccess = false;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    // Set on the first visible hint and cleared in onDestroy.
	    if (isVisibleToUser && !mInitDataSuccess) {
	    	mInitDataSuccess = true;
	    }
	}
	
	private void init() {
		LinearLayout tellLayout = (LinearLayout) mMainView.findViewById(R.id.tellLayout);
		tellLayout.setOnClickListener(mOnClickListener);
	}
	
	private void tell() {
		MyDialog dialog = new MyDialog(getActivity());
		// The cancel listener does nothing itself; only the positive button reads the number,
		// fetched through getString when it is tapped.
		dialog.setTitle(R.string.app_tip).setMessage("您是否需要拨打客服电话？").setNegativeButton(R.string.app_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).setPositiveButton(R.string.app_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = getString(R.string.usercenter_phone);
				UtilityBase.tellPhone(getActivity(), phone);
			}
		}).create(null).show();
	}

}
