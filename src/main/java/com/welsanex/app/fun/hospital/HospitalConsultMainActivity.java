/*
 * Runs a chat-style consultation: each question typed and sent is posted to the all-questions
 * endpoint, and the reply is appended to a list as a question row followed by an answer row.
 * request checks the input, shows a progress dialog and posts; RequestComplete pulls the reply
 * message and the matching entries out of the response, then hands the entries to mHandler. The
 * handler builds both rows, clears the input and hides the dialog. mReceiveMessage and the input
 * field's text are shared state that the handler reads after the response arrives. The top bar's
 * right button opens the common-questions list screen.
 */
package com.welsanex.app.fun.hospital;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.EmojiFilter;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UmengHelper;
import com.core.lib.utils.main.UtilityBase;
import com.fenvinor.app.R;
import com.welsanex.app.fun.hospital.adapter.ConsultAdapter;
import com.welsanex.app.fun.hospital.bean.Consult;
import com.welsanex.app.fun.my.bean.BeanQuestionAnswer;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.CustomTopBarNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalConsultMainActivity extends BaseFragmentActivity implements
		TextView.OnEditorActionListener, AsyncRequest, CustomTopBarNew.OnTopbarNewLeftLayoutListener, CustomTopBarNew.OnTopbarNewRightButtonListener 
{

	private ListView mConsultListView;
	private EditText mConsultEditText;
	private Button mConsultButton;
	/**
	 * Backing list for mConsultAdapter; rows are only ever appended, so the conversation grows for
	 * the lifetime of the activity.
	 */
	private ArrayList<Consult> mConsultList;
	/**
	 * Holds Result.DetailInfo.Message from the latest response. If parsing fails, it is set to the
	 * empty string.
	 */
	private String mReceiveMessage = "";

	private static final String REQUEST_DATA = "request_data";
	private static final int MSG_DATA_SUCCESS = 10;
	private static final int MSG_DATA_FAIL = 11;

	private ConsultAdapter mConsultAdapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hospital_consult_main_activity);

		init();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onBackPressed() {
		finish(true);
	}

	private void init() 
	{
		CustomTopBarNew topbar = (CustomTopBarNew)findViewById(R.id.topbar);
		topbar.setTopbarTitle("智能在线咨询");
		topbar.setRightText("常见问题");
		topbar.setonTopbarNewLeftLayoutListener(this);
		topbar.setOnTopbarNewRightButtonListener(this);
		
		mConsultListView = (ListView) findViewById(R.id.consult_listview);
		
		mConsultEditText = (EditText) findViewById(R.id.consult_editText);
		mConsultEditText.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(20)});//20字限制、表情输入限制				
		
		mConsultEditText.setOnEditorActionListener(this);

		mConsultButton = (Button) findViewById(R.id.consult_sendbutton);

		mConsultList = new ArrayList<Consult>();
		mConsultAdapter = new ConsultAdapter(this, mConsultList);
		mConsultListView.setAdapter(mConsultAdapter);

		mConsultButton.setOnClickListener(listener);
		
		mConsultListView.setOnScrollListener(new AbsListView.OnScrollListener() 
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				UtilityBase.closeSoftInput(HospitalConsultMainActivity.this);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
			{
				
			}
		});
		
		// With always-scroll transcript mode, each notifyDataSetChanged scrolls the list to its
		// newest rows.
		mConsultListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}

	View.OnClickListener listener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			request();
		}
	};

	public void request() 
	{
		// The trimmed text is only checked and sent here; the handler later re-reads the field to
		// build the question row.
		String question = mConsultEditText.getText().toString().trim();
		if (TextUtils.isEmpty(question)) 
		{
			UIHelper.showToast(this, "请输入问题");
		}
		else 
		{
			String url = Setting.getAllQuestionsUrl();
			Map<String, Object> map = new HashMap<String, Object>();

			JSONObject params = new JSONObject();
			try 
			{
				params.put("DeviceID", Setting.DEVICEID);
				params.put("ApplicationID", Setting.APPLICATIONID);
				
				if(MyApplication.getInstance().checkIsLogin())
				{
					LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
					params.put("UserID", loginInfo.UserID);
					params.put("LoginToken", loginInfo.LoginToken);	
				}
				
				params.put("Question", question);
				params.put("PageIndex", 1);
				// Same request shape as the common-questions screen, except the question comes
				// straight from the input instead of a stored key.
				params.put("PageSize", -1);
			} 
			catch (Exception e) 
			{
				
			}

			map.put("ht", params);

			// The dialog shown here is hidden by mHandler on both success and failure.
			showProgressDialog();
			ApiClient.http_post(url, map, null, this, REQUEST_DATA, false);
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case MSG_DATA_SUCCESS: 
			{
				// The question row is built from the input text at response time, so it shows
				// whatever the field holds when the reply arrives, which may differ from what was
				// sent.
				hideProgressDialog();
				
				//第一条聊天记录（自己的提问）
				Consult consultQuestion = new Consult();
				consultQuestion.type = Consult.TYPE_QUESTION;
				consultQuestion.head = mConsultEditText.getText().toString().trim();
				mConsultList.add(consultQuestion);
				mConsultAdapter.notifyDataSetChanged();
				
				//第二条
				@SuppressWarnings("unchecked")
				ArrayList<BeanQuestionAnswer> dataList = (ArrayList<BeanQuestionAnswer>) msg.obj;

				// Both branches add one answer row carrying mReceiveMessage; the matching entries
				// are attached only when the list is non-empty.
				if (dataList == null || dataList.size() <=0) 
				{					
					Consult consult = new Consult();
					consult.type = Consult.TYPE_ANSWER;
					consult.desc = mReceiveMessage;
					mConsultList.add(consult);
				}
				else {
					Consult consult = new Consult();
					consult.type = Consult.TYPE_ANSWER;
					consult.dataList = dataList;
					consult.desc = mReceiveMessage ;
					mConsultList.add(consult);
				}
				// Next the input is cleared and the selection moves to getCount()-2, the question
				// row just added: with rows Q1, A1, Q2, A2 the count is 4, so index 2, Q2, is
				// selected.
				mConsultAdapter.notifyDataSetChanged();
				
				//清空评论框
				mConsultEditText.setText("");
				
				// 滚动到底部
				mConsultListView.setSelection(mConsultListView.getCount()-2);
				
				break;
			}
			case MSG_DATA_FAIL:
			{
				// On failure no rows are added and the input keeps its text, so the same question
				// can be sent again.
				hideProgressDialog();
				break;
			}
			}
		}
	};

	@Override
	public void RequestComplete(Object object, Object data) 
	{
		// The message is parsed before the handler is posted, so the handler reads this response's
		// text. A JSONException leaves it empty, not the previous reply's.
		try 
		{
			JSONObject resultObject = (JSONObject) new JSONObject( (String)data ).get("Result");
			JSONObject detailInfo = (JSONObject) resultObject.get("DetailInfo");
			// optString returns an empty string for a missing Message key instead of throwing.
			mReceiveMessage = detailInfo.optString("Message");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			mReceiveMessage = "";
		}
		
		// The callback tag is not checked here, so every completion on this listener is treated as
		// a consultation reply.
		ArrayList<BeanQuestionAnswer> dataArraylist = BeanQuestionAnswer.parseJsonData((String)data);
		
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_DATA_SUCCESS;
		msg.obj = dataArraylist;
		mHandler.sendMessage(msg);
	}

	@Override
	public void RequestError(Object object, int errorId, String errorMessage)
	{
		// Any error, whatever its tag or id, only hides the dialog by way of the handler.
		mHandler.sendEmptyMessage(MSG_DATA_FAIL);
	}

	@Override
	public void onTopbarLeftLayoutSelected() 
	{
		finish(true);
	}
	
	@Override
	public void onTopbarRightButtonSelected() 
	{
		// Logs a named custom event before opening the common-questions list.
		UmengHelper.CustomEvent(this, "muyingyiyuan_checkcommonquestions");
		
		Intent intent = new Intent(this, HospitalConsultActivity.class);
		startActivity(intent, true);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	{
		switch (actionId)
		{
		// Only the send action runs request; false is returned for every action, so the editor
		// still applies its default handling.
		case EditorInfo.IME_ACTION_SEND: 
			{
				request();
				break;
			}
		}
		return false;
	}
}
