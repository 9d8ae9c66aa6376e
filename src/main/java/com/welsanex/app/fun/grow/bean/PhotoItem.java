/*
 * Stores the user's photos in the "PhotoItem" table of main.db and reads them back, tracking which
 * ones have reached the server. Every method fetches the DBHelper for "main.db" itself and returns
 * false, 0 or null when none is available. Each query and update filters on Uid. List queries turn
 * each row into a PhotoItem through parseFromDatabase and keep only items whose image file still
 * exists, while count queries return the raw row count.
 */
package com.welsanex.app.fun.grow.bean;

import android.content.ContentValues;

import com.app.utils.DBHelper;
import com.core.lib.utils.main.UtilityBase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PhotoItem {

	public static final int UPDATE_YES = 10;
	public static final int UPDATE_NO = 11;
	/**
	 * Values meant for modifyState; this class stores and reads modifyState as given and never
	 * compares it with these.
	 */
	public static final int MODIFY_YES = 20;
	public static final int MODIFY_NO = 21;
	
	/**
	 * Local row Id, filled by parseFromDatabase; insertPhotoItem neither writes nor updates it, so
	 * a freshly inserted item keeps its old value until it is reloaded.
	 */
	public int id;
	public String uid; // 用户ID
	/**
	 * updatePhotoItemSyncById sets this to UPDATE_YES after an upload; photos downloaded from the
	 * cloud are inserted with it. The unsynced queries compare it as the string form of UPDATE_NO.
	 */
	public int sync; // 是否同步到服务器, UPDATE_NO:未同步, UPDATE_YES:已同步
	public String addTime; // 添加时间
	public String imagePath; // 图片存放的本地路径
	public String desc; // 描述
	public int pictureId; // 同步之后服务器上的ID
	public int modifyState;

	private final static String TABLE_NAME = "PhotoItem";
	
	/**
	 * Writes every field except id as a new row; returns what DBHelper.insert reports, or false
	 * when no helper is available.
	 */
	public static boolean insertPhotoItem(PhotoItem item){
		boolean res = false;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null){
			return res;
		}
		ContentValues values = new ContentValues();
		values.put("Uid", item.uid);
		values.put("Sync", item.sync);
		values.put("AddTime", item.addTime);
		values.put("ImagePath", item.imagePath);
		values.put("Desc", item.desc);
		values.put("PictureId", item.pictureId);
		values.put("ModifyState", item.modifyState);
		res = dbHelp.insert(TABLE_NAME, null, values);
		return res;
	}
	
	/**
	 * Finds the row by both Uid and Id, so item.id must come from a row read back from the table;
	 * Uid and PictureId stay unchanged.
	 */
	public static boolean updatePhotoItem(PhotoItem item){
		boolean res = false;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null){
			return res;
		}
		ContentValues values = new ContentValues();
		values.put("Sync", item.sync);
		values.put("AddTime", item.addTime);
		values.put("ImagePath", item.imagePath);
		values.put("Desc", item.desc);
		values.put("ModifyState", item.modifyState);
		res = dbHelp.update(TABLE_NAME, values, "Uid=? and Id=?", new String[]{item.uid, String.valueOf(item.id)});
		return res;
	}
	
	/**
	 * NativePhotoID is the local row Id and PhotoID is the server ID. Marks an uploaded row synced
	 * (UPDATE_YES) and fills its PictureId.
	 */
	public static boolean updatePhotoItemSyncById(String uid, int NativePhotoID, int PhotoID){
		boolean res = false;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null){
			return res;
		}
		ContentValues values = new ContentValues();
		values.put("Sync", UPDATE_YES);
		values.put("PictureId", PhotoID);
		res = dbHelp.update(TABLE_NAME, values, "Uid=? and Id=?", new String[]{uid, String.valueOf(NativePhotoID)});
		return res;
	}

	public static boolean checkPhotoItem(String uid, int id){
		boolean res = false;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null){
			return res;
		}
		// String.format has no arguments here, so it returns the SQL unchanged; the ? marks are
		// bound from the array that follows.
		String sql = String.format("select * from PhotoItem where Uid=? and Id=?");
		ArrayList<HashMap<String, Object>> dicList = dbHelp.query(sql, new String[] {uid, String.valueOf(id)});
		// True only when at least one row matches; a null result from query counts as absent.
		res = (dicList != null && dicList.size() > 0);
		return res;
	}
	
	/**
	 * Counts every row of the user, including rows whose image file is gone, so it can exceed the
	 * size of the list from getAllPhotos. It runs the same query as getAllPhotosCount.
	 */
	public static int getAllPhotoCount(String uid){
		int res = 0;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null){
			return res;
		}
		String sql = String.format("select count(*) from PhotoItem where Uid=?");
		String resStr = dbHelp.executeScalar(sql, new String[] {uid});
		res = UtilityBase.parseInt(resStr);
		return res;
	}

	/**
	 * AddTime is matched by exact string equality, so date must use the same format as the stored
	 * addTime. Returns null when no row matches, but an empty list when rows match and none of
	 * their files exist.
	 */
	public static ArrayList<PhotoItem> getPhotosByDate(String uid, String date){
		ArrayList<PhotoItem> list = null;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null){
			return list;
		}
		String sql = String.format("select * from PhotoItem where Uid=? and AddTime=?");
		ArrayList<HashMap<String, Object>> dicList = dbHelp.query(sql, new String[] {uid, date});
		if (dicList == null || dicList.size() == 0){
			return list;
		}
		list = new ArrayList<PhotoItem>();
		for (int i = 0; i < dicList.size(); i++){
			HashMap<String, Object> dataDic = dicList.get(i);
			PhotoItem item = parseFromDatabase(dataDic);
			// Rows whose image file is missing on disk are skipped, not deleted; for example,
			// three matching rows with one file removed give a list of two.
			File file = new File(item.imagePath);
			if (file.exists()){
				list.add(item);
			}
		}
		return list;
	}
	
	public static int getAllPhotosCount(String uid){
		int res = 0;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null){
			return res;
		}
		String sql = String.format("select count(*) from PhotoItem where Uid=?");
		String resStr = dbHelp.executeScalar(sql, new String[] {uid});
		res = UtilityBase.parseInt(resStr);
		return res;
	}
	
	public static ArrayList<PhotoItem> getAllPhotos(String uid){
		ArrayList<PhotoItem> list = null;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null){
			return list;
		}
		String sql = String.format("select * from PhotoItem where Uid=?");
		ArrayList<HashMap<String, Object>> dicList = dbHelp.query(sql, new String[] {uid});
		if (dicList == null || dicList.size() == 0){
			return list;
		}
		list = new ArrayList<PhotoItem>();
		for (int i = 0; i < dicList.size(); i++){
			HashMap<String, Object> dataDic = dicList.get(i);
			PhotoItem item = parseFromDatabase(dataDic);
			File file = new File(item.imagePath);
			if (file.exists()){
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Lists the user's rows still marked unsynced, with UPDATE_NO bound as "11"; rows whose files
	 * are missing are left out, as in getAllPhotos.
	 */
	public static ArrayList<PhotoItem> getAllPhotosNoUpdate(String uid){
		ArrayList<PhotoItem> list = null;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null){
			return list;
		}
		String sql = String.format("select * from PhotoItem where Uid=? and Sync=?");
		ArrayList<HashMap<String, Object>> dicList = dbHelp.query(sql, new String[] {uid, String.valueOf(UPDATE_NO)});
		if (dicList == null || dicList.size() == 0){
			return list;
		}
		list = new ArrayList<PhotoItem>();
		for (int i = 0; i < dicList.size(); i++){
			HashMap<String, Object> dataDic = dicList.get(i);
			PhotoItem item = parseFromDatabase(dataDic);
			File file = new File(item.imagePath);
			if (file.exists()){
				list.add(item);
			}
		}
		return list;
	}
	
	/**
	 * Counts unsynced rows for one exact AddTime without checking files, so it can be larger than
	 * the list from getPhotosByDateNoUpdate.
	 */
	public static int getPhotosByDateNoUpdateCount(String uid, String date){
		int res = 0;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null){
			return res;
		}
		String sql = String.format("select count(*) from PhotoItem where Uid=? and Sync=? and AddTime=?");
		String resStr = dbHelp.executeScalar(sql, new String[] {uid, String.valueOf(UPDATE_NO), date});
		res = UtilityBase.parseInt(resStr);
		return res;
	}

	public static int getPhotosByDateCount(String uid, String date){
		int res = 0;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null){
			return res;
		}
		String sql = String.format("select count(*) from PhotoItem where Uid=? and AddTime=?");
		String resStr = dbHelp.executeScalar(sql, new String[] {uid, date});
		res = UtilityBase.parseInt(resStr);
		return res;
	}
	
	public static ArrayList<PhotoItem> getPhotosByDateNoUpdate(String uid, String date){
		ArrayList<PhotoItem> list = null;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null){
			return list;
		}
		String sql = String.format("select * from PhotoItem where Uid=? and Sync=? and AddTime=?");
		ArrayList<HashMap<String, Object>> dicList = dbHelp.query(sql, new String[] {uid, String.valueOf(UPDATE_NO), date});
		if (dicList == null || dicList.size() == 0){
			return list;
		}
		list = new ArrayList<PhotoItem>();
		for (int i = 0; i < dicList.size(); i++){
			HashMap<String, Object> dataDic = dicList.get(i);
			PhotoItem item = parseFromDatabase(dataDic);
			File file = new File(item.imagePath);
			if (file.exists()){
				list.add(item);
			}
		}
		return list;
	}
	
	/**
	 * Turns one query row into a PhotoItem, or returns null for a null or empty row. Each value is
	 * cast to String, so DBHelper.query must return column values as strings or the cast throws
	 * ClassCastException. The keys must match the column names that insertPhotoItem writes.
	 */
	private static PhotoItem parseFromDatabase(HashMap<String, Object> dataDic){
		PhotoItem item = null;
		if (dataDic == null || dataDic.size() == 0){
			return item;
		}
		item = new PhotoItem();
		item.id = UtilityBase.parseInt((String)dataDic.get("Id"));
		item.uid = UtilityBase.parseString((String)dataDic.get("Uid"));
		item.sync = UtilityBase.parseInt((String)dataDic.get("Sync"));
		item.addTime = UtilityBase.parseString((String)dataDic.get("AddTime"));
		item.imagePath = UtilityBase.parseString((String)dataDic.get("ImagePath"));
		item.desc = UtilityBase.parseString((String)dataDic.get("Desc"));
		item.pictureId = UtilityBase.parseInt((String)dataDic.get("PictureId"));
		item.modifyState = UtilityBase.parseInt((String)dataDic.get("ModifyState"));
		return item;
	}
	
	
}
