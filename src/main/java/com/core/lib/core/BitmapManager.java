package com.core.lib.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;

/** Shows an image kept at a local path, downloading it there first when it is not there. */
public class BitmapManager {

	private static BitmapManager instance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized BitmapManager getInstance() {
		if (instance == null) {
			instance = new BitmapManager();
		}
		return instance;
	}

	/** useLocal: show the file at localPath when it exists instead of downloading url again. */
	public void loadBitmap(final String url, final String localPath, final ImageView imageView, boolean useLocal) {
		if (useLocal && new File(localPath).exists()) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(localPath));
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (HttpRequest.downloadFile(url, localPath)) {
					final Bitmap bitmap = BitmapFactory.decodeFile(localPath);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}).start();
	}
}
