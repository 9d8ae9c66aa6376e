/*
 * Binds PhotoItems to rows with a thumbnail and a description field, capped at
 * FragmentGrow.PHOTO_COUNT_MAX rows. Tapping a thumbnail stores that image view and its item on
 * the FragmentGrow instance, then opens the fragment's add-photo popup. Description fields are
 * tagged "itemEditText_" plus the position, block emoji and accept at most 50 characters.
 */
package com.welsanex.app.fun.grow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.core.lib.utils.EmojiFilter;
import com.core.lib.utils.main.ImageUtilBase;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.bean.PhotoItem;
import com.welsanex.app.fun.grow.fragment.FragmentGrow;

import java.util.ArrayList;

public class PhotoItemAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;
	private Context mContext = null;
	private ArrayList<PhotoItem> mArrayList = null;

	public PhotoItemAdapter(Context context,
			ArrayList<PhotoItem> arrayList) {
		super();
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mArrayList = arrayList;
	}

	@Override
	public int getCount() {
		// Items beyond the cap stay in the list but are never bound to a row.
		int count = 0;
		if (mArrayList != null && mArrayList.size() > 0) {
			count = mArrayList.size();
			// show at most 9 photos
			if (count >= FragmentGrow.PHOTO_COUNT_MAX) {
				count = FragmentGrow.PHOTO_COUNT_MAX;
			}

		}
		return count;
	}

	@Override
	public PhotoItem getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.grow_photo_listitem,
					null);
			holder = new ViewHolder();

			ImageView itemImageView = (ImageView) convertView
					.findViewById(R.id.itemImageView);
			EditText itemEditText = (EditText) convertView
					.findViewById(R.id.itemEditText);

			holder.itemImageView = itemImageView;
			holder.itemEditText = itemEditText;
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PhotoItem item = mArrayList.get(position);

		// An empty path leaves the image untouched, so a recycled row can still show an older
		// thumbnail; other paths are decoded at 400 by 400.
		if (!TextUtils.isEmpty(item.imagePath)) {
			holder.itemImageView.setImageBitmap(ImageUtilBase.getBitmap(
					item.imagePath, 400, 400));
		}
		holder.itemImageView.setTag(Integer.valueOf(position));
		
		final ViewHolder itemHolder = holder;
		holder.itemImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fields are set before showPopAddPhoto is called, so they are already in
				// place when it runs.
				FragmentGrow.getInstance().mModifyImageView = itemHolder.itemImageView;
				FragmentGrow.getInstance().mModifyPhotoItem = item;
				FragmentGrow.getInstance().showPopAddPhoto();
			}
		});

		String tagName = String.format("itemEditText_%d", Integer.valueOf(position));
		holder.itemEditText.setTag(tagName);
		// Filters are set on every bind, so recycled fields carry the same emoji and 50-character
		// limits.
		holder.itemEditText.setFilters(new InputFilter[]{new EmojiFilter(),new InputFilter.LengthFilter(50)});
		// No listener in this adapter copies edits back into item.desc.
		holder.itemEditText.setText(item.desc);
		return convertView;
	}

	private static class ViewHolder {
		ImageView itemImageView;
		EditText itemEditText;
	}
}
