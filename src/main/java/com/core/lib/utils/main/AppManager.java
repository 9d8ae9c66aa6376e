package com.core.lib.utils.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Iterator;
import java.util.Stack;

/**
 * The stack of open activities, fed by BaseFragmentActivity (added in onCreate, removed in onDestroy).
 */
public class AppManager {

	private static final AppManager INSTANCE = new AppManager();

	private final Stack<Activity> mActivityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return INSTANCE;
	}

	public synchronized void addActivity(Activity activity) {
		mActivityStack.remove(activity);
		mActivityStack.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		mActivityStack.remove(activity);
	}

	/** The activity started last and not yet destroyed, or null. */
	public synchronized Activity currentActivity() {
		return mActivityStack.isEmpty() ? null : mActivityStack.lastElement();
	}

	/** Finishes every open activity of this class. */
	public synchronized void finishActivity(Class<?> cls) {
		for (Iterator<Activity> it = mActivityStack.iterator(); it.hasNext();) {
			Activity activity = it.next();
			if (activity.getClass().equals(cls)) {
				it.remove();
				activity.finish();
			}
		}
	}

	public synchronized void finishAllActivity() {
		while (!mActivityStack.isEmpty()) {
			mActivityStack.pop().finish();
		}
	}

	/** Leaves the app: finishes every open activity. */
	public void AppExit(Context context) {
		finishAllActivity();
	}

	public static String getDeviceUniqueId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceModel(Context context) {
		return Build.MODEL;
	}

	public static String getDeviceSdkVersion(Context context) {
		return Build.VERSION.RELEASE;
	}
}
