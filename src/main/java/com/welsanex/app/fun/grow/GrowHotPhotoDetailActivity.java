/*
 * Shows one hot photo album: it fetches the album's detail by the id passed in the intent, then
 * builds a header with the author, cover, like state and download progress above a paged list of
 * comments. Network results come back through RequestComplete and RequestError, routed by the
 * request-code string given to each call. List, comment, like and download results are posted to
 * mHandler, which applies them to the views. initData reads mHotPhoto, so it runs only after the
 * detail response has been parsed. The play button downloads missing images one at a time before
 * opening the player, and the album's author can delete it.
 */
package com.welsanex.app.fun.grow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.app.application.MyApplication;
import com.app.utils.SdLocal;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.core.HttpRequest;
import com.core.lib.utils.EmojiFilter;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.utils.secure.EncodeMD5;
import com.core.lib.widget.CircularImageView;
import com.core.lib.widget.MyDialog;
import com.core.lib.widget.SwipeRefreshLayout;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.adapter.HotPhotoCommentAdapter;
import com.welsanex.app.fun.grow.bean.HotPhoto;
import com.welsanex.app.fun.grow.bean.HotPhotoComment;
import com.welsanex.app.fun.grow.bean.HotPhotoImage;
import com.welsanex.app.fun.grow.fragment.FragmentHotPhoto;
import com.welsanex.app.fun.grow.play.PlayImageAutoActivity;
import com.welsanex.app.fun.mother_circle.MotherMessageActivity;
import com.welsanex.app.fun.my.fragment.FragmentMyHotPhoto;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.CustomTopBarNew;
import com.welsanex.app.widget.CustomTopBarNew.OnTopbarNewLeftLayoutListener;
import com.welsanex.app.widget.CustomTopBarNew.OnTopbarNewRightButtonListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowHotPhotoDetailActivity extends BaseFragmentActivity
											implements OnEditorActionListener,AsyncRequest,
											SwipeRefreshLayout.OnLoadListener,
											SwipeRefreshLayout.OnRefreshListener,
											OnTopbarNewLeftLayoutListener,
											OnTopbarNewRightButtonListener
{
	/**
	 * Request codes passed to ApiClient as the mark; the callbacks compare the mark against them
	 * to decide how to handle the response.
	 */
	private static final String REQUEST_DATA 					= "request_data";
	private static final String REQUEST_DATA_MORE 				= "request_data_more";
	private static final String REQUEST_SEND_COMMENT 			= "request_send_comment";
	private static final String REQUEST_SEND_LIKE 				= "request_send_like";
	private static final String REQUEST_DELETE_TOPIC 			= "request_delete_topic";
	private static final String REQUEST_DATA_DETAIL 			= "request_data_detail";
	
	/**
	 * Handler message codes; in each success/failure pair the failure code is one above the
	 * success code.
	 */
	private static final int MSG_DATA_SUCCESS					= 10;
	private static final int MSG_DATA_FAIL						= 11;
	private static final int MSG_DATA_MORE_SUCCESS				= 12;
	private static final int MSG_DATA_MORE_FAIL					= 13;
	private static final int MSG_SEND_COMMENT_SUCCESS			= 20;
	private static final int MSG_SEND_COMMENT_FAIL				= 21;
	private static final int MSG_LIKE_SUCCESS					= 30;
	private static final int MSG_LIKE_FAIL						= 31;
	private static final int MSG_DOWNLOAD_IMAGE					= 40;
	private static final int MSG_DOWNLOAD_IMAGE_FAIL			= 41;
	
	private SwipeRefreshLayout mGoogleRefreshLayout 			= null;
	private ListView mDataListView 								= null;
	private HotPhotoCommentAdapter mDataAdapter 				= null;
	private ArrayList<HotPhotoComment> mDataArrayList 			= null;
	/**
	 * Last comment page that arrived with rows. A load-more asks for this plus one, and the
	 * handler advances it only when that page is non-empty.
	 */
	private int mCurrentPage 									= 1;
	/**
	 * Replaced in init by the intent extra, or by an empty string when the extras exist but lack
	 * the key.
	 */
	private String mHotPhotoId 									= "0";
	/**
	 * Timestamp taken on every first-page request and sent as RefreshTime with that page and every
	 * later page until the next refresh.
	 */
	private String mCurrentDate 								= null;
	private HotPhoto mHotPhoto 									= null;
	/**
	 * Index of the next image the download chain handles. Only the MSG_DOWNLOAD_IMAGE handler
	 * advances it and nothing resets it, so after a failure the next tap retries the same image.
	 */
	private int mCurrentDowloadIndex 							= 0;
	private TextView mDownloadProgressTextView 					= null;
	private TextView mLikeTextView 								= null;
	private View mLikeView 										= null;
	/**
	 * True while a download chain is running. Cleared when every file is present or when a
	 * download fails.
	 */
	private boolean mDowoloading								= false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grow_hot_photo_detail_activity);
		init();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Drops a queued download step so it cannot start another download after the screen is
		// gone.
		mHandler.removeMessages(MSG_DOWNLOAD_IMAGE);
	}
	
	@Override
	public void onBackPressed()
	{
		finish(true);
	}

	@SuppressLint("InflateParams")
	private void init()
	{
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
			mHotPhotoId = bundle.getString("HotPhotoId","");
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("相册详情");
		topbar.setonTopbarNewLeftLayoutListener(this);
		// Only the detail request starts here. The rest of the screen is built in initData once
		// the detail response is parsed.
		requestDetail();
	}
	
	private void initData()
	{
		// The delete button is added only when the logged-in user is the album's author.
		if(MyApplication.getInstance().checkIsLogin())
		{
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			if(mHotPhoto.UserID.equals(loginInfo.UserID))
			{
				CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
				topbar.setRightButton(R.drawable.icon_delete);
				topbar.setOnTopbarNewRightButtonListener(this);
			}
		}
		mDataListView = (ListView) findViewById(R.id.dataListView);
		mGoogleRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		mGoogleRefreshLayout.setOnRefreshListener(this);
		mGoogleRefreshLayout.setOnLoadListener(this);
		mGoogleRefreshLayout.setColor(R.color.color_listview_refresh_1, 
									  R.color.color_listview_refresh_2, 
									  R.color.color_listview_refresh_3, 
									  R.color.color_listview_refresh_4);
		
		Button sendButton = (Button) findViewById(R.id.sendButton);
		sendButton.setOnClickListener(mViewOnClickListener);

		// The album header is inflated on its own and added as the list's first row, so comment
		// rows start at list position 1.
		View view = LayoutInflater.from(GrowHotPhotoDetailActivity.this).inflate(R.layout.grow_hot_photo_detail_top, null);
		mDownloadProgressTextView = (TextView) view.findViewById(R.id.downloadProgressTextView);
		CircularImageView accountIconImageView 					= (CircularImageView) view.findViewById(R.id.accountIconImageView);
		UniversalImageLoadTool.disPlay(mHotPhoto.Avatar, accountIconImageView, R.drawable.default_icon_small);
		TextView titleTextView 									= (TextView) view.findViewById(R.id.titleTextView);
		TextView timeTextView 									= (TextView) view.findViewById(R.id.timeTextView);
		ImageView coverImageView 								= (ImageView) view.findViewById(R.id.coverImageView);
		ImageView playImageView 								= (ImageView) view.findViewById(R.id.playImageView);
		TextView bottomTitleTextView 							= (TextView) view.findViewById(R.id.bottomTitleTextView);
		mLikeTextView 											= (TextView) view.findViewById(R.id.likeCountTextView);
		mLikeView 												= view.findViewById(R.id.likeLayout);
		mLikeView.setOnClickListener(mViewOnClickListener);
		// Only "1" shows the album as liked; null or any other value shows it unliked.
		if(mHotPhoto.HasFavour != null && mHotPhoto.HasFavour.equals("1"))
		{
			mLikeView.setSelected(true);
		}
		else
		{
			mLikeView.setSelected(false);
		}
		
		titleTextView.setText(mHotPhoto.NickName);
		timeTextView.setText(DateUtilBase.friendly_time(mHotPhoto.CreateTime));
		bottomTitleTextView.setText(mHotPhoto.AlbumDescription);
		mLikeTextView.setText(mHotPhoto.FavourCount);
		playImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The same toast appears while a chain is already running and when dowloadPhoto
				// returns false, which means a download was just started.
				if(mDowoloading)
				{
					UIHelper.showToast(GrowHotPhotoDetailActivity.this, "下载中...");
					return;
				}
				boolean flag = dowloadPhoto();
				if(flag == false)
				{
					UIHelper.showToast(GrowHotPhotoDetailActivity.this, "下载中...");
				}
			}
		});
		
		// The cover is sized to the screen width at 16:9 using integer maths; for example, a width
		// of 1080 gives 1080*9/16 = 607 high.
		int width = UtilityBase.getWindowWidthHeight(this)[0];
		ViewGroup.LayoutParams params = coverImageView.getLayoutParams();
		params.width = width;
		params.height = width*9/16;
		coverImageView.setLayoutParams(params);
		ArrayList<HotPhotoImage> imageList = mHotPhoto.PhotoList;
		if(imageList != null && imageList.size() > 0)
		{
			// Each image is cached under the album's path, named by the MD5 of its URL. If every
			// file is already there, the progress label shows completion straight away.
			boolean isAllExists = true; 
			for(int i = 0; i< imageList.size(); i++)
			{
				String fileName = EncodeMD5.getMd5(imageList.get(i).PhotoUrl);
				String filePath = SdLocal.getAlbumHotPath(this, mHotPhoto.AlbumID, fileName);
				if((new File(filePath)).exists() == false)
				{
					isAllExists = false;
					break;
				}
			}
			if(isAllExists == true)
			{
				mDownloadProgressTextView.setText("下载完成");
			}
		}
		UniversalImageLoadTool.disPlay(mHotPhoto.AlbumCover, coverImageView, R.drawable.album_cover_default);

		// The header is added before any adapter is set (setAdapter happens later in the handler),
		// an order older ListView versions require.
		mDataListView.addHeaderView(view);
		EditText contentEditText = (EditText) findViewById(R.id.contentEditText);
		contentEditText.setFilters(new InputFilter[]{(new EmojiFilter())}); 
		// The refresh spinner is shown before the first comment page is requested; the handler
		// turns it off on success or failure.
		mGoogleRefreshLayout.setRefreshing(true);
		request(false);
		// Any change in scroll state closes the soft keyboard.
		mDataListView.setOnScrollListener(new OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				UtilityBase.closeSoftInput(GrowHotPhotoDetailActivity.this);
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
			
		});
		
		// With ALWAYS_SCROLL the list scrolls to the bottom whenever its data changes.
		mDataListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		contentEditText.setOnEditorActionListener(this);
	}
	
	/**
	 * 逐张下载缺少的图片，全部存在时播放
	 */
	private boolean dowloadPhoto()
	{
		// Returns true when every image file exists, after opening the player, and also when the
		// list is empty. It returns false when it has started a download or found files missing
		// with the index past the end. Each successful download posts MSG_DOWNLOAD_IMAGE, and that
		// handler advances the index and calls this method again, forming a chain. Example: three
		// images with only the last missing. The thread for index 0 finds its file, posts success,
		// and the index becomes 1. Index 1 does the same, and index 2 downloads the file. The next
		// call then finds all three files present and plays them.
		boolean flag = true;
		final ArrayList<HotPhotoImage> imageList = mHotPhoto.PhotoList;
		if(imageList != null && imageList.size() > 0)
		{
			for(int i = 0; i< imageList.size(); i++)
			{
				HotPhotoImage hotPhotoImage = imageList.get(i);
				String fileName = EncodeMD5.getMd5(hotPhotoImage.PhotoUrl);
				String filePath = SdLocal.getAlbumHotPath(this, mHotPhoto.AlbumID, fileName);
				if((new File(filePath)).exists() == false)
				{
					flag = false;
					break;
				}
			}
			if(flag == true)
			{
				mDowoloading = false;
				playPhoto();
			}
			else
			{
				// If the index has passed the last image while some file is still missing, the
				// player opens anyway with the paths it has.
				if(mCurrentDowloadIndex <= imageList.size()-1)
				{
					mDowoloading = true;
					new Thread(
						new Runnable()
						{
							@Override
							public void run()
							{
								// The index is read when the thread runs. The handler changes it
								// only after receiving this thread's message, so each thread sees
								// the value that was set when it started.
								HotPhotoImage hotPhotoImage = imageList.get(mCurrentDowloadIndex);
								String fileName = EncodeMD5.getMd5(hotPhotoImage.PhotoUrl);
								String filePath = SdLocal.getAlbumHotPath(GrowHotPhotoDetailActivity.this,mHotPhoto.AlbumID, fileName);
								boolean flag = true;
								// A file that already exists counts as a successful step, so the
								// chain moves over it without downloading.
								if((new File(filePath)).exists() == false)
								{
									flag = HttpRequest.downloadFile(hotPhotoImage.PhotoUrl, filePath);
								}
								if(flag == false)
								{
									mHandler.sendEmptyMessage(MSG_DOWNLOAD_IMAGE_FAIL);
								}
								else
								{
									mHandler.sendEmptyMessage(MSG_DOWNLOAD_IMAGE);
								}
							}
						}).start();
				}
				else
				{
					playPhoto();
				}
				
			}
		}
		else
		{
			UIHelper.showToast(this, "没有可下载的图片");
		}
		return flag;
	}
	
	private void playPhoto()
	{
		// The player receives local file paths, not URLs. When PhotoList is empty, the title and
		// path arrays are left out and only the flag and album id are sent.
		Intent intent = new Intent(GrowHotPhotoDetailActivity.this, PlayImageAutoActivity.class);
		if(mHotPhoto.PhotoList != null && mHotPhoto.PhotoList.size() > 0)
		{
			// Titles and files follow PhotoList order, so each title lines up with its image.
			String[] titleArray = new String[mHotPhoto.PhotoList.size()];
			String[] pathArray = new String[titleArray.length];
			for(int i = 0; i< mHotPhoto.PhotoList.size(); i++)
			{
				titleArray[i] = mHotPhoto.PhotoList.get(i).PhotoDescription;
				pathArray[i] = SdLocal.getAlbumHotPath(this, mHotPhoto.AlbumID, EncodeMD5.getMd5(mHotPhoto.PhotoList.get(i).PhotoUrl));
			}
			intent.putExtra("titleArray", titleArray);
			intent.putExtra("pathArray", pathArray);
		}
		intent.putExtra("IsPlayNet", true);
		intent.putExtra("AlbumId",mHotPhoto.AlbumID);
		startActivity(intent,true);
	}
	
	/**
	 * 请求详情
	 */
	public void requestDetail()
	{
		// All requests wrap their fields in one JSON object under the "ht" key. A JSONException
		// leaves in the object only the keys put before it.
		String url = Setting.getHotPhotoDetailUrl();
		Map<String, Object> params = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
		try
		{
			jsonObject.put("DeviceID", Setting.DEVICEID);
			jsonObject.put("ApplicationID", Setting.APPLICATIONID);
			jsonObject.put("UserID", loginInfo.UserID);
			jsonObject.put("AlbumID",mHotPhotoId);
			
		}
		catch(Exception e){}
		params.put("ht", jsonObject);
		// The progress dialog opened here is closed in RequestComplete or RequestError for
		// REQUEST_DATA_DETAIL.
		showProgressDialog();
		ApiClient.http_post_main(url, params, null, GrowHotPhotoDetailActivity.this, REQUEST_DATA_DETAIL, false);
	}
	/**
	 * 请求评论列表
	 * @param isMore 
	 */
	public void request(boolean isMore)
	{
		String requestCode = null;
		int page = 1;
		// A load-more does not touch mCurrentPage here; for example, with two pages loaded it asks
		// for page 3, and the page count becomes 3 only if rows come back.
		if(isMore)
		{
			requestCode = REQUEST_DATA_MORE;
			page = mCurrentPage + 1;
		}
		else
		{
			// A refresh restarts at page 1 and takes a new RefreshTime in the "yyyy-MM-dd
			// HH:mm:ss" pattern.
			mCurrentDate = DateUtilBase.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss");
			requestCode = REQUEST_DATA;
			page = 1;
			mCurrentPage = page;
		}
		String url 										= Setting.getCommentsHotPhotoUrl();
		Map<String, Object> params 						= new HashMap<String, Object>();
		JSONObject jsonObject 							= new JSONObject();
		LoginInfo loginInfo 							= MyApplication.getInstance().getLoginInfo();
		try
		{
			jsonObject.put("DeviceID", Setting.DEVICEID);
			jsonObject.put("ApplicationID", Setting.APPLICATIONID);
			jsonObject.put("UserID", loginInfo.UserID);
			jsonObject.put("HotAlbumID", mHotPhotoId+"");
			jsonObject.put("RefreshTime", mCurrentDate);
			jsonObject.put("PageIndex", page);
			jsonObject.put("PageSize", 10);
		}
		catch(Exception e){}
		params.put("ht", jsonObject);
		ApiClient.http_post(url, params, null, GrowHotPhotoDetailActivity.this, requestCode, false);
	}
	/**
	 * 删除该相册
	 */
	public void requestDeleteTopic()
	{
		String url = Setting.getDeleteHotPhotoUrl();
		
		Map<String, Object> params 						= new HashMap<String, Object>();
		JSONObject jsonObject 							= new JSONObject();
		try
		{
			jsonObject.put("DeviceID", Setting.DEVICEID);
			jsonObject.put("ApplicationID", Setting.APPLICATIONID);
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			jsonObject.put("UserID", loginInfo.UserID);
			jsonObject.put("LoginToken", loginInfo.LoginToken);
			// The single album id is sent in the list-named field ShareAlbumIDList.
			jsonObject.put("ShareAlbumIDList",mHotPhoto.AlbumID);
		}
		catch(Exception e){}
		params.put("ht", jsonObject);
		// The dialog is closed by either callback for REQUEST_DELETE_TOPIC; on success the screen
		// then finishes.
		showProgressDialog();
		ApiClient.http_post_main(url, params, null, GrowHotPhotoDetailActivity.this,REQUEST_DELETE_TOPIC, false);
	}
	
	OnClickListener mViewOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			switch (v.getId())
			{
					case R.id.sendButton:
						sendContent();
						break;
					case R.id.likeLayout:
						// The like request goes out only when jumpLogin returns false.
						boolean flag 				= MainTabActivity.jumpLogin(GrowHotPhotoDetailActivity.this);
						if(flag == false)
						{
							boolean isSelected 			= mLikeView.isSelected();
							String url					= null;
							// The current selected state picks like or cancel. The state flips
							// only when MSG_LIKE_SUCCESS arrives, so repeated taps before a
							// response send the same action again.
							if(isSelected == false)
							{
								url = Setting.getLikeHotPhotoUrl();
							}
							else
							{
								url = Setting.getCancelLikeHotPhotoUrl();
							}
							
							Map<String, Object> params 						= new HashMap<String, Object>();
							JSONObject jsonObject 							= new JSONObject();
							try
							{
								jsonObject.put("DeviceID", Setting.DEVICEID);
								jsonObject.put("ApplicationID", Setting.APPLICATIONID);
								jsonObject.put("UserID", loginInfo.UserID);
								jsonObject.put("LoginToken", loginInfo.LoginToken);
								jsonObject.put("AlbumID",mHotPhotoId);
							}
							catch(Exception e){}
							params.put("ht", jsonObject);
							ApiClient.http_post(url, params, null, GrowHotPhotoDetailActivity.this, REQUEST_SEND_LIKE, false);
						}
					break;
			}
		}
	};
	
	/**
	 * 发布内容
	 */
	private void sendContent()
	{
		// Same login gate as liking: nothing is sent unless jumpLogin returns false.
		boolean flag = MainTabActivity.jumpLogin(GrowHotPhotoDetailActivity.this);
		if(flag == false)
		{
			EditText editText = (EditText) GrowHotPhotoDetailActivity.this.findViewById(R.id.contentEditText);
			String content = editText.getText().toString().trim();
			// Input is trimmed first, so whitespace-only text counts as empty and only shows a
			// toast.
			if(TextUtils.isEmpty(content))
			{
				UIHelper.showToast(GrowHotPhotoDetailActivity.this, "亲，请先输入评论内容");
			}
			else
			{
				LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
				String url 											= Setting.getPubCommentHotPhotoUrl();
				Map<String, Object> params 							= new HashMap<String, Object>();
				JSONObject jsonObject 								= new JSONObject();
					try
					{
						jsonObject.put("DeviceID", Setting.DEVICEID);
						jsonObject.put("ApplicationID", Setting.APPLICATIONID);
						jsonObject.put("UserID", loginInfo.UserID);
						jsonObject.put("LoginToken", loginInfo.LoginToken);
						jsonObject.put("AlbumID",mHotPhotoId);
						jsonObject.put("ReplyContent", content);
						
					}
					catch(Exception e){}
					params.put("ht", jsonObject);
					// The input is cleared and the dialog hidden only in the handler, so a failed
					// send keeps the typed text.
					showProgressDialog();
					ApiClient.http_post(url, params, null, GrowHotPhotoDetailActivity.this, REQUEST_SEND_COMMENT, true);
			}
		}
	}

	@Override
	public void onLoad()
	{
		request(true);
	}

	@Override
	public void onRefresh()
	{
		request(false);
	}
	
	@Override
	public void RequestComplete(Object mark, Object result)
	{
		// List, comment and like responses are parsed here and handed to mHandler as messages.
		// Delete and detail responses are handled directly in this method.
		if (mark.equals(REQUEST_DATA))
		{
			String response = (String) result;
			ArrayList<HotPhotoComment> dataArraylist = HotPhotoComment.parseJsonData(response);
			Message message = mHandler.obtainMessage();
			message.what = MSG_DATA_SUCCESS;
			message.obj = dataArraylist;
			mHandler.sendMessage(message);
		}
		else if (mark.equals(REQUEST_DATA_MORE))
		{
			String response = (String) result;
			ArrayList<HotPhotoComment> dataArraylist = HotPhotoComment.parseJsonData(response);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_MORE_SUCCESS;
			msg.obj = dataArraylist;
			mHandler.sendMessage(msg);
		}
		else if (mark.equals(REQUEST_SEND_COMMENT))
		{
			String response = (String) result;
			final HotPhotoComment comment = HotPhotoComment.parseJsonSimpleData(response);
			// A response that does not parse to a comment is treated the same as a network error.
			if (comment != null) 
			{
				Message msg = mHandler.obtainMessage();
				msg.obj = comment;
				msg.what = MSG_SEND_COMMENT_SUCCESS;
				mHandler.sendMessage(msg);
			}
			else
			{
				mHandler.sendEmptyMessage(MSG_SEND_COMMENT_FAIL);
			}
		}
		else if (mark.equals(REQUEST_SEND_LIKE))
		{
			String response = (String) result;
			// status stays 0 if any JSON step fails, which sends MSG_LIKE_FAIL. For example,
			// {"Result":{"Status":200,"DetailInfo":{"FavourCount":5}}} sends MSG_LIKE_SUCCESS with
			// arg1 = 5.
			int status = 0;
			int favourCount = 0;
			try
			{
				JSONObject jsonObject = new JSONObject(response);
				JSONObject object = (JSONObject) jsonObject.get("Result");
				status = object.optInt("Status");
				jsonObject = (JSONObject) object.get("DetailInfo");
				favourCount = jsonObject.optInt("FavourCount");
			} 
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			if (status == 200) 
			{
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_LIKE_SUCCESS;
				msg.arg1 = favourCount;
				mHandler.sendMessage(msg);
			}
			else
			{
				mHandler.sendEmptyMessage(MSG_LIKE_FAIL);
			}
		}
		else if (mark.equals(REQUEST_DELETE_TOPIC))
		{
			hideProgressDialog();
			// The album lists are told to drop the deleted entry before this screen closes, so
			// they show the deletion without a reload; the hot list only when it opened this screen.
			FragmentHotPhoto fragmentHotPhoto = FragmentHotPhoto.getInstance();
			if(fragmentHotPhoto != null && getIntent().getBooleanExtra("IsFromHotList", false))
			{
				fragmentHotPhoto.deleteIndex();
			}
			FragmentMyHotPhoto fragmentMyHotPhoto = FragmentMyHotPhoto.getInstance();
			if(fragmentMyHotPhoto != null)
			{
				fragmentMyHotPhoto.deleteIndex();
			}
			finish(true);
		}
		else if (mark.equals(REQUEST_DATA_DETAIL))
		{
			hideProgressDialog();
			String response 	= (String) result;
			// initData runs straight after parsing, and the views it builds depend on the parsed
			// album.
			mHotPhoto 			= HotPhoto.parseJsonSimpleData(response);
			initData();
		}
	}
	
	@Override
	public void RequestError(Object mark, int stutas, String msg)
	{
		// List failures only stop the refresh or load spinner; the rows already shown stay.
		if (mark.equals(REQUEST_DATA))
		{
			mHandler.sendEmptyMessage(MSG_DATA_FAIL);
		}
		else if (mark.equals(REQUEST_DATA_MORE))
		{
			mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
		}
		else if (mark.equals(REQUEST_SEND_COMMENT))
		{
			mHandler.sendEmptyMessage(MSG_SEND_COMMENT_FAIL);
		}
		else if (mark.equals(REQUEST_SEND_LIKE))
		{
			mHandler.sendEmptyMessage(MSG_LIKE_FAIL);
		}
		else if (mark.equals(REQUEST_DELETE_TOPIC))
		{
			hideProgressDialog();
		}
		else if (mark.equals(REQUEST_DATA_DETAIL))
		{
			hideProgressDialog();
		}
	}
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// A null or empty first page keeps the earlier rows instead of clearing them. Each
				// refresh builds a new adapter over mDataArrayList, which load-more later appends
				// to.
				case MSG_DATA_SUCCESS:
					ArrayList<HotPhotoComment> dataArraylist = (ArrayList<HotPhotoComment>) msg.obj;
					if (dataArraylist != null && dataArraylist.size() > 0)
					{
						mDataArrayList = dataArraylist;
					}
					if (mDataArrayList == null)
					{
						mDataArrayList = new ArrayList<HotPhotoComment>();
					}
					mDataAdapter = new HotPhotoCommentAdapter(GrowHotPhotoDetailActivity.this, mDataArrayList);
					mDataListView.setAdapter(mDataAdapter);
					mGoogleRefreshLayout.setRefreshing(false);
					break;
				case MSG_DATA_FAIL:
					mGoogleRefreshLayout.setRefreshing(false);
					break;
				case MSG_DATA_MORE_SUCCESS:
					ArrayList<HotPhotoComment> dataMoreArraylist = (ArrayList<HotPhotoComment>) msg.obj;
					if (dataMoreArraylist != null && dataMoreArraylist.size() > 0)
					{
						// Rows are appended here, on the main thread, where the list reads them.
						mDataArrayList.addAll(dataMoreArraylist);
						mDataAdapter.notifyDataSetChanged();
						mCurrentPage ++;
					}
					else
					{
						// An empty page leaves mCurrentPage unchanged, so the next load-more asks
						// for the same page again.
						UIHelper.showToast(GrowHotPhotoDetailActivity.this, R.string.no_data_more);
					}
					mGoogleRefreshLayout.setLoading(false);
					break;
				case MSG_DATA_MORE_FAIL:
					mGoogleRefreshLayout.setLoading(false);
					break;
				case MSG_SEND_COMMENT_SUCCESS:
					hideProgressDialog();
					EditText editText = (EditText) GrowHotPhotoDetailActivity.this.findViewById(R.id.contentEditText);
					editText.setText("");
					HotPhotoComment comment = (HotPhotoComment) msg.obj;
					// The new comment is inserted at the top. setSelection(1) points at it because
					// position 0 is the album header.
					mDataArrayList.add(0, comment);
					mDataAdapter.notifyDataSetChanged();
					mDataListView.setSelection(1);
					break;
				case MSG_SEND_COMMENT_FAIL:
					hideProgressDialog();
					break;
				case MSG_LIKE_SUCCESS:
					FragmentHotPhoto fragmentHotPhoto = FragmentHotPhoto.getInstance();
					if(fragmentHotPhoto != null && getIntent().getBooleanExtra("IsFromHotList", false))
					{
						// The selected state is read before it is toggled: a liked view means the
						// request was a cancel, so the hot list gets "0" with the server's count;
						// otherwise it gets "1".
						if(mLikeView.isSelected())
						{
							fragmentHotPhoto.updateSelectedItem("0", msg.arg1);
						}
						else
						{
							fragmentHotPhoto.updateSelectedItem("1", msg.arg1);
						}
					}
					
					// The view's state and count change only after the server confirms, and the
					// count shown is the server's value.
					mLikeView.setSelected(mLikeView.isSelected() ? false : true);
					mLikeTextView.setText(msg.arg1 + "");
					
					MotherMessageActivity motherMessageActivity = MotherMessageActivity.getInstance();
					if(motherMessageActivity != null)
					{

					}
					
					break;
				case MSG_LIKE_FAIL:
					break;
				case MSG_DOWNLOAD_IMAGE:
					// Counts finished steps for the label; for example, after the second of five
					// images it shows "2 / 5". It then continues the chain.
					mCurrentDowloadIndex = mCurrentDowloadIndex + 1;
					String progressText = String.format("%d / %d", mCurrentDowloadIndex, mHotPhoto.PhotoList.size());
					LogUtilBase.LogD(null, progressText);
					mDownloadProgressTextView.setText(progressText);
					dowloadPhoto();
					break;
					
				case MSG_DOWNLOAD_IMAGE_FAIL:
					UIHelper.showToast(GrowHotPhotoDetailActivity.this, "下载失败");
					mDownloadProgressTextView.setText("下载失败");
					// Clearing the flag lets the next tap restart the chain from the image that
					// failed.
					mDowoloading = false;
					break;
			}
		}
	};
	
	
	@Override
	public void onTopbarLeftLayoutSelected()
	{
		finish(true);
	}
	@Override
	public void onTopbarRightButtonSelected()
	{
		// Only the positive button sends the delete request; the negative listener does nothing.
		MyDialog myDialog = new MyDialog(this);
		myDialog.setTitle(R.string.app_tip);
		myDialog.setMessage("您确认要删除这条热门相册吗?");
		myDialog.setPositiveButton(R.string.app_ok, new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				requestDeleteTopic();
			}
		});
		myDialog.setNegativeButton(R.string.app_cancel, new OnClickListener()
		{
			@Override
			public void onClick(View v) {
			}
		});
		myDialog.create(null);
		myDialog.showMyDialog();
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch(actionId)
		{
		// The keyboard's send action works the same as the send button. Returning false tells the
		// framework the event was not consumed.
		case EditorInfo.IME_ACTION_SEND:
			sendContent();
			break;
		default:
				break;
		}
		return false;
	}
}
