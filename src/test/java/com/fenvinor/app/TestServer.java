package com.fenvinor.app;

import com.app.utils.Setting;
import com.core.lib.utils.secure.EncodeMD5;

import babyapp.server.ApiServer;
import babyapp.server.Store;
import babyapp.server.User;
import babyapp.server.UserApi;

/**
 * Starts the stand-in server (stubs/server) on 127.0.0.1 and points Setting at it. Call start() from a
 * static {} block of each test class that reaches the server: Setting fixes its URLs when it loads, and
 * Robolectric loads the app's classes (and the server's) once per sandbox class loader.
 */
public class TestServer {
	private static int port;

	public static synchronized int start() {
		if (port == 0) {
			// the server's self-signed certificate is the clients' trust store, set before the first connection
			System.setProperty("javax.net.ssl.trustStore", ApiServer.keyStore().getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", ApiServer.KEYSTORE_PASSWORD);
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
			try {
				port = ApiServer.start(0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			System.setProperty("babyapp.api.host", "127.0.0.1:" + port);
			System.setProperty("babyapp.img.host", "127.0.0.1:" + port);
			// load Setting now, so that a server started later from another class loader can't change its hosts
			if (!Setting.URL_API_HOST_HTTP.equals("https://127.0.0.1:" + port + "/")) {
				throw new IllegalStateException("Setting was loaded before TestServer.start(): " + Setting.URL_API_HOST_HTTP);
			}
		}
		return port;
	}

	/** Registers a user straight on the server and logs it in; returns its LoginInfo JSON (for LoginInfo.parseLoginInfo). */
	public static String newUser(String phone, String password) {
		start();
		synchronized (Store.class) {
			User u = UserApi.addUser(phone, EncodeMD5.getMd5(password));
			Store.newToken(u);
			return UserApi.loginInfo(u).toString();
		}
	}
}
