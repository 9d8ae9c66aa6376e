/*
 * Shows a list of published images, each in a fixed-height row, and opens a full-screen image
 * browser at the tapped position. For each MediaUri the code builds a full address, then prefers a
 * local cached file named by the MD5 of that address and falls back to loading over the network.
 * The tap handler rebuilds an array of every MediaUri in list order, so the browser can page
 * through all images starting at the tapped index.
 */
package com.welsanex.app.fun.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.utils.SdLocal;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.DensityUtil;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.utils.secure.EncodeMD5;
import com.fenvinor.app.R;
import com.welsanex.app.fun.my.bean.BeanPubContentImage;
import com.welsanex.app.main.activity.AppImageBroswerActivity;

import java.io.File;
import java.util.ArrayList;

public class AdapterImage extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;

	private Context mContext = null;

	private ArrayList<BeanPubContentImage> mArrayList = null;

	public AdapterImage(Context context, ArrayList<BeanPubContentImage> arrayList) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.my_pub_content_image_item, null);
			holder = new ViewHolder();
			ImageView itemImageView = (ImageView) convertView.findViewById(R.id.itemImageView);
			holder.itemImageView = itemImageView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BeanPubContentImage item = mArrayList.get(position);
		if (!TextUtils.isEmpty(item.MediaUri)) {
			String uri = item.MediaUri;
			String url = "";
			if (uri.startsWith("http://")) {
				url = uri;
			} else {
				url = Setting.getImageUrl(uri);
			}
			// This is 250 dp in pixels, for example 500 px at density 2.0. The height is written
			// directly into the existing layout params.
			int height = DensityUtil.dip2px(mContext, 250.0F);
			holder.itemImageView.getLayoutParams().height = height;
			// cached copy is stored under the MD5 of the image URL
			String md5str = EncodeMD5.getMd5(url);
			String cachePath = SdLocal.getCacheImagePath(mContext, md5str);
			File cacheFile = new File(cachePath);
			if (cacheFile.exists()) {
				UniversalImageLoadTool.disPlay("file://" + cachePath, holder.itemImageView,
						R.drawable.default_icon_big);
			} else {
				UniversalImageLoadTool.disPlay(url, holder.itemImageView, R.drawable.default_icon_big);
			}
		} else {
			// With no address the placeholder is loaded as the image, so a recycled row drops its picture.
			UniversalImageLoadTool.disPlay(ImageUtilBase.getDrawableImageUrl(R.drawable.default_icon_big),
					holder.itemImageView, R.drawable.default_icon_big);
		}
		holder.itemImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The array holds the raw MediaUri values, not the resolved addresses used for
				// display. Empty entries are kept so that each index still matches its list
				// position.
				String[] urlArray = new String[mArrayList.size()];
				for (int i = 0; i < mArrayList.size(); i++) {
					urlArray[i] = mArrayList.get(i).MediaUri;
				}
				Intent intent = new Intent(mContext, AppImageBroswerActivity.class);
				intent.putExtra("isShowTopbar", false);
				// The tapped position tells the browser which image to open first, and
				// isShowTopbar false asks it to hide its top bar.
				intent.putExtra("index", position);
				intent.putExtra("urlArray", urlArray);
				((BaseFragmentActivity) mContext).startActivity(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView itemImageView;
	}

}
