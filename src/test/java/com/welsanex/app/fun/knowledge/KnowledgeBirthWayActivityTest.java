/*
 * Checks the birth-way picker opened from read_layout1 on the main screen. Each choice starts
 * AppBroswerActivity with a title and a URL extra, and stores its own code under
 * appAppBirthWaySelect in UserConfig. A later choice therefore overwrites the earlier one: 11
 * becomes 10 here.
 */
package com.welsanex.app.fun.knowledge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.config.UserConfig;
import com.fenvinor.app.R;
import com.fenvinor.app.TestServer;
import com.welsanex.app.main.activity.AppBroswerActivity;
import com.welsanex.app.main.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeBirthWayActivityTest {
	static {
		TestServer.start();
	}

	@Test
	public void aBirthWayOpensTheCallersPageAndTheLastChoiceIsKept() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.read_layout1).performClick();
		KnowledgeBirthWayActivity picker = Robolectric.buildActivity(KnowledgeBirthWayActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		// This choice stores 11 and opens the page whose title and URL are asserted below.
		picker.findViewById(R.id.pofuchanLayout).performClick();
		Intent open = shadowOf(picker).getNextStartedActivity();
		assertEquals(AppBroswerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("月子护理大全", open.getStringExtra("title"));
		assertEquals("http://dl.app.example/kexueyunyu/yueziday/nav.html", open.getStringExtra("url"));
		// The default 0 passed here would show up if nothing had been stored.
		assertEquals(11, UserConfig.getConfigInt(picker, "appAppBirthWaySelect", 0));

		// The second choice overwrites the stored value with 10. Only the started class is checked
		// this time, not the extras.
		picker.findViewById(R.id.shunchanLayout).performClick();
		assertEquals(AppBroswerActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
		assertEquals(10, UserConfig.getConfigInt(picker, "appAppBirthWaySelect", 0));
	}
}
