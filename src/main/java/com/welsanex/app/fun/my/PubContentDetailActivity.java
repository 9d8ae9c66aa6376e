/*
 * Shows one topic with its comment thread and lets a logged-in user comment, reply to a comment,
 * like or unlike the topic, share it and, for their own topic, delete it. Start-up is chained:
 * init sends the detail request, RequestComplete parses the result into mBeanPubContent and posts
 * MSG_DATA_GET_SUCCESS, and initData then builds the list header and asks for the first comment
 * page. Network callbacks arrive through AsyncRequest, keyed by the REQUEST_* tags, and most
 * become MSG_* messages whose handler updates mDataArrayList, the adapter and the header views.
 * mCurrentTag picks between two header layouts, sort orders and comment-placement rules.
 */
package com.welsanex.app.fun.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.utils.SdLocal;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.EmojiFilter;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.widget.CircularImageView;
import com.core.lib.widget.MyDialog;
import com.core.lib.widget.SwipeRefreshLayout;
import com.fenvinor.app.R;
import com.welsanex.app.fun.my.adapter.AdapterImage;
import com.welsanex.app.fun.my.adapter.AdapterPubContentComment;
import com.welsanex.app.fun.my.bean.BeanPubContent;
import com.welsanex.app.fun.my.bean.BeanPubContentComment;
import com.welsanex.app.fun.my.bean.BeanPubContentCommentReply;
import com.welsanex.app.fun.my.bean.BeanPubContentImage;
import com.welsanex.app.fun.my.fragment.FragmentMyTopic;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.CustomTopBarNew;
import com.welsanex.app.widget.ListViewForScrollview;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lib.share.utils.ShareLib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callbacks for editor actions, network results, both swipe gestures and the top
 * bar's back area.
 */
public class PubContentDetailActivity extends BaseFragmentActivity implements TextView.OnEditorActionListener, AsyncRequest, SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener, CustomTopBarNew.OnTopbarNewLeftLayoutListener {

	/**
	 * Tags passed to ApiClient with each request and compared with equals in RequestComplete and
	 * RequestError to tell which call a callback belongs to.
	 */
	private static final String	REQUEST_DATA								= "request_data";
	private static final String	REQUEST_DATA_MORE							= "request_data_more";
	private static final String	REQUEST_SEND_COMMENT						= "request_send_comment";
	private static final String	REQUEST_SEND_LIKE							= "request_send_like";
	private static final String	REQUEST_DELETE_TOPIC						= "request_delete_topic";
	private static final String	REQUEST_TOPIC_DETAIL						= "request_topic_detail";

	/**
	 * Codes for mHandler: each request tag has a success and a fail code, except deletion, which
	 * the callbacks handle directly.
	 */
	private static final int	MSG_DATA_SUCCESS							= 10;										// 获取数据刷新成功
	private static final int	MSG_DATA_FAIL								= 11;										// 获取数据刷新失败
	private static final int	MSG_DATA_MORE_SUCCESS						= 12;										// 获取数据成功
	private static final int	MSG_DATA_MORE_FAIL							= 13;										// 获取数据失败
	private static final int	MSG_SEND_COMMENT_SUCCESS					= 20;										// 发送评论成功
	private static final int	MSG_SEND_COMMENT_FAIL						= 21;										// 发送评论失败
	private static final int	MSG_LIKE_SUCCESS							= 30;
	private static final int	MSG_LIKE_FAIL								= 31;
	private static final int	MSG_DATA_GET_SUCCESS						= 40;										// 获取详情
	private static final int	MSG_DATA_GET_FAIL							= 41;										// 获取详情

	private SwipeRefreshLayout	mGoogleRefreshLayout						= null;
	private ListView			mDataListView								= null;
	private AdapterPubContentComment			mDataAdapter								= null;
	// 存放网络请求数据集合
	private ArrayList<BeanPubContentComment>	mDataArrayList								= null;
	/**
	 * Last comment page that returned data; a refresh resets it to 1, and only a load-more call
	 * that brings back at least one comment raises it.
	 */
	private int					mCurrentPage								= 1;
	/**
	 * Read from the "TopicId" extra and sent with every request, as TopicID or, on deletion, as
	 * TopicIDList.
	 */
	private String				mTopicID									= "";
	/**
	 * Timestamp taken at each refresh and sent as RefreshTime with every page request until the
	 * next refresh, so later pages are asked for against the same moment as page 1.
	 */
	private String				mCurrentDate								= null;
	private CustomTopBarNew		mTopbar										= null;
	/** 是我发帖还是三个件妈互动,主要用来区分两套布局 **/
	public int					mCurrentTag									= 0;
	/**
	 * Reply state set by showKeyboard and read when a comment is sent and when its result arrives;
	 * isReply is cleared again only after a successful send.
	 */
	public boolean				isReply										= false;
	public String				replyId										= "-1";
	/**
	 * Position in mDataArrayList of the comment being replied to, used to read its ReplyID, Storey
	 * and text.
	 */
	private int					commentIndex								= 0;
	private boolean				mIsMyTopic									= false;
	
	/**
	 * Filled from the detail response; initData builds the header from it.
	 */
	private BeanPubContent mBeanPubContent;
	
	/** 单例 **/
	public static PubContentDetailActivity getInstance() {
		return mInstance;
	}

	/**
	 * Set in onCreate and reset to null in onDestroy, so getInstance returns null before any
	 * instance is created or after the last one is destroyed.
	 */
	public static PubContentDetailActivity					mInstance = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_pub_content_detail_activity);
		mInstance = this;

		init();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		mInstance = null;
	}
	
	@Override
	public void onBackPressed() {
		finish(true);
	}

	@SuppressLint("InflateParams")
	private void init() {
		// Without extras, mTopicID stays "" and mCurrentTag stays 0, which selects the first
		// layout.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mTopicID = bundle.getString("TopicId");
			mCurrentTag = bundle.getInt("tag");
			mIsMyTopic = bundle.getBoolean("IsMyTopic", false);
		}

		mTopbar = (CustomTopBarNew) findViewById(R.id.topbar);
		if (mCurrentTag == 0) {
			mTopbar.setTopbarTitle("详情");
		} else {
			mTopbar.setTopbarTitle("帖子详情");
		}
		mTopbar.setonTopbarNewLeftLayoutListener(this);

		mDataListView = (ListView) findViewById(R.id.dataListView);

		mGoogleRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		mGoogleRefreshLayout.setOnRefreshListener(this);
		mGoogleRefreshLayout.setOnLoadListener(this);
		mGoogleRefreshLayout.setColor(R.color.color_listview_refresh_1, R.color.color_listview_refresh_2, R.color.color_listview_refresh_3, R.color.color_listview_refresh_4);

		Button sendButton = (Button) findViewById(R.id.sendButton);
		sendButton.setOnClickListener(mViewOnClickListener);
		mContentEditText = (EditText) findViewById(R.id.contentEditText);
		//限制输入内容表情
		mContentEditText.setFilters(new InputFilter[] {new EmojiFilter()});
		mContentEditText.setOnEditorActionListener(this);
		
		// Only the detail request starts here; the header and the comment list wait for its result
		// (see MSG_DATA_GET_SUCCESS).
		requestTopicDetail(mTopicID);
		
		//滚动的时候
		mDataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//收起软键盘
				UtilityBase.closeSoftInput(PubContentDetailActivity.this);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// With ALWAYS_SCROLL the list scrolls to the bottom whenever the adapter reports new data,
		// so new pages and appended comments come into view.
		mDataListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}

	/**
	 * Runs once the detail is parsed. The header is added here, before mHandler sets the adapter
	 * on MSG_DATA_SUCCESS; older Android releases throw if addHeaderView is called after
	 * setAdapter.
	 */
	private void initData() {
		//设置头
		if (mCurrentTag == 0) {
			updateTopMail(mBeanPubContent);
		} else if (mCurrentTag == 1) {
			updateTopMotherFun(mBeanPubContent);
		}
		mGoogleRefreshLayout.setRefreshing(true);
		request(false);
	}

	/*------------------------------------ 发帖 ------------------------------------*/

	@SuppressLint("InflateParams")
	public void updateTopMail(final BeanPubContent beanPubContent) {
		// Header for tag 0. It rebinds mLikeView, mLikeTextView, mCommentView and
		// mCommentTextView, which the click listener and mHandler use later, so it must run before
		// any like or comment result is handled.
		View view = LayoutInflater.from(this).inflate(R.layout.mail_fun_detail_top, null);
		
		CircularImageView accountIconImageView = (CircularImageView)view.findViewById(R.id.accountIconImageView);
		//使用通用图片加载类加载头像
		UniversalImageLoadTool.disPlay(Setting.getImageUrl(beanPubContent.UserAvatar), accountIconImageView, R.drawable.default_icon_small);
		TextView nameTextView = (TextView) view.findViewById(R.id.nameTextView);
		TextView timeTextView = (TextView) view.findViewById(R.id.timeTextView);
		TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
		TextView detailTextView = (TextView) view.findViewById(R.id.detailTextView);
		TextView viewCountTextView = (TextView) view.findViewById(R.id.viewCountTextView);
		mLikeTextView = (TextView) view.findViewById(R.id.likeCountTextView);
		mLikeView = (LinearLayout) view.findViewById(R.id.likeLayout);
		mLikeView.setOnClickListener(mViewOnClickListener);
		mCommentTextView = (TextView) view.findViewById(R.id.commentCountTextView);
		mCommentView = (LinearLayout) view.findViewById(R.id.commentLayout);
		mCommentView.setVisibility(View.VISIBLE);
		mCommentView.setOnClickListener(mViewOnClickListener);

		nameTextView.setText(beanPubContent.UserNickName);
		timeTextView.setText(DateUtilBase.friendly_time(beanPubContent.RecordCreateTime));
		titleTextView.setText(beanPubContent.TopicTitle);
		detailTextView.setText(beanPubContent.TopicDescription);
		viewCountTextView.setText("");
		
		// The counts are shown as the bean's strings; for tag 1 the comment count is later
		// replaced by the new comment's floor number.
		mLikeTextView.setText(beanPubContent.FavourCount);
		mCommentTextView.setText(beanPubContent.ReplyCount);
		//动态加载ListView适配器（加载图片）
		if (beanPubContent.MediaList != null && beanPubContent.MediaList.size() > 0) {
			ArrayList<BeanPubContentImage> dataList = new ArrayList<>();
			for(int i = 0; i < beanPubContent.MediaList.size(); i++) {
				BeanPubContentImage media = beanPubContent.MediaList.get(i);
				// Only entries with MediaType "1" go to the image list.
				if (media.MediaType.equals("1")) {
					dataList.add(media);
				}
			}
			if (dataList != null && dataList.size() > 0) {
				ListViewForScrollview itemListView = (ListViewForScrollview) view.findViewById(R.id.itemListView);
				itemListView.setAdapter(new AdapterImage(this, dataList));
			}
		}

		//设置赞是否被点击
		if (!TextUtils.isEmpty(beanPubContent.HasFavour) && beanPubContent.HasFavour.equals("1")) {
			mLikeView.setSelected(true);
		} else {
			mLikeView.setSelected(false);
		}
		
		// Tag 0 offers only deletion on the top bar, and only for the user's own topic; this
		// layout has no share button.
		if (mIsMyTopic) {
			mTopbar.setRightButton(R.drawable.icon_delete);
			mTopbar.setOnTopbarNewRightButtonListener(new CustomTopBarNew.OnTopbarNewRightButtonListener() {
				@Override
				public void onTopbarRightButtonSelected() {
					delete();
				}
			});
		}
		// The header takes list position 0, so comment i in mDataArrayList sits at list position i
		// + 1.
		mDataListView.addHeaderView(view);
	}

	/*------------------------------------ 母乳FUN ------------------------------------*/

	@SuppressLint("InflateParams")
	public void updateTopMotherFun(final BeanPubContent beanPubContent) {
		// Header for tag 1. Same bindings as updateTopMail, but it shows TopicDetail and the view
		// count followed by "阅读", and it always offers sharing.
		View view = LayoutInflater.from(this).inflate(R.layout.mother_fun_detail_top, null);
		//使用通用图片加载类加载头像
		CircularImageView accountIconImageView = (CircularImageView)view.findViewById(R.id.accountIconImageView);
		UniversalImageLoadTool.disPlay(Setting.getImageUrl(beanPubContent.UserAvatar), accountIconImageView, R.drawable.default_icon_small);
		TextView nameTextView = (TextView) view.findViewById(R.id.nameTextView);
		TextView timeTextView = (TextView) view.findViewById(R.id.timeTextView);
		TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
		TextView detailTextView = (TextView) view.findViewById(R.id.detailTextView);
		TextView viewCountTextView = (TextView) view.findViewById(R.id.viewCountTextView);
		mLikeTextView = (TextView) view.findViewById(R.id.likeCountTextView);
		mLikeView = (LinearLayout) view.findViewById(R.id.likeLayout);
		mLikeView.setOnClickListener(mViewOnClickListener);
		mCommentTextView = (TextView) view.findViewById(R.id.commentCountTextView);
		mCommentView = (LinearLayout) view.findViewById(R.id.commentLayout);
		mCommentView.setVisibility(View.VISIBLE);
		mCommentView.setOnClickListener(mViewOnClickListener);
		
		nameTextView.setText(beanPubContent.UserNickName);
		timeTextView.setText(DateUtilBase.friendly_time(beanPubContent.RecordCreateTime));
		titleTextView.setText(beanPubContent.TopicTitle);
		detailTextView.setText(beanPubContent.TopicDetail);
		viewCountTextView.setText(beanPubContent.ViewCount + "阅读");
		
		mLikeTextView.setText(beanPubContent.FavourCount);
		mCommentTextView.setText(beanPubContent.ReplyCount);
		//动态加载ListView适配器（加载图片）
		if(beanPubContent.MediaList != null && beanPubContent.MediaList.size() > 0) {
			ArrayList<BeanPubContentImage> dataList = new ArrayList<>();
			for(int i = 0; i < beanPubContent.MediaList.size(); i++) {
				BeanPubContentImage media = beanPubContent.MediaList.get(i);
				if(media.MediaType.equals("1")) {
					dataList.add(media);
				}
			}
			if(dataList != null && dataList.size() > 0){
				ListViewForScrollview itemListView = (ListViewForScrollview) view.findViewById(R.id.itemListView);
				itemListView.setAdapter(new AdapterImage(this, dataList));
			}
		}
		
		//设置赞是否被点击
		if (!TextUtils.isEmpty(beanPubContent.HasFavour) && beanPubContent.HasFavour.equals("1")) {
			mLikeView.setSelected(true);
		} else {
			mLikeView.setSelected(false);
		}

		//我发的帖子显示分享和删除，否则只显示分享
		if (mIsMyTopic) {
			// Own topics get both share and delete buttons through a custom right-hand layout;
			// other topics get a single share button.
			addTopBarRight(beanPubContent.TopicTitle, beanPubContent.TopicDetail);
		} else {
			mTopbar.setRightButton(R.drawable.icon_share);
			mTopbar.setOnTopbarNewRightButtonListener(new CustomTopBarNew.OnTopbarNewRightButtonListener() {
				@Override
				public void onTopbarRightButtonSelected() {
					share(beanPubContent.TopicTitle, beanPubContent.TopicDetail);
				}
			});
		}
		
		mDataListView.addHeaderView(view);
	}
	
	/*------------------------------------ 头部横向按钮 ------------------------------------*/

	
	@SuppressLint("InflateParams")
	private void addTopBarRight(final String shareTitle, final String shareDetail) {
		// 右边按钮
		View view = LayoutInflater.from(this).inflate(R.layout.topbar_right_content, null);
		// Puts two image buttons in the top bar's right area; the title and detail captured when
		// the header was built are reused for sharing.
		ImageButton shareImageButton = (ImageButton) view.findViewById(R.id.rightImageButton1);
		ImageButton deleteImageButton = (ImageButton) view.findViewById(R.id.rightImageButton2);
		shareImageButton.setImageResource(R.drawable.icon_share);
		deleteImageButton.setImageResource(R.drawable.icon_delete);

		shareImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(shareTitle, shareDetail);
			}
		});
		deleteImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();
			}
		});
		mTopbar.addRightContentLayout(view);
	}

	/** 分享功能  **/
	private void share(String title, String detail) {
		// The shared text is a tag line, the title and the detail, separated by "\n\r"; it is
		// shared with the app icon image and the official URL from Setting.
		StringBuffer sb = new StringBuffer();
		sb.append("[分享自：月子汇所app]");
		sb.append("\n\r");
		sb.append("话题：" + title);
		sb.append("\n\r");
		sb.append("内容：" + detail);
		String imgPath = SdLocal.getAppIconPath(getApplicationContext());
		ShareLib.Share(this, "分享", sb.toString(), imgPath, Setting.getAppOfficialUrl(), true);
	}

	/** 删除功能  **/
	private void delete() {
		// Deletion needs confirmation: only the positive button sends the request, and the
		// negative one just closes the dialog.
		MyDialog dialog = new MyDialog(this).setTitle(R.string.app_tip).setMessage("您确认要删除这条内容吗?").setPositiveButton(R.string.app_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestDeleteTopic();
			}
		}).setNegativeButton(R.string.app_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.create(null);
		dialog.showMyDialog();
	}

	/*------------------------------------ 网络请求 ------------------------------------*/

	/**
	 * 请求数据
	 * 
	 * @param isMore
	 */
	public void request(boolean isMore) {
		// isMore asks for mCurrentPage + 1 without changing mCurrentPage. A refresh asks for page
		// 1, resets mCurrentPage and takes a new mCurrentDate. Example: after a refresh and two
		// successful loads mCurrentPage is 3, so the next load asks for page 4. If that page is
		// empty, mCurrentPage stays 3 and page 4 is asked for again next time.
		String requestTag;
		int page;
		if (isMore) {
			page = mCurrentPage + 1;
			requestTag = REQUEST_DATA_MORE;
		} else {
			page = 1;
			mCurrentDate = DateUtilBase.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss");
			requestTag = REQUEST_DATA;
			mCurrentPage = page;
		}

		String url = Setting.getReplyListUrl();

		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject params = new JSONObject();
		try {
			params.put("DeviceID", Setting.DEVICEID);
			params.put("ApplicationID", Setting.APPLICATIONID);
			// Guests send UserID -1, so comments can be listed without a login.
			if (MyApplication.getInstance().checkIsLogin()) {
				params.put("UserID", MyApplication.getInstance().getLoginInfo().UserID);
			} else {
				params.put("UserID", -1);
			}
			//topicId;
			params.put("TopicID", mTopicID);
			//用于分页
			params.put("RefreshTime", mCurrentDate);
			// Pages hold 10 comments, and MSG_SEND_COMMENT_SUCCESS assumes the same size when
			// deciding whether to append. Tag 1 lists oldest first (ASC), other tags newest first
			// (DESC).
			params.put("PageIndex", page);
			params.put("PageSize", 10);
			params.put("SortBy", 1);
			//SortDirection：ASC为正序 ， DESC为降序
			if (mCurrentTag == 1) {
				params.put("SortDirection", "ASC");
			} else {
				params.put("SortDirection", "DESC");
			}
			

		} catch (Exception e) {
		}
		// Each request sends its parameters as one JSON object under the key "ht".
		map.put("ht", params);
		//请求数据，根据参数
		ApiClient.http_post(url, map, null, this, requestTag, false);
	}

	/**
	 * 删除话题
	 */
	public void requestDeleteTopic() {
		// Login info is read here without a checkIsLogin test, so a logged-in user is expected.
		// The progress dialog shown below is hidden in both RequestComplete and RequestError for
		// this tag.
		String url = Setting.getDeleteTopicUrl();

		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject params = new JSONObject();
		try {
			params.put("DeviceID", Setting.DEVICEID);
			params.put("ApplicationID", Setting.APPLICATIONID);
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			params.put("UserID", loginInfo.UserID);
			params.put("LoginToken", loginInfo.LoginToken);
			// 只删除当前话题
			params.put("TopicIDList", mTopicID);
		} catch (Exception e) {
		}
		map.put("ht", params);
		showProgressDialog();
		ApiClient.http_post_main(url, map, null, this, REQUEST_DELETE_TOPIC, false);
	}
	
	/**
	 * 获取话题详情
	 */
	public void requestTopicDetail(String topicId) {
		// Token fields are sent only when logged in; PageSize 1 asks for a single topic record.
		String url = Setting.getMyTopicDetailUrl();
		
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject params = new JSONObject();
		try {
			params.put("DeviceID", Setting.DEVICEID);
			params.put("ApplicationID", Setting.APPLICATIONID);
			if(MyApplication.getInstance().checkIsLogin()){
				LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
				params.put("UserID", loginInfo.UserID);
				params.put("LoginToken", loginInfo.LoginToken);
			}
			params.put("TopicID", topicId);
			
			params.put("PageSize", 1);
		} catch (Exception e) {
		}
		map.put("ht", params);
		ApiClient.http_post_main(url, map, null, this, REQUEST_TOPIC_DETAIL, false);
	}

	/**
	 * 发送评论
	 */
	private void sendContent() {
		// If jumpLogin returns true, the send ends here; if it returns false, the request goes
		// ahead with the stored loginInfo.
		boolean flag = MainTabActivity.jumpLogin(this);
		if (flag) {
		} else {
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			EditText editText = (EditText) findViewById(R.id.contentEditText);
			// The text is trimmed, so input made only of spaces counts as empty and shows the
			// toast.
			String content = editText.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				UIHelper.showToast(PubContentDetailActivity.this, "亲，请先输入评论内容");
			} else {
				String url = Setting.getSubmitReplyUrl();

				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject params = new JSONObject();
				try {
					params.put("DeviceID", Setting.DEVICEID);
					params.put("ApplicationID", Setting.APPLICATIONID);
					params.put("UserID", loginInfo.UserID);
					params.put("LoginToken", loginInfo.LoginToken);
					params.put("TopicID", mTopicID);
					params.put("ReplyContent", content);
					// For a reply, commentIndex must be a valid index into mDataArrayList as it was
					// when showKeyboard was called.
					if (isReply) {
						params.put("QuoteReplyID", mDataArrayList.get(commentIndex).ReplyID);
					}
				} catch (Exception e) {
				}
				map.put("ht", params);
				showProgressDialog();
				ApiClient.http_post(url, map, null, this, REQUEST_SEND_COMMENT, true);
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the IME send action posts a comment; returning false lets the editor keep its
		// default handling of the action.
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEND:
			sendContent();
			break;
		}
		return false;
	}

	@Override
	public void RequestComplete(Object object, Object data) {
		// Comment pages, comment and like results and the detail are handed to mHandler as
		// messages; the deletion result is acted on here directly.
		if (object.equals(REQUEST_DATA)) {
			ArrayList<BeanPubContentComment> dataArraylist = BeanPubContentComment.parseJsonData((String) data);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_SUCCESS;
			msg.obj = dataArraylist;
			mHandler.sendMessage(msg);
		} else if (object.equals(REQUEST_DATA_MORE)) {
			ArrayList<BeanPubContentComment> dataMoreArraylist = BeanPubContentComment.parseJsonData((String) data);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_MORE_SUCCESS;
			msg.obj = dataMoreArraylist;
			mHandler.sendMessage(msg);
		} else if (object.equals(REQUEST_SEND_COMMENT)) {
			// A null parse result counts as a failed send, the same as a network error.
			BeanPubContentComment comment = BeanPubContentComment.parseJsonSimpleData((String) data);
			if (comment != null) {
				Message commentMsg = mHandler.obtainMessage();
				commentMsg.obj = comment;
				commentMsg.what = MSG_SEND_COMMENT_SUCCESS;
				mHandler.sendMessage(commentMsg);
			} else {
				mHandler.sendEmptyMessage(MSG_SEND_COMMENT_FAIL);
			}
			
		} else if (object.equals(REQUEST_SEND_LIKE)) {
			String result = (String) data;
			// If Result is missing, code stays 0 and the like ends as MSG_LIKE_FAIL. If only
			// DetailInfo is missing, a Status of 200 still succeeds, with count 0. Example: Status
			// 200 and FavourCount 5 post MSG_LIKE_SUCCESS with arg1 = 5.
			int code = 0;
			int count = 0;
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject resultObject = (JSONObject) jsonObject.get("Result");
				code = resultObject.optInt("Status");
				JSONObject detailObject = (JSONObject) resultObject.get("DetailInfo");
				count = detailObject.optInt("FavourCount");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if (code == 200){
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_LIKE_SUCCESS;
				msg.arg1 = count;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(MSG_LIKE_FAIL);
			}
			
		} else if (object.equals(REQUEST_DELETE_TOPIC)) {
			// After deletion, the topic list fragment, if it exists, drops its entry through
			// deleteIndex, and this screen closes.
			hideProgressDialog();
			FragmentMyTopic fragmentInstance = FragmentMyTopic.getInstance();
			if (null != fragmentInstance) {// 如果不为空，则直接移除
				fragmentInstance.deleteIndex();
			}
			finish(true);
		} else if (object.equals(REQUEST_TOPIC_DETAIL)) {
			LogUtilBase.LogD(null, "获取详情成功");
			// The header is not built here; it waits for mHandler to handle MSG_DATA_GET_SUCCESS.
			mBeanPubContent = BeanPubContent.parseJson((String) data);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_GET_SUCCESS;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {
		// Errors only stop spinners or close the progress dialog. A failed deletion leaves the
		// screen open, and a failed detail request shows a toast through mHandler.
		if (object.equals(REQUEST_DATA)) {
			mHandler.sendEmptyMessage(MSG_DATA_FAIL);
		} else if (object.equals(REQUEST_DATA_MORE)) {
			mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
		} else if (object.equals(REQUEST_SEND_COMMENT)) {
			mHandler.sendEmptyMessage(MSG_SEND_COMMENT_FAIL);
		} else if (object.equals(REQUEST_SEND_LIKE)) {
			mHandler.sendEmptyMessage(MSG_LIKE_FAIL);
		} else if (object.equals(REQUEST_DELETE_TOPIC)) {
			hideProgressDialog();
		} else if (object.equals(REQUEST_TOPIC_DETAIL)) {
			mHandler.sendEmptyMessage(MSG_DATA_GET_FAIL);
		}
	}

	/*------------------------------------ 事件监听 ------------------------------------*/
	public EditText	mContentEditText;
	// 赞
	private View			mLikeView;
	private TextView		mLikeTextView;
	// 评论
	private View			mCommentView;
	private TextView		mCommentTextView;

	// 点击事件监听
	View.OnClickListener											mViewOnClickListener		= new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Each click, including send, like and comment, first passes jumpLogin; when it
			// returns true, nothing else happens.
			boolean flag = MainTabActivity.jumpLogin(PubContentDetailActivity.this);
			if (flag) {
			} else {
				final LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
				switch (v.getId()) {
				case R.id.sendButton:
					sendContent();
					break;
				case R.id.likeLayout:
					// The current selected state picks the call: if not selected, a favour request
					// is sent; if selected, a cancel request is sent. The state itself flips only
					// in MSG_LIKE_SUCCESS.
					boolean isSelected  = mLikeView.isSelected();
					String optUrl = null;
					if (!isSelected) {
						optUrl = Setting.getFavourTopicUrl();
					} else {
						optUrl = Setting.getCancelFavourTopicUrl();
					}

					Map<String, Object> optMap = new HashMap<String, Object>();
					JSONObject json = new JSONObject();
					try {
						json.put("DeviceID", Setting.DEVICEID);
						json.put("ApplicationID", Setting.APPLICATIONID);
						json.put("UserID", loginInfo.UserID);
						json.put("LoginToken", loginInfo.LoginToken);
						json.put("TopicID", mTopicID);
						// replyId is whatever showKeyboard last stored, and "-1" until then.
						json.put("QuoteReplyID", replyId);
					} catch (Exception e) {
					}
					optMap.put("ht", json);
					ApiClient.http_post(optUrl, optMap, null, PubContentDetailActivity.this, REQUEST_SEND_LIKE, false);
					break;
				case R.id.commentLayout:
					// The comment button opens the keyboard for a comment on the topic itself,
					// clearing any pending reply target.
					showKeyboard(false, null, 0, "");
					break;
				}
			}
		}
	};

	// 弹出键盘评论
	public void showKeyboard(boolean reply, String replyID, int position, String userName) {
		// Focus moves to the comment box before the soft input is toggled, so typing goes there.
		mContentEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) mContentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// Stores the reply target that sendContent, the like request and MSG_SEND_COMMENT_SUCCESS
		// read later.
		isReply = reply;
		replyId = replyID;
		commentIndex = position;
		// 设置输入框提示
		if (mCurrentTag == 0) {
			// Tag 0 always shows the given user name as the hint; tag 1 shows "reply to the
			// poster" or the floor number of the comment at position.
			mContentEditText.setHint("回复:" + userName);
		} else if (mCurrentTag == 1) {
			if (!reply) {
				mContentEditText.setHint("回复楼主");
			} else {
				// Floor label of the comment at position. The index must be valid in
				// mDataArrayList.
				mContentEditText.setHint("回复" + mDataArrayList.get(position).Storey + "楼");
			}
		}
	}

	// 数据处理
	@SuppressLint("HandlerLeak")
	public Handler													mHandler					= new Handler() {
		// The handler is created with the activity, so it runs on the activity's thread, and all
		// list and view updates below happen there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA_SUCCESS:
				ArrayList<BeanPubContentComment> dataList = (ArrayList<BeanPubContentComment>) msg.obj;
				// An empty or null refresh result keeps the comments already held, and a new list
				// is made only when none exists yet; the adapter is recreated each time.
				if (dataList != null && dataList.size() > 0) {
					mDataArrayList = dataList;
				}
				if (mDataArrayList == null) {
					/** 刷新数据为空 **/
					mDataArrayList = new ArrayList<BeanPubContentComment>();
				}
				mDataAdapter = new AdapterPubContentComment(PubContentDetailActivity.this, mDataArrayList);

				// UI
				mDataListView.setAdapter(mDataAdapter);
				mGoogleRefreshLayout.setRefreshing(false);
				break;
			case MSG_DATA_FAIL:
				mGoogleRefreshLayout.setRefreshing(false);
				break;
			case MSG_DATA_MORE_SUCCESS:
				ArrayList<BeanPubContentComment> dataMoreList = (ArrayList<BeanPubContentComment>) msg.obj;
				if (dataMoreList != null && dataMoreList.size() > 0) {
					// The new comments are appended here, on the main thread, where the list reads them.
					mDataArrayList.addAll(dataMoreList);
					mDataAdapter.notifyDataSetChanged();
					// The page count grows only when the page had data; an empty page shows a
					// toast and leaves mCurrentPage as it is, so the same page is tried next time.
					mCurrentPage++;
				} else {
					UIHelper.showToast(PubContentDetailActivity.this, R.string.no_data_more);
				}
				mGoogleRefreshLayout.setLoading(false);
				break;
			case MSG_DATA_MORE_FAIL:
				mGoogleRefreshLayout.setLoading(false);
				break;
			case MSG_SEND_COMMENT_SUCCESS:
				hideProgressDialog();
				// Clears the input box and its hint. The new comment's avatar and nickname come
				// from the login info before the comment is shown.
				EditText editText = (EditText) findViewById(R.id.contentEditText);
				editText.setText("");
				editText.setHint("");
				BeanPubContentComment comment = (BeanPubContentComment) msg.obj;
				comment.UserAvatar = MyApplication.getInstance().getLoginInfo().Avatar;
				comment.UserNickName = MyApplication.getInstance().getLoginInfo().NickName;
				// A reply carries a copy of the quoted comment's ID, name, floor and text.
				if (isReply) {
					BeanPubContentCommentReply commentReply = new BeanPubContentCommentReply(); 
					commentReply.ReplyID = mDataArrayList.get(commentIndex).ReplyID;
					commentReply.UserNickName = mDataArrayList.get(commentIndex).UserNickName;
					commentReply.Storey = mDataArrayList.get(commentIndex).Storey;
					commentReply.ReplyContent = mDataArrayList.get(commentIndex).ReplyContent;
					comment.QuoteReply = commentReply; 
					isReply = false;
				}
				// Tag 0 lists newest first, so the new comment goes to index 0, which is list
				// position 1, just below the header.
				if(mCurrentTag == 0){
					mDataArrayList.add(0,comment);
					mDataAdapter.notifyDataSetChanged();
					mDataListView.setSelection(1);
				}
				else {
					// 当前页已满时不追加，等待加载更多
					if ((mDataArrayList.size() % 10) == 0 && mDataArrayList.size() != 0) {
						// For tag 1 with full pages loaded, the new comment is not added now.
						// Example: with 10 or 20 comments held, nothing is appended and the count
						// label is unchanged; with 7 held, the comment gets Storey "8" and is
						// appended at position 8.
						break;
					}
					comment.Storey = String.valueOf(mDataArrayList.size() + 1);
					mDataArrayList.add(comment);
					mDataAdapter.notifyDataSetChanged();
					// Position size is the new last comment's list position, because the header
					// holds position 0.
					mDataListView.setSelection(mDataArrayList.size());
				}
				
				if (mCurrentTag == 0) {
				} else if (mCurrentTag == 1) {
					// For tag 1, the floor number also serves as the comment count shown in the
					// header.
					mCommentTextView.setText(comment.Storey);
				}
				
				break;
			case MSG_SEND_COMMENT_FAIL:
				hideProgressDialog();
				break;
			case MSG_LIKE_SUCCESS:
				// The server's FavourCount replaces the shown count, and the selected state flips
				// to match the action sent.
				mLikeView.setSelected(!mLikeView.isSelected());
				mLikeTextView.setText(String.valueOf(msg.arg1));
				if (mCurrentTag == 0) {
				} else if (mCurrentTag == 1) {
				}
				break;
			case MSG_LIKE_FAIL:
				hideProgressDialog();
				break;
			// Once the detail is parsed, this builds the header and starts the first page load; on
			// MSG_DATA_GET_FAIL below, the screen gets neither a header nor comments.
			case MSG_DATA_GET_SUCCESS:
				//显示详情
				initData();
				break;
			case MSG_DATA_GET_FAIL:
				hideProgressDialog();
				UIHelper.showToast(PubContentDetailActivity.this, R.string.no_data);
				break;
			}
		};
	};

	@Override
	public void onLoad() {
		// Swiping up loads the next page; swiping down reloads from page 1.
		request(true);
	}

	@Override
	public void onRefresh() {
		request(false);
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}
}
