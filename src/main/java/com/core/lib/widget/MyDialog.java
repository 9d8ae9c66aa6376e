package com.core.lib.widget;

import java.util.Calendar;
import java.util.Date;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.core.lib.ui.wheel.NumericWheelAdapter;
import com.core.lib.ui.wheel.OnWheelChangedListener;
import com.core.lib.ui.wheel.WheelView;
import com.core.lib.utils.DateType;
import com.lib.custom.R;

/**
 * Builds the app's dialog: set a title, message, buttons, a list, a date picker or a view of
 * your own, then create(...) makes the Dialog. A button or list tap dismisses the dialog before
 * it calls its listener; a button listener gets the dialog's content view, so that it can read
 * the date picker's wheels (ids year, month, day).
 */
@SuppressLint("InflateParams")
public class MyDialog {

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	private Context mContext;
	private View mContentView;
	private Dialog mDialog;
	private boolean mCancelable = true;
	private boolean mCanceledOnTouchOutside = true;

	public MyDialog(Context context) {
		mContext = context;
		mContentView = LayoutInflater.from(context).inflate(R.layout.my_dialog, null);
	}

	public MyDialog setTitle(int resId) {
		return setTitle(mContext.getString(resId));
	}

	public MyDialog setTitle(String title) {
		mContentView.findViewById(R.id.DialogTitleLayout).setVisibility(View.VISIBLE);
		((TextView) mContentView.findViewById(R.id.DialogTitleText)).setText(title);
		return this;
	}

	public MyDialog setMessage(int resId) {
		return setMessage(mContext.getString(resId));
	}

	public MyDialog setMessage(String message) {
		mContentView.findViewById(R.id.DialogContent).setVisibility(View.VISIBLE);
		TextView text = (TextView) mContentView.findViewById(R.id.DialogContentText);
		text.setVisibility(View.VISIBLE);
		text.setText(message);
		return this;
	}

	public MyDialog setPositiveButton(int textId, View.OnClickListener listener) {
		return setButton(R.id.DialogButton2, textId, listener);
	}

	public MyDialog setNegativeButton(int textId, View.OnClickListener listener) {
		return setButton(R.id.DialogButton1, textId, listener);
	}

	private MyDialog setButton(int buttonId, int textId, final View.OnClickListener listener) {
		mContentView.findViewById(R.id.linerlayout_btn).setVisibility(View.VISIBLE);
		Button button = (Button) mContentView.findViewById(buttonId);
		button.setVisibility(View.VISIBLE);
		button.setText(textId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClick(mContentView);
				}
			}
		});
		return this;
	}

	public MyDialog setSimpleItems(String[] items, final DialogInterface.OnClickListener listener) {
		mContentView.findViewById(R.id.DialogContent).setVisibility(View.VISIBLE);
		ListView list = (ListView) mContentView.findViewById(R.id.DialogContentList);
		list.setVisibility(View.VISIBLE);
		list.setAdapter(new ArrayAdapter<String>(mContext, R.layout.list_simple, R.id.textView1, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (listener != null) {
					listener.onClick(mDialog, position);
				}
			}
		});
		return this;
	}

	/**
	 * Year, month and day wheels set to date. Their items are offsets: year - 1900, month - 1
	 * and day - 1. The day wheel follows the days of the chosen month.
	 */
	public MyDialog setDateTimePicker(Date date, DateType type) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		mContentView.findViewById(R.id.DialogDateTimePicker).setVisibility(View.VISIBLE);
		final WheelView year = (WheelView) mContentView.findViewById(R.id.year);
		final WheelView month = (WheelView) mContentView.findViewById(R.id.month);
		final WheelView day = (WheelView) mContentView.findViewById(R.id.day);
		year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		year.setCyclic(true);
		year.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
		month.setAdapter(new NumericWheelAdapter(1, 12));
		month.setCyclic(true);
		month.setCurrentItem(calendar.get(Calendar.MONTH));
		day.setCyclic(true);
		day.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(year.getCurrentItem() + START_YEAR, month.getCurrentItem(), 1);
				day.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
			}
		};
		year.addChangingListener(listener);
		month.addChangingListener(listener);
		return this;
	}

	public MyDialog addView(View view) {
		LinearLayout content = (LinearLayout) mContentView.findViewById(R.id.DialogContent);
		content.setVisibility(View.VISIBLE);
		content.addView(view);
		return this;
	}

	public MyDialog setCancelable(boolean cancelable) {
		mCancelable = cancelable;
		if (mDialog != null) {
			mDialog.setCancelable(cancelable);
		}
		return this;
	}

	public MyDialog setCanceledOnTouchOutside(boolean cancel) {
		mCanceledOnTouchOutside = cancel;
		if (mDialog != null) {
			mDialog.setCanceledOnTouchOutside(cancel);
		}
		return this;
	}

	/** onCancel, when given, is also called when the dialog is cancelled (back key, outside tap). */
	public Dialog create(final View.OnClickListener onCancel) {
		mDialog = new Dialog(mContext, R.style.Theme_Lib_MyDialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(mContentView);
		mDialog.setCancelable(mCancelable);
		mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
		if (onCancel != null) {
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onCancel.onClick(mContentView);
				}
			});
		}
		return mDialog;
	}

	public void showMyDialog() {
		mDialog.show();
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}
}
