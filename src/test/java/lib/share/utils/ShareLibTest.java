/*
 * Tests ShareLib.Share through its popup. chooseQq runs the main looper so the popup shows, taps
 * the grid tile labelled QQ, then runs the looper again before the assertions. One test checks the
 * send intent that was started, the success callback, the toast and the closed popup. The other
 * test makes starting activities fail and checks the failure callback and its toast.
 */
package lib.share.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lib.share.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareLibTest {

	@Test
	public void choosingQqSendsTheShareAndCallsBackSuccess() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File image = File.createTempFile("share", ".png");
		// A one-element array lets the anonymous callback record the result, since a captured
		// local must be effectively final.
		final boolean[] success = { false };
		ShareLib.Share(activity, "标题", "摘要", image.getPath(), "http://127.0.0.1/a/1", false, new CallBack() {
			@Override
			public void callBackSuccess(Object obj) {
				success[0] = true;
			}
		});
		chooseQq();

		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("标题", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1/a/1"));
		// The local image file is attached as a file Uri stream.
		assertEquals(Uri.fromFile(image), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(success[0]);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// A successful share also dismisses the popup.
		assertFalse(PopShareShow.pop.isShowing());
	}

	@Test
	public void aShareThatFailsCallsBackFailure() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// no app takes the share
		shadowOf(activity.getApplication()).checkActivities(true);
		final boolean[] failed = { false };
		ShareLib.Share(activity, "标题", "摘要", "", "http://127.0.0.1/a/1", false, new CallBack() {
			@Override
			public void callBackFail(Object obj) {
				failed[0] = true;
			}
		});
		chooseQq();
		assertTrue(failed[0]);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}

	/** Taps QQ in the share popup that shows. */
	private static void chooseQq() {
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) PopShareShow.pop.getContentView().findViewById(R.id.share_gridview);
		View qq = null;
		// The last tile labelled QQ wins, and its frame layout is the part that takes the click;
		// if no tile matches, qq stays null and the click below throws.
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView name = (TextView) grid.getChildAt(i).findViewById(R.id.share_tv);
			if ("QQ".equals(name.getText().toString()))
				qq = grid.getChildAt(i).findViewById(R.id.framelayout);
		}
		qq.performClick();
		// Idling again runs anything the click posted to the main looper before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
