/*
 * Shows BeanPubContent posts as rows of the mother_show_listitem layout, reusing rows through a
 * ViewHolder tag. Each row has an avatar, a nickname with baby-age text, a description, a relative
 * time, like and comment counts, an owner-only delete control and a nested list of images. The
 * FragmentMotherShow singleton handles the interactions. A like or row click first records the row
 * position with setCurrentItemIndex. A like then hands that row's like views and TopicID to
 * requestLike, while a row click opens PubContentDetailActivity through MainTabActivity. Delete
 * also passes the position, so the fragment must index this same list.
 */
package com.welsanex.app.fun.mother_circle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.app.utils.Utils;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.widget.CircularImageView;
import com.fenvinor.app.R;
import com.welsanex.app.fun.mother_circle.fragment.FragmentMotherShow;
import com.welsanex.app.fun.my.PubContentDetailActivity;
import com.welsanex.app.fun.my.adapter.AdapterImage;
import com.welsanex.app.fun.my.bean.BeanPubContent;
import com.welsanex.app.fun.my.bean.BeanPubContentImage;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.ListViewForScrollview;

import java.util.ArrayList;

/**
 * 妈妈秀
 */
@SuppressWarnings({ "unused", "unchecked" })
public class AdapterMotherShow extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;
	private Context mContext = null;
	// Kept by reference, so the fragment's changes show after a refresh.
	private ArrayList<BeanPubContent> mArrayList = null;

	public AdapterMotherShow(Context context, ArrayList<BeanPubContent> arrayList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mArrayList = arrayList;
	}

	// A null or empty list gives 0 rows.
	public int getCount() {
		int count = 0;
		if (mArrayList != null && mArrayList.size() > 0)
			count = mArrayList.size();
		return count;
	}

	// Returns the position, not the post.
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Only a new row is inflated and searched; a recycled one gets its ViewHolder from the
		// tag.
		if (convertView == null) {

			convertView = mLayoutInflater.inflate(R.layout.mother_show_listitem, null);

			holder = new ViewHolder();

			LinearLayout mainItemLayout = (LinearLayout) convertView.findViewById(R.id.mainItemLayout);
			CircularImageView iconImageView = (CircularImageView) convertView.findViewById(R.id.iconImageView);
			TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			TextView subTitleTextView = (TextView) convertView.findViewById(R.id.subTitleTextView);
			TextView pubTimeTextView = (TextView) convertView.findViewById(R.id.pubTimeTextView);
			LinearLayout likeLayout = (LinearLayout) convertView.findViewById(R.id.likeLayout);
			TextView likeCountTextView = (TextView) convertView.findViewById(R.id.likeCountTextView);
			LinearLayout commentLayout = (LinearLayout) convertView.findViewById(R.id.commentLayout);
			TextView commentCountTextView = (TextView) convertView.findViewById(R.id.commentCountTextView);
			ListViewForScrollview itemListView = (ListViewForScrollview) convertView
					.findViewById(R.id.itemListView);
			LinearLayout deleteTopicLayout = (LinearLayout) convertView.findViewById(R.id.deleteTopicLayout);

			holder.mainItemLayout = mainItemLayout;
			holder.iconImageView = iconImageView;
			holder.titleTextView = titleTextView;
			holder.subTitleTextView = subTitleTextView;
			holder.pubTimeTextView = pubTimeTextView;
			holder.likeLayout = likeLayout;
			holder.likeCountTextView = likeCountTextView;
			holder.commentLayout = commentLayout;
			holder.commentCountTextView = commentCountTextView;
			holder.itemListView = itemListView;
			holder.deleteTopicLayout = deleteTopicLayout;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rewritten on each bind, so the tag always matches the row's current position.
		holder.mainItemLayout.setTag(position);

		final BeanPubContent item = mArrayList.get(position);

		// UserAvatar always goes through Setting.getImageUrl, with no check for a full URL.
		String imageUrl = Setting.getImageUrl(item.UserAvatar);
		UniversalImageLoadTool.disPlay(imageUrl, holder.iconImageView, R.drawable.default_icon_small);
		// When a birth date is present, the result of Utils.getBabyString is appended right after
		// the nickname with no separator.
		if (TextUtils.isEmpty(item.BabyBirthDate) == false) {
			String babyDesc = Utils.getBabyString(item.BabyBirthDate);
			holder.titleTextView.setText(item.UserNickName + babyDesc);
		} else {
			holder.titleTextView.setText(item.UserNickName);
		}

		holder.subTitleTextView.setText(item.TopicDescription);
		holder.pubTimeTextView.setText(DateUtilBase.friendly_time(item.RecordCreateTime));
		holder.likeCountTextView.setText(item.FavourCount);
		holder.commentCountTextView.setText(item.ReplyCount);

		// HasFavour "0" leaves the like control unselected; any other value selects it, so the
		// layout's selected state shows the like. HasFavour must be non-null.
		if (item.HasFavour.equals("0")) {
			holder.likeLayout.setSelected(false);
		} else {
			holder.likeLayout.setSelected(true);
		}

		// Every branch sets the delete control's visibility, so a recycled row does not keep it
		// from another user's post. GONE removes its space.
		if (MyApplication.getInstance().checkIsLogin()) {
			LoginInfo info = MyApplication.getInstance().getLoginInfo();
			if (item.UserID.equals(info.UserID)) {
				holder.deleteTopicLayout.setVisibility(View.VISIBLE);
				holder.deleteTopicLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FragmentMotherShow fragment = FragmentMotherShow.getInstance();
						fragment.deleteItem(position);
					}
				});
			} else {
				holder.deleteTopicLayout.setVisibility(View.GONE);
			}
		} else {
			holder.deleteTopicLayout.setVisibility(View.GONE);
		}

		// A final copy lets the listener reach this row's like views as bound now.
		final ViewHolder itemHolder = holder;
		holder.likeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentMotherShow fragment = FragmentMotherShow.getInstance();
				// The like click does nothing when no fragment instance exists. The row click
				// below calls the fragment without that check.
				if (fragment != null) {
					// The index is set before requestLike runs, so it is already in place when the
					// request starts.
					fragment.setCurrentItemIndex(position);
					fragment.requestLike(itemHolder.likeLayout, itemHolder.likeCountTextView, item.TopicID);
				}
			}
		});

		holder.mainItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentMotherShow fragment = FragmentMotherShow.getInstance();
				fragment.setCurrentItemIndex(position);

				Intent intent = new Intent(mContext, PubContentDetailActivity.class);
				intent.putExtra("tag", 0);
				intent.putExtra("TopicId", item.TopicID);
				// The detail screen is started through MainTabActivity.getInstance rather than
				// mContext.
				MainTabActivity.getInstance().startActivity(intent, true);
			}
		});

		if (item.MediaList != null && item.MediaList.size() > 0) {
			holder.itemListView.setVisibility(View.VISIBLE);

			// Only media of type "1" are kept. For types 1, 2, 1 the nested list shows two images.
			ArrayList<BeanPubContentImage> dataList = new ArrayList<BeanPubContentImage>();
			BeanPubContentImage media = null;
			for (int i = 0; i < item.MediaList.size(); i++) {
				media = item.MediaList.get(i);
				if (media.MediaType.equals("1")) {
					dataList.add(media);
				}
			}

			// dataList is never null here. If no type "1" media remain, the nested list is hidden.
			if (dataList != null && dataList.size() > 0) {
				// A new AdapterImage is built on each bind, replacing whatever the recycled row
				// showed.
				AdapterImage adapter = new AdapterImage(mContext, dataList);
				holder.itemListView.setAdapter(adapter);
			} else {
				holder.itemListView.setVisibility(View.GONE);
			}

		} else {
			holder.itemListView.setVisibility(View.GONE);
		}
		return convertView;
	}

	// Caches the views found once per inflated row, including the nested image list.
	private static class ViewHolder {
		LinearLayout mainItemLayout;
		CircularImageView iconImageView;
		TextView titleTextView;
		TextView subTitleTextView;
		TextView pubTimeTextView;
		LinearLayout likeLayout;
		TextView likeCountTextView;
		LinearLayout commentLayout;
		TextView commentCountTextView;
		ListViewForScrollview itemListView;
		LinearLayout deleteTopicLayout;
	}
}
