package com.core.lib.utils.main;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtilBase {

	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String stringFromDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** The date, or null when the text does not fit the pattern. */
	public static Date dateFromString(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	public static Date addDateOfDay(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	public static Date addDateOfMonth(Date date, int months) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.MONTH, months);
		return c.getTime();
	}

	/**
	 * A "yyyy-MM-dd HH:mm:ss" time told relative to now: 刚刚, n分钟前, n小时前 (today), 昨天, 前天, n天前
	 * (up to 10 days), else the date "yyyy-MM-dd". Text that is no such time comes back unchanged.
	 */
	public static String friendly_time(String time) {
		Date date = dateFromString(time, TIME_PATTERN);
		if (date == null) {
			return time == null ? "" : time;
		}
		long now = System.currentTimeMillis();
		long diff = now - date.getTime();
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		int days = dayIndex(now) - dayIndex(date.getTime());
		if (days == 0) {
			return diff / (60 * 60 * 1000L) + "小时前";
		} else if (days == 1) {
			return "昨天";
		} else if (days == 2) {
			return "前天";
		} else if (days > 2 && days <= 10) {
			return days + "天前";
		}
		return stringFromDate(date, "yyyy-MM-dd");
	}

	/** Days since the epoch in the local time zone. */
	private static int dayIndex(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return (int) ((millis + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / (24 * 60 * 60 * 1000L));
	}
}
