/*
 * Published post record filled by Gson from a server response, with keys that must match the
 * public field names; MediaList holds its attached images as BeanPubContentImage objects.
 * parseJsonData reads the post list under "Result"."ListInfo" and parseJson reads one post under
 * "Result"."DetailInfo". Counts and flags are declared as strings.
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

public class BeanPubContent implements Serializable {
	private static final long serialVersionUID = 8296257066916405589L;
	public String RecordCreateTime;
	public String UserAvatar;
	public String UserNickName;
	public String UserID;
	public String IsTop;
	public String TopicType;
	public String HasFavour;// 是否点赞过
	public String TopicTitle;
	public String FavourCount;
	public String BabyBirthDate;
	public String ViewCount;// 浏览量
	public String CheckStatus;// 审核状态
	public String TopicDetail;// 帖子内容
	public String TopicDescription;
	public String ReplyCount;// 评论量
	public String TopicID;// 帖子ID
	public String IsGood;
	public ArrayList<BeanPubContentImage> MediaList;

	public static ArrayList<BeanPubContent> parseJsonData(String data) {
		String tempString = "";
		try {
			// A JSONException is only printed; tempString then stays empty and Gson returns null
			// instead of a list.
			JSONObject object = new JSONObject(data);
			JSONObject resultObject = (JSONObject) object.get("Result");
			JSONArray jsonArray = (JSONArray) resultObject.get("ListInfo");
			tempString = jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Gson gson = new Gson();
		ArrayList<BeanPubContent> dataList = gson.fromJson(tempString,
				new TypeToken<List<BeanPubContent>>() {
				}.getType());
		return dataList;
	}
	
	public static BeanPubContent parseJson(String data) {
		String tempString = "";
		try {
			// Same failure path as parseJsonData: a malformed response gives null.
			JSONObject object = new JSONObject(data);
			JSONObject resultObject = (JSONObject) object.get("Result");
			JSONObject jsonObject = (JSONObject) resultObject.get("DetailInfo");
			
			tempString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Gson gson = new Gson();
		BeanPubContent item = gson.fromJson(tempString,
				new TypeToken<BeanPubContent>() {
				}.getType());
		return item;
	}

}
