/*
 * Tests logging in from the my tab and the two ways to register: with an SMS code, or without one
 * by choosing security questions. Each test opens LoginActivity through loginFromMyTab on a
 * freshly launched main screen and types into its fields. It uses settle to wait for server
 * replies, then checks both the app's login state and the users held in the server's Store. Phone
 * numbers differ per test, so accounts made on the shared server do not collide.
 */
package com.welsanex.app.usercenter;

import static com.welsanex.app.usercenter.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.app.application.MyApplication;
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

/** Jobs 29-31: log in, register with an SMS code, register with security questions. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
	static {
		TestServer.start();
	}

	private LoginActivity loginFromMyTab(MainTabActivity main) {
		// With no saved login, the user row leads to the login screen.
		myTab(main).findViewById(R.id.userLayout).performClick();
		return open(main, LoginActivity.class);
	}

	@Test
	public void logInWithABadThenAGoodPassword() throws Exception {
		TestServer.newUser("13600000001", "secret1");
		MainTabActivity main = launch();
		LoginActivity login = loginFromMyTab(main);
		type(login.getWindow().getDecorView(), R.id.userEditText, "13600000001");
		type(login.getWindow().getDecorView(), R.id.pwdEditText, "secret9");
		login.findViewById(R.id.loginButton).performClick();
		settle();
		// A wrong password leaves the app logged out and keeps the login screen open for a retry.
		assertFalse(MyApplication.getInstance().checkIsLogin());
		assertFalse(login.isFinishing());

		type(login.getWindow().getDecorView(), R.id.pwdEditText, "secret1");
		login.findViewById(R.id.loginButton).performClick();
		settle();
		assertTrue(login.isFinishing());
		// The token kept by the app must be the one the server issued for this user.
		assertEquals(Store.userByPhone("13600000001").token, MyApplication.getInstance().getLoginInfo().LoginToken);
		// The my tab shows the name the server returned for this user.
		assertEquals("妈妈0001", text(myTab(main), R.id.usernameTextView));
	}

	@Test
	public void registerWithTheSmsCodeAndLandLoggedIn() throws Exception {
		MainTabActivity main = launch();
		LoginActivity login = loginFromMyTab(main);
		login.findViewById(R.id.registerButton).performClick();
		RegisterActivity register = open(login, RegisterActivity.class);
		View v = register.getWindow().getDecorView();
		type(v, R.id.userEditText, "13600000002");
		register.findViewById(R.id.getCodeButton).performClick();
		settle();
		// The code button is disabled once a code has been requested.
		assertFalse(register.findViewById(R.id.getCodeButton).isEnabled());
		// The code is taken from the server for the register purpose, as if read from the SMS.
		type(v, R.id.codeEditText, UserApi.smsCode("register", "13600000002"));
		type(v, R.id.pwdEditText, "secret2");
		type(v, R.id.pwdEditText2, "secret2");
		register.findViewById(R.id.registerButton).performClick();
		settle();

		// Registering with a code creates the user with an MD5 password, logs the app in, and
		// closes both the register and login screens.
		assertEquals(EncodeMD5.getMd5("secret2"), Store.userByPhone("13600000002").password);
		assertEquals("13600000002", MyApplication.getInstance().getLoginInfo().MobilePhone);
		assertTrue(MyApplication.getInstance().checkIsLogin());
		assertTrue(register.isFinishing());
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerWithSecurityQuestionsBothPicked() throws Exception {
		MainTabActivity main = launch();
		LoginActivity login = loginFromMyTab(main);
		login.findViewById(R.id.registerButton).performClick();
		RegisterActivity register = open(login, RegisterActivity.class);
		type(register.getWindow().getDecorView(), R.id.userEditText, "13600000003");
		// Without a code, the user confirms a dialog and moves on to registration by security
		// questions, which shows the phone number typed here.
		register.findViewById(R.id.noCodeTextView).performClick();
		dialogOk();
		RegisterByQuestionActivity byQuestion = open(register, RegisterByQuestionActivity.class);
		settle();
		View v = byQuestion.getWindow().getDecorView();
		assertEquals("13600000003", text(v, R.id.phoneTextView));
		byQuestion.findViewById(R.id.questionLayout1).performClick();
		pick(1);
		assertEquals("您父亲的姓名是？", text(v, R.id.questionTextView1));
		type(v, R.id.questionEditText1, "张三");
		type(v, R.id.questionEditText2, "北京");
		type(v, R.id.pwdEditText, "secret3");
		type(v, R.id.pwdEditText2, "secret3");

		byQuestion.findViewById(R.id.okButton).performClick();
		// Only question one is picked, so submitting is refused with a toast; the assertNull below
		// confirms that no user was created.
		assertEquals("请选择问题二", toast());
		settle();
		assertNull("an unpicked second question is not sent", Store.userByPhone("13600000003"));

		byQuestion.findViewById(R.id.questionLayout2).performClick();
		pick(0);
		byQuestion.findViewById(R.id.okButton).performClick();
		settle();
		User u = Store.userByPhone("13600000003");
		// The stored ids are the server's ids for the picked items, and the answers are stored as
		// MD5.
		assertEquals("2", u.question1);
		assertEquals("5", u.question2);
		assertEquals(EncodeMD5.getMd5("北京"), u.answer2);
		assertTrue(byQuestion.isFinishing());
		assertTrue(register.isFinishing());
		// Unlike the SMS path, this registration closes both screens but leaves the app logged
		// out.
		assertFalse(MyApplication.getInstance().checkIsLogin());
	}
}
