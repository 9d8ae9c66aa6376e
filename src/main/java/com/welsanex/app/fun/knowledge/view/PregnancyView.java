/*
 * A LinearLayout section that shows a first page of pregnancy articles passed in through loaddata
 * and loads more pages on request. init attaches listeners to the header, two fixed link blocks
 * and the more button. The more button calls request, which posts a page query carrying login
 * data, page number and refresh time, with this view as callback. RequestComplete parses the reply
 * and posts it to mHandler. The handler then extends the shared list, refreshes the adapter,
 * advances pageCount and hides the button at the last page. loaddata must first run with a
 * non-empty list, since the handler uses both mArticleList and mAdapter.
 */
package com.welsanex.app.fun.knowledge.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UmengHelper;
import com.fenvinor.app.R;
import com.welsanex.app.fun.knowledge.adapter.KnowledgeAdapter;
import com.welsanex.app.fun.knowledge.bean.Article;
import com.welsanex.app.main.activity.AppBroswerActivity;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.main.fragment.MainTabFragmentOne;
import com.welsanex.app.widget.ListViewForScrollview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PregnancyView extends LinearLayout implements AsyncRequest
{
	private Context mContext;
	public TextView mTop;
	public ListViewForScrollview mPregnancyListView;
	public ImageButton mPregnancyMoreButton;
	public KnowledgeAdapter mAdapter;
	public ArrayList<Article> mArticleList;
	/**
	 * Articles requested per page; receiving fewer than this marks the end of the list.
	 */
	public final int  pageSize =3; 
	/**
	 * PageIndex of the next request. It starts at 2, is incremented only after a non-empty page
	 * arrives, and is not reset by loaddata.
	 */
	public int  pageCount = 2;
	
	
	 public PregnancyView(Context context)
	{
		super(context);
		mContext = context;
	 	// attachToRoot true adds the inflated views under this layout, so the findViewById calls
	 	// in init can find them.
	 	LayoutInflater.from(mContext).inflate(R.layout.knowledge_pregnancy_view, this, true);
		init();
	}

	public PregnancyView(Context context, AttributeSet attrs)
    {
    	super(context, attrs);
    	mContext = context;
	    LayoutInflater.from(mContext).inflate(R.layout.knowledge_pregnancy_view, this, true);
		init();
   }
	
	private void init()
	{
		mTop = (TextView) findViewById(R.id.pregnancy_top);
		LinearLayout layout1 = (LinearLayout) findViewById(R.id.pregnancy_layout1);
		LinearLayout layout2 = (LinearLayout) findViewById(R.id.pregnancy_layout2);
		mPregnancyListView = (ListViewForScrollview) findViewById(R.id.pregnancy_listview);
		mPregnancyMoreButton = (ImageButton) findViewById(R.id.pregnancy_more_data);
		 		
		mTop.setOnClickListener(new MyViewOnclicklistener());
		layout1.setOnClickListener(new MyViewOnclicklistener());
		layout2.setOnClickListener(new MyViewOnclicklistener());
		mPregnancyMoreButton.setOnClickListener(new MyViewOnclicklistener());
		
	}
	
	public void loaddata(ArrayList<Article> articleList)
	{
		// Null or empty input is ignored, so any earlier list and adapter are kept.
		if (articleList != null && articleList.size()>0)
		{
			mArticleList = articleList;	
			// The adapter holds this same list instance, so items appended by the handler appear
			// after notifyDataSetChanged.
			mAdapter = new  KnowledgeAdapter(mContext,mArticleList);	
			mPregnancyListView.setAdapter(mAdapter);			
		}			
	}
	
	class MyViewOnclicklistener implements View.OnClickListener
	{	
		public String content;
		
		public MyViewOnclicklistener()
		{ 
			
		}
		
		public MyViewOnclicklistener(String valuestr)
		{
			content = valuestr;
		}
	
		@Override
		public void onClick(View v)
		{
			 // The clicked view's ID picks the action, so one listener class covers the header,
			 // both link blocks and the more button.
			 int rid = v.getId();
			 switch (rid) 
			 {
			    case R.id.pregnancy_top:
			    	UmengHelper.CustomEvent(mContext, "kexueyunyu_yunqi_top");
			    	// Forwards the header tap to MainTabFragmentOne's handler as
			    	// MSG_PREGNANCY_TOP, and the fragment decides the effect.
			    	MainTabFragmentOne.getInstance().mHandler.sendEmptyMessage(MainTabFragmentOne.MSG_PREGNANCY_TOP);
			  		 break;
			    case R.id.pregnancy_more_data:
			    	UmengHelper.CustomEvent(mContext, "kexueyunyu_yunqi_more");
			    	// Only this button triggers paging, and it is hidden once the last page has
			    	// been received.
			    	request();
			    	break;
			    case R.id.pregnancy_layout1:
			    	// Each link block opens a fixed web page with its own title in
			    	// AppBroswerActivity, without touching the article list.
			    	Intent intentRead1 = new Intent(mContext,AppBroswerActivity.class); 
			 		intentRead1.putExtra("url", "http://dl.kidsguide.example/kexueyunyu/yunqifirstweek/list.html");  //孕期知识扫盲
			 		intentRead1.putExtra("title", "准妈妈孕期知识扫盲");
			 		MainTabActivity.getInstance().startActivity(intentRead1,true);
			    	break;
			    case R.id.pregnancy_layout2:
			    	Intent intentRead2 = new Intent(mContext,AppBroswerActivity.class); 
			 		intentRead2.putExtra("url", "http://dl.kidsguide.example/kexueyunyu/baobaogongnei/list.html");  //宝宝宫内成长记
			 		intentRead2.putExtra("title", "宝宝宫内成长记");
			 		MainTabActivity.getInstance().startActivity(intentRead2,true);
			    	break;
			    default:
			     break;
			 }  
		}	
	}
	
    private static final int MSG_DATA_SUCCESS = 10;
    private static final int MSG_DATA_FAIL = 11;
  
    private static final String REQUEST_DATA = "request_data";
    
	public void request()
	{		
	   Map<String, Object> map = new HashMap<String, Object>();
	   JSONObject params = new JSONObject();
	   try {
	        params.put("DeviceID", Setting.DEVICEID);
	        params.put("ApplicationID", Setting.APPLICATIONID);
		    params.put("UserID", MyApplication.getInstance().getLoginInfo().UserID);
		    params.put("LoginToken",MyApplication.getInstance().getLoginInfo().LoginToken);
		  	// Category filter value for this view; ParentingView sends a different one to the same
		  	// list endpoint.
		  	params.put("ACIDList", "13");
		  	// With no more-button clicks yet this is 2, so the first fetched page follows the one
		  	// passed to loaddata.
		  	params.put("PageIndex", pageCount);
			params.put("PageSize", pageSize);
			params.put("RefreshTime", MainTabFragmentOne.getInstance().mRefreshTime); 
			params.put("SortDirection", "DESC"); 		
	   }
	   catch (Exception e) {
   }
	map.put("ht", params);
	ApiClient.http_post(Setting.getArticleListUrl(), map, null,	this, REQUEST_DATA,false);
	// The progress dialog is shown after the post is started, and the handler or RequestError
	// hides it.
	MainTabActivity.getInstance().showProgressDialog();				
	}
	
	@Override
	public void RequestComplete(Object tag, Object result)
	{
		 			
		// The tag is not checked here because REQUEST_DATA is the only request this view sends.
		String jsonData = (String) result;
		ArrayList<Article> dataArray = Article.parseJsonData(jsonData);
		// Passing the parsed list through mHandler moves the list and adapter update onto the
		// handler's thread.
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_DATA_SUCCESS;
		msg.obj = dataArray;
		mHandler.sendMessage(msg);		
	}

	@Override
	public void RequestError(Object tag, int code, String error)
	{
		// the progress dialog shown by request() must not stay open on failure
		MainTabActivity.getInstance().hideProgressDialog();
	}

	@SuppressLint("HandlerLeak")
    public  Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_DATA_SUCCESS :
    				MainTabActivity.getInstance().hideProgressDialog();
    				ArrayList<Article> dataArray = (ArrayList<Article>)msg.obj;    				    				

    				 // Example with pageSize 3. The first click asks for page 2; a reply of three
    				 // articles appends them, raises pageCount to 3 and keeps the button. A later
    				 // reply of one article appends it and hides the button. A null or empty reply
    				 // shows the no-more-data toast and hides the button.
    				 if (dataArray != null && dataArray.size() > 0)
            		 {          					
    					 mArticleList.addAll(dataArray);
    					 mAdapter.notifyDataSetChanged();				
    					 pageCount ++;
    					 // A page with fewer than pageSize items is taken as the last one, so no
    					 // further request is offered.
    					 if (dataArray.size() <pageSize)
    					 {
    						 mPregnancyMoreButton.setVisibility(View.GONE);
    					 } 
            		 } 
            		 else
            		 {
	  	                 UIHelper.showToast(MyApplication.getInstance(), R.string.no_data_more);
	  	                 mPregnancyMoreButton.setVisibility(View.GONE);
            		 }  					          
        			 break;		
				case MSG_DATA_FAIL:

					break;
				default:
					break;
			}
		}  
	};
}
