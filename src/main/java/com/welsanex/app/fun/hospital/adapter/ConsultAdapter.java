/*
 * Binds a list of Consult entries to rows of one layout that holds two alternative halves: a
 * question half with the signed-in user's avatar and the question text, and an answer half with a
 * description and a nested list of answers. getView inflates a row once and caches its child views
 * in a ViewHolder kept as the row's tag. On each bind it shows one half, chosen by the entry's
 * type. The list passed to the constructor is kept by reference, so later changes to that same
 * list are what the adapter reads.
 */
package com.welsanex.app.fun.hospital.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.widget.CircularImageView;
import com.fenvinor.app.R;
import com.welsanex.app.fun.hospital.bean.Consult;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.ListViewForScrollview;

import java.util.ArrayList;

public class ConsultAdapter extends BaseAdapter{

	private LayoutInflater mLayoutInflater = null;
	
	/**上下文 */
	public Context mContext = null;
	
	/**数据结构 */
	private ArrayList<Consult> mArrayList = null;
	
	public ConsultAdapter(Context context, ArrayList<Consult> arrayList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mArrayList = arrayList;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		int size = 0;
		// A null or empty list both give a count of zero, so the list view asks getView for no
		// rows and mArrayList.get is never reached on a null list.
		if((mArrayList != null) && (mArrayList.size() > 0)) {
			size = mArrayList.size();
		}
		
		return size;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {

		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// Only a fresh row runs findViewById; a recycled row gets its views back from the tag set
		// below, so scrolling repeats no lookups.
		if(convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.hospital_consult_question_item, null);
			holder = new ViewHolder();
			
			RelativeLayout rightLayout = (RelativeLayout)convertView.findViewById(R.id.rightLayout);
			TextView consult_question_item_text = (TextView)convertView.findViewById(R.id.consult_question_item_text);
			CircularImageView consult_question_item_icon = (CircularImageView)convertView.findViewById(R.id.consult_question_item_icon);
			
			LinearLayout leftLayout = (LinearLayout)convertView.findViewById(R.id.leftLayout);
			TextView descTextView = (TextView)convertView.findViewById(R.id.descTextView);
			ListViewForScrollview dataListView = (ListViewForScrollview)convertView.findViewById(R.id.dataListView);
			
			holder.rightLayout = rightLayout;
			holder.consult_question_item_text = consult_question_item_text;
			holder.consult_question_item_icon = consult_question_item_icon;
			
			holder.leftLayout = leftLayout;
			holder.dataListView = dataListView;
			holder.descTextView = descTextView;
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		Consult item = mArrayList.get(position);
		
		// Each branch sets the visibility of both halves because a recycled row may still be
		// showing the other half. Any type other than TYPE_QUESTION, TYPE_ANSWER included, is
		// drawn as an answer.
		if(item.type == Consult.TYPE_QUESTION) {
			holder.leftLayout.setVisibility(View.GONE);
			holder.rightLayout.setVisibility(View.VISIBLE);
			
			// The question avatar comes from the current login, not from the entry, so every
			// question row shows the same picture; signed-out users get a fixed drawable instead.
			if(MyApplication.getInstance().checkIsLogin()) {
				LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
				String imageUrl = Setting.getImageUrl(loginInfo.Avatar);
				UniversalImageLoadTool.disPlay(imageUrl, holder.consult_question_item_icon, R.drawable.default_icon_small);
			}else {
				holder.consult_question_item_icon.setImageResource(R.drawable.icon_head_nologin);
			}
			holder.consult_question_item_text.setText(item.head);
			
			
		}else {
			holder.leftLayout.setVisibility(View.VISIBLE);
			holder.rightLayout.setVisibility(View.GONE);
			
			holder.descTextView.setText(item.desc);
			// A new nested adapter is built on each bind, so the inner list shows this entry's
			// dataList even when the row view is reused from another entry.
			holder.dataListView.setAdapter(new AdapterHospitalQuestionList(mContext, item.dataList));
		}
		
		return convertView;
	}
	
	/**
	 * Static so it holds no reference to the adapter; instances exist only as tags of rows
	 * inflated in getView.
	 */
	static class ViewHolder {
		CircularImageView consult_question_item_icon;
		TextView consult_question_item_text;
		RelativeLayout rightLayout;
		
		TextView descTextView;
		ListViewForScrollview dataListView;
		LinearLayout leftLayout;
	}
}
