/*
 * Shows a list of BeanPubContent topics, one row per topic, built from the mother_fun_listitem
 * layout. Each row is inflated once and its child views are cached in a ViewHolder kept as the
 * row's tag. Every call to getView then rebinds the title, nickname, view count, relative publish
 * time, the delete control and the IsGood badge. A delete click passes the row position to the
 * FragmentMotherFun singleton, so the adapter must hold the same list that the fragment indexes by
 * position.
 */
package com.welsanex.app.fun.mother_circle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.core.lib.utils.main.DateUtilBase;
import com.fenvinor.app.R;
import com.welsanex.app.fun.mother_circle.fragment.FragmentMotherFun;
import com.welsanex.app.fun.my.bean.BeanPubContent;
import com.welsanex.app.usercenter.bean.LoginInfo;

import java.util.ArrayList;

/**
 * 妈妈圈推荐话题
 */
@SuppressWarnings({ "unused", "unchecked" })
public class AdapterMotherFun extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;
	private Context mContext = null;
	// The constructor stores the caller's list as is, so edits the owner makes to it appear once
	// the list view refreshes.
	private ArrayList<BeanPubContent> mArrayList = null;

	public AdapterMotherFun(Context context, ArrayList<BeanPubContent> arrayList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mArrayList = arrayList;
	}

	// A null list and an empty list both give 0 rows, so the adapter can be built before any data
	// arrives.
	public int getCount() {
		int count = 0;
		if (mArrayList != null && mArrayList.size() > 0)
			count = mArrayList.size();
		return count;
	}

	// Returns the position itself, not the bean; callers that want the data index the list they
	// supplied.
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Only a new row is inflated and searched with findViewById; a recycled convertView
		// already carries its ViewHolder in its tag.
		if (convertView == null) {

			convertView = mLayoutInflater.inflate(R.layout.mother_fun_listitem, null);

			holder = new ViewHolder();

			RelativeLayout mainItemLayout = (RelativeLayout) convertView.findViewById(R.id.mainItemLayout);
			TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			TextView nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			TextView countTextView = (TextView) convertView.findViewById(R.id.countTextView);
			TextView pubTimeTextView = (TextView) convertView.findViewById(R.id.pubTimeTextView);
			LinearLayout deleteTopicLayout = (LinearLayout) convertView.findViewById(R.id.deleteTopicLayout);
			ImageView motherFunTopJianImageView = (ImageView) convertView
					.findViewById(R.id.motherFunTopJianImageView);
			holder.mainItemLayout = mainItemLayout;
			holder.titleTextView = titleTextView;
			holder.nameTextView = nameTextView;
			holder.countTextView = countTextView;
			holder.pubTimeTextView = pubTimeTextView;
			holder.deleteTopicLayout = deleteTopicLayout;
			holder.motherFunTopJianImageView = motherFunTopJianImageView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BeanPubContent item = mArrayList.get(position);

		holder.titleTextView.setText(item.TopicTitle);
		holder.nameTextView.setText(item.UserNickName);
		// For a ViewCount of 12 the text reads 12阅读.
		holder.countTextView.setText(item.ViewCount + "阅读");
		holder.pubTimeTextView.setText(DateUtilBase.friendly_time(item.RecordCreateTime));

		// Every branch sets the delete control's visibility, because a recycled row may still show
		// it for a topic owned by someone else. INVISIBLE keeps its space, so row layout does not
		// shift.
		if (MyApplication.getInstance().checkIsLogin()) {
			LoginInfo info = MyApplication.getInstance().getLoginInfo();
			// equals is called on item.UserID, so that field must be non-null whenever a user is
			// logged in.
			if (item.UserID.equals(info.UserID)) {
				holder.deleteTopicLayout.setVisibility(View.VISIBLE);
				holder.deleteTopicLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FragmentMotherFun fragment = FragmentMotherFun.getInstance();
						// position is captured final, so the fragment gets the index this row had
						// when it was last bound.
						fragment.deleteItem(position);
					}
				});
			} else {
				holder.deleteTopicLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.deleteTopicLayout.setVisibility(View.INVISIBLE);
		}

		// The badge shows only for exactly "1". Null, empty or any other value hides it with GONE,
		// which also frees its space.
		if (TextUtils.isEmpty(item.IsGood) == false && item.IsGood.equals("1")) {
			holder.motherFunTopJianImageView.setVisibility(View.VISIBLE);
		} else {
			holder.motherFunTopJianImageView.setVisibility(View.GONE);
		}

		return convertView;
	}

	// Holds the child views found once per inflated row, so rebinding skips the view lookups.
	private static class ViewHolder {
		RelativeLayout mainItemLayout;
		TextView titleTextView;
		TextView nameTextView;
		TextView countTextView;
		TextView pubTimeTextView;
		LinearLayout deleteTopicLayout;
		ImageView motherFunTopJianImageView;
	}
}
