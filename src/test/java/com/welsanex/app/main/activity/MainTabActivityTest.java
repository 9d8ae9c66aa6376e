/*
 * Tests behaviour owned by the main tab screen and the app around it: tab switching, the
 * double-back exit, the crash record and dialog, the birthday prompt, the no-network broadcast,
 * and the forced logout when the server stops accepting a saved token. Most tests start the screen
 * through launch(), which also proves that the package's launch Intent targets MainTabActivity.
 * Where a test needs the server to refuse a token, it changes server state directly through Store.
 */
package com.welsanex.app.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.config.AppConfig;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.widget.MenuBarView;
import com.core.lib.widget.NoScrollViewPager;
import com.fenvinor.app.R;
import com.fenvinor.app.TestServer;
import com.fenvinor.app.UiWait;
import com.welsanex.app.main.fragment.MainTabFragmentFive;
import com.welsanex.app.usercenter.FeedBackActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.usercenter.personal.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import babyapp.server.Store;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
    static {
        TestServer.start();
    }

    /**
     * Gets the launcher Intent from the package manager and asserts that it names MainTabActivity
     * before building from it, so every test that uses this also checks the entry point.
     */
    private MainTabActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainTabActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
    }

    @Test
    public void startsWithFiveTabsAndTheMenuBarSwitchesPages() {
        MainTabActivity activity = launch();
        NoScrollViewPager pager = (NoScrollViewPager) activity.findViewById(R.id.mainViewPager);
        MenuBarView menuBar = (MenuBarView) activity.findViewById(R.id.mainMenuBar);
        // Five pager pages and five menu children, with menu child n mapping to page n, as the
        // click on child 4 shows.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, menuBar.getChildCount());
        assertEquals(0, pager.getCurrentItem());

        menuBar.getChildAt(4).performClick();
        assertEquals(4, pager.getCurrentItem());
        assertTrue(menuBar.getChildAt(4).isSelected());
        assertFalse(menuBar.getChildAt(0).isSelected());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainTabActivity activity = launch();
        activity.onBackPressed();
        // The toast uses a custom view, so its text is read from the toast_text view inside it.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("再按一次退出程序", toast.getText().toString());
        assertFalse(activity.isFinishing());

        // The second press follows the first with no time passing in between, which keeps it
        // inside the exit window, so the screen finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCrashIsKeptAndTheCrashDialogOffered() throws Exception {
        MainTabActivity activity = launch();
        // The exception escapes a plain thread with no handler of its own and goes through Java's
        // uncaught-exception handling; join ensures that handling is over before the stored flag
        // and message are read.
        Thread worker = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("boom in worker");
            }
        });
        worker.start();
        worker.join();
        assertTrue(AppConfig.getConfigBoolean(activity, "appExceptionIf", false));
        assertTrue(AppConfig.getConfigString(activity, "appExceptionValue", "").contains("boom in worker"));
        // The dialog appears only after the main looper runs its queued work, hence the idle
        // before it is looked for.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.exception_message_desc),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.DialogContentText)).getText().toString());
    }

    @Test
    public void aMissingBirthdayOpensTheProfileWithItsToastWhenNoTabScreenIsAlive() {
        // Building and then destroying a tab screen leaves none alive, and the login info is
        // cleared. With both in place, jumpUserInfo returns true, shows the birthday toast and
        // starts the profile screen from the caller.
        Robolectric.buildActivity(MainTabActivity.class).setup().destroy();
        MyApplication.getInstance().setLoginInfo(null);
        FeedBackActivity caller = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        assertTrue(MainTabActivity.jumpUserInfo(caller));
        assertEquals("请您先完善宝宝的生日信息", UiWait.toast());
        assertEquals(UserInfoActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRequestThatCannotReachTheServerHasTheAppReceiverShowTheNoNetworkToast() throws Exception {
        MainTabActivity activity = launch();
        // Port 1 on the loopback address is expected to refuse the connection. The callbacks are
        // empty because the check is on the app-wide reaction: a check_network broadcast and the
        // toast that follows it.
        ApiClient.http_post("http://127.0.0.1:1/", new HashMap<String, Object>(), null, new AsyncRequest() {
            public void RequestComplete(Object tag, Object data) {
            }

            public void RequestError(Object tag, int errorCode, String errorMessage) {
            }
        }, null, true);
        UiWait.until("the no-network toast", () -> activity.getString(R.string.lib_check_network).equals(UiWait.toast()));
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "check_network".equals(i.getAction())));
    }

    @Test
    public void aLoginUsedAgainOnAnotherPhoneIsLoggedOutWhenTheServerRefusesItsToken() throws Exception {
        // Registers a user on the test server and saves its login locally before launch. A new
        // token is then issued on the server, so the saved one no longer matches.
        LoginInfo.saveLoginInfo(RuntimeEnvironment.getApplication(), LoginInfo.parseLoginInfo(TestServer.newUser("13600000171", "secret1")));
        MainTabActivity activity = launch();
        Store.newToken(Store.userByPhone("13600000171"));
        ((MenuBarView) activity.findViewById(R.id.mainMenuBar)).getChildAt(4).performClick();
        TextView name = (TextView) MainTabFragmentFive.getInstance().getView().findViewById(R.id.usernameTextView);
        MainTabFragmentFive.getInstance().getView().findViewById(R.id.feedbackLayout).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) feedback.findViewById(R.id.contentEditText)).setText("希望多一些辅食的文章");
        // Sending feedback is the request that meets the refused token. The app then shows the
        // new-login toast and drops the login, and the fifth tab's header returns to the
        // logged-out label, read through the name view captured earlier.
        feedback.findViewById(R.id.topbarRightTextView).performClick();
        UiWait.until("the new-login toast", () -> "请重新登录，有新的终端已经登录。".equals(UiWait.toast()));
        assertFalse(MyApplication.getInstance().checkIsLogin());
        assertEquals("点击登录", name.getText().toString());
    }
}
