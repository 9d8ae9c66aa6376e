/*
 * Checks DateUtilBase.friendly_time on times formatted at fixed offsets before now. It covers just
 * now, minutes, yesterday, the day before, days ago, and a plain date after 40 days, and expects
 * an empty string for null.
 */
package com.core.lib.utils.main;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class DateUtilBaseTest {

	private static String ago(long millis) {
		return DateUtilBase.friendly_time(
				DateUtilBase.stringFromDate(new Date(System.currentTimeMillis() - millis), "yyyy-MM-dd HH:mm:ss"));
	}

	@Test
	public void friendlyTimeTellsTimeRelativeToNow() {
		long minute = 60 * 1000L, day = 24 * 60 * minute;
		assertEquals("刚刚", ago(10 * 1000L));
		assertEquals("5分钟前", ago(5 * minute + 1000));
		assertEquals("昨天", ago(day));
		assertEquals("前天", ago(2 * day));
		assertEquals("5天前", ago(5 * day));
		Date old = new Date(System.currentTimeMillis() - 40 * day);
		assertEquals(DateUtilBase.stringFromDate(old, "yyyy-MM-dd"), ago(40 * day));
		assertEquals("", DateUtilBase.friendly_time(null));
	}
}
