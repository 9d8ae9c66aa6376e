/*
 * Checks the server for a newer app version and, if the user agrees, downloads and installs it
 * while a notification shows progress. The public checkUpdate stores the context and posts the
 * installed version name. The reply reaches RequestComplete or RequestError, which post to
 * mHandler, and a parsed reply with ClientUpdate set opens the update dialog. Confirming the
 * dialog creates the notification and starts the download; its callbacks post to mProgressHandler,
 * which updates the notification and at 100 installs the file if its package and signatures match
 * the installed app. All steps share the singleton's context, notification and download flag, so
 * checkUpdate must be called first.
 */
package com.app.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.core.HttpRequest;
import com.core.lib.utils.main.AppManager;
import com.core.lib.utils.main.StringUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.widget.MyDialog;
import com.fenvinor.app.R;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.main.bean.BeanCheckVersion;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名: UpdateManager
 * @功能描述: 版本更新管理
 */
public class UpdateManager implements AsyncRequest {

    /**
     * Transaction tag passed to ApiClient and compared in RequestComplete and RequestError, so
     * only replies to the version check are handled.
     */
    private final static String REQUEST_CHECK_UPDATE = "request_check_update";

    /**
     * 检查版本完成
     */
    private static final int MSG_CHECK_SUCCESS = 10;
    /**
     * 检查版本失败
     */
    private static final int MSG_CHECK_FAIL = 11;
    /**
     * 更新提示消息
     */
    public static final int MSG_PROGRESS_CHANGED = 100;

    /**
     * 更新文件下载异常
     */
    public static final int MSG_PROGRESS_ERROR = 101;

    /**
     * Request code for the notification's PendingIntent. With FLAG_UPDATE_CURRENT, every
     * showNotification call reuses the same pending intent and replaces its extras.
     */
    public static final int REQUEST_CODE = 1000;


    /**
     * Created lazily and shared; its fields carry the context and the notification from the check
     * through the dialog to the download.
     */
    private static UpdateManager mUpdateManager = null;

    /**
     * Set by each public checkUpdate call. The dialog, the download path, the toasts and the
     * install all read it, so checkUpdate must run before any of them.
     */
    private Context mCurrentContext = null;

    /**
     * When true, the check shows and hides a progress dialog, and a failed check shows a network
     * toast. When false, a failure is silent.
     */
    private boolean mNeedProgress = false;

    private NotificationManager mNotificationManager = null;

    /**
     * Created in showNotification and changed by mProgressHandler on every progress step, so
     * showNotification must run before the download starts.
     */
    private Notification mNotification = null;

    /**
     * Set on each progress message and cleared in deleteNotification. While it is true, the update
     * button ignores taps.
     */
    private boolean mIsDownload = false;


    private UpdateManager() {

    }

    /**
     * 获取管理单例对象
     *
     * @return UpdateManager
     */
    public static UpdateManager getInstance() {
        if (null == mUpdateManager) {
            mUpdateManager = new UpdateManager();
        }

        return mUpdateManager;
    }


    /**
     * 创建消息Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Handler() binds to the looper of the thread that creates this instance.
            // RequestComplete and RequestError post here instead of touching the UI themselves.
            switch (msg.what) {
                case MSG_CHECK_SUCCESS:
                    if (mNeedProgress && mCurrentContext instanceof BaseFragmentActivity)
                        ((BaseFragmentActivity) mCurrentContext).hideProgressDialog();

                    BeanCheckVersion bcv = (BeanCheckVersion) msg.obj;
                    // A null bean, or ClientUpdate false, ends the check without a dialog.
                    if (null != bcv && bcv.ClientUpdate)
                        showUpdateVersionDialog(bcv);
                    break;

                case MSG_CHECK_FAIL:
                    if (mNeedProgress) {
                        if (mCurrentContext instanceof BaseFragmentActivity)
                            ((BaseFragmentActivity) mCurrentContext).hideProgressDialog();

                        UIHelper.showToast(mCurrentContext, R.string.check_network);
                    }
                    break;
            }
        }
    };

    /**
     * Receives the download callbacks. It needs mNotification from showNotification and
     * mNotificationManager from checkUpdate to be set already.
     */
    @SuppressLint("HandlerLeak")
    private Handler mProgressHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS_CHANGED:
                    // With no main tab activity the message is dropped, including the final 100,
                    // so in that case there is no install and the notification stays.
                    if (null == MainTabActivity.getInstance()) {
                        return;
                    }

                    int value = msg.arg1;
                    mIsDownload = true;
                    // Progress above zero redraws the bar out of 100 and the label: for arg1 42
                    // the bar sits at 42 and the text reads 42%. Zero or below only posts the
                    // notification again.
                    if (value > 0) {
                        mNotification.contentView.setProgressBar(R.id.progressBar, 100, value,
                                false);
                        mNotification.contentView.setTextViewText(R.id.notification_textview,
                                value + "%");
                    }
                    mNotificationManager.notify(R.string.app_name, mNotification);
                    // Only exactly 100 finishes the download. The path is built the same way as in
                    // showDownloadFileDialog, so both refer to the same file.
                    if (value == 100) {
                        String apkPath = SdLocal.getDownloadApkPath(mCurrentContext,
                                mCurrentContext.getString(R.string.app_name));
                        if (isSignedLikeInstalledApp(apkPath)) {
                            UtilityBase.installApk(mCurrentContext, apkPath);
                        } else {
                            UIHelper.showToast(mCurrentContext, R.string.update_download_apk_fail);
                        }
                        // Runs on both the install path and the reject path, which also resets
                        // mIsDownload.
                        deleteNotification();
                    }
                    break;
                case MSG_PROGRESS_ERROR:
                    UIHelper.showToast(mCurrentContext, R.string.update_download_apk_fail);
                    deleteNotification();
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 检测版本更新
     *
     */
    public void checkUpdate(String url, Context currentContext, boolean needProgress, boolean needNetToast) {
        // The notification manager is fetched once, from the first context, and kept for later
        // calls.
        if (null == mNotificationManager) {
            mNotificationManager = (NotificationManager) currentContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        mNeedProgress = needProgress;
        mCurrentContext = currentContext;

        // A context that is not a BaseFragmentActivity gets no progress dialog but still follows
        // needProgress for the failure toast.
        if (mNeedProgress && currentContext instanceof BaseFragmentActivity)
            ((BaseFragmentActivity) currentContext).showProgressDialog();

        String version = "";
        try {
            PackageInfo packageInfo = currentContext.getPackageManager().getPackageInfo(
                    currentContext.getPackageName(), 0);
            // If the package lookup fails, version keeps its initial value and the check is still
            // sent.
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        checkUpdate(url, version, needNetToast);

    }

    private void checkUpdate(String url, String version, boolean needNetToast) {
        Map<String, Object> params = new HashMap<String, Object>();

        // The body is one JSON object under the key ht that holds DeviceID, ApplicationID and
        // ClientVersion. A JSONException leaves in place any keys already put.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("DeviceID", Setting.DEVICEID);
            jsonParams.put("ApplicationID", Setting.APPLICATIONID);
            jsonParams.put("ClientVersion", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("ht", jsonParams);

        // Posts to Setting.getCheckUpdate with this object as the callback and
        // REQUEST_CHECK_UPDATE as the transaction, so the reply comes back through RequestComplete
        // or RequestError.
        ApiClient.http_post(Setting.getCheckUpdate(), params, null, this,
                REQUEST_CHECK_UPDATE, needNetToast);

    }

    public void showUpdateVersionDialog(final BeanCheckVersion bcv) {
        String msg = bcv.ClientUpdateMemo;
        // The server memo is shown as it is; an empty memo falls back to the default update
        // message.
        if (StringUtilBase.stringIsEmpty(msg)) {
            msg = mCurrentContext.getResources().getString(R.string.app_update_msg);
        }
        // The dialog is attached to the app manager's current activity rather than
        // mCurrentContext, which may not be an activity.
        new MyDialog(AppManager.getAppManager().currentActivity())
                .setTitle(R.string.app_tip).setMessage(msg)
                .setNegativeButton(R.string.app_update_now_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton(R.string.app_update_now_ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Blocks a second download once progress has been reported.
                if (mIsDownload) {
                    return;
                }

                String filePath = bcv.ClientDownloadUrl;

                if (StringUtilBase.stringIsEmpty(filePath)) {
                    return;
                }
                // The notification is created before the download so the first progress message
                // has an mNotification to update. Tapping the notification opens MainTabActivity.
                Intent notificationIntent = new Intent(mCurrentContext, MainTabActivity.class);
                showNotification(R.drawable.app_icon, R.string.app_name, notificationIntent);

                showDownloadFileDialog(filePath);

            }
        }).create(null).show();

    }

    /**
     * 下载APK文件
     */
    public void showDownloadFileDialog(final String downloadUrl) {

        // Uses the same path expression as the 100% step, which verifies and installs the file.
        String filePath = SdLocal.getDownloadApkPath(mCurrentContext,
                mCurrentContext.getString(R.string.app_name));

        // The callbacks only post messages, so all notification updates and the install run in
        // mProgressHandler.
        HttpRequest.downloadFile(downloadUrl, filePath, new HttpRequest.OnDownloadProgress() {
            @Override
            public void onProgressChanged(int progress) {
                Message msg = new Message();
                msg.what = MSG_PROGRESS_CHANGED;
                msg.arg1 = progress;
                mProgressHandler.sendMessage(msg);
            }

            @Override
            public void onError(Exception e) {
                mProgressHandler.sendEmptyMessage(MSG_PROGRESS_ERROR);
            }
        });
    }


    /**
     * 下载的APK须与当前安装的应用包名相同且签名一致
     */
    private boolean isSignedLikeInstalledApp(String apkPath) {
        PackageManager pm = mCurrentContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        // Rejects a file that cannot be parsed, carries no signatures, or has a different package
        // name.
        if (null == archive || null == archive.signatures || archive.signatures.length == 0
                || !mCurrentContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            Signature[] installed = pm.getPackageInfo(mCurrentContext.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            // Arrays.equals requires the same signatures in the same order. Failing to look up the
            // installed package counts as a mismatch.
            return Arrays.equals(installed, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Clearing mIsDownload lets a later confirm start a new download. The cancelled id,
     * R.string.app_name, must match the id passed to showNotification.
     */
    public void deleteNotification() {
        mIsDownload = false;
        if (null != mNotificationManager) {
            mNotificationManager.cancel(R.string.app_name);
        }
    }

    /**
     * 显示通知
     *
     * @param icon             图标
     * @param tickerResourceId 通知ID
     * @param intent           点击通知后的跳转intent
     */
    public void showNotification(int icon, int tickerResourceId, Intent intent) {

        long when = System.currentTimeMillis();
        // Replaces the notification on each call. Its layout starts at 0 of 100 with the text 0%.
        mNotification = new Notification(icon, "更新 ", when);

        RemoteViews rv = new RemoteViews(Const.PACKAGE_NAME, R.layout.main_update_notification);
        rv.setProgressBar(R.id.progressBar, 100, 0, false);
        rv.setImageViewResource(R.id.ImageView, icon);
        rv.setTextViewText(R.id.notification_textview, "0%");

        PendingIntent contentIntent = PendingIntent.getActivity(
                mCurrentContext,
                REQUEST_CODE,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mNotification.contentView = rv;
        mNotification.contentIntent = contentIntent;
        // Posted under tickerResourceId. The update dialog passes R.string.app_name, the same id
        // that progress updates and deleteNotification use.
        mNotificationManager.notify(tickerResourceId, mNotification);
    }

    @Override
    public void RequestComplete(Object transaction, Object response) {
        if (transaction.equals(REQUEST_CHECK_UPDATE)) {
            // The reply is expected to be a JSON string for parseCheckVersion. The result goes to
            // mHandler so the dialog is shown on that handler's looper.
            BeanCheckVersion bcv = BeanCheckVersion.parseCheckVersion((String) response);

            Message msg = mHandler.obtainMessage();
            msg.what = MSG_CHECK_SUCCESS;
            msg.obj = bcv;
            mHandler.sendMessage(msg);
        }

    }

    @Override
    public void RequestError(Object transaction, int errorCode, String showTip) {
        if (transaction.equals(REQUEST_CHECK_UPDATE)) {
            // Only signals failure; mHandler uses mNeedProgress to decide whether the user sees
            // it.
            mHandler.sendEmptyMessage(MSG_CHECK_FAIL);
        }
    }

}
