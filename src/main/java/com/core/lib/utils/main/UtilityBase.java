/*
 * Groups stateless static helpers: null-tolerant string and number parsing, hiding the keyboard,
 * and reading screen and resource sizes. It also starts the dialer, the package installer or the
 * HTML5 video screen through intents.
 */
package com.core.lib.utils.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.core.lib.application.BaseFragmentActivity;

import java.io.File;

public class UtilityBase {

	/** null becomes "". */
	public static String parseString(String str) {
		return str == null ? "" : str;
	}

	/** 0 for null or text that is no number. */
	public static int parseInt(String str) {
		try {
			// Trimming allows surrounding spaces, so " 42 " gives 42. A null string throws inside
			// the try and also yields 0, as does an overflowing value such as "3000000000".
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 0 for null or text that is no number. */
	public static long parseLong(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static void closeSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		// With nothing focused, the decor view still supplies a window token, so the keyboard can
		// be hidden anyway.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** {width, height} of the screen in pixels. */
	public static int[] getWindowWidthHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int getDimenSize(Context context, int dimenRes) {
		return context.getResources().getDimensionPixelSize(dimenRes);
	}

	/** Opens the dialer with the number. */
	public static void tellPhone(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// NEW_TASK lets this start from a non-activity context such as the application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Plays a Youku video by its id in the HTML5 player screen. */
	public static void playYoukuVideo(BaseFragmentActivity activity, String videoId) {
		// The id goes into the embed URL of a full-page iframe on a black background. The whole
		// page is passed as the videoString extra to the activity named by class string below.
		String html = "<html><body style=\"margin:0;background:#000\"><iframe width=\"100%\" height=\"100%\" src=\"http://player.youku.com/embed/"
				+ videoId + "\" frameborder=\"0\" allowfullscreen></iframe></body></html>";
		Intent intent = new Intent();
		intent.setClassName(activity, "com.core.lib.utils.geneal.HTML5WebViewActivity");
		intent.putExtra("videoString", html);
		activity.startActivity(intent, true);
	}

	public static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		// Besides ideographs this also accepts general punctuation, CJK punctuation and half- and
		// full-width forms, so a full-width comma or an em dash counts as Chinese.
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

	/** Hands the APK file to the package installer. */
	public static void installApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Text size in pixels for number pickers (18sp). */
	public static int getTextNumberSize(Context context) {
		// applyDimension scales 18 by the user's font scale as well as the density, so the size
		// follows the system text setting.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics());
	}
}
