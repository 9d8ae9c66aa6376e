package com.welsanex.app.fun.grow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.widget.CircularImageView;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.bean.HotPhotoComment;

import java.util.ArrayList;

/**
 * Comments of a hot album: avatar, nickname, time and text. The detail screen adds rows to the list it
 * passed in (new ones at the top, further pages at the end) and then calls notifyDataSetChanged.
 */
public class HotPhotoCommentAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;
	private ArrayList<HotPhotoComment> mArrayList = null;

	public HotPhotoCommentAdapter(Context context, ArrayList<HotPhotoComment> arrayList) {
		mLayoutInflater = LayoutInflater.from(context);
		mArrayList = arrayList;
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.grow_hot_photo_comment_listitem, null);
			holder = new ViewHolder();
			holder.accountIconImageView = (CircularImageView) convertView.findViewById(R.id.accountIconImageView);
			holder.userNameTextView = (TextView) convertView.findViewById(R.id.userNameTextView);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
			holder.replyContentTextView = (TextView) convertView.findViewById(R.id.replyContentTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HotPhotoComment item = mArrayList.get(position);
		UniversalImageLoadTool.disPlay(item.UserAvatar, holder.accountIconImageView, R.drawable.default_icon_small);
		holder.userNameTextView.setText(item.UserNickName);
		holder.timeTextView.setText(DateUtilBase.friendly_time(item.RecordCreateTime));
		holder.replyContentTextView.setText(item.ReplyContent);
		return convertView;
	}

	private static class ViewHolder {
		CircularImageView accountIconImageView;
		TextView userNameTextView;
		TextView timeTextView;
		TextView replyContentTextView;
	}
}
