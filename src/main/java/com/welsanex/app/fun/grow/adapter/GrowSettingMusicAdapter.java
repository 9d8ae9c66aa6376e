/*
 * Lists music titles, each with a preview button on the left and a selection mark on the right.
 * mCurrentIndex, fixed in the constructor, decides which row's right mark is selected. Tapping a
 * left button stops current playback and clears the selected state of every left button it can
 * find by tag in mListView. It then selects the tapped button and plays the raw track for that
 * row.
 */
package com.welsanex.app.fun.grow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utils.PlaySoundUtil;
import com.fenvinor.app.R;

public class GrowSettingMusicAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;
	private Context mContext = null;
	private String[] mTitleArray = null;
	/**
	 * Row whose right mark is shown selected; it is set only in the constructor.
	 */
	private int mCurrentIndex = 0;
	private ListView mListView;

	public GrowSettingMusicAdapter(Context context, ListView listView, String[] titleArray, int index) {
		super();
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mListView = listView;
		mTitleArray = titleArray;
		mCurrentIndex = index;
	}

	@Override
	public int getCount() {
		return mTitleArray != null && mTitleArray.length > 0 ? mTitleArray.length
				: 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.grow_setting_music_listitem, null);
			holder = new ViewHolder();

			ImageView leftImageView = (ImageView) convertView
					.findViewById(R.id.leftImageView);
			TextView nameTextView = (TextView) convertView
					.findViewById(R.id.nameTextView);
			ImageView rightImageView = (ImageView) convertView
					.findViewById(R.id.rightImageView);

			holder.leftImageView = leftImageView;
			holder.nameTextView = nameTextView;
			holder.rightImageView = rightImageView;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String arrayString = mTitleArray[position];
		holder.nameTextView.setText(arrayString);
		
		// Tags such as "left_2" are unique per position, which lets the click handler reach every
		// row's button through findViewWithTag.
		String tagNameLeft = String.format("left_%d", Integer.valueOf(position));
		holder.leftImageView.setTag(tagNameLeft);
		String tagNameRight = String.format("right_%d", Integer.valueOf(position));
		holder.rightImageView.setTag(tagNameRight);
		
		// Both branches are needed because a recycled row may still carry the selected state from
		// another position.
		if (position == mCurrentIndex) {
			holder.rightImageView.setSelected(true);
		} else {
			holder.rightImageView.setSelected(false);
		}
		
		// Final copy of the holder, so the listener selects the button of the row it was bound
		// with.
		final ViewHolder itemHolder = holder;
		holder.leftImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stopped first so only one preview plays at a time.
				PlaySoundUtil.getInstance().stop(null);
				for (int i = 0; i < mTitleArray.length; i++) {
					String tagName = String.format("left_%d", Integer.valueOf(i));
					ImageView imageView = (ImageView) mListView.findViewWithTag(tagName);
					// rows scrolled out of view have no attached view
					if (imageView != null) {
						imageView.setSelected(false);
					}
				}
				itemHolder.leftImageView.setSelected(true);
				// Positions above 2 fall back to music0.
				int resId = R.raw.music0;
				switch (position) {
				case 0:
					resId = R.raw.music0;
					break;
				case 1:
					resId = R.raw.music1;
					break;
				case 2:
					resId = R.raw.music2;
					break;
				default:break;
				}
				PlaySoundUtil.getInstance().play(mContext, resId, false, null);
			}
		});
	
		return convertView;
	}

	private static class ViewHolder {
		ImageView leftImageView;
		TextView nameTextView;
		ImageView rightImageView;

	}
}
