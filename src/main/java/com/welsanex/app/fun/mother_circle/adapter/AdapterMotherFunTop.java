/*
 * Adapts a list of BeanPubContent entries into rows that show only each entry's TopicTitle, in
 * list order. The adapter keeps the caller's list reference, so the caller changes that list and
 * then notifies the adapter to refresh the rows.
 */
package com.welsanex.app.fun.mother_circle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.welsanex.app.fun.my.bean.BeanPubContent;

import java.util.ArrayList;

/**
 * 妈妈圈置顶话题: one row per pinned topic in the header of FragmentMotherFun, which handles the clicks.
 */
public class AdapterMotherFunTop extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;
	private ArrayList<BeanPubContent> mArrayList = null;

	public AdapterMotherFunTop(Context context, ArrayList<BeanPubContent> arrayList) {
		mLayoutInflater = LayoutInflater.from(context);
		mArrayList = arrayList;
	}

	public int getCount() {
		return mArrayList.size();
	}

	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. Only its title text is replaced, and the text view is
		// looked up again on every bind because no holder is kept.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.mother_fun_top_item, null);
		}
		((TextView) convertView.findViewById(R.id.titleTextView)).setText(mArrayList.get(position).TopicTitle);
		return convertView;
	}
}
