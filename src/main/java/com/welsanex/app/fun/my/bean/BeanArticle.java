/*
 * Article record filled by Gson from a server response, whose keys must match the public field
 * names exactly. Both parsers take one node out of the response's "Result" object and hand its
 * JSON text to Gson.
 */
package com.welsanex.app.fun.my.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeanArticle implements Serializable {
	private static final long serialVersionUID = 8296257066916405589L;
	public String ArticleID = null;
	public String Cover = null;
	public String ACID = null;
	public String ACTitle = null;
	public String ArticleTitle = null;
	public String ArticleDescription = null;
	public String Video = null;
	public String ViewCount = null;
	public String LinkTargetID = null;
	public String LinkTargetType = null;
	public String LinkURL = null;
	public String PublishDate = null;
	public String ArticleContent = null;

	public static ArrayList<BeanArticle> parseJsonData(String data) {
		String tempString = "";
		try {
			// Expects {"Result":{"ListInfo":[...]}}; on a JSONException the stack trace is printed
			// and tempString stays empty, for which Gson returns null.
			JSONObject object = new JSONObject(data);
			JSONObject resultObject = (JSONObject) object.get("Result");
			JSONArray jsonArray = (JSONArray) resultObject.get("ListInfo");
			tempString = jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Gson gson = new Gson();
		ArrayList<BeanArticle> dataList = gson.fromJson(tempString,
				new TypeToken<List<BeanArticle>>() {
				}.getType());
		return dataList;
	}

	public static BeanArticle parseSimpleData(String data) {
		String tempString = "";
		try {
			// Reads the "DetailInfo" object instead of the list, and returns null in the same
			// failure case.
			JSONObject object = new JSONObject(data);
			JSONObject resultObject = (JSONObject) object.get("Result");
			JSONObject jsonObject = (JSONObject) resultObject.get("DetailInfo");

			tempString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Gson gson = new Gson();
		BeanArticle item = gson.fromJson(tempString,
				new TypeToken<BeanArticle>() {
				}.getType());
		return item;
	}

}
