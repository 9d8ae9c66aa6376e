/*
 * Shows one of two lists depending on the boolean "flag" extra: a fixed list of entries indexed
 * into the read-title string array, or the user's stored collection split into video, article and
 * question sections. init reads the flag, sets the title and builds the fixed list at once.
 * onResume calls updateCollectData only in collection mode, so that view is rebuilt each time the
 * screen comes back to the front. Back press and the top-bar left button both close the screen
 * through finish(true).
 */
package com.welsanex.app.fun.my;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.app.application.MyApplication;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.main.UIHelper;
import com.fenvinor.app.R;
import com.welsanex.app.fun.my.adapter.AdapterCollectArticleList;
import com.welsanex.app.fun.my.adapter.AdapterCollectKnowledge;
import com.welsanex.app.fun.my.adapter.AdapterQuestionList;
import com.welsanex.app.fun.my.bean.BeanCollectArticle;
import com.welsanex.app.fun.my.bean.BeanCollectKnowledge;
import com.welsanex.app.fun.my.bean.BeanQuestionAnswer;
import com.welsanex.app.widget.CustomTopBarNew;
import com.welsanex.app.widget.ListViewForScrollview;

import java.util.ArrayList;

/**我的收藏-知识*/
public class CollectKnowledgeActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener {
	/**
	 * Set once in init from the intent; onResume checks it to decide whether to reload the
	 * collection.
	 */
	private boolean mIsMoreReading = false;	//true-更多权威解读，false-我的收藏的知识
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect_knowledge_activity);
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(!mIsMoreReading){
			updateCollectData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		finish(true);
	}
	
	/**初始化变量*/
	private void init() {
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setonTopbarNewLeftLayoutListener(this);
		Bundle data = getIntent().getExtras();
		// Without extras the flag stays false, and getBoolean also returns false when "flag" is
		// absent, so collection mode is the default.
		if(data != null && data.size() > 0  ){
			mIsMoreReading = data.getBoolean("flag");
		}
		if(mIsMoreReading){
			topbar.setTopbarTitle("更多权威解读");
			ArrayList<BeanCollectKnowledge> dataList = new ArrayList<BeanCollectKnowledge>();
			String[] titleArray = getResources().getStringArray(R.array.array_read_title);
			// Entries start at index 7 of the title array, so the first seven titles are left out;
			// each item carries only its index in VideoIndex.
			for (int i=7;i<titleArray.length;i++) {
				BeanCollectKnowledge item = new BeanCollectKnowledge();
				item.VideoIndex = i;
				dataList.add(item);
			}
			//更多权威解读
			ListView dataListView = (ListView)findViewById(R.id.dataListView);
			dataListView.setVisibility(View.VISIBLE);
			dataListView.setAdapter(new AdapterCollectKnowledge(CollectKnowledgeActivity.this,dataList));
		}else{
			topbar.setTopbarTitle("已收藏的知识");
		}
	}
	
	/**更新收藏的数据*/
	private void updateCollectData(){
		// A user who is not logged in is looked up under "-1".
		String uid = "-1";
		if(MyApplication.getInstance().checkIsLogin()){
			uid = MyApplication.getInstance().getLoginInfo().UserID;
		}
		ArrayList<BeanCollectKnowledge> dataList = BeanCollectKnowledge.getAllCollect(uid);
		// An empty or null result only shows a toast; the code below still runs, hiding all three
		// sections and setting empty adapters.
		if(dataList == null || dataList.size() == 0){
			UIHelper.showToast(this,"您当前没有收藏的内容");
		}
		//已収藏的知识
		ScrollView contentScrollView = (ScrollView)findViewById(R.id.contentScrollView);
		contentScrollView.setVisibility(View.VISIBLE);
		LinearLayout videoLayout = (LinearLayout)findViewById(R.id.videoLayout);
		LinearLayout articleLayout = (LinearLayout)findViewById(R.id.articleLayout);
		LinearLayout questionLayout = (LinearLayout)findViewById(R.id.questionLayout);
		ListViewForScrollview videoListView = (ListViewForScrollview)findViewById(R.id.videoListView);
		ListViewForScrollview articleListView = (ListViewForScrollview)findViewById(R.id.articleListView);
		ListViewForScrollview questionListView = (ListViewForScrollview)findViewById(R.id.questionListView);
		
		//分类
		ArrayList<BeanCollectKnowledge> videoList = new ArrayList<BeanCollectKnowledge>();//视频
		ArrayList<BeanCollectKnowledge> articleList = new ArrayList<BeanCollectKnowledge>();//文章
		ArrayList<BeanCollectKnowledge> questionList = new ArrayList<BeanCollectKnowledge>();//问答
		if(dataList != null && dataList.size() > 0){
			// Items whose Type matches none of the three constants are dropped.
			for (BeanCollectKnowledge item : dataList) {
				int type = item.Type;
				if(type == BeanCollectKnowledge.TYPE_VIDEO){
					videoList.add(item);//视频
				}else if(type == BeanCollectKnowledge.TYPE_ARTICLE){
					articleList.add(item);//文章
				}else if(type == BeanCollectKnowledge.TYPE_QUESTION){
					questionList.add(item);//问答
				}
			}
		}
		//视频
		if(videoList.size() > 0){
			videoLayout.setVisibility(View.VISIBLE);
		}else{
			videoLayout.setVisibility(View.GONE);
		}
		videoListView.setAdapter(new AdapterCollectKnowledge(CollectKnowledgeActivity.this,videoList));
		//文章
		ArrayList<BeanCollectArticle> collectArticleList = new ArrayList<BeanCollectArticle>();
		if(articleList.size() > 0){
			articleLayout.setVisibility(View.VISIBLE);
			for (BeanCollectKnowledge item : articleList) {
				// Articles are copied into BeanCollectArticle for AdapterCollectArticleList, with
				// SubTitle becoming Content.
				BeanCollectArticle article = new BeanCollectArticle();
				article.Title = item.Title;
				article.Content = item.SubTitle;
				article.ArticleID = item.ArticleID;
				collectArticleList.add(article);
			}
		}else{
			articleLayout.setVisibility(View.GONE);
		}
		articleListView.setAdapter(new AdapterCollectArticleList(CollectKnowledgeActivity.this,collectArticleList));
		//问答
		ArrayList<BeanQuestionAnswer> collectQuestionList = new ArrayList<BeanQuestionAnswer>();
		if(questionList.size() > 0){
			questionLayout.setVisibility(View.VISIBLE);
			for (BeanCollectKnowledge item : questionList) {
				// Questions map Title to ARQuestion and SubTitle to ARAnswer for
				// AdapterQuestionList.
				BeanQuestionAnswer question = new BeanQuestionAnswer();
				question.ARQuestion = item.Title;
				question.ARAnswer = item.SubTitle;
				collectQuestionList.add(question);
			}
		}else{
			questionLayout.setVisibility(View.GONE);
		}
		questionListView.setAdapter(new AdapterQuestionList(CollectKnowledgeActivity.this,collectQuestionList));
	}
	
	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}
}
