/*
 * Feeds a gallery that scrolls without end: the count is Integer.MAX_VALUE whenever the list has
 * data, and each position maps to its index modulo the list size. Each view shows a built-in cover
 * drawable for indexes 0 to 2. When the activity's mBitmapMap holds a file path for that index,
 * the upload icon also shows that bitmap. The icon is tagged with the index and the focus layout
 * with "cover_" plus the index, so views can be matched to a data index.
 */
package com.welsanex.app.fun.grow.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.widget.CircularImageView;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.setting.GrowSettingAlbumImageActivity;

import java.util.List;

public class GrowSettingAlbumGalleryAdapter extends BaseAdapter {

	private GrowSettingAlbumImageActivity mActivity = null;
	private List<String> mDataList = null;
	/**
	 * Window width in pixels; each gallery image is set to half of it.
	 */
	private int mImageWidth = 0;

	public GrowSettingAlbumGalleryAdapter(GrowSettingAlbumImageActivity activity, List<String> list) {
		mActivity = activity;
		mDataList = list;
		mImageWidth = UtilityBase.getWindowWidthHeight(activity)[0];
	}

	@Override
	public int getCount() {
		// endless gallery: positions wrap around the data list
		return mDataList != null && mDataList.size() > 0 ? Integer.MAX_VALUE
				: 0;
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With 3 covers, position 7 maps to index 1.
		final int selectIndex = position % mDataList.size();
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.grow_setting_album_gallery_item, null);
			holder = new ViewHolder();
			FrameLayout focusLayout = (FrameLayout) convertView
					.findViewById(R.id.focusLayout);
			ImageView galleryImageView = (ImageView) convertView
					.findViewById(R.id.galleryImageView);
			CircularImageView uploadIconImageView = (CircularImageView) convertView
					.findViewById(R.id.uploadIconImageView);

			holder.focusLayout = focusLayout;
			holder.galleryImageView = galleryImageView;
			holder.uploadIconImageView = uploadIconImageView;

			ViewGroup.LayoutParams params = holder.galleryImageView.getLayoutParams();
			// Set only when a view is inflated; recycled views keep the width they already have.
			params.width = mImageWidth / 2;
			holder.galleryImageView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url = mDataList.get(selectIndex);
		Bitmap bitmap = null;
		holder.uploadIconImageView.setTag(Integer.valueOf(selectIndex));
		// Without a stored path the icon is not touched, so a recycled view keeps whatever icon it
		// showed before.
		if (mActivity.mBitmapMap.size() > 0) {
			String filePath = mActivity.mBitmapMap.get(selectIndex);
			if (!TextUtils.isEmpty(filePath)) {
				holder.uploadIconImageView.setImageBitmap(ImageUtilBase
						.getBitmap(filePath));
			}
		}
		// Indexes above 2 leave the bitmap null, which clears the image. A failure while decoding
		// is swallowed and leaves the image as it was.
		try {
			if( selectIndex == 0){
				bitmap = ImageUtilBase.getBitmapByResId(mActivity, R.drawable.album_cover0);
			}else if(selectIndex == 1){
				bitmap = ImageUtilBase.getBitmapByResId(mActivity, R.drawable.album_cover1);
			}else if(selectIndex == 2){
				bitmap = ImageUtilBase.getBitmapByResId(mActivity, R.drawable.album_cover2);
			}
			holder.galleryImageView.setImageBitmap(bitmap);
		}catch (Exception e) {
		}
		holder.focusLayout.setTag("cover_"+selectIndex);
		return convertView;
	}

	static class ViewHolder {
		ImageView galleryImageView;
		FrameLayout focusLayout;
		CircularImageView uploadIconImageView;
	}

}
