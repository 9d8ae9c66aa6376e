/*
 * Binds BeanArticle items to rows with a cover image, a title and a description. A ViewHolder
 * stored in each row's tag saves the view lookups when rows are recycled. The cover value is
 * passed through Setting.getImageUrl and handed to UniversalImageLoadTool together with a small
 * default drawable.
 */
package com.welsanex.app.fun.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.Setting;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.fenvinor.app.R;
import com.welsanex.app.fun.my.bean.BeanArticle;

import java.util.ArrayList;

/**
 * Article rows: cover, title and description. Taps are handled by the list's item listener.
 */
public class AdapterSearchArticle extends BaseAdapter {
	private LayoutInflater mLayoutInflater = null;
	private ArrayList<BeanArticle> mArrayList = null;

	public AdapterSearchArticle(Context context, ArrayList<BeanArticle> arrayList) {
		mLayoutInflater = LayoutInflater.from(context);
		mArrayList = arrayList;
	}

	@Override
	public int getCount() {
		// Zero covers both a null list and an empty one, so the adapter can be attached before the
		// list is filled.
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
			convertView = mLayoutInflater.inflate(R.layout.my_search_result_listitem, null);
			holder = new ViewHolder();
			holder.iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			holder.subTitleTextView = (TextView) convertView.findViewById(R.id.subTitleTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BeanArticle item = mArrayList.get(position);
		holder.titleTextView.setText(item.ArticleTitle);
		holder.subTitleTextView.setText(item.ArticleDescription);
		// The image is requested again on every bind, recycled rows included, so each row asks for
		// the cover of its current item.
		UniversalImageLoadTool.disPlay(Setting.getImageUrl(item.Cover), holder.iconImageView, R.drawable.default_icon_small);
		return convertView;
	}

	/**
	 * Holds the three views that are looked up once per inflated row. It is stored as the row's
	 * tag and read back when the row is recycled.
	 */
	private static class ViewHolder {
		ImageView iconImageView;
		TextView titleTextView;
		TextView subTitleTextView;
	}
}
