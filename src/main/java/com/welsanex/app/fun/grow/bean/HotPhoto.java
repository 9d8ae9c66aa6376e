/*
 * Holds one album record from the server and turns the server's JSON reply into such records. Both
 * parsers first use org.json to pull a node out of the "Result" object, then hand that node's text
 * to Gson. Gson fills the public fields by matching JSON keys to field names exactly, case
 * included. Nested PhotoList entries become HotPhotoImage objects, which are also Serializable.
 */
package com.welsanex.app.fun.grow.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotPhoto implements Serializable{
	
	private static final long serialVersionUID = -5565477078536463601L;
	
	public String AlbumID;
	public String UserID;
	public String AlbumName;
	public String AlbumCover;
	public String AlbumDescription;
	public String AlbumFrameID;
	public String AlbumMusicID;
	public String HasFavour;
	public String FavourCount;
	public String CheckStatus;
	public String CreateTime;
	public String Avatar;
	public String NickName;

	public ArrayList<HotPhotoImage> PhotoList;

	public static ArrayList<HotPhoto> parseJsonData(String data) {
		String listInfoStr  = "";
		try {
			JSONObject obj = new JSONObject(data);
			// A missing key throws JSONException, which is only printed; the text then stays
			// empty, and Gson returns null for empty input. A node of the wrong type throws an
			// uncaught ClassCastException.
			JSONObject result = (JSONObject) obj.get("Result");
			JSONArray listInfo = (JSONArray) result.get("ListInfo");
			listInfoStr = listInfo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Gson gs = new Gson();
		// For a List type token Gson builds an ArrayList, so the result fits the ArrayList return
		// type at runtime.
		ArrayList<HotPhoto> items = gs.fromJson(listInfoStr, new TypeToken<List<HotPhoto>>(){}.getType());
		return items;
	}
	
	
	public static HotPhoto parseJsonSimpleData(String data) {
		String listInfoStr  = "";
		try {
			JSONObject obj = new JSONObject(data);
			// Reads the single "DetailInfo" object rather than the "ListInfo" array, and fails the
			// same way.
			JSONObject result = (JSONObject) obj.get("Result");
			JSONObject detailInfo = (JSONObject) result.get("DetailInfo");
			listInfoStr = detailInfo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Gson gs = new Gson();
		HotPhoto items = gs.fromJson(listInfoStr, new TypeToken<HotPhoto>(){}.getType());
		return items;
	}
	
	
}
