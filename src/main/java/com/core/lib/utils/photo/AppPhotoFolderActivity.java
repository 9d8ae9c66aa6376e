/*
 * Lets the user pick an album from the device's external image store and hands that album's photos
 * to the grid screen. onCreate reads the caller's extras, shows a progress dialog and starts a
 * background scan. The scan fills the thumbnail map and builds the album list, and onPostExecute
 * binds that list to the list view. A tapped album's photos go into the static mCurrentJumpList
 * before the grid activity starts. The grid reads this instance's selection settings, so this
 * activity must stay alive underneath it.
 */
package com.core.lib.utils.photo;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.widget.CustomTopBarNew;
import com.lib.custom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * AppPhotoFolderActivity
 * 图片相册
 */
public class AppPhotoFolderActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener {

	/**
	 * Set in onCreate and nulled in onDestroy; the grid screen and the scan's completion check
	 * reach it here, so it is null whenever no folder screen exists.
	 */
	private static AppPhotoFolderActivity mInstance = null;
	
	// 用来在跳转过程中向中转Activity传递图片地址列表
	public static PhotoList mCurrentJumpList = new PhotoList();
	
	private ContentResolver mContentResolver;
	/**
	 * Filled by the background scan and bound to the list in onPostExecute; its order is the order
	 * shown, so a clicked position indexes straight into it.
	 */
	private List<AlbumInfo> mListImageInfo = new ArrayList<AlbumInfo>();

	//检查跳转过来的Extra bundle
	public boolean mSelectDouble = false;
	public String mJumpClassName;
	/**
	 * Upper bound on selections; the grid shows it as the denominator of its title, e.g. 已选择2/9张.
	 */
	public int mMaxSelectPhoto = 9;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_image_photo_folder_activity);
		mInstance = this;
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mInstance = null;
		// Drops the photo list handed to the grid along with this screen.
		mCurrentJumpList = null;
	}

	@Override
	public void onBackPressed() {
		finish(true);
	}

	public static AppPhotoFolderActivity getInstance() {
		return mInstance;
	}

	private void init() {
		//检查跳转过来的Extra bundle
		Bundle data = getIntent().getExtras();
		// With no extras, the defaults (single select, 9 photos) stay. If extras exist but lack a
		// key, the getters return false or null, and the maximum keeps its default.
		if (data != null) {
			mSelectDouble = data.getBoolean("select_double");
			mJumpClassName = data.getString("jump_class_name");
			mMaxSelectPhoto = data.getInt("max_select_num", mMaxSelectPhoto);
		}
		
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("相册");
		topbar.setonTopbarNewLeftLayoutListener(this);
		
		mContentResolver = getContentResolver();
		// The dialog is hidden only in onPostExecute, once the scan result is bound.
		showProgressDialog();
		// 扫描手机的相册
		new ImageAsyncTask().execute();
	}
	
	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	private class ImageAsyncTask extends AsyncTask<Void, Void, Object> {
		@Override
		protected Object doInBackground(Void... params) {
			// Empties the thumbnail map so this scan rebuilds it from the current media store
			// rows.
			ThumbnailsUtil.clear();
			
			//缩略图处理的变量
			String[] projection = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
			int thumbImageId;
			String path;
			Cursor cur = mContentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
			if (cur != null && cur.moveToFirst()) {
				int imageIdColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID);
				int dataColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
				do {
					thumbImageId = cur.getInt(imageIdColumn);
					path = cur.getString(dataColumn);
					ThumbnailsUtil.put(thumbImageId, "file://"+path);
				} while (cur.moveToNext());
			}
			if (cur != null)
				cur.close();
			
			//按修改时间倒序扫描所有图片,并按相册分组
			Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			String _id_image = MediaStore.Images.Media._ID;
			String _path = MediaStore.Images.Media.DATA;
			String _album = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
			AlbumInfo albumInfo;
			PhotoInfo photoInfo ;
			List<PhotoInfo> photoList;
			int _id;
			String imagePath;
			String album;
			int index;
			HashMap<String, AlbumInfo> albumsByName = new HashMap<String, AlbumInfo>();
			// Rows arrive newest first and are grouped by bucket name in first-seen order, e.g.
			// rows A1, B1, A2 give [A: A1, A2; B: B1]. Each album's cover is its newest photo,
			// taken from the row that created the album.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					index=0;
					_id = cursor.getInt(cursor.getColumnIndexOrThrow(_id_image));
					imagePath = cursor.getString(cursor.getColumnIndexOrThrow(_path));
					album = cursor.getString(cursor.getColumnIndex(_album));
					
					photoList= new ArrayList<PhotoInfo>();
					photoInfo=new PhotoInfo();
					// For an album already seen, the entry is taken from the map, its slot in
					// mListImageInfo is found with indexOf so it keeps its position, and it is put
					// back under the same name.
					if (albumsByName.containsKey(album)) {
						albumInfo = albumsByName.remove(album);
						if (mListImageInfo.contains(albumInfo)) {
							index = mListImageInfo.indexOf(albumInfo);
						}
						photoInfo.setImage_id(_id);
						photoInfo.setPath_file("file://"+imagePath);
						photoInfo.setPath_absolute(imagePath);
						albumInfo.getList().add(photoInfo);
						mListImageInfo.set(index, albumInfo);
						albumsByName.put(album, albumInfo);
					} else {
						albumInfo = new AlbumInfo();
						photoList.clear();
						photoInfo.setImage_id(_id);
						photoInfo.setPath_file("file://"+imagePath);
						photoInfo.setPath_absolute(imagePath);
						photoList.add(photoInfo);
						albumInfo.setImage_id(_id);
						albumInfo.setPath_file("file://"+imagePath);
						albumInfo.setPath_absolute(imagePath);
						albumInfo.setName_album(album);
						albumInfo.setList(photoList);
						mListImageInfo.add(albumInfo);
						albumsByName.put(album, albumInfo);
					}
				} while (cursor.moveToNext());
				// 相机相册排在前面
				for (AlbumInfo a : mListImageInfo) {
					// Only the first album named Camera moves. The loop breaks right after
					// changing the list, so the for-each never steps past the change.
					if ("Camera".equals(a.getName_album())) {
						mListImageInfo.remove(a);
						mListImageInfo.add(0, a);
						break;
					}
				}
				
				// Inserted at index 0 after the Camera move, so it heads the list whenever images
				// were found. Its photos follow album order, not overall date order: [Camera: C1;
				// A: A1, A2] gives C1, A1, A2, with C1 as the cover.
				AlbumInfo allAlbumInfo = new AlbumInfo();
				allAlbumInfo.setName_album("所有图片");
				//将所有的图片都放入第一个相册中
				ArrayList<PhotoInfo> dataList= new ArrayList<PhotoInfo>();
				if (mListImageInfo != null && mListImageInfo.size() > 0) {
					boolean isFirst = true;
					for (AlbumInfo item : mListImageInfo) {
						for (PhotoInfo photo : item.getList()) {
							if (isFirst) {
								allAlbumInfo.setImage_id(photo.getImage_id());
								allAlbumInfo.setPath_file(photo.getPath_file());
								allAlbumInfo.setPath_absolute(photo.getPath_absolute());
								isFirst = false;
							}
							dataList.add(photo);
						}
					}
				}
				allAlbumInfo.setList(dataList);
				mListImageInfo.add(0, allAlbumInfo);
				
			}
			if (cursor != null)
				cursor.close();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// If the activity was destroyed during the scan, onDestroy has nulled mInstance and no
			// views are bound.
			if (mInstance != null) {
				ListView listview = (ListView) findViewById(R.id.listview);
				AppPhotoFolderAdapter photoAdapter = new AppPhotoFolderAdapter(mInstance, mListImageInfo);
				listview.setAdapter(photoAdapter);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						AlbumInfo albumInfo = mListImageInfo.get(position);
						PhotoList photo = new PhotoList ();
						photo.setList( albumInfo.getList());
						// The grid activity reads this static field in its init, so it must be set
						// before startActivity.
						mCurrentJumpList = photo;
						Intent intent = new Intent(mInstance, AppPhotoGridActivity.class);
						startActivity(intent,true);
					}
				});
				
				//滑动时暂停加载图片，静止时恢复加载图片
				listview.setOnScrollListener(new AbsListView.OnScrollListener(){
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// Image loading pauses while the list moves and resumes only once it comes
						// to rest.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							UniversalImageLoadTool.resume();
						} else {
							UniversalImageLoadTool.pause();
						}
					}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
				});
				hideProgressDialog();
			}
		}
	}
	
}
