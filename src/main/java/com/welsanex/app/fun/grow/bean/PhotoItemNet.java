/*
 * Describes one photo as the server lists it and parses the "Result"."ListInfo" array of a JSON
 * reply into a list of these through Gson, matching keys to field names exactly.
 */
package com.welsanex.app.fun.grow.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoItemNet {

	public String TakePictureDate;
	public String PhotoID;
	public String PhotoUrl;
	public String Description;

	public static ArrayList<PhotoItemNet> parseJsonData(String data) {
		String listInfoStr  = "";
		try {
			// If either key is missing, the exception is only printed and null is returned, since
			// Gson yields null for empty text.
			JSONObject obj = new JSONObject(data);
			JSONObject result = (JSONObject) obj.get("Result");
			JSONArray listInfo = (JSONArray) result.get("ListInfo");
			listInfoStr = listInfo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Gson gs = new Gson();
		ArrayList<PhotoItemNet> items = gs.fromJson(listInfoStr, new TypeToken<List<PhotoItemNet>>(){}.getType());
		return items;
	}
	
	
}
