/*
 * Displays one question and its answer passed in as intent extras, and lets the user save it to or
 * remove it from a local collection and share it as text. addTopBarRight inflates the favourite
 * and share buttons into the top bar and then sets the favourite icon from the stored state. Both
 * the icon refresh and the toggle look up the collection by the signed-in user id, or "-1" when
 * nobody is signed in, together with the question text.
 */
package com.welsanex.app.fun.hospital;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.utils.SdLocal;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.main.UIHelper;
import com.fenvinor.app.R;
import com.welsanex.app.fun.my.bean.BeanCollectKnowledge;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.CustomTopBarNew;

import lib.share.utils.ShareLib;

public class HospitalConsultDetailActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener 
{
	private CustomTopBarNew mTopbar;
	
	/**
	 * mTitle holds the question text and is the key for collection lookups; both fields stay null
	 * when no extras arrive.
	 */
	String mTitle;
	String mAnswer;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hospital_consult_detail_activity);

		init();
	}

	public void onDestroy() 
	{
		super.onDestroy();
	}

	public void onBackPressed() 
	{
		finish(true); 
	}

	private void init()
	{
		mTopbar = (CustomTopBarNew)findViewById(R.id.topbar);
		mTopbar.setTopbarTitle("问题详情");
		mTopbar.setonTopbarNewLeftLayoutListener(this);
		
		Bundle data = getIntent().getExtras();
		// Extras are read with empty-string defaults; with no extras at all, the text views keep
		// their layout text and mTitle and mAnswer stay null.
		if(data != null && data.size() > 0)
		{
			TextView questionTextView = (TextView)findViewById(R.id.questionTextView);
			TextView answerTextView = (TextView)findViewById(R.id.answerTextView);
			
			mTitle = data.getString("question", "");
			mAnswer = data.getString("answer", "");
			
			questionTextView.setText(mTitle);
			answerTextView.setText(mAnswer);
		}
		
		addTopBarRight();
	}
	@Override
	public void onTopbarLeftLayoutSelected() 
	{
		finish(true);
	}
	
	@SuppressLint("InflateParams")
	private void addTopBarRight()
	{
		// Inflated with a null parent because addRightContentLayout attaches it to the top bar
		// afterwards.
		View view = LayoutInflater.from(this).inflate(R.layout.topbar_right_content, null);
		ImageButton collectImageButton = (ImageButton)view.findViewById(R.id.rightImageButton1);
		ImageButton shareImageButton = (ImageButton)view.findViewById(R.id.rightImageButton2);
		
		collectImageButton.setBackgroundResource(R.drawable.icon_fav_no);
		shareImageButton.setBackgroundResource(R.drawable.icon_share);
		
		collectImageButton.setOnClickListener(new View.OnClickListener() 
		{
		    public void onClick(View btn) 
		    {
		    	clickCollect();
		    }
		});
		
		shareImageButton.setOnClickListener(new View.OnClickListener() 
		{
		    public void onClick(View btn) 
		    {
		    	clickShare();
		    }
		});
		
		// The view must be attached before updateCollectState runs, since that method finds the
		// favourite button through the activity's view tree, not through this inflated view.
		mTopbar.addRightContentLayout(view);
		updateCollectState();
	}
	
	private void updateCollectState()
	{
		ImageButton collectImageButton = (ImageButton)findViewById(R.id.rightImageButton1);
		// "-1" marks the signed-out user, so items saved while signed out are stored apart from
		// any account's items.
		String uid = "-1";
		if(MyApplication.getInstance().checkIsLogin())
		{
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			uid = loginInfo.UserID;
		}
		boolean flag = BeanCollectKnowledge.checkCollectItemQuestion(uid, mTitle);
		if(flag)
		{
			collectImageButton.setBackgroundResource(R.drawable.icon_fav_yes);
		}
		else
		{
			collectImageButton.setBackgroundResource(R.drawable.icon_fav_no);
		}
	}
	
	private void clickCollect()
	{
		boolean updateFlag;
		
		String uid = "-1";
		if(MyApplication.getInstance().checkIsLogin())
		{
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			uid = loginInfo.UserID;
		}
		// The stored state decides the action: an existing entry is deleted and a missing one is
		// inserted, so each tap toggles.
		boolean flag = BeanCollectKnowledge.checkCollectItemQuestion(uid, mTitle);
		// The icon refreshes and the toast shows only when the store reports success.
		if(flag)
		{
			updateFlag = BeanCollectKnowledge.deleteItemQuestion(uid, mTitle);
			if (updateFlag) UIHelper.showToast(this, R.string.collect_cancel);
		}
		else
		{
			// A new entry stores the question as Title and the answer as SubTitle, stamped with
			// the current time in milliseconds.
			BeanCollectKnowledge item = new BeanCollectKnowledge();
			item.Uid = uid;
			item.Time = System.currentTimeMillis();
			item.Type = BeanCollectKnowledge.TYPE_QUESTION;
			
			item.Title = mTitle;
			item.SubTitle = mAnswer;
			
			updateFlag = BeanCollectKnowledge.insertCollectItem(item);
			if (updateFlag) UIHelper.showToast(this, R.string.collect_success);
		}
		
		if(updateFlag)
		{
			updateCollectState();
		}
	}
	
	private void clickShare()
	{
		// Joins a fixed header, the question and the answer with "\n\r" between them, and shares
		// that text together with the app icon image and the official site link.
		StringBuffer sb = new StringBuffer();
		sb.append("[分享自：示例app]");
		sb.append("\n\r");
		sb.append("问题：" + mTitle);
		sb.append("\n\r");			
		sb.append("答案：" + mAnswer);
		
		String imgPath = SdLocal.getAppIconPath(getApplicationContext());
		ShareLib.Share(this, "分享", sb.toString(), imgPath, Setting.getAppOfficialUrl(), true);
	}
}
