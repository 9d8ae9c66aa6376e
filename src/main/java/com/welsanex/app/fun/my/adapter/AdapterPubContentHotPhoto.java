/*
 * Binds a list of HotPhoto records to list rows, reusing each row's child views through a
 * ViewHolder kept in the row's tag. getView fills one row from the record at a position: a 16:9
 * cover, the description as title, a reformatted creation time and a label for the review status.
 * The list is stored by reference, not copied, so count and rows follow its current contents.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.lib.utils.DensityUtil;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.bean.HotPhoto;

import java.util.ArrayList;
import java.util.Date;

public class AdapterPubContentHotPhoto extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;
	private Context mContext = null;
	private ArrayList<HotPhoto> mArrayList = null;

	public AdapterPubContentHotPhoto(Context context,
			ArrayList<HotPhoto> arrayList) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(this.mContext);
		this.mArrayList = arrayList;
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null or empty list gives a count of zero, so the list shows no rows.
		if (this.mArrayList != null && this.mArrayList.size() > 0) {
			count = this.mArrayList.size();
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The row is inflated without a parent, which the lint suppression above allows; the
			// lookups below run only for a newly inflated row.
			convertView = mLayoutInflater.inflate(R.layout.my_pub_content_listitem, null);
			holder = new ViewHolder();
			ImageView iconImageView = (ImageView) convertView
					.findViewById(R.id.iconImageView);
			TextView titleTextView = (TextView) convertView
					.findViewById(R.id.titleTextView);
			TextView subTitleTextView = (TextView) convertView
					.findViewById(R.id.subTitleTextView);
			TextView pubTimeTextView = (TextView) convertView
					.findViewById(R.id.pubTimeTextView);
			TextView statusTextView = (TextView) convertView
					.findViewById(R.id.statusTextView);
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
		// Every view is set on every call, because a recycled row still shows the previous
		// record's values.
		HotPhoto item = this.mArrayList.get(position);
		// Height is 90 dp in pixels and width is height times 16/9, multiplied before dividing to
		// limit integer truncation; at density 2 that is 180 px high and 180*16/9 = 320 px wide.
		int widthHeight = DensityUtil.dip2px(this.mContext, 90);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				widthHeight * 16 / 9, widthHeight);
		holder.iconImageView.setLayoutParams(layoutParams);
		// A null or empty cover URL loads the bundled default drawable through its image URL, with
		// the same drawable as placeholder.
		if (!TextUtils.isEmpty(item.AlbumCover)) {
			UniversalImageLoadTool.disPlay(item.AlbumCover,
					holder.iconImageView, R.drawable.album_cover_default);
		} else {
			UniversalImageLoadTool.disPlay(
					ImageUtilBase.getDrawableImageUrl(R.drawable.album_cover_default),
					holder.iconImageView, R.drawable.album_cover_default);
		}
		holder.titleTextView.setText(item.AlbumDescription);
		holder.subTitleTextView.setText("");
		// The creation time is parsed with "yyyy-MM-dd HH:mm" and written back in the display
		// pattern below.
		Date date = DateUtilBase.dateFromString(item.CreateTime,
				"yyyy-MM-dd HH:mm");
		holder.pubTimeTextView.setText(DateUtilBase.stringFromDate(date,
				"yyyy年MM月dd HH:mm"));
		//1 pending, 2 rejected, 3 approved
		if(item.CheckStatus.equals("1")){
			holder.statusTextView.setText("待审核");
		}else if(item.CheckStatus.equals("2")){
			holder.statusTextView.setText("审核拒绝");
		}else if(item.CheckStatus.equals("3")){
			holder.statusTextView.setText("审核通过");
		}else{
			// Any status code other than the three handled above clears the label, so a recycled
			// row keeps no old status.
			holder.statusTextView.setText("");
		}
		// The delete control is hidden on every row of this list.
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
