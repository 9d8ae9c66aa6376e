/*
 * Shows a list of strings, one per row. The root of simple_list_item must itself be a TextView,
 * because getView casts the whole row to one. A null list counts as empty.
 */
package com.welsanex.app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvinor.app.R;

import java.util.ArrayList;

/**
 * 单行文字列表 (layout simple_list_item)
 */
public class SimpleListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mList;

	public SimpleListAdapter(Context context, ArrayList<String> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false keeps the layout's own layout
			// parameters without adding the row to the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item, parent, false);
		}
		((TextView) convertView).setText(mList.get(position));
		return convertView;
	}
}
