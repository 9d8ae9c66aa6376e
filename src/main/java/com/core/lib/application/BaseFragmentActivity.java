package com.core.lib.application;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.core.lib.utils.main.AppManager;
import com.core.lib.utils.main.UmengHelper;
import com.core.lib.widget.BufferProgressDialog;
import com.lib.custom.R;

/**
 * Base of the app's activities: keeps the AppManager's activity stack, slide animations for start and
 * finish, a loading dialog that can be shown and hidden from any thread, and swipe-from-the-left-edge
 * to go back when mNeedSwipeBack is true (subclasses set it before super.onCreate).
 */
public class BaseFragmentActivity extends FragmentActivity {

	protected boolean mNeedSwipeBack = true;

	private boolean mSwipeBackEnabled;

	private BufferProgressDialog mProgressDialog;

	private float mDownX = -1, mDownY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSwipeBackEnabled = mNeedSwipeBack;
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengHelper.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengHelper.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (mProgressDialog != null) {
			mProgressDialog.destroyProgressDialog();
			mProgressDialog = null;
		}
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/** A swipe that starts at the left edge and ends a third of the screen to the right goes back. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mSwipeBackEnabled) {
			float edge = 20 * getResources().getDisplayMetrics().density;
			int width = getResources().getDisplayMetrics().widthPixels;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX() <= edge ? ev.getX() : -1;
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (mDownX >= 0 && ev.getX() - mDownX > width / 3
						&& Math.abs(ev.getY() - mDownY) < ev.getX() - mDownX) {
					mDownX = -1;
					onBackPressed();
					return true;
				}
				mDownX = -1;
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void finish(boolean anim) {
		finish();
		if (anim) {
			overridePendingTransition(R.anim.lib_push_left_right_in_back, R.anim.lib_push_left_right_out_back);
		}
	}

	public void startActivity(Intent intent, boolean anim) {
		startActivity(intent);
		if (anim) {
			overridePendingTransition(R.anim.lib_push_left_right_in, R.anim.lib_push_left_right_out);
		}
	}

	public void startActivityForResult(Intent intent, int requestCode, boolean anim) {
		startActivityForResult(intent, requestCode);
		if (anim) {
			overridePendingTransition(R.anim.lib_push_left_right_in, R.anim.lib_push_left_right_out);
		}
	}

	/** The new screen comes in with enterAnim while this one stays; finishAnim takes it out with exitAnim. */
	public void startActivityAnim(Intent intent, int enterAnim, int exitAnim) {
		startActivity(intent);
		overridePendingTransition(enterAnim, R.anim.lib_stay_orig);
	}

	public void finishAnim(int enterAnim, int exitAnim) {
		finish();
		overridePendingTransition(R.anim.lib_stay_orig, exitAnim);
	}

	/** Shows the loading dialog once; may be called from any thread and more than once. */
	public void showProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				if (mProgressDialog == null || mProgressDialog.getProgressDialog() == null
						|| !mProgressDialog.getProgressDialog().isShowing()) {
					mProgressDialog = new BufferProgressDialog(BaseFragmentActivity.this);
				}
			}
		});
	}

	/** Hides the loading dialog if it shows; may be called from any thread and more than once. */
	public void hideProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog != null) {
					mProgressDialog.destroyProgressDialog();
					mProgressDialog = null;
				}
			}
		});
	}
}
