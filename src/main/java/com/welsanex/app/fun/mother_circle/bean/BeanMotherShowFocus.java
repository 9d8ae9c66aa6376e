/*
 * Parses the Result.DetailInfo array of a server response into beans holding only a name, with
 * Gson matching keys to field names; if the JSON can't be read the text stays empty and Gson
 * returns null.
 */
package com.welsanex.app.fun.mother_circle.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeanMotherShowFocus {
	public String name;

	/**
	 * 解析json数据
	 */
	public static ArrayList<BeanMotherShowFocus> parseJsonData(String res) {
		String result = "";

		try {
			JSONObject root = new JSONObject(res);
			JSONObject resultObject = (JSONObject) root.get("Result");
			JSONArray array = resultObject.getJSONArray("DetailInfo");
			result = array.toString();

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Gson gson = new Gson();
		ArrayList<BeanMotherShowFocus> dataList = gson.fromJson(result,
				new TypeToken<List<BeanMotherShowFocus>>() {
				}.getType());
		return dataList;

	}
}
