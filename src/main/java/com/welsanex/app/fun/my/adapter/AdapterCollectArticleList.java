package com.welsanex.app.fun.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.fenvinor.app.R;
import com.welsanex.app.fun.my.bean.BeanCollectArticle;
import com.welsanex.app.main.activity.AppBroswerActivity;

import java.util.ArrayList;

public class AdapterCollectArticleList extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;

	private Context mContext = null;

	private ArrayList<BeanCollectArticle> mArrayList = null;

	public AdapterCollectArticleList(Context context, ArrayList<BeanCollectArticle> arrayList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mArrayList = arrayList;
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
		// Returns the position itself rather than the bean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, which the lint suppression covers; the holder is built once
			// per new row and reused whenever the list hands this view back.
			convertView = mLayoutInflater.inflate(R.layout.my_question_list_item, null);
			holder = new ViewHolder();
			LinearLayout mainItemLayout = (LinearLayout) convertView.findViewById(R.id.mainItemLayout);
			TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			holder.mainItemLayout = mainItemLayout;
			holder.titleTextView = titleTextView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The item is final so the click listener below captures the bean for this position. The
		// listener is replaced on every bind, so a recycled row never opens the article it showed
		// before.
		final BeanCollectArticle item = mArrayList.get(position);
		holder.titleTextView.setText(item.Title);
		holder.mainItemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AppBroswerActivity.class);
				intent.putExtra("title", item.Title);
				if(item.Content.startsWith("http://") || item.Content.startsWith("https://")){
					intent.putExtra("url", item.Content);
				}else{
					intent.putExtra("load_data", item.Content);
					intent.putExtra("detail_id", item.ArticleID);
				}
				((BaseFragmentActivity)mContext).startActivity(intent, true);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		LinearLayout mainItemLayout;
		TextView titleTextView;
	}

}
