/*
 * Runs the photo picker from the album list to the grid against a fake MediaStore provider. With
 * max_select_num set to 2, it checks that a third tap is refused, and that a pick can be taken
 * back and replaced. It also checks that mSelectList keeps picks in tap order.
 */
package com.core.lib.utils.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.lib.custom.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppPhotoGridActivityTest {

	/** The phone's gallery: three pictures in the Camera album, no thumbnails. */
	public static class Gallery extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Any URI whose path mentions thumbnails gets null; every other query returns the same
			// three rows, whatever its projection, selection or sort.
			if (uri.getPath().contains("thumbnails"))
				return null;
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME });
			for (int i = 1; i <= 3; i++)
				c.addRow(new Object[] { i, "/sdcard/DCIM/Camera/p" + i + ".jpg", "Camera" });
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void gridKeepsAtMostTheAllowedNumberOfPicks() {
		// Avoids initialising the shared ImageLoader a second time when an earlier test in the
		// same process already did.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		// Registers the fake gallery under the MediaStore authority, so the screens' media queries
		// reach it.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// Any AsyncTask the screens start runs at once on the calling thread instead of on a
		// background executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), AppPhotoFolderActivity.class)
				.putExtra("select_double", true).putExtra("max_select_num", 2);
		AppPhotoFolderActivity folder = Robolectric.buildActivity(AppPhotoFolderActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ListView albums = (ListView) folder.findViewById(R.id.listview);
		assertEquals(2, albums.getAdapter().getCount()); // 所有图片, Camera
		// Taps row 1, the Camera album, which starts the grid activity read on the next line.
		albums.performItemClick(null, 1, 1);
		AppPhotoGridActivity grid = Robolectric
				.buildActivity(AppPhotoGridActivity.class, shadowOf(folder).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		GridView photos = (GridView) grid.findViewById(R.id.gridView);
		View[] cells = new View[3];
		for (int i = 0; i < 3; i++) {
			// Only three photos exist, so the grid's first three children are their cells; each
			// click goes to the cell's mainItemLayout.
			cells[i] = photos.getChildAt(i).findViewById(R.id.mainItemLayout);
			cells[i].performClick();
		}
		// The third tap is refused: the list stays at two and that cell is not marked selected.
		assertEquals(2, AppPhotoGridActivity.mSelectList.size());
		assertTrue(cells[1].isSelected());
		assertFalse(cells[2].isSelected());

		cells[0].performClick(); // a pick can be taken back, and another made
		cells[2].performClick();
		// Dropping p1 and adding p3 turns [p1, p2] into [p2, p3], so index 1 holds p3.
		assertEquals("/sdcard/DCIM/Camera/p3.jpg", AppPhotoGridActivity.mSelectList.get(1).getPath_absolute());
		assertEquals(2, AppPhotoGridActivity.mSelectList.size());
	}
}
