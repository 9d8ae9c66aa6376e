/*
 * Checks the second tab's doctor list and carer strip. The doctor test rebinds a row view that was
 * built for another doctor, to show that every skill slot and the resume link are reset when a row
 * is reused. The carer strip is read through the image layout of its first scroll view.
 */
package com.welsanex.app.main.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.TestServer;
import com.fenvinor.app.UiWait;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.widget.ImageHorizontalScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabFragmentTwoTest {
	static {
		TestServer.start();
	}

	@Test
	public void hospitalTabListsTheDoctorsAndTheCarers() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.mainMenuBar)).getChildAt(1).performClick();
		final ListView list = (ListView) main.findViewById(R.id.two_listview);
		// header + 3 doctors + footer
		UiWait.until("the doctors", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		// the row is recycled from 张芳, who has four skills: 王丽's three are shown, and no fourth
		View doctor = list.getAdapter().getView(1, list.getAdapter().getView(3, null, list), list);
		assertEquals("王丽", ((TextView) doctor.findViewById(R.id.hospital_expert_title1)).getText().toString());
		assertEquals("母乳喂养", ((TextView) doctor.findViewById(R.id.hospital_expert_good2)).getText().toString());
		assertEquals("", ((TextView) doctor.findViewById(R.id.hospital_expert_good4)).getText().toString());
		// a resume over 60 characters can be opened
		assertEquals(View.VISIBLE, doctor.findViewById(R.id.hospital_expert_lookmore).getVisibility());

		LinearLayout carers = (LinearLayout) main.findViewById(R.id.two_care_scroll_image_layout);
		ImageHorizontalScrollView strip = (ImageHorizontalScrollView) carers.getChildAt(0);
		// Three carer images sit in the strip's inner layout.
		assertEquals(3, strip.mImageScrollLayout.getChildCount());
	}
}
