/*
 * Shows BeanMotherMessage entries (likes and replies) as rows of the mother_message_listitem
 * layout, reusing rows through a ViewHolder tag. Each bind sets the avatar, nickname, relative
 * reply time, a like or comment icon, and a preview on the right. CategoryID picks both the
 * preview and where a click leads. A non-empty CategoryID opens PubContentDetailActivity for the
 * topic and shows a photo or the topic title. An empty CategoryID treats the entry as an album
 * item that opens GrowHotPhotoDetailActivity. mContext is cast to MotherMessageActivity for the
 * long press and to BaseFragmentActivity for clicks, so it must be both.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.DensityUtil;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.widget.CircularImageView;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.GrowHotPhotoDetailActivity;
import com.welsanex.app.fun.mother_circle.MotherMessageActivity;
import com.welsanex.app.fun.mother_circle.bean.BeanMotherMessage;
import com.welsanex.app.fun.my.PubContentDetailActivity;

import java.util.ArrayList;

/**
 * 妈妈圈消息列表
 */
@SuppressWarnings({ "unused", "unchecked" })
public class AdapterMotherMessage extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;
	private Context mContext = null;
	// Kept by reference; positions captured by the listeners index into this list when a click
	// happens.
	private ArrayList<BeanMotherMessage> mArrayList = null;

	public AdapterMotherMessage(Context context, ArrayList<BeanMotherMessage> arrayList) {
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

	// Returns the position rather than the message bean.
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Inflates and looks up views only for a new row. A recycled row reuses the ViewHolder
		// from its tag.
		if (convertView == null) {

			convertView = mLayoutInflater.inflate(R.layout.mother_message_listitem, null);

			holder = new ViewHolder();

			LinearLayout mainItemLayout = (LinearLayout) convertView.findViewById(R.id.mainItemLayout);
			LinearLayout clickLayout = (LinearLayout) convertView.findViewById(R.id.messageClickLayout);
			CircularImageView iconImageView = (CircularImageView) convertView.findViewById(R.id.iconImageView);
			TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			TextView timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
			ImageView rightTypeImageView = (ImageView) convertView.findViewById(R.id.rightTypeImageView);
			TextView commentTipTextView = (TextView) convertView.findViewById(R.id.commentTipTextView);
			ImageView photoImageView = (ImageView) convertView.findViewById(R.id.photoImageView);
			TextView photoDescTextView = (TextView) convertView.findViewById(R.id.photoDescTextView);
			TextView photoDescTextView2 = (TextView) convertView.findViewById(R.id.photoDescTextView2);
			holder.mainItemLayout = mainItemLayout;
			holder.clickLayout = clickLayout;
			holder.iconImageView = iconImageView;
			holder.titleTextView = titleTextView;
			holder.timeTextView = timeTextView;
			holder.rightTypeImageView = rightTypeImageView;
			holder.commentTipTextView = commentTipTextView;
			holder.photoImageView = photoImageView;
			holder.photoDescTextView = photoDescTextView;
			holder.photoDescTextView2 = photoDescTextView2;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// item is final so the listeners can use it. mainItemLayout gets a new long-click listener
		// here and a new click listener in both CategoryID branches, so a recycled row never acts
		// on its earlier message.
		final BeanMotherMessage item = mArrayList.get(position);
		// A long press on the row offers to delete the message.
		holder.mainItemLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				((MotherMessageActivity) mContext).deleteItem(position, item.Id);
				return true;
			}
		});

		// While the avatar loads, or if it fails, default_icon_small is shown.
		UniversalImageLoadTool.disPlay(item.Avatar, holder.iconImageView, R.drawable.default_icon_small);
		holder.titleTextView.setText(item.UserNickName);
		holder.timeTextView.setText(DateUtilBase.friendly_time(item.ReplyTime));

		// 点赞
		if (item.ReplyType.equals("1")) {
			// ReplyType "1" is a like, which has no text, so the comment line is hidden. Any other
			// value shows the comment icon and its text. ReplyType must be non-null here.
			holder.commentTipTextView.setVisibility(View.GONE);
			holder.rightTypeImageView.setImageResource(R.drawable.icon_message_like);
		} else {
			holder.commentTipTextView.setVisibility(View.VISIBLE);
			holder.rightTypeImageView.setImageResource(R.drawable.icon_message_comment);

			if (TextUtils.isEmpty(item.ReplyContent) == false) {
				holder.commentTipTextView.setText(item.ReplyContent);
			} else {
				// Setting an empty string clears any comment left on a recycled row.
				holder.commentTipTextView.setText("");
			}

		}

		// Any non-empty CategoryID counts as a topic message. The exact value "2" also switches
		// the preview to photo handling.
		if (TextUtils.isEmpty(item.CategoryID) == false) {
			holder.mainItemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// TopicID is read from the list entry at this position when the click happens,
					// not from the captured item.
					BeanMotherMessage messageDetail = mArrayList.get(position);
					// CategoryID "2" sends tag 0; every other non-empty category sends tag 1.
					int tag = 1;
					if (item.CategoryID.equals("2")) {
						tag = 0;
					}
					Intent intent = new Intent(mContext, PubContentDetailActivity.class);
					intent.putExtra("tag", tag);
					intent.putExtra("TopicId", messageDetail.TopicID);
					((BaseFragmentActivity) mContext).startActivity(intent, true);
				}
			});

			// 图片类型消息
			if (item.CategoryID.equals("2")) {
				// Only ReplyType "1" or "2" shows the photo. Any other type hides it and leaves
				// the text lines as they were, until the ReplyType "3" block below.
				if (item.ReplyType.equals("1") || item.ReplyType.equals("2")) {
					holder.photoImageView.setVisibility(View.VISIBLE);
					String realUrl = item.MediaUri;

					if (TextUtils.isEmpty(realUrl) == false) {
						String imageUrl = realUrl;
						if (realUrl.startsWith("http://") == false) {
							imageUrl = Setting.getImageUrl(realUrl);
						}
						UniversalImageLoadTool.disPlay(imageUrl, holder.photoImageView,
								R.drawable.default_icon_small);
					} else {
						// An empty MediaUri loads the bundled placeholder through its URL form, so
						// the recycled ImageView does not keep the previous row's picture.
						UniversalImageLoadTool.disPlay(
								ImageUtilBase.getDrawableImageUrl(R.drawable.default_icon_small),
								holder.photoImageView, R.drawable.default_icon_small);
					}

					// The photo takes the place of both text lines.
					holder.photoDescTextView.setVisibility(View.GONE);
					holder.photoDescTextView2.setVisibility(View.GONE);
				} else {
					holder.photoImageView.setVisibility(View.GONE);
				}
			} else {
				// The title line shows and the quote line hides, whatever this recycled row showed before.
				holder.photoDescTextView.setVisibility(View.VISIBLE);
				holder.photoDescTextView2.setVisibility(View.GONE);
				if (TextUtils.isEmpty(item.TopicTitle) == false) {
					holder.photoDescTextView.setText(item.TopicTitle);
				}

				holder.photoImageView.setVisibility(View.GONE);
			}

			// 相互回复
			if (item.ReplyType.equals("3")) {
				// This block runs after the category branch and overrides its choices. For a reply
				// to another reply, it hides the photo and shows the target's nickname over the
				// quoted reply.
				holder.photoImageView.setVisibility(View.GONE);

				holder.photoDescTextView.setVisibility(View.VISIBLE);
				holder.photoDescTextView2.setVisibility(View.VISIBLE);
				holder.photoDescTextView.setText(item.TargetUserNickName);
				holder.photoDescTextView2.setText(item.QuoteReplyContent);
			}
		} else {
			// With no CategoryID, the row previews an album cover and always shows the image.
			holder.photoImageView.setVisibility(View.VISIBLE);

			// The box is 90dp high with a 16:9 width. If dip2px gives 180px, the width is 180*16/9
			// = 320px. Multiplying before dividing keeps integer precision.
			int height = DensityUtil.dip2px(mContext, 90);
			int width = height * 16 / 9;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			// LinearLayout.LayoutParams assumes the image's parent is a LinearLayout. This size
			// stays on the recycled view for later binds.
			holder.photoImageView.setLayoutParams(params);

			holder.mainItemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, GrowHotPhotoDetailActivity.class);
					intent.putExtra("HotPhotoId", item.AlbumID);
					((BaseFragmentActivity) mContext).startActivity(intent, true);
				}
			});

			String realUrl = item.AlbumCover;
			if (TextUtils.isEmpty(realUrl) == false) {
				String imageUrl = realUrl;
				if (realUrl.startsWith("http://") == false && realUrl.startsWith("https://") == false) {
					imageUrl = Setting.getImageUrl(realUrl);
				}
				UniversalImageLoadTool
						.disPlay(imageUrl, holder.photoImageView, R.drawable.default_icon_small);
			} else {
				// An empty AlbumCover shows album_cover_default instead of the small icon.
				UniversalImageLoadTool.disPlay(
						ImageUtilBase.getDrawableImageUrl(R.drawable.album_cover_default),
						holder.photoImageView, R.drawable.album_cover_default);
			}

			// Album previews have no text lines, so both are hidden.
			holder.photoDescTextView.setVisibility(View.GONE);
			holder.photoDescTextView2.setVisibility(View.GONE);
		}

		return convertView;
	}

	// Caches the row's child views found at inflation, reused on every rebind.
	private static class ViewHolder {
		LinearLayout mainItemLayout;
		LinearLayout clickLayout;
		CircularImageView iconImageView;
		TextView titleTextView;
		TextView timeTextView;
		ImageView rightTypeImageView;
		TextView commentTipTextView;
		ImageView photoImageView;
		TextView photoDescTextView;
		TextView photoDescTextView2;
	}
}
