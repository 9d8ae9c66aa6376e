/*
 * Shows short toasts with a custom view: the text goes into toast_text of an inflated toast_bg
 * layout. The resource-id overload resolves the string first and then delegates to the text
 * overload.
 */
package com.core.lib.utils.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.custom.R;

/**
 * Short toasts in the app's own look (layout toast_bg).
 */
public class UIHelper {

	public static void showToast(Context context, String message) {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_bg, null);
		((TextView) view.findViewById(R.id.toast_text)).setText(message);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}
}
