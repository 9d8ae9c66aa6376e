/*
 * Handles a search-history screen in which each search keyword is saved in BeanSearchHistory under
 * the current user id, or "-1" when nobody is logged in. After saving, the keyword is passed as
 * extra "key" to MySearchResultActivity. History is reloaded in onResume every time the screen
 * returns. Clearing history asks for confirmation and then deletes every row for that uid. A
 * search starts from the button or from the keyboard's search action.
 */
package com.welsanex.app.fun.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.widget.MyDialog;
import com.fenvinor.app.R;
import com.welsanex.app.fun.my.bean.BeanSearchHistory;
import com.welsanex.app.main.adapter.SimpleListAdapter;
import com.welsanex.app.widget.CustomTopBarNew;

import java.util.ArrayList;

public class MySearchActivity extends BaseFragmentActivity implements
		TextView.OnEditorActionListener, CustomTopBarNew.OnTopbarNewLeftLayoutListener {
	private LinearLayout mCleanHistoryLayout;

	private ListView mDataListView;

	private ArrayList<String> mDataList = new ArrayList<String>();

	private SimpleListAdapter mDataAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_search_history_activity);

		init();
	}

	@Override
	public void onResume() {
		super.onResume();

		updateData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish(true);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int rid = v.getId();
			switch (rid) {
			case R.id.searchButton:
				search();
				break;
			case R.id.cleanHistoryLayout:
				// 自定义提示处理框
				MyDialog tipDialog = new MyDialog(MySearchActivity.this)
						.setTitle(R.string.app_tip)
						.setMessage("您确定清除搜索历史吗?")
						.setNegativeButton(R.string.app_cancel,
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// do nothing
									}
								})
						.setPositiveButton(R.string.app_ok,
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// This uses the same "-1" fallback as search and
										// updateData, so all three read and write the same history
										// rows.
										String uid = "-1";
										if (MyApplication.getInstance()
												.checkIsLogin()) {
											uid = MyApplication.getInstance()
													.getLoginInfo().UserID;
										}
										boolean flag = BeanSearchHistory
												.deleteAllItem(uid);
										// The shown list and the clear option change only when the
										// delete reports success, so a failed delete leaves the
										// screen as it was.
										if (flag) {
											mDataList.clear();
											mDataAdapter.notifyDataSetChanged();
											mCleanHistoryLayout
													.setVisibility(View.GONE);
											UIHelper.showToast(
													MySearchActivity.this,
													"清除搜索历史成功");
										} else {
											UIHelper.showToast(
													MySearchActivity.this,
													"清除搜索历史失败");
										}
									}
								});
				tipDialog.create(null).show();
				break;
			}
		}
	};

	private void init() {
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("搜索历史");
		topbar.setonTopbarNewLeftLayoutListener(this);

		mCleanHistoryLayout = (LinearLayout) findViewById(R.id.cleanHistoryLayout);
		mCleanHistoryLayout.setOnClickListener(mOnClickListener);

		mDataListView = (ListView) findViewById(R.id.dataListView);
		mDataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hides the keyboard as soon as the list starts scrolling.
				UtilityBase.closeSoftInput(MySearchActivity.this);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		mDataListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View view, MotionEvent event) {
				UtilityBase.closeSoftInput(MySearchActivity.this);
				// Returning false lets the list still handle the touch after the keyboard is
				// closed.
				return false;
			}
		});

		Button searchButton = (Button) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(mOnClickListener);

		EditText contentEditText = (EditText) findViewById(R.id.contentEditText);
		contentEditText.setOnEditorActionListener(this);
	}

	private void search() {
		// Step 1: 验证登录信息、关键字等信息
		EditText contentEditText = (EditText) findViewById(R.id.contentEditText);
		String content = contentEditText.getText().toString().trim();
		// The check runs on the trimmed text, so input such as "   " becomes empty and is rejected
		// with a toast.
		if (TextUtils.isEmpty(content)) {
			UIHelper.showToast(MySearchActivity.this, "请输入搜索内容");
			return;
		}

		String uid = "-1";
		if (MyApplication.getInstance().checkIsLogin()) {
			uid = MyApplication.getInstance().getLoginInfo().UserID;
		}

		// An existing entry is deleted before the insert, so repeating a search keeps a single row
		// for that keyword instead of a duplicate.
		boolean flag = BeanSearchHistory.checkItem(uid, content);
		if (flag) {
			BeanSearchHistory.deleteItem(uid, content);
		}

		BeanSearchHistory item = new BeanSearchHistory();
		item.Uid = uid;
		item.Name = content;
		BeanSearchHistory.insertItem(item);

		Intent newIntent = new Intent(MySearchActivity.this,
				MySearchResultActivity.class);
		newIntent.putExtra("key", content);
		startActivity(newIntent, true);

		// Finishing here means Back from the results screen does not come back to this screen.
		finish(true);
	}

	private void updateData() {
		// Step 1: 获取搜索历史
		mDataList.clear();
		String uid = "-1";
		if (MyApplication.getInstance().checkIsLogin()) {
			uid = MyApplication.getInstance().getLoginInfo().UserID;
		}

		ArrayList<BeanSearchHistory> searchList = BeanSearchHistory
				.getAllList(uid);
		// A null or empty history leaves mDataList empty, which then hides the clear option below.
		if (searchList != null && searchList.size() > 0) {
			for (int i = 0; i < searchList.size(); i++) {
				mDataList.add(searchList.get(i).Name);
			}
		}

		// Step 2: 判断清除搜索历史是否可见
		if (mDataList != null && mDataList.size() > 0) {
			mCleanHistoryLayout.setVisibility(View.VISIBLE);
		} else {
			mCleanHistoryLayout.setVisibility(View.GONE);
		}

		// Step 3: 更新数据
		mDataAdapter = new SimpleListAdapter(this, mDataList);
		mDataListView.setAdapter(mDataAdapter);

		mDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes mDataList, the same list that the adapter shows, so the
				// tapped row's text becomes the search key.
				String keyString = mDataList.get(position);
				Intent newIntent = new Intent(MySearchActivity.this,
						MySearchResultActivity.class);
				newIntent.putExtra("key", keyString);
				startActivity(newIntent, true);

				finish(true);
			}
		});
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			search();
			break;
		default:
			break;
		}
		// Returns true for every action id, so the editor consumes non-search actions as well.
		return true;
	}
}
