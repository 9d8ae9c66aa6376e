package com.welsanex.app.fun.grow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.fenvinor.app.TestServer;
import com.welsanex.app.usercenter.bean.LoginInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Shared steps of the growth album tests: a logged-in user, photo files, the server's view of the album. */
public class GrowTests {
	private static int sPhone = 0;

	/** A new user on the stand-in server, logged in on the phone. */
	public static LoginInfo login() {
		String phone = String.format("139%08d", ++sPhone + (int) (System.nanoTime() % 1000000) * 10);
		LoginInfo info = LoginInfo.parseLoginInfo(TestServer.newUser(phone, "123456"));
		MyApplication.getInstance().setLoginInfo(info);
		return info;
	}

	/** A small JPEG file of one colour. */
	public static File photo(String name, int color) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/** Posts one request the way the app does and returns the reply's body (fails on an error reply). */
	public static JSONObject post(String url, LoginInfo info, Map<String, File> files, Object... keyValues) throws Exception {
		final BlockingQueue<String> got = new ArrayBlockingQueue<String>(1);
		JSONObject ht = new JSONObject().put("UserID", info.UserID).put("LoginToken", info.LoginToken);
		for (int i = 0; i < keyValues.length; i += 2) {
			ht.put((String) keyValues[i], keyValues[i + 1]);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ht", ht);
		ApiClient.http_post(url, map, files, new AsyncRequest() {
			public void RequestComplete(Object tag, Object data) {
				got.add((String) data);
			}

			public void RequestError(Object tag, int errorId, String errorMessage) {
				got.add("error " + errorMessage);
			}
		}, "", false);
		String body = got.poll(20, TimeUnit.SECONDS);
		assertTrue(body, body != null && body.startsWith("{"));
		return new JSONObject(body).getJSONObject("Result");
	}

	/** Uploads a photo to the user's cloud album (album/addPhoto). */
	public static void upload(LoginInfo info, String date, String caption, int color) throws Exception {
		Map<String, File> files = new HashMap<String, File>();
		files.put("Photo", photo("up" + System.nanoTime(), color));
		post(Setting.getAddPhotoUrl(), info, files, "TakePictureDate", date, "NativePhotoID", 0, "Description", caption);
	}

	/** The user's cloud photos of a day (album/syncToApp). */
	public static JSONArray cloudDay(LoginInfo info, String date) throws Exception {
		return post(Setting.getSyncToAppUrl(), info, null, "SyncTime", date).getJSONArray("ListInfo");
	}

	/** Runs the main looper until check returns something other than null or false (20 s at most). */
	public static <T> T waitFor(Callable<T> check) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			T t = check.call();
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
