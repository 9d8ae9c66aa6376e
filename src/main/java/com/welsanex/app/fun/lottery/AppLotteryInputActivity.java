/*
 * Collects a winner's name, contact and address for one raffle and posts them to the lottery
 * endpoint. The raffle ID comes from the launching intent and is kept in mLinkTargetID until the
 * lottery button calls request(). request() validates the fields, shows a progress dialog and
 * posts through ApiClient with this activity as the callback. RequestComplete then opens a dialog
 * whose OK button refreshes AppLotteryActivity, if one is alive, and closes this screen.
 * RequestError only hides the progress dialog.
 */
package com.welsanex.app.fun.lottery;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.widget.MyDialog;
import com.fenvinor.app.R;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.CustomTopBarNew;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppLotteryInputActivity extends BaseFragmentActivity implements AsyncRequest, CustomTopBarNew.OnTopbarNewLeftLayoutListener
{
	/**
	 * Raffle ID read from the intent extra LinkTargetID and sent as RaffleID with each submission.
	 */
	private String mLinkTargetID = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_lottery_input_activity);
		
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init()
	{
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("抽奖");
		topbar.setonTopbarNewLeftLayoutListener( this );
		// The intent must carry extras, because getExtras() is dereferenced directly; if the
		// LinkTargetID key is missing, the field becomes null.
		mLinkTargetID = this.getIntent().getExtras().getString("LinkTargetID");
		
		Button lotteryButton = (Button)findViewById(R.id.lotteryButton);
		lotteryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				request();
			}
		});
		
		
		ScrollView scrollView = (ScrollView)findViewById(R.id.scrollView);
		scrollView.setOnTouchListener(new View.OnTouchListener()
		{
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Any touch on the scroll view hides the keyboard. Returning false lets the scroll
				// view still handle the touch, so scrolling keeps working.
				UtilityBase.closeSoftInput(AppLotteryInputActivity.this);
				return false;
			}
		});
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() 
	{
		finish(true);
	}
	
	@Override
	public void onTopbarLeftLayoutSelected() 
	{
		finish(true);
	}
	
	/**
	 * 抽奖接口
	 */
	private void request()
	{
		EditText userEditText = (EditText)findViewById(R.id.userEditText);
		EditText numberEditText = (EditText)findViewById(R.id.numberEditText);
		EditText addressEditText = (EditText)findViewById(R.id.addressEditText);

		// Values are trimmed, so a field that holds only spaces counts as empty in the checks
		// below.
		String userText = userEditText.getText().toString().trim();
		String numberText = numberEditText.getText().toString().trim();
		String addressText = addressEditText.getText().toString().trim();
		// Fields are checked in form order and only the first empty one is reported. For example,
		// with the name filled and contact and address blank, only the contact toast appears.
		if( TextUtils.isEmpty(userText) )
		{
			UIHelper.showToast(this, "请您输入您的姓名");
			return;
		}
		
		if( TextUtils.isEmpty(numberText) )
		{
			UIHelper.showToast(this, "请您输入您的联系方式");
			return;
		}
		
		if( TextUtils.isEmpty(addressText) )
		{
			UIHelper.showToast(this, "请您输入您的地址");
			return;
		}
		
		String url = Setting.getLotteryUrl();
		
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject param = new JSONObject();
		try 
		{
			param.put("DeviceID", Setting.DEVICEID);
			param.put("ApplicationID", Setting.APPLICATIONID);
			
			// Login data is read at submit time, so the user must be logged in when the button is
			// pressed.
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			param.put("UserID", loginInfo.UserID);
			param.put("LoginToken", loginInfo.LoginToken);
			
			param.put("RaffleID", mLinkTargetID);
			param.put("ReceiverName", userText);
			param.put("ReceiverPhone", numberText);
			param.put("ReceiverAddress", addressText);
		} 
		catch (Exception e) 
		{
			
		}
		
		// The whole JSON parameter object travels under the single map key ht.
		map.put("ht", param);
		
		// The progress dialog is closed again in RequestComplete or RequestError.
		showProgressDialog();
		ApiClient.http_post_main(url, map, null, this, "", true);
	}
	
	/**
	 * 提交成功
	 */
	private void submitSuccess()
	{
		MyDialog myDialog = new MyDialog(this);
		myDialog.setTitle("信息已提交");
		myDialog.setMessage("如抽奖成功,月子汇所会电话你,请静候佳音");
		myDialog.setPositiveButton(R.string.app_ok, new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Refreshes the lottery screen's state before this screen closes. A lottery screen
				// the system destroyed meanwhile reloads the state itself when it is recreated.
				if (AppLotteryActivity.getInstance() != null) {
					AppLotteryActivity.getInstance().updateLotteryState();
				}
				
				AppLotteryInputActivity.this.finish(true);
			}
		});
		myDialog.create(null);
		// The dialog can only be closed through OK, so the handler above always runs.
		myDialog.setCancelable(false);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.showMyDialog();
	}

	/**
	 * Any completed request counts as success; the response data is not inspected before the
	 * confirmation dialog is shown.
	 */
	@Override
	public void RequestComplete(Object object, Object data) 
	{
		hideProgressDialog();
		submitSuccess();
	}

	/**
	 * On failure only the progress dialog closes. The form keeps its text, so pressing the button
	 * again resubmits the same values.
	 */
	@Override
	public void RequestError(Object object, int errorId, String errorMessage) 
	{
		hideProgressDialog();
	}
}
