/*
 * Screen where the user writes a short description and applies for the hot album with their album
 * cover. Tapping the cover area opens a bottom pop-up that leads to the cover setting screen. The
 * preview reloads on each resume from the logged-in user's local album_cover file. Typing updates
 * a weighted character counter that decides whether sending is allowed, and the apply button or
 * the keyboard send action then stores the text and starts the upload through the
 * GrowApplyPhotoManager singleton.
 */
package com.welsanex.app.fun.grow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.config.UserConfig;
import com.app.utils.SdLocal;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.EmojiFilter;
import com.core.lib.utils.PopUtil;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.setting.GrowSettingAlbumImageActivity;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.CustomTopBarNew;

import java.io.File;

public class GrowApplyPhotoActivity extends BaseFragmentActivity
 implements TextView.OnEditorActionListener, AsyncRequest, CustomTopBarNew.OnTopbarNewLeftLayoutListener
{
	private static final int MSG_APPLY_SUCCESS = 10;
	private static final int MSG_APPLY_FAIL = 11;	
	/**
	 * Limit in weighted characters: each Chinese character counts as one, and every two other
	 * characters count as one.
	 */
	private static final int MAX_LENGTH = 140;
	private EditText mContentEditText = null;
	private TextView mCountTextView = null;
	private Button mApplyButton = null;
	/**
	 * Date string that arrives as the CurrentDateString extra and is passed to
	 * GrowApplyPhotoManager.init; it stays null when the intent has no extras.
	 */
	private String mCurrentDateString;
	/**
	 * Set by the text watcher; true only while the weighted count is below MAX_LENGTH.
	 */
	private boolean mCanSend = true;
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.grow_apply_photo_activity);
		init();
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// Reloading here means a cover saved on the setting screen shows up once the user comes
		// back.
		updateAlbumCover();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed()
	{ 
		this.finish(true);
	}
	
	private void init()
	{
		CustomTopBarNew topbar = (CustomTopBarNew)this.findViewById(R.id.topbar);
		topbar.setTopbarTitle("申请热门相册");
		topbar.setonTopbarNewLeftLayoutListener( this );
		
        Bundle extras = getIntent().getExtras();
        if (extras != null) 
        {
        	mCurrentDateString = extras.getString("CurrentDateString");
        }
		
		mApplyButton = (Button)findViewById( R.id.applyButton );
		mApplyButton.setOnClickListener( mOnClickListener );
		
		FrameLayout albumCoverLayout = (FrameLayout)findViewById( R.id.albumCoverLayout );
		albumCoverLayout.setOnClickListener( mOnClickListener );
		int width = UtilityBase.getWindowWidthHeight(this)[0];
		ViewGroup.LayoutParams layoutParams = albumCoverLayout.getLayoutParams();
		layoutParams.width = width;
		// Keeps the cover at 16:9 of the window width using integer division; a width of 1080
		// gives a height of 607.
		layoutParams.height = width * 9 / 16;
		albumCoverLayout.setLayoutParams( layoutParams );
		
		mContentEditText = (EditText)this.findViewById(R.id.contentEditText);
		mContentEditText.setFilters(new InputFilter[]{new EmojiFilter()});				
		mContentEditText.addTextChangedListener( mTextWatcher );
		mContentEditText.setOnEditorActionListener( this );
		mCountTextView  = (TextView)this.findViewById(R.id.countTextView);
	}
	
	private void updateAlbumCover()
	{
		ImageView albumCoverImageView = (ImageView)findViewById(R.id.albumCoverImageView);
		TextView albumCoverTextView = (TextView)findViewById(R.id.albumCoverTextView);
		if( MyApplication.getInstance().checkIsLogin() )
		{
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			String path = SdLocal.getAlbumUserPath( this, loginInfo.UserID, "album_cover");
			File file = new File( path );
			// With no saved cover file, the default drawable is shown together with the hint text
			// view.
			if( file.exists() )
			{
				albumCoverTextView.setVisibility(View.GONE);
				UniversalImageLoadTool.disPlayNoCache( "file://" + path, albumCoverImageView, R.drawable.album_cover_default );
			}
			else 
			{
				albumCoverTextView.setVisibility(View.VISIBLE);
				UniversalImageLoadTool.disPlayNoCache( ImageUtilBase.getDrawableImageUrl( R.drawable.album_cover_default ), albumCoverImageView, R.drawable.album_cover_default );
			}
		}
		else 
		{
			albumCoverTextView.setVisibility(View.VISIBLE);
			UniversalImageLoadTool.disPlayNoCache( ImageUtilBase.getDrawableImageUrl( R.drawable.album_cover_default ), albumCoverImageView, R.drawable.album_cover_default );
		}		
	}
	
	@SuppressLint("InflateParams")
	public void showPopMoidfyAlbumCover()
	{		
		LayoutInflater layoutInflater = LayoutInflater.from( this );
		View view = layoutInflater.inflate( R.layout.grow_pop_modify_album_cover, null );
		ImageView yesImageView = (ImageView)view.findViewById(R.id.yesImageView);
		ImageView noImageView = (ImageView)view.findViewById(R.id.noImageView);
		yesImageView.setOnClickListener( mPopClickListener );
		noImageView.setOnClickListener( mPopClickListener );
		PopUtil.getInstance().showPopWindow( this, null, view, Gravity.BOTTOM, null, false );
	}

	TextWatcher mTextWatcher = new TextWatcher()
	{
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Trimming first means leading and trailing spaces never count toward the limit.
			String inputText = s.toString().trim();
			
			//非汉字字符的个数
			int otherCount = 0;
			//汉字个数，最后加上折算后的非汉字字符
			int charCount = 0;
			for ( int i = 0; i < inputText.length(); ++i )
			{
				boolean chinese = UtilityBase.isChinese( inputText.charAt( i ) );
				if ( !chinese )
				{
					++otherCount;
				}
				else 
				{
					++charCount;
				}
			}
			
			//每两个字母算一个中文字符的实现方式
			int otherPairs = otherCount / 2;
			int otherOdd = otherCount % 2;
			// Odd counts round up: "ab中c" has one Chinese character and three others, so the total
			// is 1 + (1 + 1) = 3.
			if ( otherOdd == 0 )
			{
				charCount += otherPairs;				
			}
			else if ( otherOdd != 0 )
			{
				charCount = charCount + (otherPairs+1); 
			}
			
			if ( charCount <= MAX_LENGTH )
			{
				mCanSend = true;
				// A count of exactly 140 keeps the normal colour but still blocks sending, so at
				// most 139 can be sent.
				if (charCount == MAX_LENGTH) 
				{ 
					mCanSend = false; 
				}
				mCountTextView.setTextColor( getResources().getColor(R.color.color_text_black2) );
			}
			else 
			{
				mCanSend = false;
				mCountTextView.setTextColor( getResources().getColor(R.color.color_text_highlight) );
			}
			// Shows text such as (3/140); the count can go past 140, and then the highlight colour
			// is used.
			mCountTextView.setText( String.format( "(%d/%d)", charCount, MAX_LENGTH ) );
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		public void afterTextChanged(Editable s){}
	};
	
	private View.OnClickListener mPopClickListener = new View.OnClickListener() 
	{	
		@Override
		public void onClick( View v ) 
		{
			int rid = v.getId();
			switch (rid) 
			{
			case R.id.yesImageView:
				{
					PopUtil.getInstance().dismissPopWindow();					
					Intent modifyIntent = new Intent( GrowApplyPhotoActivity.this, GrowSettingAlbumImageActivity.class );
					startActivity( modifyIntent, true );
				}				
				break;
				
			case R.id.noImageView:
				PopUtil.getInstance().dismissPopWindow();
				break;
				
			default:
				break;
			}
		}
	};
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() 
	{		
		@Override
		public void onClick(View v) 
		{
			int rid = v.getId();
			switch (rid) 
			{
			case R.id.albumCoverLayout:
				showPopMoidfyAlbumCover();
				break;
				
			case R.id.applyButton:
				saveContent();
				break;

			default:
				break;
			}
		}
	};
	
	private void saveContent()
	{
		// Nothing else happens here whenever MainTabActivity.jumpLogin returns true for this
		// activity.
		boolean isJumpLogin = MainTabActivity.jumpLogin( GrowApplyPhotoActivity.this );
		if( isJumpLogin ) 
		{
			return;
		} 
		
		String content = mContentEditText.getText().toString().trim();	
		if (TextUtils.isEmpty(content)) 
		{
			UIHelper.showToast(this, "请输入此刻的想法");
		} 
		else if( !mCanSend )
		{
			UIHelper.showToast( this, "请输入少于140个字" );
		}
		else 
		{
			// The upload starts only when both the general image manager and the apply manager are
			// idle. The description is saved to UserConfig under appAlbumApplyDesc before the
			// manager is initialised and flagged as a hot-album apply.
			if( !GrowImageManager.getInstance().mIsUploading && !GrowApplyPhotoManager.getInstance().mIsUploading )
			{
				UserConfig.setConfig( this, "appAlbumApplyDesc", content );	
				GrowApplyPhotoManager.getInstance().init( mCurrentDateString );
				GrowApplyPhotoManager.getInstance().setIsApplyHotPhoto(true);
				GrowApplyPhotoManager.getInstance().uploadImageContent();
			}
			else
			{
				UIHelper.showToast(this, "您正在上传...");
			}
			// The screen closes whether the upload started or another upload was already running;
			// it stays open only after the two validation toasts.
			this.finish(true);
		}	
	}
	
	@Override
	public void onTopbarLeftLayoutSelected()
	{
		this.finish(true);
	}


	
	@Override
	public void RequestComplete(Object object, Object data)
	{
		// Both request callbacks only post a message; the real work runs in mHandler, on the
		// looper of the thread that created the activity.
		mHandler.sendEmptyMessage(MSG_APPLY_SUCCESS);
	}


	@Override
	public void RequestError(Object object, int errorId, String errorMessage)
	{
		mHandler.sendEmptyMessage(MSG_APPLY_FAIL);
	}
	
	/**
	 * On success the progress dialog is hidden and the screen closes; on failure only the dialog
	 * is hidden, so the text stays for another try.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{				
			case MSG_APPLY_SUCCESS:
				hideProgressDialog();
				GrowApplyPhotoActivity.this.finish(true);
				break;
				
			case MSG_APPLY_FAIL:
				hideProgressDialog();
				break;
			}
		}
	};
	
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	{
		//处理软键盘上的发送键
		switch (actionId)
		{
		case EditorInfo.IME_ACTION_SEND:
			saveContent();
			break;

		default:
			break;
		}
		// Returning false reports the action as not consumed, so the editor's default handling
		// still runs after saveContent.
		return false;
	}



}
