/*
 * Adapts a list of albums for a list view, reusing row views through a ViewHolder kept in each
 * row's tag. The list is held by reference, so changes the caller makes show after
 * notifyDataSetChanged.
 */
package com.core.lib.utils.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.custom.R;

import java.util.List;

/**
 * Rows of AppPhotoFolderActivity: an album's cover, name and number of pictures.
 */
public class AppPhotoFolderAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AlbumInfo> mList;

	public AppPhotoFolderAdapter(Context context, List<AlbumInfo> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.app_photofolder_item, parent, false);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.iv_folder);
			holder.name = (TextView) convertView.findViewById(R.id.tv_info);
			holder.num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AlbumInfo album = mList.get(position);
		// Prefers the gallery thumbnail registered under the cover's image id and falls back to
		// the cover's own file uri. The image is decoded at view size, with default_icon_small as
		// placeholder.
		UniversalImageLoadTool.disPlaySmall(ThumbnailsUtil.get(album.getImage_id(), album.getPath_file()),
				holder.cover, R.drawable.default_icon_small);
		holder.name.setText(album.getName_album());
		// The count is the album's picture list size, so every album must carry a non-null list.
		holder.num.setText(album.getList().size() + "张");
		return convertView;
	}

	static class ViewHolder {
		ImageView cover;
		TextView name;
		TextView num;
	}
}
