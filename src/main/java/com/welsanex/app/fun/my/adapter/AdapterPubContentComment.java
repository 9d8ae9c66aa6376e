/*
 * Binds comment rows for a published post. Each row shows an avatar, a nickname, an optional floor
 * number, a relative time, the reply text and an optional quoted reply. Display and tap behaviour
 * depend on mCurrentTag, read from the PubContentDetailActivity instance at both bind time and
 * click time. Under tag 0 floor numbers are hidden and a tap passes the commenter's nickname to
 * the reply keyboard; under tag 1 floors are shown and the name passed is empty. Content whose
 * IsForbidden equals "1" is drawn in a separate colour, for both the comment and the quoted reply.
 */
package com.welsanex.app.fun.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utils.Setting;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.widget.CircularImageView;
import com.fenvinor.app.R;
import com.welsanex.app.fun.my.PubContentDetailActivity;
import com.welsanex.app.fun.my.bean.BeanPubContentComment;

import java.util.ArrayList;

public class AdapterPubContentComment extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;

	private Context mContext = null;

	private ArrayList<BeanPubContentComment> mArrayList = null;

	public AdapterPubContentComment(Context context, ArrayList<BeanPubContentComment> arrayList) {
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
			convertView = mLayoutInflater.inflate(R.layout.my_pub_content_detail_comment_listitem, null);
			holder = new ViewHolder();
			LinearLayout itemLayout = (LinearLayout) convertView.findViewById(R.id.mainItemLayout);
			CircularImageView accountIconImageView = (CircularImageView) convertView.findViewById(R.id.iconImageView);
			TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			TextView storyTextView = (TextView) convertView.findViewById(R.id.storyTextView);
			TextView timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
			TextView bottomTitleTextView = (TextView) convertView.findViewById(R.id.bottomTitleTextView);
			LinearLayout replayLayout = (LinearLayout) convertView.findViewById(R.id.replayLayout);
			TextView replyNameTextView = (TextView) convertView.findViewById(R.id.replyNameTextView);
			TextView replyStoryTextView = (TextView) convertView.findViewById(R.id.replyStoryTextView);
			TextView replyContentTextView = (TextView) convertView.findViewById(R.id.replyContentTextView);
			holder.itemLayout = itemLayout;
			holder.iconImageView = accountIconImageView;
			holder.titleTextView = titleTextView;
			holder.storyTextView = storyTextView;
			holder.timeTextView = timeTextView;
			holder.bottomTitleTextView = bottomTitleTextView;
			holder.replayLayout = replayLayout;
			holder.replyNameTextView = replyNameTextView;
			holder.replyStoryTextView = replyStoryTextView;
			holder.replyContentTextView = replyContentTextView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BeanPubContentComment item = mArrayList.get(position);
		// The avatar path always goes through Setting.getImageUrl, with the small default icon as
		// the loader's placeholder.
		String strUrl = Setting.getImageUrl(item.UserAvatar);
		UniversalImageLoadTool.disPlay(strUrl, holder.iconImageView, R.drawable.default_icon_small);
		holder.titleTextView.setText(item.UserNickName);
		// The tag is read on each bind, so the floor labels only change when the list rebinds its
		// rows.
		if (PubContentDetailActivity.getInstance().mCurrentTag == 0) {
			holder.storyTextView.setVisibility(View.GONE);
		} else {
			holder.storyTextView.setVisibility(View.VISIBLE);
			// For example, Storey 5 is shown as 5 followed by the floor marker.
			holder.storyTextView.setText(item.Storey + "楼");
		}
		holder.timeTextView.setText(DateUtilBase.friendly_time(item.RecordCreateTime));
		holder.bottomTitleTextView.setText(item.ReplyContent);
		// The isEmpty check guards the equals call. The text colour is set in both branches
		// because a recycled row keeps its last colour.
		if (!TextUtils.isEmpty(item.IsForbidden) && item.IsForbidden.equals("1")) {
			holder.bottomTitleTextView.setTextColor(mContext.getResources().getColor(
					R.color.color_mother_content_forbid));
		} else {
			holder.bottomTitleTextView.setTextColor(mContext.getResources().getColor(R.color.color_text_black));
		}
		if (item.QuoteReply != null) {
			// A QuoteReply whose three display fields are all null is treated as no quote, and the
			// block is hidden just as for a null QuoteReply.
			if (item.QuoteReply.UserNickName == null && item.QuoteReply.Storey == null
					&& item.QuoteReply.ReplyContent == null) {
				holder.replayLayout.setVisibility(View.GONE);
			} else {
				holder.replayLayout.setVisibility(View.VISIBLE);
				holder.replyNameTextView.setText(item.QuoteReply.UserNickName);
				holder.replyContentTextView.setText(item.QuoteReply.ReplyContent);
				// Quoted floor numbers appear only under tag 1. A null Storey clears the text
				// rather than printing the word null.
				if (PubContentDetailActivity.getInstance().mCurrentTag == 1) {
					if (item.QuoteReply.Storey != null) {
						holder.replyStoryTextView.setText(item.QuoteReply.Storey + "楼");
					} else {
						holder.replyStoryTextView.setText("");
					}

				} else {
					holder.replyStoryTextView.setText("");
				}
				if (!TextUtils.isEmpty(item.QuoteReply.IsForbidden) && item.QuoteReply.IsForbidden.equals("1")) {
					holder.replyContentTextView.setTextColor(mContext.getResources().getColor(
							R.color.color_mother_content_forbid));
				} else {
					holder.replyContentTextView.setTextColor(mContext.getResources().getColor(R.color.color_text_black));
				}
			}
		} else {
			holder.replayLayout.setVisibility(View.GONE);
		}
		// The item and position are final, so the listener sends this row's ReplyID and index to
		// showKeyboard.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Under tag 2 the matching branch is empty, so a tap does nothing; a tap under any
				// other tag value also does nothing.
				if (PubContentDetailActivity.getInstance().mCurrentTag == 0) {
					PubContentDetailActivity.getInstance().showKeyboard(true, item.ReplyID, position, item.UserNickName);
				} else if (PubContentDetailActivity.getInstance().mCurrentTag == 1) {
					PubContentDetailActivity.getInstance().showKeyboard(true, item.ReplyID, position, "");
				} else if (PubContentDetailActivity.getInstance().mCurrentTag == 2) {
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		LinearLayout itemLayout;
		CircularImageView iconImageView;
		TextView titleTextView;
		TextView storyTextView;
		TextView timeTextView;
		TextView bottomTitleTextView;
		LinearLayout replayLayout;
		TextView replyNameTextView;
		TextView replyStoryTextView;
		TextView replyContentTextView;

	}

}
