/*
 * Tests the automatic slideshow for 2024-05-01 on Robolectric's paused clock. Two photo rows are
 * inserted straight into the local database, and the speed settings screen supplies the slide
 * interval and changes it. The main looper is idled by set amounts to see when the caption moves
 * on. A day without rows must leave the slideshow caption empty and the manual player's pager
 * without pages.
 */
package com.welsanex.app.fun.grow.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.app.utils.DBHelper;
import com.fenvinor.app.R;
import com.fenvinor.app.TestServer;
import com.welsanex.app.fun.grow.GrowTests;
import com.welsanex.app.fun.grow.bean.PhotoItem;
import com.welsanex.app.fun.grow.setting.GrowSettingSpeedActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayImageAutoActivityTest {
	static {
		TestServer.start();
	}

	@Test
	public void stepsThroughTheDaysPhotosAtTheChosenSpeed() throws Exception {
		// the snow redraws on every frame: frames are held, so only the slideshow's own timer moves the clock
		ShadowChoreographer.setPaused(true);
		// Every media source is described as 600000 ms long with no preparation delay, so the
		// shadow media player can prepare the background music.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		LoginInfo info = GrowTests.login();
		GrowSettingSpeedActivity speed = Robolectric.buildActivity(GrowSettingSpeedActivity.class).setup().get();
		// The database is checked, with the settings activity as context, before any row is
		// inserted.
		DBHelper.checkDatabase(speed);
		for (int i = 0; i < 2; i++) {
			PhotoItem item = new PhotoItem();
			item.uid = info.UserID;
			item.sync = 11;
			item.addTime = "2024-05-01";
			// The first photo is 0xff000000 and the second 0xff7f7f7f, so the two files differ.
			item.imagePath = GrowTests.photo("play" + i, 0xff000000 | (i * 0x7f7f7f)).getPath();
			item.desc = "第" + (i + 1) + "张";
			item.modifyState = 21;
			PhotoItem.insertPhotoItem(item);
		}
		// unset, settings show the middle speed: the player uses it too (3 s)
		assertTrue(speed.findViewById(R.id.middleRelativeLayout).isSelected());
		ActivityController<PlayImageAutoActivity> player = play();
		TextView caption = (TextView) player.get().findViewById(R.id.playBottomTextView);
		assertEquals("第1张", caption.getText().toString());
		// At 2900 ms the first caption still shows, and 200 ms later the second does, which puts
		// the default interval at 3 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals("第1张", caption.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("第2张", caption.getText().toString());
		// The first player is torn down so its timer cannot move the captions checked below.
		player.pause().stop().destroy();

		// Quick is chosen on the settings screen, which is still open, before the next player is
		// built.
		speed.findViewById(R.id.quickRelativeLayout).performClick();
		assertTrue(speed.findViewById(R.id.quickRelativeLayout).isSelected());
		player = play();
		caption = (TextView) player.get().findViewById(R.id.playBottomTextView);
		// At quick speed the caption changes between 1400 and 1600 ms, about 1.5 s. After 1500 ms
		// more it has wrapped back to the first of the two photos.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertEquals("第1张", caption.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("第2张", caption.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals("第1张", caption.getText().toString());
	}

	@Test
	public void aDayWithoutPhotosPlaysNothingInEitherPlayer() throws Exception {
		ShadowChoreographer.setPaused(true);
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		GrowTests.login();
		// The settings activity is built only to serve as the context for the database check.
		DBHelper.checkDatabase(Robolectric.buildActivity(GrowSettingSpeedActivity.class).setup().get());
		PlayImageAutoActivity auto = play().get();
		// This is longer than one 3 s interval, yet no caption has been shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals("", ((TextView) auto.findViewById(R.id.playBottomTextView)).getText().toString());
		// the manual player, from the slideshow's menu
		auto.findViewById(R.id.autoImageView).performClick();
		auto.findViewById(R.id.menuUserImageView).performClick();
		PlayImageUserActivity user = Robolectric.buildActivity(PlayImageUserActivity.class,
				shadowOf(auto).getNextStartedActivity()).setup().get();
		assertEquals(0, ((ViewPager) user.findViewById(R.id.viewPager)).getAdapter().getCount());
	}

	/** The player as the album's "播放" button of a day opens it. */
	private static ActivityController<PlayImageAutoActivity> play() {
		// Plays one day: both boolean extras are false and current_day names 2024-05-01, the date
		// of the rows inserted above.
		Intent intent = new Intent().putExtra("boolean_sample", false).putExtra("boolean_all", false)
				.putExtra("current_day", "2024-05-01");
		return Robolectric.buildActivity(PlayImageAutoActivity.class, intent).setup();
	}
}
