/*
 * Drives the account screens end to end under Robolectric against an in-process test server:
 * settings (clearing the cache and logging out), changing the password, security questions,
 * feedback, editing the profile, and the about and update screen. Every test first creates a
 * server user and stores its login info on the phone through loggedIn. It then walks the screens
 * with the Screens helpers (open, type, pick, dialogOk) and waits with settle for server replies.
 * Finally it asserts on both the UI and the server's Store. Each test uses its own phone number,
 * so the users it creates on the shared server stay apart.
 */
package com.welsanex.app.usercenter;

import static com.welsanex.app.usercenter.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.app.application.MyApplication;
import com.app.config.UserConfig;
import com.core.lib.ui.wheel.WheelView;
import com.core.lib.utils.secure.EncodeMD5;
import com.fenvinor.app.R;
import com.fenvinor.app.TestServer;
import com.fenvinor.app.UiWait;
import com.welsanex.app.fun.my.SettingActivity;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.about.AboutMainActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.usercenter.personal.UserInfoActivity;
import com.welsanex.app.usercenter.personal.UserModifyNameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import babyapp.server.Store;
import babyapp.server.User;
import babyapp.server.UserApi;

/** Jobs 28 and 33-37: settings, change password, security questions, feedback, about and update, profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	static {
		// The server is started when the class loads, before any test builds an activity.
		TestServer.start();
	}

	private final Context context = RuntimeEnvironment.getApplication();

	/** A user of the server, logged in on the phone, and the app started. */
	private MainTabActivity loggedIn(String phone) {
		// Creates the server user with password secret1 and saves the login info parsed from the
		// server's reply, so the app starts logged in. The password and the profile tests later
		// rely on secret1 being the first password.
		LoginInfo.saveLoginInfo(context, LoginInfo.parseLoginInfo(TestServer.newUser(phone, "secret1")));
		return launch();
	}

	private SettingActivity settings(MainTabActivity main) {
		// The settings row sits on the my tab; clicking it only records a started intent, which
		// open then checks and brings up as a real activity.
		myTab(main).findViewById(R.id.settingLayout).performClick();
		return open(main, SettingActivity.class);
	}

	private void logIn(String phone, String password) throws Exception {
		// Logs in through a freshly built LoginActivity rather than through the my tab; the screen
		// finishing is taken as proof that the server accepted the phone and password.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login.getWindow().getDecorView(), R.id.userEditText, phone);
		type(login.getWindow().getDecorView(), R.id.pwdEditText, password);
		login.findViewById(R.id.loginButton).performClick();
		settle();
		assertTrue(login.isFinishing());
	}

	@Test
	public void clearTheCacheAndLogOutFromSettings() throws Exception {
		MainTabActivity main = loggedIn("13600000021");
		SettingActivity setting = settings(main);
		setting.findViewById(R.id.cacheLayout).performClick();
		// Confirms the clear-cache dialog; the expected toast is polled with UiWait rather than
		// read at once.
		dialogOk();
		UiWait.until("the cache cleared", () -> "清理缓存成功".equals(toast()));
		settle();
		// The button shows the log-out label only while logged in, so this checks the state before
		// logging out.
		assertEquals("退出登录", text(setting.getWindow().getDecorView(), R.id.loginStateButton));
		setting.findViewById(R.id.loginStateButton).performClick();
		dialogOk();
		assertFalse(MyApplication.getInstance().checkIsLogin());
		// Logging out must also empty the stored appLoginInfo, not only the in-memory login.
		assertEquals("", UserConfig.getConfigString(context, "appLoginInfo", ""));
		assertTrue(setting.isFinishing());
		// Runs the main looper so the my tab can refresh after SettingActivity finishes, before
		// its username label is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("点击登录", text(myTab(main), R.id.usernameTextView));
	}

	@Test
	public void changeThePasswordAndLogInWithTheNewOne() throws Exception {
		SettingActivity setting = settings(loggedIn("13600000022"));
		setting.findViewById(R.id.modifyPwdLayout).performClick();
		ModifyPwdActivity modify = open(setting, ModifyPwdActivity.class);
		View v = modify.getWindow().getDecorView();
		type(v, R.id.oldPwdEditText, "secret1");
		type(v, R.id.pwdEditText, "secret2");
		type(v, R.id.pwdEditText2, "secret2");
		modify.findViewById(R.id.okButton).performClick();
		settle();
		assertTrue(modify.isFinishing());

		// Clears both the stored and the in-memory login, so the following logIn goes to the
		// server with the new password.
		UserConfig.clearLoginConfig(context);
		MyApplication.getInstance().setLoginInfo(null);
		logIn("13600000022", "secret2");
		assertTrue(MyApplication.getInstance().checkIsLogin());
	}

	@Test
	public void setSecurityQuestions() throws Exception {
		SettingActivity setting = settings(loggedIn("13600000023"));
		// A fresh user has no security questions, which the label shows as not set.
		assertEquals("未设置", text(setting.getWindow().getDecorView(), R.id.pwdQuestionStateTextView));
		setting.findViewById(R.id.pwdQuestionLayout).performClick();
		ModifyPwdQuestionActivity questions = open(setting, ModifyPwdQuestionActivity.class);
		// settle lets any loading the screen starts finish before the question pickers are tapped.
		settle();
		questions.findViewById(R.id.questionLayout1).performClick();
		pick(0);
		questions.findViewById(R.id.questionLayout2).performClick();
		pick(3);
		type(questions.getWindow().getDecorView(), R.id.questionEditText1, "王芳");
		type(questions.getWindow().getDecorView(), R.id.questionEditText2, "小明");
		questions.findViewById(R.id.okButton).performClick();
		settle();
		User u = Store.userByPhone("13600000023");
		// The server keeps the ids of the picked list items and the MD5 of each answer, not the
		// answer text.
		assertEquals("1", u.question1);
		assertEquals("8", u.question2);
		assertEquals(EncodeMD5.getMd5("王芳"), u.answer1);
		assertTrue(questions.isFinishing());
		// The app's in-memory login info is marked as having security questions as well, without a
		// new login.
		assertEquals("1", MyApplication.getInstance().getLoginInfo().HasSecurityQuestion);
	}

	@Test
	public void sendFeedbackButNotAnEmptyOne() throws Exception {
		MainTabActivity main = loggedIn("13600000024");
		myTab(main).findViewById(R.id.feedbackLayout).performClick();
		FeedBackActivity feedback = open(main, FeedBackActivity.class);
		// Counts the server's feedback entries first, so the checks below can tell whether a new
		// entry was added.
		int before = UserApi.advice.size();
		feedback.findViewById(R.id.topbarRightTextView).performClick();
		// An empty submission is refused with a toast; the count check after settle shows that
		// nothing reached the server.
		assertEquals("请您填写一些建议", toast());
		settle();
		assertEquals(before, UserApi.advice.size());

		type(feedback.getWindow().getDecorView(), R.id.contentEditText, "希望多一些辅食的文章");
		type(feedback.getWindow().getDecorView(), R.id.contactEditText, "qq 12345");
		feedback.findViewById(R.id.topbarRightTextView).performClick();
		settle();
		assertEquals("非常感谢您的建议，我们会及时去解决问题。", dialogMessage());
		// The new entry sits at index before, the first slot after the entries present at the
		// start.
		assertEquals("希望多一些辅食的文章", UserApi.advice.get(before).getAsJsonObject().get("Content").getAsString());
		dialogOk();
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void leavingFeedbackBeforeTheReplyShowsNoDialog() throws Exception {
		MainTabActivity main = loggedIn("13600000027");
		myTab(main).findViewById(R.id.feedbackLayout).performClick();
		FeedBackActivity feedback = open(main, FeedBackActivity.class);
		type(feedback.getWindow().getDecorView(), R.id.contentEditText, "希望多一些早教的文章");
		feedback.findViewById(R.id.topbarRightTextView).performClick();
		// Backs out right after submitting, before the reply is handled; once settle lets the
		// reply arrive, the latest dialog must not be showing.
		feedback.onBackPressed();
		settle();
		assertFalse(dialog().isShowing());
	}

	@Test
	public void editTheProfileAndSeeItAfterLoggingInAgain() throws Exception {
		MainTabActivity main = loggedIn("13600000025");
		myTab(main).findViewById(R.id.userLayout).performClick();
		UserInfoActivity info = open(main, UserInfoActivity.class);
		info.findViewById(R.id.modifyNameLayout).performClick();
		UserModifyNameActivity name = open(info, UserModifyNameActivity.class);
		type(name.getWindow().getDecorView(), R.id.contentEditText, "小雨妈妈");
		name.findViewById(R.id.topbarRightTextView).performClick();
		settle();
		assertTrue(name.isFinishing());
		// back on the my tab, the new name shows
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("小雨妈妈", text(myTab(main), R.id.usernameTextView));

		info.findViewById(R.id.currentStateLayout).performClick();
		pick(1);
		info.findViewById(R.id.genderLayout).performClick();
		pick(1);
		// The birthday dialog's year wheel is indexed from 1900, so item 2024 - 1900 = 124 is
		// 2024. Month item 2 and day item 4 are zero-based, which the final assertion reads back
		// as 2024-03-05.
		info.findViewById(R.id.birthdayLayout).performClick();
		((WheelView) dialog().findViewById(R.id.year)).setCurrentItem(2024 - 1900);
		((WheelView) dialog().findViewById(R.id.month)).setCurrentItem(2);
		((WheelView) dialog().findViewById(R.id.day)).setCurrentItem(4);
		dialogOk();
		info.findViewById(R.id.shengchanTypeLayout).performClick();
		pick(1);
		info.findViewById(R.id.topbarRightTextView).performClick();
		settle();
		assertTrue(info.isFinishing());
		// The server's stored profile holds BirthWay as a string for the birth type chosen with
		// pick(1).
		assertEquals("2", Store.userByPhone("13600000025").profile.get("BirthWay").getAsString());

		// After a fresh login with the in-memory info cleared, the profile screen must show every
		// edited field, so the values came back from the server.
		UserConfig.clearLoginConfig(context);
		MyApplication.getInstance().setLoginInfo(null);
		logIn("13600000025", "secret1");
		myTab(main).findViewById(R.id.userLayout).performClick();
		View v = open(main, UserInfoActivity.class).getWindow().getDecorView();
		assertEquals("小雨妈妈", text(v, R.id.userNameTextView));
		assertEquals("宝宝已出生", text(v, R.id.currentStateValueTextView));
		assertEquals("女宝宝", text(v, R.id.genderValueTextView));
		assertEquals("2024-03-05", text(v, R.id.birthdayValueTextView));
		assertEquals("剖腹产", text(v, R.id.shengchanTypeValueTextView));
	}

	@Test
	public void aNewerVersionIsOfferedAndAForeignPackageIsNotInstalled() throws Exception {
		MainTabActivity main = loggedIn("13600000026");
		settle();
		// Sets the installed version name to 0.9 in Robolectric's package manager; the about
		// screen prefixes it to form its version label, and the update check compares against it.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "0.9";
		SettingActivity setting = settings(main);
		setting.findViewById(R.id.aboutLayout).performClick();
		AboutMainActivity about = open(setting, AboutMainActivity.class);
		assertEquals("妈妈圈0.9", text(about.getWindow().getDecorView(), R.id.versionTextView));
		about.findViewById(R.id.versionUpdateLayout).performClick();
		settle();
		assertEquals("修复了一些问题，提升了稳定性。", dialogMessage());

		dialogOk();
		// Confirming starts the download; the awaited toast reports a failed or invalid package,
		// and no installer activity may have been started.
		UiWait.until("the download", () -> "更新包下载失败或无效".equals(toast()));
		assertTrue("not installed", shadowOf(about).getNextStartedActivity() == null);
	}
}
