/*
 * Shows HotPhoto entries in a list. Each row has an avatar, nickname, relative time, like count,
 * album description, a full-width cover and a like mark. Both images load through
 * UniversalImageLoadTool with placeholder drawables. The row layout is tagged with its position,
 * and it is rewritten on every bind because views are recycled.
 */
package com.welsanex.app.fun.grow.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.widget.CircularImageView;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.bean.HotPhoto;

import java.util.ArrayList;

public class HotPhotoAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;
	private Context mContext = null;
	private ArrayList<HotPhoto> mArrayList = null;
	/**
	 * Window width in pixels; the constructor casts the context to Activity to read it, so an
	 * Activity must be passed.
	 */
	private int mWidth = 0;

	public HotPhotoAdapter(Context context,
			ArrayList<HotPhoto> arrayList) {
		super();
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mArrayList = arrayList;
		mWidth = UtilityBase.getWindowWidthHeight(((Activity) mContext))[0];
	}

	@Override
	public int getCount() {
		return mArrayList != null && mArrayList.size() > 0 ? mArrayList.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the HotPhoto.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.grow_hot_photo_listitem, null);
			holder = new ViewHolder();

			LinearLayout mainItemLayout = (LinearLayout) convertView
					.findViewById(R.id.mainItemLayout);
			ImageView albumCoverImageView = (ImageView )convertView
					.findViewById(R.id.albumCoverImageView);
			CircularImageView accountIconImageView = (CircularImageView) convertView
					.findViewById(R.id.accountIconImageView);
			TextView titleTextView = (TextView) convertView
					.findViewById(R.id.titleTextView);
			TextView timeTextView = (TextView) convertView
					.findViewById(R.id.timeTextView);
			TextView likeCountTextView = (TextView) convertView
					.findViewById(R.id.likeCountTextView);
			TextView subTitleTextView = (TextView) convertView
					.findViewById(R.id.subTitleTextView);
			ImageView likeImageView = (ImageView) convertView
					.findViewById(R.id.likeImageView);

			holder.mainItemLayout = mainItemLayout;
			holder.accountIconImageView = accountIconImageView;
			holder.titleTextView = titleTextView;
			holder.timeTextView = timeTextView;
			holder.likeCountTextView = likeCountTextView;
			holder.subTitleTextView = subTitleTextView;
			holder.albumCoverImageView = albumCoverImageView;
			holder.likeImageView = likeImageView;
		    
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mainItemLayout.setTag(Integer.valueOf(position));
		HotPhoto item = mArrayList.get(position);
		UniversalImageLoadTool.disPlay(item.Avatar,
				holder.accountIconImageView,R.drawable.default_icon_small);
		holder.titleTextView.setText(item.NickName);
		holder.timeTextView.setText(DateUtilBase.friendly_time(item.CreateTime));
		// FavourCount arrives as a string; "12" is parsed and shown as "12人喜欢".
		int favourCount = UtilityBase.parseInt(item.FavourCount);
		holder.likeCountTextView.setText(String.format("%d人喜欢", favourCount));
		holder.subTitleTextView.setText(item.AlbumDescription);
		// cover is full width with a 16:9 ratio
		ViewGroup.LayoutParams params = holder.albumCoverImageView.getLayoutParams();
		params.width = mWidth;
		// Integer math: a width of 1080 gives 9720 / 16, which is 607.
		params.height = mWidth * 9 / 16;
		holder.albumCoverImageView.setLayoutParams(params);
		UniversalImageLoadTool.disPlay(item.AlbumCover,
				holder.albumCoverImageView, R.drawable.album_cover_default);

		// Only the exact value "0" shows the mark unselected; null, empty or any other value shows
		// it selected.
		if (!TextUtils.isEmpty(item.HasFavour) && item.HasFavour.equals("0")) {
			holder.likeImageView.setSelected(false);
		} else {
			holder.likeImageView.setSelected(true);
		}

		return convertView;
	}

	private static class ViewHolder {
		LinearLayout mainItemLayout;
		ImageView albumCoverImageView;
		CircularImageView accountIconImageView;
		TextView titleTextView;
		TextView timeTextView;
		TextView likeCountTextView;
		TextView subTitleTextView;
		ImageView likeImageView;
	}
}
