/*
 * Shows web content in a WebView: either a URL loaded from the network or an HTML string loaded
 * directly, under a top bar with collect and share buttons. onCreate copies the intent extras into
 * fields. init then builds the bar, configures the WebView with JavaScript and wide-viewport
 * layout, and loads the content. The collect state is looked up by user ID and title, and the
 * collect icon is redrawn after each toggle. The back key and the bar's left button both go
 * through closePage, and the WebView's progress callbacks drive the top progress bar.
 */
package com.welsanex.app.main.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.app.application.MyApplication;
import com.app.utils.SdLocal;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.BrowserWebChromeClient;
import com.core.lib.utils.BrowserWebClient;
import com.core.lib.utils.main.UIHelper;
import com.fenvinor.app.R;
import com.welsanex.app.fun.my.bean.BeanCollectKnowledge;
import com.welsanex.app.widget.CustomTopBarNew;

import lib.share.utils.ShareLib;

/**
 * 网页浏览：extras "title"，以及 "url" 或 "load_data"(HTML) 加 "detail_id"(文章ID)。
 * 页面可收藏 (CollectHistory Type 1：Title 为标题，SubTitle 为网址或 HTML，ArticleID) 和分享。
 */
public class AppBroswerActivity extends BaseFragmentActivity implements BrowserWebChromeClient.BrowserWebChromeDelegate,
		BrowserWebClient.BrowserWebClientDelegate, CustomTopBarNew.OnTopbarNewLeftLayoutListener {

	private WebView mWebView = null;
	private ProgressBar mProgressBar = null;
	private String mTitle = null;
	private String mUrl = null;
	private String mLoadData = null;
	private String mDetailId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_broswer_activity);

		// Without extras every field stays null. init then shows an empty title and loads an empty
		// URL.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			mTitle = data.getString("title");
			mUrl = data.getString("url");
			mLoadData = data.getString("load_data");
			mDetailId = data.getString("detail_id");
		}
		init();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "InflateParams" })
	private void init() {
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.broswerTopBar);
		// A null title only shows as empty text. mTitle itself stays null and is still used as the
		// collect key.
		topbar.setTopbarTitle(mTitle == null ? "" : mTitle);
		topbar.setonTopbarNewLeftLayoutListener(this);

		// rightImageButton1 serves as collect and rightImageButton2 as share. Only the share icon
		// is set here; the collect icon is set by updateCollectState.
		View view = LayoutInflater.from(this).inflate(R.layout.topbar_right_content, null);
		ImageButton collectImageButton = (ImageButton) view.findViewById(R.id.rightImageButton1);
		ImageButton shareImageButton = (ImageButton) view.findViewById(R.id.rightImageButton2);
		shareImageButton.setBackgroundResource(R.drawable.icon_share);
		collectImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View btn) {
				clickCollect();
			}
		});
		shareImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View btn) {
				clickShare();
			}
		});
		topbar.addRightContentLayout(view);
		// This must come after addRightContentLayout. updateCollectState finds the collect button
		// through the activity's view tree, which only contains it once the right-content view has
		// been added to the bar.
		updateCollectState();

		mProgressBar = (ProgressBar) findViewById(R.id.topProgressBar);
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.setWebViewClient(new BrowserWebClient(this));
		mWebView.setWebChromeClient(new BrowserWebChromeClient(this));
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// HTML takes precedence: when both load_data and url are given, the URL is not loaded. It
		// is still the link clickShare falls back to. With a null base URL, the HTML has no page
		// address for relative links to resolve against.
		if (mLoadData != null) {
			mWebView.loadDataWithBaseURL(null, mLoadData, "text/html", "UTF-8", null);
		} else {
			mWebView.loadUrl(mUrl == null ? "" : mUrl);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mWebView is assigned in init, which onCreate always calls, so it is set by the time the
		// activity is destroyed.
		mWebView.destroy();
	}

	@Override
	public void onBackPressed() {
		closePage();
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		closePage();
	}

	private void closePage() {
		// 先退回网页自己的历史，没有可退的再关闭页面
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish(true);
		}
	}

	private String getUid() {
		// 未登录时收藏记在 "-1" 名下
		String uid = "-1";
		if (MyApplication.getInstance().checkIsLogin()) {
			uid = MyApplication.getInstance().getLoginInfo().UserID;
		}
		return uid;
	}

	/**
	 * The same uid and title pair decides both this icon and what clickCollect toggles. A page
	 * therefore counts as collected when this user has a saved article with the same title,
	 * whatever its URL.
	 */
	private void updateCollectState() {
		ImageButton collectImageButton = (ImageButton) findViewById(R.id.rightImageButton1);
		if (BeanCollectKnowledge.checkCollectItemArticle(getUid(), mTitle)) {
			collectImageButton.setBackgroundResource(R.drawable.icon_fav_yes);
		} else {
			collectImageButton.setBackgroundResource(R.drawable.icon_fav_no);
		}
	}

	/**
	 * A toast appears only when the delete or insert call returns true. The icon is refreshed in
	 * either case, so it matches what is stored.
	 */
	private void clickCollect() {
		String uid = getUid();
		if (BeanCollectKnowledge.checkCollectItemArticle(uid, mTitle)) {
			if (BeanCollectKnowledge.deleteItemArticle(uid, mTitle)) UIHelper.showToast(this, R.string.collect_cancel);
		} else {
			BeanCollectKnowledge item = new BeanCollectKnowledge();
			item.Uid = uid;
			// Time is the wall-clock moment of collecting, in milliseconds since the epoch.
			item.Time = System.currentTimeMillis();
			item.Type = BeanCollectKnowledge.TYPE_ARTICLE;
			item.Title = mTitle;
			item.SubTitle = mLoadData != null ? mLoadData : mUrl;
			item.ArticleID = mDetailId;
			if (BeanCollectKnowledge.insertCollectItem(item)) UIHelper.showToast(this, R.string.collect_success);
		}
		updateCollectState();
	}

	private void clickShare() {
		// 文章分享文章页，其他页面分享网址本身
		String targetUrl = mUrl;
		// With a non-empty detail_id, the shared link comes from Setting.getShareArticleUrl, built
		// from that ID and the logged-in user's ID. Otherwise mUrl is shared as it is.
		if (!TextUtils.isEmpty(mDetailId)) {
			targetUrl = Setting.getShareArticleUrl(mDetailId, MyApplication.getInstance().getLoginInfo().UserID);
		}
		// The app's own icon is the share image for every page.
		String imgPath = SdLocal.getAppIconPath(getApplicationContext());
		ShareLib.Share(this, "分享", mTitle, imgPath, targetUrl, false);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Example: progress 40 makes the bar visible if it was hidden and sets it to 40 of 100.
		// Progress 100 fills it, starts the lib_broswer_progress animation and hides it. The next
		// value below 100 shows it again.
		mProgressBar.setMax(100);
		if (newProgress < 100) {
			if (mProgressBar.getVisibility() == View.GONE) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
			mProgressBar.setProgress(newProgress);
		} else {
			mProgressBar.setProgress(100);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.lib_broswer_progress);
			mProgressBar.startAnimation(animation);
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * The bar keeps the title from the extras; the page's own title is not shown.
	 */
	@Override
	public void onReceivedTitle(WebView view, String title) {
	}

	@Override
	public void onPageStarted(String url) {
	}

	@Override
	public void onPageFinished(String url) {
	}
}
