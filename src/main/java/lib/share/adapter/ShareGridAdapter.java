/*
 * Backs the share grid inside the popup: each cell shows one ModelItem's label and icon and, when
 * tapped, runs the matching share action through ShareUtil. The title, summary, image path, target
 * URL and text-only flag are captured at construction and passed to every action. Each cell's
 * frame carries the item's ShareType ordinal as its tag, so the click handler turns that tag back
 * into a type and hands it to shareItem. After the action, shareItem closes the window held in
 * PopShareShow's static pop field.
 */
package lib.share.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.share.R;

import java.util.ArrayList;

import lib.share.model.ShareType;
import lib.share.utils.ModelItem;
import lib.share.utils.PopShareShow;
import lib.share.utils.ShareUtil;

@SuppressLint("DefaultLocale")
public class ShareGridAdapter extends BaseAdapter {
	/**
	 * act is used to inflate cells and as the context for ShareUtil, the package lookup and
	 * toasts.
	 */
	public ShareGridAdapter(Activity act,ArrayList<ModelItem> arrayList,
							String imgName,String imgInfo,
							String imgPath,String targetUrl,
							boolean isOnlyTxt) {
		super();
		this.mActivity = act;
		this.layoutInflater = LayoutInflater.from(act);
		this.arrayList = arrayList;
		this.shareName = imgName;
		this.shareInfo = imgInfo;
		this.shareImgPath = imgPath;
		this.targetUrl = targetUrl;
		this.onlyText = isOnlyTxt;
	}
	private String shareName;
	private String shareInfo;
	private String shareImgPath;
	private String targetUrl;
	private boolean onlyText;
	private LayoutInflater layoutInflater = null;
	private Activity  mActivity = null;
	private ArrayList<ModelItem> arrayList = null;	
	
	@Override
	public int getCount() {
		int size = 0;
		// Zero for a null or empty list, so the grid draws no cells.
		if (arrayList != null && arrayList.size() > 0) {
			size = arrayList.size();
		}
		return size;
	}
	@Override
	public Object getItem(int position) {
		
		// Returns the position itself rather than the ModelItem; the click path reads the item
		// data from the frame's tag instead.
		return position;
	}
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View itemView, ViewGroup parent) {
		View view = null;
		// Returns null for a null or empty list, a case in which getCount reports zero cells.
		if (arrayList == null || arrayList.size() == 0) {
			return view;
		}
		ViewHolder viewHolder = null;
		// A new cell inflates the layout and caches its three child views in a ViewHolder tag;
		// recycled cells reuse those lookups.
		if (itemView == null) {
			itemView  = layoutInflater.inflate(R.layout.popou_window_share_item, null);
			viewHolder = new ViewHolder();
			FrameLayout frameLayout = (FrameLayout)itemView.findViewById(R.id.framelayout);
			TextView textView = (TextView)itemView.findViewById(R.id.share_tv);
			ImageView imageView = (ImageView)itemView.findViewById(R.id.share_img);
			viewHolder.shareItemLayout = frameLayout;
			viewHolder.name = textView;
			viewHolder.imageView = imageView;
			itemView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)itemView.getTag();
		}
		ModelItem itemData = arrayList.get(position);
		viewHolder.name.setText(itemData.resName);
		viewHolder.imageView.setBackgroundResource(itemData.resIcon);
		// The tag is the ShareType ordinal, not the position, because grid order differs from enum
		// order: position 3 (Qzone) carries ordinal 4.
		viewHolder.shareItemLayout.setTag(itemData.flagId);
		viewHolder.shareItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Maps the stored ordinal back to its enum constant, e.g. tag 4 gives values()[4],
				// SHARE_QZONE.
				ShareType shareType = ShareType.values()[(Integer) v.getTag()];
				shareItem(shareType);
			}
		});
		view = itemView;
		return view;
	}
	
	static class ViewHolder{
		ImageView   imageView;
		TextView    name;
		FrameLayout shareItemLayout;
	}	
	/**
	 * SMS, email and other use ShareUtil's static helpers, while QQ, Qzone, WeChat and Moments
	 * build a fresh ShareUtil instance on each tap.
	 */
	private void shareItem(ShareType shareType){
		//判断是哪个item
		switch (shareType) {
		case SHARE_SMS:
			ShareUtil.shareSMS(mActivity, shareName,shareInfo,shareImgPath);
			break;
		case SHARE_EMAIL:
			ShareUtil.shareMail(mActivity, shareName,shareInfo,shareImgPath);
			break;
		case SHARE_QQ:
		case SHARE_QZONE:
			if (shareType == ShareType.SHARE_QQ) {
				ShareUtil shareUtil = new ShareUtil(mActivity);
				shareUtil.shareQQ(shareName,shareInfo,shareImgPath,targetUrl,onlyText);
			}
			else if (shareType == ShareType.SHARE_QZONE) {
				ShareUtil shareUtil = new ShareUtil(mActivity);
				shareUtil.shareQzone(shareName,shareInfo,shareImgPath,targetUrl,onlyText);
			}
			break;
		case SHARE_WECHAT:
		case SHARE_MOMENTS: 
			// If package com.tencent.mm is not found, only a toast is shown and no share starts.
			boolean installWx = isInstallWx("com.tencent.mm");
			if (installWx) {
				if (shareType == ShareType.SHARE_WECHAT) {
					ShareUtil shareUtil = new ShareUtil(mActivity);
					shareUtil.shareWechat(shareName,shareInfo,shareImgPath,targetUrl,onlyText);
				}
				else if (shareType == ShareType.SHARE_MOMENTS) {
					ShareUtil shareUtil = new ShareUtil(mActivity);
					shareUtil.shareMoments(shareName,shareInfo,shareImgPath,targetUrl,onlyText);
				}	
			}
			else {
				showDialog(R.string.share_wx_reminder_message);
			}
			break;
		case SHARE_OTHER:
			ShareUtil.shareOther(mActivity, shareName,shareInfo,shareImgPath,onlyText);
			break;
		default:
			break;
		}
		// Runs after every branch, including the WeChat-missing toast, so the popup closes on any
		// tap.
		cancelPopWindow();
	}

	/**判断微信是否安装。*/
	private boolean isInstallWx(String packageName){
		boolean isInstalled = false;
		PackageInfo  packageInfo = null;
		try {
			// getPackageInfo throws when the package is absent; the catch leaves isInstalled
			// false, so any failure reads as not installed.
			packageInfo = mActivity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) { isInstalled = true; }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInstalled;
	}	
	/** 关闭弹框。*/
	private void cancelPopWindow() {
		// Only dismisses; the static pop and mCallBack references in PopShareShow keep their
		// values.
		PopupWindow pop = PopShareShow.pop;
		if (pop != null) {
			if (pop.isShowing()) { pop.dismiss(); }
		}
	}
	/** 展示提示。*/
	private void showDialog(int reminderInfo) {
		Toast.makeText(mActivity, reminderInfo, Toast.LENGTH_SHORT).show();
	}
	
}
