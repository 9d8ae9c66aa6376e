package com.welsanex.app.fun.hospital.adapter;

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
import com.welsanex.app.fun.hospital.HospitalConsultDetailActivity;
import com.welsanex.app.fun.my.bean.BeanQuestionAnswer;

import java.util.ArrayList;

/**
 * Related questions inside a consult answer. A row shows the question; a tap opens its answer.
 */
public class AdapterHospitalQuestionList extends BaseAdapter {
	private LayoutInflater mLayoutInflater = null;
	private Context mContext = null;
	private ArrayList<BeanQuestionAnswer> mArrayList = null;

	public AdapterHospitalQuestionList(Context context, ArrayList<BeanQuestionAnswer> arrayList) {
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
			convertView = mLayoutInflater.inflate(R.layout.my_question_hospital_list_item, null);
			holder = new ViewHolder();
			holder.mainItemLayout = (LinearLayout) convertView.findViewById(R.id.mainItemLayout);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BeanQuestionAnswer item = mArrayList.get(position);
		holder.titleTextView.setText((position + 1) + ". " + item.ARQuestion);
		holder.mainItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HospitalConsultDetailActivity.class);
				intent.putExtra("question", item.ARQuestion);
				intent.putExtra("answer", item.ARAnswer);
				((BaseFragmentActivity) mContext).startActivity(intent, true);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		LinearLayout mainItemLayout;
		TextView titleTextView;
	}
}
