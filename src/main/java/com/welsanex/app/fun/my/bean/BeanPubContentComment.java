/*
 * Comment on a post, filled by Gson from server responses; QuoteReply holds a quoted earlier reply
 * as a nested object when the response has one. parseJsonData reads the comment list under
 * "Result"."ListInfo" and parseJsonSimpleData reads one comment under "Result"."DetailInfo".
 */
package com.welsanex.app.fun.my.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeanPubContentComment {
	public String ReplyID;
	public String UserID;
	public String UserNickName;
	public String UserAvatar;
	public String ReplyContent;
	public String HasFavour;
	public String Storey;
	public String FavourCount;
	public String IsForbidden;
	public String RecordCreateTime;
	public BeanPubContentCommentReply QuoteReply;

	public static ArrayList<BeanPubContentComment> parseJsonData(String data) {
		String tempString = "";
		try {
			// When the JSON cannot be parsed the error is only printed, and the empty tempString
			// makes Gson return null.
			JSONObject object = new JSONObject(data);
			JSONObject resultObject = (JSONObject) object.get("Result");
			JSONArray jsonArray = (JSONArray) resultObject.get("ListInfo");
			tempString = jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Gson gson = new Gson();
		ArrayList<BeanPubContentComment> dataList = gson.fromJson(tempString,
				new TypeToken<List<BeanPubContentComment>>() {
				}.getType());
		return dataList;
	}

	public static BeanPubContentComment parseJsonSimpleData(String data){
		String tempString = "";
		try {
			// Same null result on a JSONException.
			JSONObject object = new JSONObject(data);
			JSONObject resultObject = (JSONObject) object.get("Result");
			JSONObject detailObj = (JSONObject) resultObject.get("DetailInfo");
			
			tempString = detailObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Gson gson = new Gson();
		BeanPubContentComment item = gson.fromJson(tempString,
				new TypeToken<BeanPubContentComment>() {
				}.getType());
		return item;
	}

}
