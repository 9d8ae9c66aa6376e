/*
 * Wraps a themed loading dialog that appears as soon as it is constructed, with an optional
 * caller-supplied title. Cancelling it by back or by an outside touch also clears the ApiClient
 * request queue and finishes the current activity, unless that activity is MainTabActivity.
 */
package com.core.lib.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.ApiClient;
import com.core.lib.utils.main.AppManager;
import com.lib.custom.R;

@SuppressLint("InflateParams")
public class BufferProgressDialog {

	private Dialog progress;

	public BufferProgressDialog(Context context) {
		final Dialog dialog = new Dialog(context,
				R.style.Theme_Lib_BufferDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.buffer_dialog, null);
		dialog.setContentView(v);
		initDialog(dialog);
	}

	public BufferProgressDialog(Context context, String loadTitle) {
		final Dialog dialog = new Dialog(context,
				R.style.Theme_Lib_BufferDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.buffer_dialog, null);
		TextView loadTitleTextView = (TextView) v
				.findViewById(R.id.loadTitleTextView);
		loadTitleTextView.setText(loadTitle);
		dialog.setContentView(v);
		initDialog(dialog);
	}

	private void initDialog(final Dialog progressDialog) {
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		// The field is assigned before the cancel listener is attached, because the listener
		// dismisses the dialog through it.
		progress = progressDialog;
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progress.dismiss();
				Context context = AppManager.getAppManager().currentActivity();
				if (context instanceof BaseFragmentActivity) {
					BaseFragmentActivity activity = (BaseFragmentActivity) context;
					// The check compares only the simple class name, so an activity class named
					// MainTabActivity in any package is kept open.
					if (!activity.getClass().getSimpleName()
							.equals("MainTabActivity")) {
						ApiClient.clearRequestQuene();
						activity.finish(true);
					}
				}
			}
		});
		progress.show();
	}

	public void destroyProgressDialog() {
		// Only a showing dialog is dismissed and released; if it is already hidden, the field
		// keeps its reference and getProgressDialog still returns it.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
			progress = null;
		}
	}

	public Dialog getProgressDialog() {
		return progress;
	}
}
