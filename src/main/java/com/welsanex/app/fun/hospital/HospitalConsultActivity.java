/*
 * Shows a searchable list of question-and-answer pairs fetched from the all-questions endpoint and
 * opens a detail screen for the tapped entry. init wires the views and fires the first request
 * while the search key is still empty; search stores a non-empty trimmed key and repeats the
 * request. The network callback parses the response and posts it to mHandler, which rebuilds the
 * adapter and hides the progress dialog that request showed. mDataArrayList is shared between the
 * handler, which replaces it, and the click listener, which indexes into it by row position.
 */
package com.welsanex.app.fun.hospital;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.fenvinor.app.R;
import com.welsanex.app.fun.my.adapter.AdapterQuestionList;
import com.welsanex.app.fun.my.bean.BeanQuestionAnswer;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.CustomTopBarNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HospitalConsultActivity extends BaseFragmentActivity implements
		TextView.OnEditorActionListener, AsyncRequest, CustomTopBarNew.OnTopbarNewLeftLayoutListener 
{
	private static final int MSG_DATA_SUCCESS = 10;
	private static final int MSG_DATA_FAIL = 11;
	/**
	 * Tag passed to ApiClient.http_post and compared in both callbacks, so only responses carrying
	 * this tag are handled.
	 */
	private static final String REQUEST_DATA = "request_data";

	private ListView mDataListView = null;
	private AdapterQuestionList mDataAdapter = null;
	private ArrayList<BeanQuestionAnswer> mDataArrayList = null;
	
	/**
	 * Current search text, sent as the Question field; it starts empty, and search only overwrites
	 * it with non-empty text, so once set it cannot go back to empty.
	 */
	private String mKey = "";

	/**
	 * Built with the no-argument constructor, so it is bound to the thread that creates the
	 * activity and handleMessage runs there, where the list view may be touched.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case MSG_DATA_SUCCESS:
			{
				@SuppressWarnings("unchecked")
				ArrayList<BeanQuestionAnswer> dataList = (ArrayList<BeanQuestionAnswer>) msg.obj;
					
				// An empty or null result shows a no-data toast and sets the list to null; a new
				// adapter is built either way, so earlier rows are replaced, not appended to.
				if(dataList != null && dataList.size() > 0)
				{
					mDataArrayList = dataList;
				}
				else
				{
					UIHelper.showToast(HospitalConsultActivity.this, R.string.no_data);
					mDataArrayList = null;
				}
					
				mDataAdapter = new AdapterQuestionList(HospitalConsultActivity.this, mDataArrayList);
				mDataListView.setAdapter(mDataAdapter);
				
				hideProgressDialog();
				break;
			}
			// On failure only the dialog is hidden; the list keeps whatever the last successful
			// response showed.
			case MSG_DATA_FAIL:
			{
				hideProgressDialog();
				break;
			}
			}
		}
	};
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() 
	{
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
        {
            // The row position indexes mDataArrayList directly, which lines up with the rows
            // because the adapter is built from this same list in the handler.
            BeanQuestionAnswer item = mDataArrayList.get(position);

            Intent intent = new Intent(HospitalConsultActivity.this, HospitalConsultDetailActivity.class);
	        // The extra keys "question" and "answer" must match the keys the detail screen reads.
	        intent.putExtra("question", item.ARQuestion);
	        intent.putExtra("answer", item.ARAnswer);
			startActivity(intent, true);
        }
    };

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hospital_consult_activity);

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
		CustomTopBarNew topbar = (CustomTopBarNew)findViewById(R.id.topbar);
		topbar.setTopbarTitle("常见问题");
		topbar.setonTopbarNewLeftLayoutListener(this);
		
		mDataListView = (ListView)findViewById(R.id.dataListView);
		mDataListView.setOnItemClickListener(mOnItemClickListener);
		// Any scroll state change closes the soft keyboard so it does not cover the list.
		mDataListView.setOnScrollListener(new AbsListView.OnScrollListener() 
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				UtilityBase.closeSoftInput(HospitalConsultActivity.this);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
			{
				
			}
		});
		
		EditText contentEditText = (EditText)findViewById(R.id.contentEditText);
		contentEditText.setOnEditorActionListener(this);
		
		Button searchButton = (Button)findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				search();
			}
		});
		
		request();
	}

	@Override
	public void onTopbarLeftLayoutSelected() 
	{
		finish(true);
	}
	
	private void search()
	{
		EditText contentEditText = (EditText)findViewById(R.id.contentEditText);		
		String content = contentEditText.getText().toString().trim();
		
		// Empty or whitespace-only input only shows a toast; mKey and the shown list stay
		// unchanged.
		if(TextUtils.isEmpty(content))
		{
			UIHelper.showToast(this, "请输入搜索内容");
		}
		else
		{
			mKey = content;
			request();
		}
	}

	public void request() 
	{
		String url = Setting.getAllQuestionsUrl();
		Map<String, Object> map = new HashMap<String, Object>();

		JSONObject params = new JSONObject();
		try 
		{
			// Login fields are added only when a user is signed in; otherwise the request carries
			// just the device and application ids.
			params.put("DeviceID", Setting.DEVICEID);
			params.put("ApplicationID", Setting.APPLICATIONID);
			
			if(MyApplication.getInstance().checkIsLogin())
			{
				LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
				params.put("UserID", loginInfo.UserID);
				params.put("LoginToken", loginInfo.LoginToken);	
			}
			
			params.put("Question", mKey);
			// PageIndex and PageSize are sent as fixed values, so the search key is the only field
			// that changes between calls.
			params.put("PageIndex", 1);
			params.put("PageSize", -1);
		} 
		catch (Exception e) 
		{
			
		}

		// The JSON parameters travel under the single map key "ht".
		map.put("ht", params);

		// The dialog shown here is hidden by mHandler on both success and failure.
		showProgressDialog();
		ApiClient.http_post(url, map, null, this, REQUEST_DATA, false);
	}
	
	@Override
	public void RequestComplete(Object object, Object data) 
	{
		if (object.equals(REQUEST_DATA)) 
		{
			// Parsing happens in the callback before posting, so mHandler receives a ready list.
			ArrayList<BeanQuestionAnswer> dataArraylist = BeanQuestionAnswer.parseJsonData((String)data);
			
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_SUCCESS;
			msg.obj = dataArraylist;
			mHandler.sendMessage(msg);
		} 
	}

	@Override
	public void RequestError(Object object, int errorId, String errorMessage)
	{
		if (object.equals(REQUEST_DATA)) 
		{
			mHandler.sendEmptyMessage(MSG_DATA_FAIL);
		} 
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	{
		// Only the search action runs search, but true is returned for every action, so the editor
		// action is always consumed.
		switch (actionId)
		{
		case EditorInfo.IME_ACTION_SEARCH:
			{
				search();
				break;
			}
		}

		return true;
	}
}
