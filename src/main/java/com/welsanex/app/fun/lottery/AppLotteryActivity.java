/*
 * Shows a lottery's detail page in a WebView and drives a single draw button from the server's
 * status code. On every resume it posts a detail request for the id taken from the launching
 * intent. When a reply with content comes back, that content is loaded into the WebView, the share
 * button is shown and the draw button is set up. The share flow builds a text message and, on
 * success, reports the share back to the server when the user is logged in. A static reference to
 * the live instance is kept from onCreate until onDestroy.
 */
package com.welsanex.app.fun.lottery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.app.application.MyApplication;
import com.app.utils.SdLocal;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.BrowserWebChromeClient;
import com.core.lib.utils.BrowserWebClient;
import com.core.lib.utils.main.LogUtilBase;
import com.fenvinor.app.R;
import com.welsanex.app.fun.lottery.bean.LotteryDetailBean;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.CustomTopBarNew;

import java.util.HashMap;
import java.util.Map;

import lib.share.utils.CallBack;
import lib.share.utils.ShareLib;

import org.json.JSONObject;

/**
 * 抽奖页面
 */
public class AppLotteryActivity extends BaseFragmentActivity implements AsyncRequest,
		BrowserWebChromeClient.BrowserWebChromeDelegate, BrowserWebClient.BrowserWebClientDelegate,
		CustomTopBarNew.OnTopbarNewLeftLayoutListener, CustomTopBarNew.OnTopbarNewRightButtonListener{

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null when no instance is
	 * alive.
	 */
	private static AppLotteryActivity mInstance = null;
	private WebView mWebView = null;
	private ProgressBar mProgressBar = null;
	private CustomTopBarNew mTopbar = null;
	/**
	 * Holds the lottery title from the last detail reply; it stays empty until one with content
	 * arrives.
	 */
	private String mShareTitle = "";
	/**
	 * Set to the lottery body by the detail reply, then replaced by the share link each time
	 * clickShare runs.
	 */
	private String mShareContent = "";
	private String mLinkTargetID = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_lottery_activity);
		mInstance = this;
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		request();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void init(){
		mTopbar = (CustomTopBarNew)findViewById(R.id.topbar);
		mTopbar.setTopbarTitle("抽奖");
		mTopbar.setonTopbarNewLeftLayoutListener(this);
		mTopbar.setOnTopbarNewRightButtonListener(this);
		
		mProgressBar = (ProgressBar)findViewById(R.id.topProgressBar);
		
		mWebView = (WebView)findViewById(R.id.webView);
		mWebView.setWebViewClient(new BrowserWebClient(this));
		mWebView.setWebChromeClient(new BrowserWebChromeClient(this));
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true); //显示放大缩小 controler
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true); 
        webSettings.setLoadWithOverviewMode(true);		
		
		// The launching intent must carry extras, or getExtras returns null and this line throws.
		mLinkTargetID = getIntent().getExtras().getString("LinkTargetID");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after the base class teardown, and the static reference is
		// dropped last.
		mWebView.destroy();
		mInstance = null;
	}
	
	public static AppLotteryActivity getInstance (){
		return mInstance;
	}
	
	@Override
	public void onBackPressed() {
		closePage();
	}
	
	@Override
	public void onTopbarLeftLayoutSelected() {
		closePage();
	}

	@Override
	public void onTopbarRightButtonSelected() {
		clickShare();
	}
	
	/**
	 * Back and the top-bar left button both step back through the WebView's history first and
	 * close the page only when there is none left.
	 */
	private void closePage() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}
		else {
			finish(true);
		}
	}
	
	/**
	 * Called only from a detail reply with non-empty content; it shows the share button, loads the
	 * HTML body and sets the button from Status.
	 */
	private void initData(LotteryDetailBean bean) {
		
		mTopbar.setRightButton(R.drawable.icon_share);
        // The content is loaded as inline HTML instead of from a URL, so the page has no address
        // of its own.
        mWebView.loadData(bean.RaffleContent, "text/html; charset=UTF-8", null);
        Button lotteryButton = (Button) findViewById(R.id.lotteryButton);
		lotteryButton.setVisibility(View.VISIBLE);
		// Status "1", "2" and "4" disable the button with a fixed label, and only "3" enables it
		// with a click action. Any other value leaves the button visible with its layout text.
		if (bean.Status.equals("1")) {
			lotteryButton.setEnabled(false);
			lotteryButton.setText("活动未开始");
		} else if (bean.Status.equals("2")) {
			lotteryButton.setEnabled(false);
			lotteryButton.setText("活动已结束");
		} else if (bean.Status.equals("3")) {
			lotteryButton.setEnabled(true);
			lotteryButton.setText("立即抽奖");
			lotteryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A logged-in user goes to the input screen with the same lottery id; others
					// are sent to login instead.
					if (MyApplication.getInstance().checkIsLogin()) {
						Intent intent = new Intent(AppLotteryActivity.this, AppLotteryInputActivity.class);
						intent.putExtra("LinkTargetID", mLinkTargetID);
						startActivity(intent, true);
					}
					else {
						MainTabActivity.jumpLogin(AppLotteryActivity.this);
					}
				}
			});
		} else if (bean.Status.equals("4")) {
			lotteryButton.setEnabled(false);
			lotteryButton.setText("已参加");
		}
	}

	//参加抽奖之后的Button状态及动作变更
	public void updateLotteryState() {
		// Marks the button as used, removes its click action and disables it. It does not reload
		// the detail; the next onResume does that.
		Button lotteryButton = (Button) findViewById(R.id.lotteryButton);
		lotteryButton.setText("已参加");
		lotteryButton.setEnabled(false);
		lotteryButton.setOnClickListener(null);
		
		
	}
	
	/**
	 * The bar is shown while loading is under 100 and hidden with an animation once it reaches
	 * 100. The max is set again on every call, before any progress value is applied.
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		LogUtilBase.LogD(null, "onProgressChanged===>>"+newProgress);
		mProgressBar.setMax(100);

		if (newProgress < 100) {
			if (mProgressBar.getVisibility() == View.GONE) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
			mProgressBar.setProgress(newProgress);
		}
		else {
			mProgressBar.setProgress(100);

			Animation animation = AnimationUtils.loadAnimation(this, R.anim.lib_broswer_progress);
			mProgressBar.startAnimation(animation);
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageStarted(String url) {
		LogUtilBase.LogD(null, "onPageStarted===>>"+url);
	}

	@Override
	public void onPageFinished(String url) {
		LogUtilBase.LogD(null, "onPageFinished===>>"+url);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		LogUtilBase.LogD(null, "onReceivedTitle===>>"+title);
	}
	
	/**
	 * Builds the share text from a fixed promo line, two blank lines, the title, two more blank
	 * lines and the share link made from the lottery id and user id.
	 */
	private void clickShare() {
		
		String userId = MyApplication.getInstance().getLoginInfo().UserID;
		mShareContent = Setting.getShareRaffleUrl(mLinkTargetID, userId);
		
		StringBuffer sb = new StringBuffer();
		sb.append("我在用月子汇所app，孕期、月子、育儿遇到问题可以免费咨询知名医生，你也来试试吧。http://dl.app.example/app/d.html");
		sb.append("\n\r");
		sb.append("\n\r");
		sb.append(mShareTitle);
		sb.append("\n\r");
		sb.append("\n\r");
		sb.append(mShareContent);
		
		String imgPath = SdLocal.getAppIconPath(getApplicationContext());
		// The share link is also passed as the link target, and the server is told about the share
		// only from the success callback.
		ShareLib.Share(this, "分享", sb.toString(), imgPath, mShareContent, false, new CallBack() {
			@Override
			public void callBackSuccess(Object obj) {
				super.callBackSuccess(obj);
				requestShare();
			}
		});
	}
	
	
	/**
	 * Action flags that RequestComplete and RequestError use to tell the detail request from the
	 * share report.
	 */
	private static final String REQUEST_LOTTERY = "request_lottery";
	private static final String REQUEST_LOTTERY_SHARE = "request_lottery_share";

	/**
	 * Shows the progress dialog before posting; both the complete and the error paths hide it for
	 * this flag.
	 */
	private void request() {
		
		String url = Setting.getLotteryDetailUrl();
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject params = new JSONObject();
		try {
			params.put("DeviceID", Setting.DEVICEID);
			params.put("ApplicationID", Setting.APPLICATIONID);
			// A guest is sent with UserID "-1" and an empty token, so the detail can load without
			// login.
			if (MyApplication.getInstance().checkIsLogin()) {
				LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
				params.put("UserID", loginInfo.UserID);
				params.put("LoginToken", loginInfo.LoginToken);
			} else {
				params.put("UserID", "-1");
				params.put("LoginToken", "");
			}
			params.put("RaffleID", mLinkTargetID);
		} catch (Exception e) {
			
		}
		map.put("ht", params);
		showProgressDialog();
		ApiClient.http_post_main(url, map, null, this, REQUEST_LOTTERY, false);
	}
	
	/**
	 * A user who is not logged in gets no report at all, and no progress dialog is shown for this
	 * request.
	 */
	private void requestShare() {
		if (MyApplication.getInstance().checkIsLogin()) {
			String url = Setting.getShareSuccessUrl();
			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject params = new JSONObject();
			
			try{
				params.put("DeviceID", Setting.DEVICEID);
				params.put("ApplicationID", Setting.APPLICATIONID);
				LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
				params.put("UserID", loginInfo.UserID);
				params.put("LoginToken", loginInfo.LoginToken);
				params.put("ObjectType", 3);
				params.put("ObjectID", mLinkTargetID);
			}catch (Exception e) {
			}
			map.put("ht", params);
			ApiClient.http_post_main(url, map, null, this, REQUEST_LOTTERY_SHARE, false);
		}
		
	}

	//AsyncRequest
	@Override
	public void RequestComplete(Object actionFlag, Object result) {
		// Only the detail reply changes the screen; the share reply is just logged.
		if (actionFlag.equals(REQUEST_LOTTERY)) {
			hideProgressDialog();
			LotteryDetailBean bean = LotteryDetailBean.parseJsonData((String) result);
			// A reply without a detail, or a detail without content, skips initData. The share title
			// and the lottery button are then left unset.
			if (bean != null && !TextUtils.isEmpty(bean.RaffleContent)) {
				mShareTitle = bean.RaffleTitle;
				mShareContent = bean.RaffleContent;
				initData(bean);
			}
		}
		else if (actionFlag.equals(REQUEST_LOTTERY_SHARE)) {
			LogUtilBase.LogD(null, "share lottery success");
		}
	}

	@Override
	public void RequestError(Object actionFlag, int error, String errorMsg) {
		// Only the detail request had shown a dialog, so only that failure hides it.
		if (actionFlag.equals(REQUEST_LOTTERY)) {
			hideProgressDialog();
		}
		else if (actionFlag.equals(REQUEST_LOTTERY_SHARE)) {
			LogUtilBase.LogD(null, "share lottery fail");
		}
	}
}
