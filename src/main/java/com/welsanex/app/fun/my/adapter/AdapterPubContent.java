/*
 * Lists the user's published posts with a title, an optional thumbnail and image count, a publish
 * time and a review status. The row content depends on the bean. A post with TopicDetail shows
 * TopicTitle and no image. Otherwise the title falls back from TopicDescription to UserNickName,
 * and the first entry of MediaList supplies the thumbnail. Each branch sets visibility and
 * subtitle text explicitly so recycled rows carry nothing over, and the delete control in the
 * layout is hidden on every bind.
 */
package com.welsanex.app.fun.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.Setting;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.fenvinor.app.R;
import com.welsanex.app.fun.my.bean.BeanPubContent;
import com.welsanex.app.fun.my.bean.BeanPubContentImage;

import java.util.ArrayList;
import java.util.Date;

public class AdapterPubContent extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;

	private Context mContext = null;

	private ArrayList<BeanPubContent> mArrayList = null;

	public AdapterPubContent(Context context, ArrayList<BeanPubContent> arrayList) {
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
			convertView = mLayoutInflater.inflate(R.layout.my_pub_content_listitem, null);
			holder = new ViewHolder();
			ImageView iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
			TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			TextView subTitleTextView = (TextView) convertView.findViewById(R.id.subTitleTextView);
			TextView pubTimeTextView = (TextView) convertView.findViewById(R.id.pubTimeTextView);
			TextView statusTextView = (TextView) convertView.findViewById(R.id.statusTextView);
			TextView deleteTextView = (TextView) convertView.findViewById(R.id.deleteTextView);
			holder.iconImageView = iconImageView;
			holder.titleTextView = titleTextView;
			holder.subTitleTextView = subTitleTextView;
			holder.pubTimeTextView = pubTimeTextView;
			holder.statusTextView = statusTextView;
			holder.deleteTextView = deleteTextView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BeanPubContent item = mArrayList.get(position);
		// A non-empty TopicDetail marks a titled topic, so the icon is hidden and the subtitle
		// cleared.
		if (!TextUtils.isEmpty(item.TopicDetail)) {
			holder.titleTextView.setText(item.TopicTitle);
			holder.iconImageView.setVisibility(View.GONE);
			holder.subTitleTextView.setText("");
		} else {
			if (!TextUtils.isEmpty(item.TopicDescription)) {
				holder.titleTextView.setText(item.TopicDescription);
			} else {
				holder.titleTextView.setText(item.UserNickName);
			}
			// For example, a MediaList of 3 entries shows the first image and a subtitle with the
			// count 3. A null or empty list hides the icon and clears the subtitle.
			if (item.MediaList != null && item.MediaList.size() > 0) {
				holder.iconImageView.setVisibility(View.VISIBLE);
				BeanPubContentImage image = item.MediaList.get(0);
				if (!TextUtils.isEmpty(image.MediaUri)) {
					// Unlike AdapterImage, this code always passes the URI through
					// Setting.getImageUrl, with no check for an absolute address.
					String url = Setting.getImageUrl(image.MediaUri);
					UniversalImageLoadTool.disPlay(url, holder.iconImageView, R.drawable.default_icon_small);
				} else {
					// An empty URI loads the small placeholder as the image itself, so a recycled
					// icon does not keep a previous thumbnail.
					UniversalImageLoadTool.disPlay(ImageUtilBase.getDrawableImageUrl(R.drawable.default_icon_small),
							holder.iconImageView, R.drawable.default_icon_small);
				}
				int size = item.MediaList.size();
				holder.subTitleTextView.setText(String.format("共%d张图片", size));
			} else {
				holder.iconImageView.setVisibility(View.GONE);
				holder.subTitleTextView.setText("");
			}
		}
		// The input text must match the pattern yyyy-MM-dd HH:mm. The output keeps the same fields
		// but adds Chinese year and month markers.
		Date date = DateUtilBase.dateFromString(item.RecordCreateTime, "yyyy-MM-dd HH:mm");
		holder.pubTimeTextView.setText(DateUtilBase.stringFromDate(date, "yyyy年MM月dd HH:mm"));
		// CheckStatus codes 1, 2 and 3 map to three review labels. Any other value clears the
		// label, so a recycled row drops its old status.
		if (item.CheckStatus.equals("1")) {
			holder.statusTextView.setText("待审核");
		} else if (item.CheckStatus.equals("2")) {
			holder.statusTextView.setText("审核拒绝");
		} else if (item.CheckStatus.equals("3")) {
			holder.statusTextView.setText("审核通过");
		} else {
			holder.statusTextView.setText("");
		}
		holder.deleteTextView.setVisibility(View.GONE);
		return convertView;
	}

	private static class ViewHolder {
		ImageView iconImageView;
		TextView titleTextView;
		TextView subTitleTextView;
		TextView pubTimeTextView;
		TextView statusTextView;
		TextView deleteTextView;
	}

}
