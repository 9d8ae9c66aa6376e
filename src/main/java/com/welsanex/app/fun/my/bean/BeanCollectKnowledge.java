/*
 * Stores a user's bookmarked videos, articles and questions as rows of the CollectHistory table in
 * main.db, reached through DBHelper. Each row is keyed by Uid and Type, plus VideoIndex for videos
 * or Title for articles and questions; each check method reports whether a row with that key
 * exists and the matching delete removes it. Every method returns false or null when DBHelper
 * gives no instance. getAllCollect reads all rows of a user back into objects through
 * parseFromDatabase.
 */
package com.welsanex.app.fun.my.bean;

import android.content.ContentValues;

import com.app.utils.DBHelper;
import com.core.lib.utils.main.UtilityBase;

import java.util.ArrayList;
import java.util.HashMap;

public class BeanCollectKnowledge {
	private static final String TABLE_NAME = "CollectHistory";
	/**
	 * Id is read back from the table but is not written by insertCollectItem.
	 */
	public int Id = 0;
	public String Uid;
	public String Name;
	public long Time = 0;  
	public String Title;
	public String SubTitle;
	public String ArticleID;
	/**
	 * Type selects the key column: VideoIndex for TYPE_VIDEO, Title for the other two types.
	 */
	public int Type = 0; // type = 0 video, type = 1 article, type = 2 question
	public static final int TYPE_VIDEO =0;
	public static final int TYPE_ARTICLE =1;
	public static final int TYPE_QUESTION =2;
	/**
	 * VideoIndex is a key only for video rows; other types store whatever value the item holds, 0
	 * by default.
	 */
	public int VideoIndex = 0;

	public BeanCollectKnowledge() {

	}

	public static boolean insertCollectItem(BeanCollectKnowledge item) {
		boolean rtflag = false;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null) {
			return rtflag;
		}

		// Every column except Id is written; insert adds a row even when one with the same key
		// exists, and the where clause of a later delete matches all such copies.
		ContentValues values = new ContentValues();
		values.put("Uid", item.Uid);
		values.put("Name", item.Name);
		values.put("Type", item.Type);
		values.put("Time", item.Time);
		values.put("VideoIndex", item.VideoIndex);
		values.put("Title", item.Title);
		values.put("SubTitle", item.SubTitle);
		values.put("ArticleID", item.ArticleID);
		// The result is whatever DBHelper.insert reports for this row.
		rtflag = dbHelp.insert(TABLE_NAME, null, values);
		return rtflag;
	}

	public static boolean checkCollectItemVideo(String uid,  int videoIndex) {
		boolean rtFlag = false;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null) {
			return rtFlag;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(TABLE_NAME);
		sql.append(" where Uid=? ");
		sql.append(" and VideoIndex=?");
		sql.append(" and Type=?");
		sql.trimToSize();
		// Arguments bind in order to the three placeholders; the type is passed as text, so
		// TYPE_VIDEO becomes "0".
		ArrayList<HashMap<String, Object>> arrayList = dbHelp.query(sql.toString(), new String[] { uid, String.valueOf(videoIndex), String.valueOf(BeanCollectKnowledge.TYPE_VIDEO) });
		if (arrayList != null && arrayList.size() > 0) {
			rtFlag = true;
		}
		return rtFlag;
	}

	public static boolean deleteItemVideo(String uid,  int videoIndex) {
		boolean rtFlag = false;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null) {
			return rtFlag;
		}
		StringBuilder whereClause = new StringBuilder();
		whereClause.append("Uid=? ");
		whereClause.append(" and VideoIndex=?");

		whereClause.append(" and Type=?");
		whereClause.trimToSize();
		// Matches the same three columns as checkCollectItemVideo, so a row that check finds is
		// one this delete targets.
		rtFlag = dbHelp.delete(TABLE_NAME, whereClause.toString(),
				new String[] {uid, String.valueOf(videoIndex), String.valueOf(BeanCollectKnowledge.TYPE_VIDEO) });
		return rtFlag;
	}
	
	
	

	public static boolean checkCollectItemQuestion(String uid,  String Title) {
		boolean rtFlag = false;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null) {
			return rtFlag;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(TABLE_NAME);
		sql.append(" where Uid=? ");
		sql.append(" and Title=?");
		sql.append(" and Type=?");
		sql.trimToSize();
		// String.valueOf turns a null title into the text "null", which then matches only rows
		// whose Title is that literal text.
		ArrayList<HashMap<String, Object>> arrayList = dbHelp.query(sql.toString(), new String[] { uid, String.valueOf(Title), String.valueOf(TYPE_QUESTION )  });
		if (arrayList != null && arrayList.size() > 0) {
			rtFlag = true;
		}
		return rtFlag;
	}

	public static boolean deleteItemQuestion(String uid,  String title) {
		boolean rtFlag = false;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null) {
			return rtFlag;
		}
		StringBuilder whereClause = new StringBuilder();
		whereClause.append("Uid=? ");
		whereClause.append(" and Title=?");

		whereClause.append(" and Type=?");
		whereClause.trimToSize();
		rtFlag = dbHelp.delete(TABLE_NAME, whereClause.toString(),
				new String[] {uid, String.valueOf(title), String.valueOf(BeanCollectKnowledge.TYPE_QUESTION) });
		return rtFlag;
	}
	

	/**
	 * Same lookup as checkCollectItemQuestion but with TYPE_ARTICLE, so an article and a question
	 * with equal titles stay apart.
	 */
	public static boolean checkCollectItemArticle(String uid,  String Title) {
		boolean rtFlag = false;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null) {
			return rtFlag;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(TABLE_NAME);
		sql.append(" where Uid=? ");
		sql.append(" and Title=?");
		sql.append(" and Type=?");
		sql.trimToSize();
		ArrayList<HashMap<String, Object>> arrayList = dbHelp.query(sql.toString(), new String[] { uid, String.valueOf(Title), String.valueOf(BeanCollectKnowledge.TYPE_ARTICLE )  });
		if (arrayList != null && arrayList.size() > 0) {
			rtFlag = true;
		}
		return rtFlag;
	}

	public static boolean deleteItemArticle(String uid,  String title) {
		boolean rtFlag = false;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null) {
			return rtFlag;
		}
		StringBuilder whereClause = new StringBuilder();
		whereClause.append("Uid=? ");
		whereClause.append(" and Title=?");

		whereClause.append(" and Type=?");
		whereClause.trimToSize();
		rtFlag = dbHelp.delete(TABLE_NAME, whereClause.toString(),
				new String[] {uid, String.valueOf(title), String.valueOf(BeanCollectKnowledge.TYPE_ARTICLE) });
		return rtFlag;
	}




	/**
	 * Get all collected items of a user from database table  
	 * 
	 * @return null for none
	 */
	public static ArrayList<BeanCollectKnowledge> getAllCollect(String uid) {
		ArrayList<BeanCollectKnowledge> dataList = null;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp != null) {
			StringBuilder sql = new StringBuilder();
			sql.append("select * from ");
			sql.append(TABLE_NAME);
			sql.append(" where Uid=? ");
			// Rows come back highest Id first.
			sql.append(" order by Id desc");
			sql.trimToSize();
			ArrayList<HashMap<String, Object>> arrayList = dbHelp.query(sql.toString(), new String[] {uid });
			// No rows gives null rather than an empty list, so callers must check for null.
			if (arrayList != null && arrayList.size() != 0) {
				dataList = new ArrayList<BeanCollectKnowledge>();
				BeanCollectKnowledge item;
				for (int j = 0; j < arrayList.size(); j++) {
					HashMap<String, Object> dictionary = arrayList.get(j);
					item = parseFromDatabase(dictionary);
					dataList.add(item);
				}
			}
		}
		return dataList;
	}

	private static BeanCollectKnowledge parseFromDatabase(HashMap<String, Object> dictionary) {
		BeanCollectKnowledge item = null;
		if (dictionary != null && dictionary.size() != 0) {
			item = new BeanCollectKnowledge();
			// Each value is cast to String before parsing, so this requires DBHelper.query to
			// return column values as strings; UtilityBase converts them to the field types.
			item.Id = UtilityBase.parseInt((String) dictionary.get("Id"));
			item.Uid = UtilityBase.parseString((String) dictionary.get("Uid"));
			item.Name = UtilityBase.parseString((String) dictionary.get("Name"));
			item.Type = UtilityBase.parseInt((String) dictionary.get("Type"));
			item.Time = UtilityBase.parseLong((String) dictionary.get("Time"));
			item.VideoIndex = UtilityBase.parseInt((String) dictionary.get("VideoIndex"));
			item.Title = UtilityBase.parseString((String) dictionary.get("Title"));
			item.SubTitle = UtilityBase.parseString((String) dictionary.get("SubTitle"));
			item.ArticleID = UtilityBase.parseString((String) dictionary.get("ArticleID"));
		}
		return item;
	}
}
