/*
 * Binds doctors to rows showing name, job title, avatar, up to five skills and a résumé that can
 * switch between three truncated lines and full text. getView inflates a row once and caches its
 * views in a ViewHolder tag, then refills them from the doctor at that position on every bind.
 * Which positions are expanded is kept in mExpandedPositions. The button's click listener writes
 * it, and every later bind reads it, so a row keeps its state when scrolled away and back. The
 * toggle button is shown only for résumés longer than 60 characters.
 */
package com.welsanex.app.fun.hospital.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.widget.CircularImageView;
import com.fenvinor.app.R;
import com.welsanex.app.fun.hospital.bean.Hospital;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExpertAdapter extends BaseAdapter{

	private LayoutInflater mLayoutInflater = null;
	
	/**上下文 */
	private Context mContext = null;
	
	/**数据结构 */
	private ArrayList<Hospital.Doctor> mArrayList = null;
	
	/**
	 * Used as a set of expanded positions: only the keys are checked, and the stored value is
	 * never read.
	 */
	@SuppressLint("UseSparseArrays") 
	private Map<Integer, Object> mExpandedPositions = new HashMap<Integer, Object>();
	
	public ExpertAdapter(Context context, ArrayList<Hospital.Doctor> arrayList) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.hospital_expert_item, null);
			holder = new ViewHolder();
			
			// The five skill views are collected in layout order so the bind loop can fill them by
			// index.
			ArrayList<TextView> goodTextViewList = new ArrayList<TextView>();
			CircularImageView iconImageView = (CircularImageView)convertView.findViewById(R.id.hospital_expert_icon);
			TextView titleTextView1 = (TextView)convertView.findViewById(R.id.hospital_expert_title1);
			TextView titleTextView2 = (TextView)convertView.findViewById(R.id.hospital_expert_title2);
			final TextView contentTextView = (TextView)convertView.findViewById(R.id.hospital_expert_content);
			
			TextView goodTextView1 = (TextView)convertView.findViewById(R.id.hospital_expert_good1);
			TextView goodTextView2 = (TextView)convertView.findViewById(R.id.hospital_expert_good2);
			TextView goodTextView3 = (TextView)convertView.findViewById(R.id.hospital_expert_good3);
			TextView goodTextView4 = (TextView)convertView.findViewById(R.id.hospital_expert_good4);
			TextView goodTextView5 = (TextView)convertView.findViewById(R.id.hospital_expert_good5);
			final Button lookmoreButton = (Button)convertView.findViewById(R.id.hospital_expert_lookmore);
			
			
			
			goodTextViewList.add(goodTextView1);
			goodTextViewList.add(goodTextView2);
			goodTextViewList.add(goodTextView3);
			goodTextViewList.add(goodTextView4);
			goodTextViewList.add(goodTextView5);
			
			holder.iconImageView = iconImageView;
			holder.titleTextView1 = titleTextView1;
			holder.titleTextView2 = titleTextView2;
			holder.contentTextView = contentTextView;
			holder.goodTextViewList = goodTextViewList;
			
			holder.lookmoreButton = lookmoreButton;
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		// A final copy lets the click listener below reach this row's views; a new listener is set
		// on every bind, so it always targets the current position and holder.
		final ViewHolder rowHolder = holder;
		Hospital.Doctor doctor = mArrayList.get(position);
		holder.titleTextView1.setText(doctor.DoctorName);
		holder.titleTextView2.setText(doctor.JobTitle);
		holder.contentTextView.setText(doctor.Resume);
		
		// The bar is escaped because split takes a regular expression. For example "A|B|C" yields
		// three entries for the first three skill views.
		String[] skillArray = doctor.Skill.split("\\|");
		
		for(int i = 0; i < holder.goodTextViewList.size(); i++) {
			// Only five skill views exist, so a sixth skill or later is dropped; a view past the
			// doctor's last skill is cleared, as a recycled row may still show the previous doctor's.
			holder.goodTextViewList.get(i).setText(i < skillArray.length ? skillArray[i] : "");
		}
		UniversalImageLoadTool.disPlay(doctor.Avatar, holder.iconImageView, R.drawable.default_icon_small);
		
		// A résumé of exactly 60 characters counts as short and hides the button; 61 or more shows
		// it.
		if(doctor.Resume.length() > 60) {
			holder.lookmoreButton.setVisibility(View.VISIBLE);
			// Expansion state lives in mExpandedPositions by position, not in the recycled view, so a reused
			// view is restyled for its new row. Positions must stay stable while entries exist.
			if(mExpandedPositions.containsKey(position)) {
				holder.contentTextView.setEllipsize(null);
				holder.contentTextView.setSingleLine(false);
				holder.lookmoreButton.setText("收起详情");
				// Tag 1 marks the expanded state and tag 0 the collapsed one; onClick reads this
				// to decide which way to switch.
				holder.lookmoreButton.setTag(1);
			}else {
				holder.contentTextView.setEllipsize(TextUtils.TruncateAt.END);
				holder.contentTextView.setLines(3);
				holder.lookmoreButton.setText("查看更多");
				holder.lookmoreButton.setTag(0);
			}
			
			holder.lookmoreButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag is read instead of mExpandedPositions because each click flips the tag along with
					// the text.
					int tag = (Integer)v.getTag();
					
					if(tag == 0) {
						rowHolder.contentTextView.setEllipsize(null);
						rowHolder.contentTextView.setSingleLine(false);
						rowHolder.lookmoreButton.setText("收起详情");
						rowHolder.lookmoreButton.setTag(1);
						// Recording the position lets later binds of this position, in this or a
						// recycled view, open expanded.
						mExpandedPositions.put(position, "");
					}else{
						rowHolder.contentTextView.setEllipsize(TextUtils.TruncateAt.END);
						rowHolder.contentTextView.setLines(3);
						rowHolder.lookmoreButton.setText("查看更多");
						rowHolder.lookmoreButton.setTag(0);
						// Removing the key makes later binds of this position start collapsed
						// again.
						mExpandedPositions.remove(position);
					}
					
				}
			});
		}else {
			holder.lookmoreButton.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
	
	class ViewHolder {
		public CircularImageView iconImageView;
		public TextView titleTextView1;
		public TextView titleTextView2;
		public TextView contentTextView;
		public ArrayList<TextView> goodTextViewList;
		public Button lookmoreButton;
	}
	
	class MyViewOnclicklistener implements View.OnClickListener {

		TextView textView;
		
		public MyViewOnclicklistener(TextView textView) {
			this.textView = textView;
		}
		/* (non-Javadoc)
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v) {
			textView.setMaxLines(Integer.MAX_VALUE);
			
		}
		
	}
}
