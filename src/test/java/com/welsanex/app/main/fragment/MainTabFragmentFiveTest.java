/*
 * Checks the fifth tab's header and its links in both the logged-out and the logged-in state.
 * Login is simulated by saving a new user's info and sending MSG_LOGIN_UPDATE to the activity's
 * handler. The main looper is then idled so the message is handled before the name is read again.
 */
package com.welsanex.app.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.TestServer;
import com.welsanex.app.fun.my.CollectKnowledgeActivity;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.LoginActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.usercenter.personal.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabFragmentFiveTest {
    static {
        TestServer.start();
    }

    @Test
    public void showsLoginStateAndLeadsOn() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((android.view.ViewGroup) activity.findViewById(R.id.mainMenuBar)).getChildAt(4).performClick();
        MainTabFragmentFive five = MainTabFragmentFive.getInstance();
        TextView name = (TextView) five.getView().findViewById(R.id.usernameTextView);
        assertEquals("点击登录", name.getText().toString());

        // my posts needs a login first
        five.getView().findViewById(R.id.pubContentTextView).performClick();
        // Logged out, the posts entry leads to the login screen instead of the posts list.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        LoginInfo.saveLoginInfo(activity, LoginInfo.parseLoginInfo(TestServer.newUser("13900000001", "secret1")));
        activity.mHandler.sendEmptyMessage(MainTabActivity.MSG_LOGIN_UPDATE);
        // The handler message is only queued until the looper runs, so without this idle the name
        // would still show the logged-out label.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("妈妈0001", name.getText().toString());

        five.getView().findViewById(R.id.userLayout).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        five.getView().findViewById(R.id.collectTextView).performClick();
        Intent collect = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectKnowledgeActivity.class.getName(), collect.getComponent().getClassName());
        // getExtras is null only when nothing at all was put on the Intent, which is how the
        // collected mode is selected.
        assertNull("collected mode, no flag", collect.getExtras());
    }
}
