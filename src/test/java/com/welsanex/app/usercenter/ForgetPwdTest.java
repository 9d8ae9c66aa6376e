/*
 * Tests the three ways of recovering a password from the login screen: an SMS code, the security
 * questions and a call to customer service. forget walks from a freshly launched main screen to
 * the forgot-password activity and taps one tab of its menu bar. page finds the matching ViewPager
 * fragment's view, and newPasswordSetAndBackToLogin checks the common ending of a successful
 * reset. Server users are created and edited directly through TestServer and Store before the UI
 * runs.
 */
package com.welsanex.app.usercenter;

import static com.welsanex.app.usercenter.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.core.lib.utils.secure.EncodeMD5;
import com.fenvinor.app.R;
import com.fenvinor.app.TestServer;
import com.welsanex.app.main.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import babyapp.server.Store;
import babyapp.server.User;
import babyapp.server.UserApi;

/** Job 32: forgot password, by SMS code, by security questions, by phone call. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {
	static {
		TestServer.start();
	}

	/** From the "my" tab to the login screen and its "forgot password" link; shows tab `tab`. */
	private ForgetPwdActivity forget(int tab) {
		// No login is saved here, so the user row on the my tab leads to LoginActivity.
		MainTabActivity main = launch();
		myTab(main).findViewById(R.id.userLayout).performClick();
		LoginActivity login = open(main, LoginActivity.class);
		login.findViewById(R.id.forgetPwdTextView).performClick();
		ForgetPwdActivity forget = open(login, ForgetPwdActivity.class);
		((ViewGroup) forget.findViewById(R.id.menuBar)).getChildAt(tab).performClick();
		return forget;
	}

	private View page(ForgetPwdActivity forget, int tab) {
		// FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
		// so tab 1 finds the fragment at position 1. If that page was never created, the lookup
		// gives null and this call throws.
		return forget.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab).getView();
	}

	private void newPasswordSetAndBackToLogin(ForgetPwdActivity forget) {
		assertEquals("新密码设置成功", dialogMessage());
		dialogOk();
		// A successful reset starts LoginActivity and finishes this screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
		assertTrue(forget.isFinishing());
	}

	@Test
	public void resetBySmsCode() throws Exception {
		TestServer.newUser("13600000011", "secret1");
		ForgetPwdActivity forget = forget(0);
		View v = page(forget, 0);
		type(v, R.id.userEditText, "13600000011");
		v.findViewById(R.id.getCodeButton).performClick();
		settle();
		// The code is read from the server for the reset purpose and this phone, as the user would
		// read it from the SMS.
		type(v, R.id.codeEditText, UserApi.smsCode("reset", "13600000011"));
		type(v, R.id.pwdEditText, "newpw11");
		type(v, R.id.pwdEditText2, "newpw11");
		v.findViewById(R.id.okButton).performClick();
		settle();
		assertEquals(EncodeMD5.getMd5("newpw11"), Store.userByPhone("13600000011").password);
		newPasswordSetAndBackToLogin(forget);
	}

	@Test
	public void resetBySecurityQuestions() throws Exception {
		TestServer.newUser("13600000012", "secret1");
		User u = Store.userByPhone("13600000012");
		// Questions and MD5 answers are set straight on the stored user; the second user,
		// 13600000013, keeps none for the refusal case.
		u.question1 = "3";
		u.answer1 = EncodeMD5.getMd5("李四");
		u.question2 = "7";
		u.answer2 = EncodeMD5.getMd5("旺财");
		TestServer.newUser("13600000013", "secret1");

		ForgetPwdActivity forget = forget(1);
		View v = page(forget, 1);
		type(v, R.id.userEditText, "13600000013");
		v.findViewById(R.id.firstOkButton).performClick();
		settle();
		// A user without questions is refused with a dialog, and the same first step is used again
		// below.
		assertEquals("未设置密保问题，请使用其它方式找回!", dialogMessage());
		dialogOk();

		type(v, R.id.userEditText, "13600000012");
		v.findViewById(R.id.firstOkButton).performClick();
		settle();
		// The second step becomes visible and shows the question texts for the stored ids.
		assertEquals(View.VISIBLE, v.findViewById(R.id.secondScrollView).getVisibility());
		assertEquals("您配偶的姓名是？", text(v, R.id.questionTextView1));
		assertEquals("您的第一个宠物叫什么？", text(v, R.id.questionTextView2));
		type(v, R.id.questionEditText1, "李四");
		type(v, R.id.questionEditText2, "旺财");
		type(v, R.id.pwdEditText, "newpw12");
		type(v, R.id.pwdEditText2, "newpw12");
		v.findViewById(R.id.secondOkButton).performClick();
		settle();
		// The new password is stored as its MD5.
		assertEquals(EncodeMD5.getMd5("newpw12"), u.password);
		newPasswordSetAndBackToLogin(forget);
	}

	@Test
	public void callCustomerService() {
		ForgetPwdActivity forget = forget(2);
		page(forget, 2).findViewById(R.id.tellLayout).performClick();
		// Confirming the call dialog starts a dial intent; ACTION_DIAL only fills in the number,
		// so nothing is called.
		dialogOk();
		Intent dial = shadowOf(forget).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008000000", dial.getDataString());
	}
}
