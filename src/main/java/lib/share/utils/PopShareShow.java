/*
 * Creates and shows a bottom-anchored, full-size share popup whose grid is filled by
 * ShareGridAdapter over ModelItem.getShareItems(). The window and the optional callback are kept
 * in static fields, so one popup is tracked at a time, and the adapter reads pop to close it after
 * a share. Both constructors cast the context to Activity; the one without a callback clears any
 * earlier callback.
 */
package lib.share.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lib.share.R;

import lib.share.adapter.ShareGridAdapter;

public class PopShareShow {
	
	/**
	 * Set by showPopShareWindow and nulled by dismissPopwindow; each new show replaces the
	 * reference to any earlier window.
	 */
	public static PopupWindow pop = null;
	public static CallBack    mCallBack = null;
	
	private Activity mActivity;
	private String shareName;
	private String shareInfo;
	private String shareImgPath;
	private String targetUrl;
	private boolean onlyText;
	
	public PopShareShow(Context context,String imgTitle, String imgInfo, 
						String imgPath, String targetUrl, boolean isOnlyTxt) {
		super();
		this.mActivity = (Activity) context;
		this.shareName = imgTitle;
		this.shareInfo = imgInfo;
		this.shareImgPath = imgPath;
		this.targetUrl = targetUrl;
		this.onlyText = isOnlyTxt;
		
		mCallBack = null;
	}
	/**带回调接口的。*/
	public PopShareShow(Context context,String imgTitle, String imgInfo, 
			String imgPath, String targetUrl, boolean isOnlyTxt,CallBack callBack) {
		super();
		this.mActivity = (Activity) context;
		this.shareName = imgTitle;
		this.shareInfo = imgInfo;
		this.shareImgPath = imgPath;
		this.targetUrl = targetUrl;
		this.onlyText = isOnlyTxt;
		
		mCallBack = callBack;
	}
	@SuppressLint("InflateParams")
	public void showPopShareWindow(){
		//载入布局
		View popView = LayoutInflater.from(mActivity).inflate(R.layout.pop_share_window, null);
		pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A non-null background lets the focusable window be dismissed by outside touches and the
		// back key.
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 设置外部可点击
		pop.setOutsideTouchable(true);
		// 设置弹出窗口可获取焦点
		pop.setFocusable(true);
		// 设置弹出窗口的动画
		pop.setAnimationStyle(R.style.Share_Theme_Lib_Push_Down_Up);
		
		Button button = popView.findViewById(R.id.cancle_pop_share_window_button);
		button.setOnClickListener(popListener);
		
		LinearLayout popLayout = popView.findViewById(R.id.pop_layout);
		// Taps on this layout and on the cancel button both go to popListener and close the
		// window.
		popLayout.setOnClickListener(popListener);
		
		GridView  gridView =  popView.findViewById(R.id.share_gridview);
		gridView.setAdapter(new ShareGridAdapter(mActivity, ModelItem.getShareItems(),
						shareName, shareInfo, shareImgPath,targetUrl ,onlyText));

		//底部弹出。
		pop.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
	}
	
	/** 监听。*/
	private View.OnClickListener popListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismissPopwindow();
		}
	};

	/** 关闭弹框。*/
	public void dismissPopwindow() {
		// pop is nulled only when it was showing, but mCallBack is cleared on every call.
		if (pop != null) {
			if (pop.isShowing()) {
				pop.dismiss();
				pop = null;
			}
		}
		mCallBack = null;
	}

	
}
