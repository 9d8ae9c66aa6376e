/*
 * Binds BeanQuestionAnswer items to list rows through a ViewHolder kept in each row's tag. A
 * recycled row is therefore rebound without looking its two text views up again, and only its
 * texts change.
 */
package com.welsanex.app.fun.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.welsanex.app.fun.my.bean.BeanQuestionAnswer;

import java.util.ArrayList;

/**
 * Question and answer rows: the question, with its answer below it.
 */
public class AdapterQuestionList extends BaseAdapter {
	private LayoutInflater mLayoutInflater = null;
	private ArrayList<BeanQuestionAnswer> mArrayList = null;

	public AdapterQuestionList(Context context, ArrayList<BeanQuestionAnswer> arrayList) {
		mLayoutInflater = LayoutInflater.from(context);
		mArrayList = arrayList;
	}

	@Override
	public int getCount() {
		// Zero covers both a null list and an empty one, so the adapter can be attached before any
		// data is in place.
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
			convertView = mLayoutInflater.inflate(R.layout.my_question_list_item, null);
			holder = new ViewHolder();
			holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			holder.subTitleTextView = (TextView) convertView.findViewById(R.id.subTitleTextView);
			// Visibility is set only when a row is first created. Recycled rows keep it, because
			// every row of this adapter shows an answer.
			holder.subTitleTextView.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches above leave the holder filled, so every row gets its question and answer
		// replaced here, overwriting whatever a recycled row showed before.
		BeanQuestionAnswer item = mArrayList.get(position);
		holder.titleTextView.setText(item.ARQuestion);
		holder.subTitleTextView.setText(item.ARAnswer);
		return convertView;
	}

	private static class ViewHolder {
		TextView titleTextView;
		TextView subTitleTextView;
	}
}
