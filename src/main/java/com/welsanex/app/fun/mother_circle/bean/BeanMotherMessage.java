/*
 * Stores mother-circle message records in the local MyMessage table and parses them from server
 * JSON. parseJsonData turns the Result.ListInfo array of a response into beans with Gson.
 * insertMyMessage writes one bean as a row, getMyMessage reads rows back through
 * parseFromDatabase, and getNewMessageCount and updateNewMessageRead count and clear the unread
 * flag. Each database method fetches the helper for main.db and returns false, 0 or null when that
 * helper is unavailable. Every read, update and delete filters by LoginUserID, and all except
 * deleteItem also filter by Board.
 */
package com.welsanex.app.fun.mother_circle.bean;

import android.content.ContentValues;

import com.app.utils.DBHelper;
import com.core.lib.utils.main.UtilityBase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeanMotherMessage
{
    /**
     * Name of the local table that all six database methods below read or write.
     */
    private static final String TABLE_NAME = "MyMessage";
    
    public int Id; // 主键
    /**
     * Gson fills these public fields by matching JSON keys to field names exactly, so the
     * capitalised names must equal the server's keys; insertMyMessage and parseFromDatabase also
     * use them as column names.
     */
    public String MessageID;
    public String UserID;
    public String Avatar;
    public String UserNickName;
    public String ReplyContent;
    public String ReplyTime;
    public String ReplyType;
    public String TopicID;
    public String CategoryID;
    public String TopicType;
    public String TopicTitle;
    public String TopicDescription;
    public String MediaUri;
    public String TargetUserID;
    public String TargetUserNickName;
    public String QuoteReplyContent;
    public String BabyBirthDate;
    public String AlbumID;
    public String AlbumName;
    public String AlbumDescription;
    public String AlbumCover;
    /**
     * Board splits one user's messages into separate lists: getMyMessage, getNewMessageCount,
     * updateNewMessageRead and deleteAllItem all filter on it.
     */
    public int Board;
    public int IsRead; // 已读-1，未读-0
    /**
     * Account the stored row belongs to; every read, update and delete filters on it.
     */
    public String LoginUserID;

    /**
     * 解析json数据
     */
    public static ArrayList<BeanMotherMessage> parseJsonData(String res) {
        // If any JSON step fails this stays empty, and Gson returns null for empty input, so a
        // malformed response yields null rather than an empty list.
        String result = "";

        try {
            JSONObject root = new JSONObject(res);

            // Result must be a JSON object; a value of another type throws ClassCastException,
            // which the JSONException handler does not catch.
            JSONObject resultObject = (JSONObject) root.get("Result");

            JSONArray array = resultObject.getJSONArray("ListInfo");

            // The array is serialised back to text so that Gson can bind the whole array to a
            // typed list in one call.
            result = array.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the element type at runtime, so Gson builds
        // BeanMotherMessage objects rather than generic maps.
        ArrayList<BeanMotherMessage> dataList = gson.fromJson(result,
                new TypeToken<List<BeanMotherMessage>>() {
                }.getType());
        return dataList;

    }
    
    public static boolean insertMyMessage(BeanMotherMessage item)
    {
        boolean result = false;

        // getInstance can return null here, in which case nothing is written and false is
        // returned.
        DBHelper dbHelp = DBHelper.getInstance("main.db");

        if (dbHelp == null)
        {
            result = false;
        }
        else
        {
            // Id is left out, so item.Id is never stored by this method; every other field goes
            // into the column of the same name. item must be non-null once the helper exists.
            ContentValues values = new ContentValues();
            values.put("MessageID", item.MessageID);
            values.put("UserID", item.UserID);
            values.put("Avatar", item.Avatar);
            values.put("UserNickName", item.UserNickName);
            values.put("ReplyContent", item.ReplyContent);
            values.put("ReplyTime", item.ReplyTime);
            values.put("ReplyType", item.ReplyType);
            values.put("TopicID", item.TopicID);
            values.put("CategoryID", item.CategoryID);
            values.put("TopicType", item.TopicType);
            values.put("TopicTitle", item.TopicTitle);
            values.put("TopicDescription", item.TopicDescription);
            values.put("MediaUri", item.MediaUri);
            values.put("TargetUserID", item.TargetUserID);
            values.put("TargetUserNickName", item.TargetUserNickName);
            values.put("QuoteReplyContent", item.QuoteReplyContent);
            values.put("BabyBirthDate", item.BabyBirthDate);
            values.put("AlbumID", item.AlbumID);
            values.put("AlbumName", item.AlbumName);
            values.put("AlbumDescription", item.AlbumDescription);
            values.put("AlbumCover", item.AlbumCover);
            values.put("Board", item.Board);
            values.put("IsRead", item.IsRead);
            values.put("LoginUserID", item.LoginUserID);

            result = dbHelp.insert(TABLE_NAME, null, values);
        }

        return result;
    }
    
    /** 
     * 删除数据 
     */
    public static boolean deleteItem(String LoginUserID,int ID)
    {
        boolean result = false;
        DBHelper dbHelp = DBHelper.getInstance("main.db");

        if (dbHelp == null)
        {
            result = false;
        }
        else
        {
            
            // Id is the local row key, not MessageID; pairing it with LoginUserID means a row of
            // another account is kept even if its Id matches.
            result = dbHelp.delete(TABLE_NAME, "LoginUserID=? and Id=?", new String[]{LoginUserID,String.valueOf(ID)});
        }
        
        return result;
    }
    
    /** 
     * 删除所有数据 
     */
    public static boolean deleteAllItem(String LoginUserID,int Board)
    {
        boolean result = false;
        DBHelper dbHelp = DBHelper.getInstance("main.db");

        if (dbHelp == null)
        {
            result = false;
        }
        else
        {
            
            // Clears one board for one user; the other boards and the other accounts keep their
            // rows.
            result = dbHelp.delete(TABLE_NAME, "LoginUserID=? and Board=?", new String[]{LoginUserID,String.valueOf(Board)});
        }
        
        return result;
    }
    
    /**
     * 获取本地数据
     */
    public static ArrayList<BeanMotherMessage> getMyMessage(String LoginUserID,int Board)
    {
        // Stays null both when the helper is missing and when no rows match, so callers must test
        // for null, not for an empty list.
        ArrayList<BeanMotherMessage> dataList = null;

        DBHelper dbHelp = DBHelper.getInstance("main.db");

        if (dbHelp != null)
        {
            // Rows come back with the highest Id first.
            String sql = "select * from " + TABLE_NAME + " where LoginUserID=? "
                            + "and Board=? order by Id desc";
            
            ArrayList<HashMap<String, Object>> array = dbHelp.query(sql,
                    new String[] {LoginUserID,String.valueOf(Board)});

            if (array != null)
            {
                if (array.size() != 0)
                {
                    dataList = new ArrayList<BeanMotherMessage>();
                    
                    for (int i = 0; i < array.size(); i++)
                    {
                        HashMap<String, Object> dictionary = array.get(i);
                        
                        // parseFromDatabase returns null only for a null or empty map, and such a
                        // null would be added to the list as it is.
                        BeanMotherMessage item = parseFromDatabase(dictionary);

                        dataList.add(item);
                    }
                }
            }
        }

        return dataList;
    }
    
    /**
    * 获取新的本地数据条数
    */
    public static int getNewMessageCount(String LoginUserID, int Board) {
        int count = 0;
        DBHelper dbHelp = DBHelper.getInstance("main.db");

        if (dbHelp != null)
        {
            // Counts only the rows still flagged unread (IsRead=0) for this user and board.
            String sql = "select count(*) from " + TABLE_NAME
                            + " where LoginUserID=? and Board=? and IsRead=0";
            
            String result = dbHelp.executeScalar(sql, new String[]
            { LoginUserID,String.valueOf(Board) });

            // The scalar comes back as text and is converted by UtilityBase.parseInt; without a
            // helper the count stays 0.
            count = UtilityBase.parseInt(result);
        }

        return count;
    }
    
    /**
     * 更新本地的新消息为已读状态
     */
    public static boolean updateNewMessageRead(String LoginUserID, int Board) {
        boolean result = false;

        DBHelper dbHelp = DBHelper.getInstance("main.db");

        if (dbHelp == null)
        {
            result = false;
        }
        else
        {
            ContentValues values = new ContentValues();
            // Marks every row of this user and board as read (1), including rows already read, so
            // a following getNewMessageCount for the same pair counts none.
            values.put("IsRead", 1);
            
            result = dbHelp.update(TABLE_NAME, values, "LoginUserID=? and Board=?", new String[]{LoginUserID,String.valueOf(Board)});
        }

        return result;
    }

    // 获取实体对象数据
    private static BeanMotherMessage parseFromDatabase(HashMap<String, Object> dictionary)
    {
        // Each value is cast to String, so the query helper must supply column values as strings;
        // Id, Board and IsRead are then converted to ints with UtilityBase.parseInt.
        BeanMotherMessage item = null;

        if (dictionary != null)
        {
            if (dictionary.size() != 0)
            {
                item = new BeanMotherMessage();
                item.Id = UtilityBase.parseInt((String) dictionary.get("Id"));
                item.MessageID = UtilityBase.parseString((String) dictionary.get("MessageID"));
                item.UserID = UtilityBase.parseString((String) dictionary.get("UserID"));
                item.Avatar = UtilityBase.parseString((String) dictionary.get("Avatar"));
                item.UserNickName = UtilityBase.parseString((String) dictionary.get("UserNickName"));
                item.ReplyContent = UtilityBase.parseString((String) dictionary.get("ReplyContent"));
                item.ReplyTime = UtilityBase.parseString((String) dictionary.get("ReplyTime"));
                item.ReplyType = UtilityBase.parseString((String) dictionary.get("ReplyType"));
                item.TopicID = UtilityBase.parseString((String) dictionary.get("TopicID"));
                item.CategoryID = UtilityBase.parseString((String) dictionary.get("CategoryID"));
                item.TopicType = UtilityBase.parseString((String) dictionary.get("TopicType"));
                item.TopicTitle = UtilityBase.parseString((String) dictionary.get("TopicTitle"));
                item.TopicDescription = UtilityBase.parseString((String) dictionary.get("TopicDescription"));
                item.MediaUri = UtilityBase.parseString((String) dictionary.get("MediaUri"));
                item.TargetUserID = UtilityBase.parseString((String) dictionary.get("TargetUserID"));
                item.TargetUserNickName = UtilityBase.parseString((String) dictionary.get("TargetUserNickName"));
                item.QuoteReplyContent = UtilityBase.parseString((String) dictionary.get("QuoteReplyContent"));
                item.BabyBirthDate = UtilityBase.parseString((String) dictionary.get("BabyBirthDate"));
                item.AlbumID = UtilityBase.parseString((String) dictionary.get("AlbumID"));
                item.AlbumName = UtilityBase.parseString((String) dictionary.get("AlbumName"));
                item.AlbumDescription = UtilityBase.parseString((String) dictionary.get("AlbumDescription"));
                item.AlbumCover = UtilityBase.parseString((String) dictionary.get("AlbumCover"));
                item.Board = UtilityBase.parseInt((String) dictionary.get("Board"));
                item.IsRead = UtilityBase.parseInt((String) dictionary.get("IsRead"));
                item.LoginUserID = UtilityBase.parseString((String) dictionary.get("LoginUserID"));
            }
        }

        return item;
    }
    
}
