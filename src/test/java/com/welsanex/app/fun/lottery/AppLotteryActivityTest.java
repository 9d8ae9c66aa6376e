/*
 * Tests the raffle screen opened with LinkTargetID "1", each test for a freshly created user. The
 * first test fills the entry form and checks that the server recorded the address. Confirming the
 * dialog must turn the button to the entered state, and a second raffle screen must load that
 * state, disabled, from the server. Sharing through QQ must then report one share with the
 * raffle's id and object type 3. The second test destroys the raffle screen while the confirmation
 * dialog is open and checks that confirming still finishes the form.
 */
package com.welsanex.app.fun.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.fenvinor.app.R;
import com.fenvinor.app.TestServer;
import com.fenvinor.app.UiWait;
import com.google.gson.JsonObject;
import com.welsanex.app.usercenter.bean.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import babyapp.server.KnowledgeApi;
import lib.share.utils.PopShareShow;

@RunWith(RobolectricTestRunner.class)
public class AppLotteryActivityTest {
	static {
		TestServer.start();
	}

	@Test
	public void anEntryTurnsTheRaffleToEnteredAndASharedRaffleIsReported() throws Exception {
		// A new user with its own phone number keeps this entry apart from other tests' entries.
		// It is set on the application before the screen is built, since the screen is opened for
		// that user.
		LoginInfo login = LoginInfo.parseLoginInfo(TestServer.newUser("13900000901", "secret1"));
		MyApplication.getInstance().setLoginInfo(login);
		Intent open = new Intent().putExtra("LinkTargetID", "1");
		AppLotteryActivity lottery = Robolectric.buildActivity(AppLotteryActivity.class, open).setup().get();
		final Button button = (Button) lottery.findViewById(R.id.lotteryButton);
		// The button stays hidden until the raffle details arrive, so its visibility marks the end
		// of loading.
		UiWait.until("the raffle", () -> button.getVisibility() == View.VISIBLE);
		assertEquals("立即抽奖", button.getText().toString());

		button.performClick();
		AppLotteryInputActivity form = Robolectric.buildActivity(AppLotteryInputActivity.class,
				shadowOf(lottery).getNextStartedActivity()).setup().get();
		// The empty form is refused, and the name is the first field reported missing.
		form.findViewById(R.id.lotteryButton).performClick();
		assertEquals("请您输入您的姓名", UiWait.toast());
		((EditText) form.findViewById(R.id.userEditText)).setText("王芳");
		((EditText) form.findViewById(R.id.numberEditText)).setText("13900000901");
		((EditText) form.findViewById(R.id.addressEditText)).setText("北京市朝阳区1号");
		form.findViewById(R.id.lotteryButton).performClick();
		// Submitting is asynchronous. The confirmation dialog's second button exists only once the
		// server has answered.
		UiWait.until("the confirmation", () -> ShadowDialog.getLatestDialog().findViewById(R.id.DialogButton2) != null);
		// KnowledgeApi.entries is looked up by raffle id and then by user id, which is why UserID
		// is parsed to an int.
		JsonObject entry = KnowledgeApi.entries.get("1").get(Integer.parseInt(login.UserID));
		assertEquals("北京市朝阳区1号", entry.get("ReceiverAddress").getAsString());
		// Confirming updates the button of the first raffle screen, which is still alive.
		ShadowDialog.getLatestDialog().findViewById(R.id.DialogButton2).performClick();
		assertEquals("已参加", button.getText().toString());

		// the server remembers the entry
		AppLotteryActivity again = Robolectric.buildActivity(AppLotteryActivity.class, open).setup().get();
		// A second screen with the same intent reloads the state from the server rather than from
		// the first screen.
		final Button state = (Button) again.findViewById(R.id.lotteryButton);
		UiWait.until("the raffle again", () -> state.getVisibility() == View.VISIBLE);
		assertEquals("已参加", state.getText().toString());
		// An entered raffle cannot be entered again, so the button is disabled.
		assertFalse(state.isEnabled());

		again.findViewById(R.id.topbarRightImageButton).performClick();
		UiWait.until("the share window", () -> PopShareShow.pop != null && PopShareShow.pop.isShowing());
		GridView grid = (GridView) PopShareShow.pop.getContentView().findViewById(com.lib.share.R.id.share_gridview);
		// The order of share targets is not relied on. The loop finds the cell labelled QQ and
		// clicks its framelayout.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if ("QQ".equals(((TextView) grid.getChildAt(i).findViewById(com.lib.share.R.id.share_tv)).getText().toString())) {
				grid.getChildAt(i).findViewById(com.lib.share.R.id.framelayout).performClick();
			}
		}
		// The report is sent asynchronously; the test waits for exactly one share.
		UiWait.until("the share report", () -> KnowledgeApi.shares.size() == 1);
		assertEquals("1", KnowledgeApi.shares.get(0).getAsJsonObject().get("ObjectID").getAsString());
		assertEquals(3, KnowledgeApi.shares.get(0).getAsJsonObject().get("ObjectType").getAsInt());
	}

	@Test
	public void anEntryConfirmedAfterTheSystemDestroyedTheRafflePageClosesTheForm() throws Exception {
		MyApplication.getInstance().setLoginInfo(LoginInfo.parseLoginInfo(TestServer.newUser("13900000902", "secret1")));
		Intent open = new Intent().putExtra("LinkTargetID", "1");
		// The controller is kept so the page can later be taken through pause, stop and destroy.
		ActivityController<AppLotteryActivity> page = Robolectric.buildActivity(AppLotteryActivity.class, open).setup();
		final Button button = (Button) page.get().findViewById(R.id.lotteryButton);
		UiWait.until("the raffle", () -> button.getVisibility() == View.VISIBLE);
		// The form is built directly from the raffle's intent, not from a click on the page.
		AppLotteryInputActivity form = Robolectric.buildActivity(AppLotteryInputActivity.class, open).setup().get();
		((EditText) form.findViewById(R.id.userEditText)).setText("李娜");
		((EditText) form.findViewById(R.id.numberEditText)).setText("13900000902");
		((EditText) form.findViewById(R.id.addressEditText)).setText("上海市徐汇区2号");
		form.findViewById(R.id.lotteryButton).performClick();
		UiWait.until("the confirmation", () -> ShadowDialog.getLatestDialog().findViewById(R.id.DialogButton2) != null);
		// Destroying the page while the dialog is still open mirrors the system removing the
		// raffle screen behind the form.
		page.pause().stop().destroy();
		ShadowDialog.getLatestDialog().findViewById(R.id.DialogButton2).performClick();
		// isFinishing shows that the form called finish even though the screen that opened it is
		// gone.
		assertTrue(form.isFinishing());
	}
}
