/*
 * Static helpers that delete directories on background threads, turn yyyy-MM-dd birthdays into
 * baby-age labels, count whole days between two times, and open a reading detail screen by
 * matching an id against a string-array resource. The methods share no state, and each can be
 * called on its own.
 */
package com.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.CallBack;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.FileUtilBase;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.StringUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.fenvinor.app.R;
import com.welsanex.app.fun.knowledge.KnowledgeReadDetailActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    /**
     * 在后台线程中删除应用在SD卡上的根目录
     */
    public static void cleanAllFile(final Context context) {
        // The deletion runs on a new thread that is never joined, so this method returns before
        // the directory is gone and the caller gets no completion signal.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtilBase.LogD(null, "clean all file");
                String filePath = SdLocal.getLepuRootPathSD(context);
                LogUtilBase.LogD(null, "clean all file filePath=" + filePath);
                // An empty root path skips deletion without any log or error.
                if (!StringUtilBase.stringIsEmpty(filePath)) {
                    File file = new File(filePath);
                    LogUtilBase.LogD(null, "clean all file state" + file.exists());
                    if (file.exists()) {
                        FileUtilBase.deleteFile(file);
                        LogUtilBase.LogD(null, "clean all file success");
                    }
                }
            }
        }).start();
    }


    /**
     * 释放想要清除的文件夹
     */
    public static void cleanFile(final Context context, final String filePath, final CallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtilBase.stringIsEmpty(filePath)) {
                    File file = new File(filePath);
                    // The callback fires only when the path exists and deletion was attempted. An
                    // empty or missing path means it is never called, and when it is called it
                    // runs on the background thread.
                    if (file.exists()) {
                        FileUtilBase.deleteFile(file);
                        LogUtilBase.LogD(null, "clean all file");
                        if (callBack != null) callBack.callBackSuccess(null);
                    }
                }
            }
        }).start();
    }


    /**
     * @return int[]{0：Year, 1:Day};
     */
    private static int[] calculateYearAndDay(String birthdayString, String todayString) {
        Date birthday = DateUtilBase.dateFromString(birthdayString, "yyyy-MM-dd");
        Date today = DateUtilBase.dateFromString(todayString, "yyyy-MM-dd");
        // The division truncates toward zero, so partial days are dropped. When today is before
        // the birthday the results are clamped to zero. For example, 400 days gives year 1 and day
        // 35.
        int deltaDays = (int) ((today.getTime() - birthday.getTime()) / 1000 / 60 / 60 / 24);
        int year = deltaDays / 365;
        int day = deltaDays % 365;
        if (year < 0)
            year = 0;
        if (day < 0)
            day = 0;
        int[] times = {year, day};
        return times;
    }


    /**
     * 返回宝宝状态的字符串
     */
    public static String getBabyString(String birthdayString) {
        String content = "";
        Date baby = DateUtilBase.dateFromString(birthdayString, "yyyy-MM-dd");
        Date now = new Date();
        // Formatting and reparsing drops the time of day, so today is compared at midnight, the
        // same precision as the parsed birthday.
        Date today = DateUtilBase.dateFromString(DateUtilBase.stringFromDate(now, "yyyy-MM-dd"), "yyyy-MM-dd");
        long deltaMillis = (today.getTime() - baby.getTime());
        if (deltaMillis > 0) {
            int deltaDays = (int) (deltaMillis / 1000 / 60 / 60 / 24);
            // A future birthday or an age under 30 days returns the empty string.
            if (deltaDays >= 30) {
                int year = deltaDays / 365;
                StringBuilder sb = new StringBuilder("(宝宝");
                if (year > 0) {
                    sb.append(String.format("%d岁", year));
                    // Months are capped at 11 because a 365-day year split into 30-day months can
                    // reach 12. For example, 725 days gives year 1 and a remainder of 360, which
                    // would be 12 months, so the label is "(宝宝1岁11个月)".
                    int month = Math.min(11, (deltaDays - year * 365) / 30);
                    if (month > 0) {
                        sb.append(String.format("%d个月", month));
                    }
                } else {
                    // For ages under a year the month count is at least 1 here, because of the
                    // 30-day check above. For example, 45 days yields "(宝宝1个月)".
                    int month = deltaDays / 30;
                    if (month > 0) {
                        sb.append(String.format("%d个月", month));
                    }
                }
                sb.append(")");
                content = sb.toString();
            }
        }
        return content;
    }

    /**
     * 返回用户是否准备推送
     */
    public static boolean getUserPush() {
        return false;
    }

    /**
     * 计算两个时间差，返回的是相差的天数
     */
    @SuppressLint("SimpleDateFormat")
    public static long TimeDifference(String startTime, String endTime, String format) {
        // A parse failure is caught and yields 0, so 0 can mean either a failure or a difference
        // of less than a day.
        SimpleDateFormat sd = new SimpleDateFormat(format);
        long nd = 1000 * 24 * 60 * 60;
        long nh = 1000 * 60 * 60;
        long nm = 1000 * 60;
        long ns = 1000;
        long day = 0;
        try {
            long diff = sd.parse(endTime).getTime()
                    - sd.parse(startTime).getTime();
            // Whole days truncate toward zero, and the result is negative when the end is before
            // the start. For example, a 71-hour difference returns 2.
            day = diff / nd;
            long hour = diff % nd / nh;
            long min = diff % nd % nh / nm;
            long sencond = diff % nd % nh % nm / ns;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return day;
    }


    /**
     * Trims the id and looks for the first exact match in R.array.array_read_url, then passes that
     * index as the "readId" extra. An empty id does nothing, and an id with no match shows a toast
     * instead.
     */
    public static void jumpVideoInfo(BaseFragmentActivity activity, String targetId) {
        if (!TextUtils.isEmpty(targetId)) {
            String trimmedId = targetId.trim();
            String[] videoArray = activity.getResources().getStringArray(R.array.array_read_url);
            int readId = -1;
            for (int i = 0; i < videoArray.length; i++) {
                if (videoArray[i].equals(trimmedId)) {
                    readId = i;
                    break;
                }
            }
            if (readId >= 0) {
                Intent videoIntent = new Intent(activity, KnowledgeReadDetailActivity.class);
                videoIntent.putExtra("readId", readId);
                activity.startActivity(videoIntent, true);
            } else {
                UIHelper.showToast(activity, "很抱歉，当前没有这个视频");
            }
        }
    }
}
