/*
 * Calls UserCenterUtil and ApiClient directly against the test server, without screens, and checks
 * what comes back through the AsyncRequest callbacks. Reply turns each callback into one string in
 * a queue, and next blocks until the next string arrives, so a test sends a request and then reads
 * its outcome in order. The tests cover registering with an SMS code and logging in, a wrong
 * password reported as an error carrying the server's body, and an avatar upload that is stored
 * and then fetched back as a PNG.
 */
package com.welsanex.app.usercenter.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.app.utils.Setting;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.fenvinor.app.TestServer;
import com.welsanex.app.usercenter.bean.LoginInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import babyapp.server.Store;
import babyapp.server.UserApi;

@RunWith(RobolectricTestRunner.class)
public class UserCenterUtilTest {
	static {
		TestServer.start();
	}

	private final Context context = RuntimeEnvironment.getApplication();

	/** Records what ApiClient hands back: "complete <body>" or "error <status> <body>". */
	static class Reply implements AsyncRequest {
		/**
		 * Holds at most four pending replies; add throws IllegalStateException if a fifth arrives
		 * before next takes one.
		 */
		final BlockingQueue<String> got = new ArrayBlockingQueue<String>(4);

		/**
		 * The blocking queue lets the test thread wait for callbacks, whichever thread delivers
		 * them.
		 */
		public void RequestComplete(Object tag, Object data) {
			got.add("complete " + data);
		}

		public void RequestError(Object tag, int errorCode, String errorMessage) {
			got.add("error " + errorCode + " " + errorMessage);
		}

		String next() throws InterruptedException {
			// Waits at most 20 seconds; a null means no callback arrived, and the test fails with
			// "no reply".
			String s = got.poll(20, TimeUnit.SECONDS);
			assertTrue("no reply", s != null);
			return s;
		}
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() throws Exception {
		// The login URL must point at the local test server over https, on the port that
		// TestServer.start returns.
		assertEquals("https://127.0.0.1:" + TestServer.start() + "/user/login", Setting.getLoginUrl());
		Reply r = new Reply();
		// The util's boolean result is checked to be true; the server's answer arrives separately
		// through r.
		assertTrue(UserCenterUtil.getRegisterCode(context, r, "code", "13900000001"));
		assertTrue(r.next().startsWith("complete "));
		String code = UserApi.smsCode("register", "13900000001");
		assertTrue(UserCenterUtil.register(context, r, "register", false, "13900000001", code, "secret1", "secret1", "", "", "", ""));
		assertTrue(r.next().startsWith("complete "));

		assertTrue(UserCenterUtil.login(context, r, "login", "13900000001", "secret1"));
		String body = r.next();
		assertTrue(body, body.startsWith("complete "));
		// substring(9) drops the 9-character prefix "complete ", leaving the JSON body whose
		// Result.DetailInfo is the login info.
		JSONObject detail = new JSONObject(body.substring(9)).getJSONObject("Result").getJSONObject("DetailInfo");
		LoginInfo info = LoginInfo.parseLoginInfo(detail.toString());
		assertEquals("13900000001", info.MobilePhone);
		assertEquals(Store.userByPhone("13900000001").token, info.LoginToken);
		assertFalse(info.LoginToken.isEmpty());
	}

	@Test
	public void wrongPasswordComesBackAsRequestErrorWithTheServersBody() throws Exception {
		TestServer.newUser("13900000002", "secret2");
		Reply r = new Reply();
		UserCenterUtil.login(context, r, "login", "13900000002", "wrong22");
		String got = r.next();
		// The server's Status 2 arrives as the error code, followed by the body; substring(8)
		// drops "error 2 " (8 characters) before the body is parsed.
		assertTrue(got, got.startsWith("error 2 "));
		JSONObject result = new JSONObject(got.substring(8)).getJSONObject("Result");
		assertEquals(2, result.getInt("Status"));
		assertEquals("手机号或密码错误", result.getString("Message"));
	}

	@Test
	public void uploadedAvatarIsStoredAndServedBackAsAnImage() throws Exception {
		LoginInfo info = LoginInfo.parseLoginInfo(TestServer.newUser("13900000003", "secret3"));
		File png = new File(context.getCacheDir(), "avatar.png");
		// A 4 by 3 image written as PNG, so the sizes read back later prove that the same file was
		// served.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		Map<String, Object> map = new HashMap<String, Object>();
		// The ht entry carries the user id and login token of the new user.
		map.put("ht", new JSONObject().put("UserID", info.UserID).put("LoginToken", info.LoginToken));
		Map<String, File> files = new HashMap<String, File>();
		files.put("Avatar", png);
		Reply r = new Reply();
		ApiClient.http_post(Setting.getUserHeadIconUrl(), map, files, r, "avatar", false);
		String got = r.next();
		assertTrue(got, got.startsWith("complete "));
		String avatar = new JSONObject(got.substring(9)).getJSONObject("Result").getJSONObject("DetailInfo").getString("Avatar");
		// The stored bytes are keyed by the Avatar name the server returns and must match the
		// uploaded file exactly.
		assertArrayEquals(Files.readAllBytes(png.toPath()), Store.files.get(avatar));

		// The avatar name is turned into an image URL and fetched with plain HttpURLConnection,
		// outside ApiClient.
		HttpURLConnection conn = (HttpURLConnection) new URL(Setting.getImageUrl(avatar)).openConnection();
		assertEquals("image/png", conn.getContentType());
		InputStream in = conn.getInputStream();
		BufferedImage image = ImageIO.read(in);
		in.close();
		assertEquals(4, image.getWidth());
		assertEquals(3, image.getHeight());
	}
}
