package com.welsanex.app.fun.grow.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.app.config.UserConfig;
import com.fenvinor.app.R;
import com.fenvinor.app.TestServer;
import com.welsanex.app.fun.grow.GrowTests;
import com.welsanex.app.usercenter.bean.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import babyapp.server.Store;

@RunWith(RobolectricTestRunner.class)
public class GrowSettingActivityTest {
	static {
		TestServer.start();
	}

	@Test
	public void albumNameAndMusicAreStoredAndSent() throws Exception {
		LoginInfo info = GrowTests.login();
		GrowSettingActivity settings = Robolectric.buildActivity(GrowSettingActivity.class).setup().get();

		settings.findViewById(R.id.albumNameLayout).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		final GrowSettingAlbumNameActivity name = Robolectric.buildActivity(GrowSettingAlbumNameActivity.class, intent).setup().get();
		((EditText) name.findViewById(R.id.contentEditText)).setText("小宝的相册");
		name.findViewById(R.id.topbarRightTextView).performClick();
		GrowTests.waitFor(() -> name.isFinishing());
		assertEquals("小宝的相册", UserConfig.getConfigString(name, "appAlbumName", ""));
		assertEquals("小宝的相册", Store.user(Integer.parseInt(info.UserID)).profile.get("AlbumName").getAsString());

		settings.findViewById(R.id.musicLayout).performClick();
		intent = shadowOf(settings).getNextStartedActivity();
		GrowSettingMusicActivity music = Robolectric.buildActivity(GrowSettingMusicActivity.class, intent).setup().get();
		final ListView list = (ListView) music.findViewById(R.id.dataListView);
		GrowTests.waitFor(() -> list.getChildCount() == 3);
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(2, UserConfig.getConfigInt(music, "setting_music_index_selected", 0));
		GrowTests.waitFor(() -> "2".equals(Store.user(Integer.parseInt(info.UserID)).profile.get("AlbumMusicID").getAsString()));
	}
}
