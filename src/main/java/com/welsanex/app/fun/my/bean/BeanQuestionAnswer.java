/*
 * Question and answer pair that Gson builds from the array at "Result"."ListInfo", matching the
 * keys ARQuestion and ARAnswer to the fields.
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

public class BeanQuestionAnswer implements Serializable {
	private static final long serialVersionUID = 8296257066916405589L;
	public String ARQuestion = null;
	public String ARAnswer = null;

	public static ArrayList<BeanQuestionAnswer> parseJsonData(String data) {
		String tempString = "";
		try {
			// A malformed response is only logged through the stack trace and yields null instead
			// of a list.
			JSONObject object = new JSONObject(data);
			JSONObject resultObject = (JSONObject) object.get("Result");
			JSONArray jsonArray = (JSONArray) resultObject.get("ListInfo");
			tempString = jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Gson gson = new Gson();
		ArrayList<BeanQuestionAnswer> dataList = gson.fromJson(tempString,
				new TypeToken<List<BeanQuestionAnswer>>() {
				}.getType());
		return dataList;
	}

}
