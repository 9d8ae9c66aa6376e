/*
 * Checks that a login stored with LoginInfo.saveLoginInfo is restored into memory by
 * MyApplication.onCreate, and that after UserConfig.clearLoginConfig another onCreate starts
 * logged out.
 */
package com.app.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.config.UserConfig;
import com.welsanex.app.usercenter.bean.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void savedLoginIsRestoredOnStartAndClearLoginConfigForgetsIt() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertFalse(app.checkIsLogin());
		LoginInfo info = new LoginInfo();
		info.UserID = "7";
		info.LoginToken = "token-7";
		LoginInfo.saveLoginInfo(app, info);

		app.setLoginInfo(null); // the next start begins with nothing in memory
		app.onCreate();
		assertTrue(app.checkIsLogin());
		assertEquals("token-7", app.getLoginInfo().LoginToken);

		// Running onCreate again stands for a fresh start that reads only the stored config.
		UserConfig.clearLoginConfig(app);
		app.onCreate();
		assertFalse(app.checkIsLogin());
	}
}
