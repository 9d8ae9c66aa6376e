package com.welsanex.app.fun.grow.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvinor.app.R;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;

/**
 * Month grid of the album calendar: 42 cells (six weeks from Sunday), the shown month's days in between the
 * tails of the months around it. Days listed in the album/getDataMonth reply
 * ({"TakePictureDate":"yyyy-MM-dd","PhotoCount":n} each) are marked.
 */
public class GrowCalendarAdapter extends BaseAdapter {

	private static final int CELL_COUNT = 42;

	private Context mContext;
	private int mShowYear;
	private int mShowMonth;
	// cells before the 1st of the month
	private int mDayOfWeek;
	private int mDaysOfMonth;
	// "d." for each cell: the day of the month, then a dot
	private String[] mDayNumber = new String[CELL_COUNT];
	private int mTodayPosition = -1;
	private Set<String> mPhotoDays = new HashSet<String>();

	public GrowCalendarAdapter(Context context, JSONArray monthData, Resources rs, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c) {
		mContext = context;
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year_c + jumpYear, month_c - 1 + jumpMonth, 1);
		mShowYear = calendar.get(Calendar.YEAR);
		mShowMonth = calendar.get(Calendar.MONTH) + 1;
		mDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		mDaysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		calendar.add(Calendar.MONTH, -1);
		int lastDaysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < CELL_COUNT; i++) {
			int day;
			if (i < mDayOfWeek) {
				day = lastDaysOfMonth - mDayOfWeek + 1 + i;
			} else if (i < mDayOfWeek + mDaysOfMonth) {
				day = i - mDayOfWeek + 1;
			} else {
				day = i - mDayOfWeek - mDaysOfMonth + 1;
			}
			mDayNumber[i] = day + ".";
		}
		if (mShowYear == year_c && mShowMonth == month_c) {
			mTodayPosition = mDayOfWeek + day_c - 1;
		}
		if (monthData != null) {
			for (int i = 0; i < monthData.length(); i++) {
				mPhotoDays.add(monthData.optJSONObject(i).optString("TakePictureDate"));
			}
		}
	}

	@Override
	public int getCount() {
		return CELL_COUNT;
	}

	@Override
	public Object getItem(int position) {
		return mDayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grow_calendar_item, parent, false);
		}
		convertView.setTag(Integer.valueOf(position));
		convertView.setSelected(false);
		TextView textView = (TextView) convertView.findViewById(R.id.tvtext);
		String day = getDateByClickItem(position).split("\\.")[0];
		textView.setText(day);
		boolean inMonth = position >= mDayOfWeek && position < mDayOfWeek + mDaysOfMonth;
		textView.setTextColor(!inMonth ? Color.parseColor("#BBBBBB")
				: position == mTodayPosition ? Color.parseColor("#FF6A88") : Color.parseColor("#333333"));
		String date = String.format(Locale.US, "%04d-%02d-%02d", mShowYear, mShowMonth, Integer.parseInt(day));
		if (inMonth && mPhotoDays.contains(date)) {
			textView.setBackgroundResource(R.drawable.grow_calendar_have_pic);
		} else {
			textView.setBackgroundResource(0);
		}
		return convertView;
	}

	public String getShowYear() {
		return String.valueOf(mShowYear);
	}

	public String getShowMonth() {
		return String.valueOf(mShowMonth);
	}

	/** Position of the month's first day, plus 7 (the caller subtracts a week). */
	public int getStartPositon() {
		return mDayOfWeek + 7;
	}

	/** Position of the month's last day, plus 7. */
	public int getEndPosition() {
		return mDayOfWeek + mDaysOfMonth - 1 + 7;
	}

	/** "d." of the cell: the day of the month before the dot. */
	public String getDateByClickItem(int position) {
		return mDayNumber[position];
	}
}
