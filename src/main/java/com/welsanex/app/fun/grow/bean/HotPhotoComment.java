/*
 * Models one reply posted on an album and parses the server's JSON into such objects by the same
 * two steps as HotPhoto. First org.json extracts "Result"."ListInfo" or "Result"."DetailInfo",
 * then Gson maps that text onto the public fields by exact key name. Unlike HotPhoto, it is not
 * Serializable.
 */
package com.welsanex.app.fun.grow.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotPhotoComment {
	
	public String ReplyID;
	public String AlbumID;
	public String UserID;
	public String ReplyContent;
	public String RecordCreateTime;
	public String UserAvatar;
	public String UserNickName;
	
	
	public static ArrayList<HotPhotoComment> parseJsonData(String data) {
		String listInfoStr  = "";
		try {
			JSONObject obj = new JSONObject(data);
			JSONObject result = (JSONObject) obj.get("Result");
			// If either key is missing, the exception is only printed and Gson gets empty text, so
			// the method returns null.
			JSONArray listInfo = (JSONArray) result.get("ListInfo");
			listInfoStr = listInfo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Gson gs = new Gson();
		ArrayList<HotPhotoComment> items = gs.fromJson(listInfoStr, new TypeToken<List<HotPhotoComment>>(){}.getType());
		return items;
	}
	
	
	public static HotPhotoComment parseJsonSimpleData(String data) {
		String listInfoStr  = "";
		try {
			JSONObject obj = new JSONObject(data);
			JSONObject result = (JSONObject) obj.get("Result");
			// A "DetailInfo" value that is not an object throws an uncaught ClassCastException.
			JSONObject detailInfo = (JSONObject) result.get("DetailInfo");
			listInfoStr = detailInfo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Gson gs = new Gson();
		HotPhotoComment items = gs.fromJson(listInfoStr, new TypeToken<HotPhotoComment>(){}.getType());
		return items;
	}
	
}
