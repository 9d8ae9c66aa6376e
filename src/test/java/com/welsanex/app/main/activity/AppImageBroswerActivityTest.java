/*
 * Checks that the image viewer returns RESULT_OK and the index of the page on screen when its
 * top-bar right button is pressed. The viewer is opened on the second of three paths with its top
 * bar shown. Moving the pager from 1 to 2 before the press shows that the returned index follows
 * the pager, not the index extra.
 */
package com.welsanex.app.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.fenvinor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppImageBroswerActivityTest {
    @Test
    public void deleteHandsBackTheShownIndex() {
        Intent intent = new Intent().putExtra("isShowTopbar", true).putExtra("index", 1)
                .putExtra("filePathArray", new String[]{"/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"});
        AppImageBroswerActivity activity = Robolectric.buildActivity(AppImageBroswerActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);

        activity.findViewById(R.id.topbarRightImageButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("index", -1));
    }
}
