/*
 * Keeps a user's past search terms as rows of the SearchHistory table in main.db, reached through
 * DBHelper. Rows are matched by Uid and Name; Type and Time are stored and read back but never
 * used as a filter. Each method returns false or null when DBHelper gives no instance.
 */
package com.welsanex.app.fun.my.bean;

import android.content.ContentValues;

import com.app.utils.DBHelper;
import com.core.lib.utils.main.UtilityBase;

import java.util.ArrayList;
import java.util.HashMap;

public class BeanSearchHistory {
	private static final String TABLE_NAME = "SearchHistory";
	public int Id = 0;
	public String Uid;
	public String Name;
	public long Time = 0;
	public int Type = 0;

	public BeanSearchHistory() {
		
	}
	

	public static boolean insertItem(BeanSearchHistory item) {
		boolean rtflag = false;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null) {
			return rtflag;
		}

		// Id is not written, and nothing stops a second row with the same Uid and Name;
		// deleteItem's where clause matches all of them.
		ContentValues values = new ContentValues();
		values.put("Uid", item.Uid);
		values.put("Name", item.Name);
		values.put("Type", item.Type);
		values.put("Time", item.Time);
		rtflag = dbHelp.insert(TABLE_NAME, null, values);
		return rtflag;
	}

	public static boolean checkItem(String uid, String name) {
		boolean rtFlag = false;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null) {
			return rtFlag;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(TABLE_NAME);
		sql.append(" where Uid=? ");
		sql.append(" and Name=?");
		sql.trimToSize();
		// A null name is bound as the text "null" by String.valueOf, so it matches only that
		// literal Name.
		ArrayList<HashMap<String, Object>> arrayList = dbHelp.query(sql.toString(), new String[] { uid, String.valueOf(name) });
		if (arrayList != null && arrayList.size() > 0) {
			rtFlag = true;
		}
		return rtFlag;
	}

	public static boolean deleteItem(String uid, String name) {
		boolean rtFlag = false;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null) {
			return rtFlag;
		}
		StringBuilder whereClause = new StringBuilder();
		whereClause.append("Uid=? ");
		whereClause.append(" and Name=?");
		whereClause.trimToSize();
		rtFlag = dbHelp.delete(TABLE_NAME, whereClause.toString(), new String[] { uid, String.valueOf(name) });
		return rtFlag;
	}
	

	public static boolean deleteAllItem(String uid ) {
		boolean rtFlag = false;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp == null) {
			return rtFlag;
		}
		// Only the user filter applies, so every search term of this user is removed in one call.
		StringBuilder whereClause = new StringBuilder();
		whereClause.append("Uid=? ");
		whereClause.trimToSize();
		rtFlag = dbHelp.delete(TABLE_NAME, whereClause.toString(), new String[] { uid });
		return rtFlag;
	}
	
	

	/**
	 * 
	 * @return null for none
	 */
	public static ArrayList<BeanSearchHistory> getAllList(String uid) {
		ArrayList<BeanSearchHistory> dataList = null;
		DBHelper dbHelp = DBHelper.getInstance("main.db");
		if (dbHelp != null) {
			StringBuilder sql = new StringBuilder();
			sql.append("select * from ");
			sql.append(TABLE_NAME);
			sql.append(" where Uid=? ");
			// Highest Id first.
			sql.append(" order by Id desc");
			sql.trimToSize();
			ArrayList<HashMap<String, Object>> arrayList = dbHelp.query(sql.toString(), new String[] { uid });
			// Returns null, not an empty list, when the user has no rows.
			if (arrayList != null && arrayList.size() != 0) {
				dataList = new ArrayList<BeanSearchHistory>();
				BeanSearchHistory item;
				for (int j = 0; j < arrayList.size(); j++) {
					HashMap<String, Object> dictionary = arrayList.get(j);
					item = parseFromDatabase(dictionary);
					dataList.add(item);
				}
			}
		}
		return dataList;
	}

	private static BeanSearchHistory parseFromDatabase(HashMap<String, Object> dictionary) {
		BeanSearchHistory item = null;
		if (dictionary != null && dictionary.size() != 0) {
			item = new BeanSearchHistory();
			// Values are cast to String, so DBHelper.query must return column values as strings.
			item.Id = UtilityBase.parseInt((String) dictionary.get("Id"));
			item.Uid = UtilityBase.parseString((String) dictionary.get("Uid"));
			item.Name = UtilityBase.parseString((String) dictionary.get("Name"));
			item.Type = UtilityBase.parseInt((String) dictionary.get("Type"));
			item.Time = UtilityBase.parseLong((String) dictionary.get("Time"));
		}
		return item;
	}
}
