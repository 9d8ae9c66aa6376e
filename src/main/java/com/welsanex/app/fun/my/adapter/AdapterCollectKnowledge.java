/*
 * Shows collected knowledge readings as rows with a title, an icon and an optional relative time,
 * and opens the reading detail screen on a tap. Each bean's VideoIndex is used as an index in
 * three places: the title string array loaded once in the constructor,
 * KnowledgeReadDetailActivity.readVideoArray for the icon, and the readId extra sent by the click
 * listener. Rows reuse their views through a ViewHolder kept in the view's tag.
 */
package com.welsanex.app.fun.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.main.DateUtilBase;
import com.fenvinor.app.R;
import com.welsanex.app.fun.knowledge.KnowledgeReadDetailActivity;
import com.welsanex.app.fun.my.bean.BeanCollectKnowledge;

import java.util.ArrayList;
import java.util.Date;

public class AdapterCollectKnowledge extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;

	private Context mContext = null;

	private ArrayList<BeanCollectKnowledge> mArrayList = null;
	
	/**
	 * Loaded from resources once at construction; every VideoIndex must lie within its bounds.
	 */
	private String [] mTitleArray;

	public AdapterCollectKnowledge(Context context, ArrayList<BeanCollectKnowledge> arrayList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mArrayList = arrayList;
		mTitleArray = mContext.getResources().getStringArray(R.array.array_read_title);
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mArrayList != null && mArrayList.size() > 0) {
			count = mArrayList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.my_collect_knowledge_listitem, null);
			holder = new ViewHolder();
			LinearLayout mainItemLayout = (LinearLayout) convertView.findViewById(R.id.mainItemLayout);
			ImageView iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
			TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			TextView timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
			holder.mainItemLayout = mainItemLayout;
			holder.iconImageView = iconImageView;
			holder.titleTextView = titleTextView;
			holder.timeTextView = timeTextView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BeanCollectKnowledge item = mArrayList.get(position);
		// One index drives the title, the icon and the tap target. For example, VideoIndex 2 shows
		// mTitleArray[2] and readVideoArray[2], and a tap sends readId 2.
		int index = item.VideoIndex;
		holder.titleTextView.setText(mTitleArray[index]);
		// Time is read as epoch milliseconds; zero or a negative value hides the time view.
		// Visibility is set in both branches so a recycled row never shows a previous item's time.
		if(item.Time > 0){
			holder.timeTextView.setVisibility(View.VISIBLE);
			Date date = new Date(item.Time);
			// The date is first formatted into this text pattern because friendly_time takes the
			// time as a string.
			String time = DateUtilBase.stringFromDate(date, "yyyy-MM-dd HH:mm:ss");
			holder.timeTextView.setText(DateUtilBase.friendly_time(time));
		}else{
			holder.timeTextView.setVisibility(View.GONE);
		}		
		// A new listener on every bind replaces the one left by any earlier item this row showed.
		holder.mainItemLayout.setOnClickListener(new MyOnClickListener(index));
		holder.iconImageView.setBackgroundResource(KnowledgeReadDetailActivity.readVideoArray[index]);
		return convertView;
	}

	private static class ViewHolder {
		LinearLayout mainItemLayout;
		ImageView iconImageView;
		TextView titleTextView;
		TextView timeTextView;
	}
	
	/**
	 * Holds only the index, not the bean, so a tap sends the reading position and nothing else.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		private int mIndex = 0;

		public MyOnClickListener(int index) {
			mIndex = index;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(mContext, KnowledgeReadDetailActivity.class);
			intent.putExtra("readId", mIndex);
			((BaseFragmentActivity) mContext).startActivity(intent, true);
		}
	}

}
