/*
 * Shows the messages the logged-in user has received and lets them delete one or clear them all.
 * initData fetches the list with BeanMotherMessage.getMyMessage on a worker thread and posts it to
 * mHandler. On the UI thread, mHandler binds the list to the ListView through
 * AdapterMotherMessage. The public deleteItem and the top bar's clear button both confirm with a
 * dialog, then delete through BeanMotherMessage and update mDataArrayList and the adapter in
 * place. mBoard is shared by loading and clearing, and the static mInstance exposes the live
 * screen between onCreate and onDestroy.
 */
package com.welsanex.app.fun.mother_circle;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.app.application.MyApplication;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.widget.MyDialog;
import com.fenvinor.app.R;
import com.welsanex.app.fun.mother_circle.adapter.AdapterMotherMessage;
import com.welsanex.app.fun.mother_circle.bean.BeanMotherMessage;
import com.welsanex.app.widget.CustomTopBarNew;

import java.util.ArrayList;

public class MotherMessageActivity extends BaseFragmentActivity implements 
	CustomTopBarNew.OnTopbarNewLeftLayoutListener,CustomTopBarNew.OnTopbarNewRightButtonListener
{
	private ListView mDataListView = null;
	private AdapterMotherMessage mDataAdapter = null;
	private ArrayList<BeanMotherMessage> mDataArrayList = null;
	
	private static final int MSG_DATA_SUCCESS = 10;
	
	private boolean mIsGrow = false;
	/**
	 * Board passed to both getMyMessage and deleteAllItem: 0 by default, 1 when the intent carries
	 * any extras.
	 */
	private int mBoard = 0;
	
	/**
	 * Set in onCreate and reset to null in onDestroy, so callers of getInstance must handle null.
	 */
	public static MotherMessageActivity mInstance;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.mother_message_activity );
		mInstance = this;
		init();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		mInstance =null;
	}
	
	@Override
	public void onBackPressed() 
	{
		this.finish(true);
	}
	
	@Override
	public void onTopbarLeftLayoutSelected() 
	{
		this.finish(true);
	}
	public static MotherMessageActivity getInstance( )
	{
		return mInstance;
		
	}
	/**
	 * 初始化
	 */
	private void init()
	{
		CustomTopBarNew topbar = (CustomTopBarNew) this.findViewById(R.id.topbar);
		topbar.setTopbarTitle("我收到的消息");
		topbar.setonTopbarNewLeftLayoutListener(this);
		topbar.setRightText("清空");
		topbar.setOnTopbarNewRightButtonListener(this);
		
		Bundle data = getIntent().getExtras();
		// Any non-empty extras bundle selects board 1, whatever keys it holds.
		if( data != null && data.size() > 0)
		{
			mIsGrow = this.getIntent().getExtras().getBoolean("is_grow", false);
			mBoard = 1;
		}
		
		mDataListView = (ListView) this.findViewById(R.id.dataListView);
		mDataListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				// Image loading is paused while the list moves and resumed once it comes to rest.
				if(scrollState == SCROLL_STATE_IDLE )
		        {	
		        	UniversalImageLoadTool.resume();
		        }
		        else
		        {
		        	UniversalImageLoadTool.pause();
		        }
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
			{				
			}
		 });
		
		
		this.initData();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		this.showProgressDialog();
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Runs off the UI thread, so the result is only handed over through mHandler, and
				// views are updated in handleMessage.
				String uid = MyApplication.getInstance().getLoginInfo().UserID;
				ArrayList<BeanMotherMessage> dataList = BeanMotherMessage.getMyMessage(uid,mBoard);
				Message msg = mHandler.obtainMessage();
				msg.obj = dataList;
				msg.what = MSG_DATA_SUCCESS;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
				case MSG_DATA_SUCCESS:
				{
					MotherMessageActivity.this.hideProgressDialog();
					
					ArrayList<BeanMotherMessage> dataList = (ArrayList<BeanMotherMessage>) msg.obj;
					// On null or empty data no adapter is set and mDataAdapter stays null. The
					// list becomes empty rather than null, so deleteAllItem returns early instead
					// of reaching the adapter.
					if( dataList != null && dataList.size() > 0 )
					{
						mDataArrayList = dataList;
						mDataAdapter = new AdapterMotherMessage(MotherMessageActivity.this, mDataArrayList );
						mDataListView.setAdapter(mDataAdapter);
					}
					else
					{
						UIHelper.showToast(MotherMessageActivity.this, R.string.no_data);
						mDataArrayList = new ArrayList<BeanMotherMessage>(); 
					}
				}
				break;
				default:
					break;
			}
		}
	};
	
	
	/**
	 *  删除指定ID消息
	 */
	public void deleteItem(final int position,final int id)
	{
		MyDialog myDialog = new MyDialog(this);
		myDialog.setTitle(R.string.app_tip).setMessage("您确定删除当前消息吗?")
		.setNegativeButton(R.string.app_cancel, new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			}
		}).setPositiveButton(R.string.app_ok, new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				String uid = MyApplication.getInstance().getLoginInfo().UserID;
				BeanMotherMessage.deleteItem(uid,id);
				mDataArrayList.remove(position);
				mDataAdapter.notifyDataSetChanged();
			}
		}).create(null).show();
	}
	
	/**
	 * 删除所有信息
	 */
	private void deleteAllItem()
	{
		// There is nothing to clear before data arrives or after an empty load, so no dialog is
		// shown.
		if( mDataArrayList == null || mDataArrayList.size() == 0 )
			return;
		
		MyDialog myDialog = new MyDialog(this);
		myDialog.setTitle(R.string.app_tip).setMessage("您确定清空消息列表吗?")
		.setNegativeButton(R.string.app_cancel, new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			}
		}).setPositiveButton(R.string.app_ok, new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				String uid = MyApplication.getInstance().getLoginInfo().UserID;
				// Uses the same board that initData loaded the list with.
				BeanMotherMessage.deleteAllItem(uid, mBoard);
				mDataArrayList.clear();
				mDataAdapter.notifyDataSetChanged();
				UIHelper.showToast(MotherMessageActivity.this, "清空消息列表成功");
			}
		}).create(null).show();
	}

	@Override
	public void onTopbarRightButtonSelected() 
	{
		deleteAllItem();
	}
}
