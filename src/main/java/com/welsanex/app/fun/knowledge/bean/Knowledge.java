/*
 * Parses the knowledge home-page reply. The object under Result is handed to Gson, which fills the
 * refresh time, a BeanArticle banner list and three Article lists by matching field names to JSON
 * keys.
 */
package com.welsanex.app.fun.knowledge.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welsanex.app.fun.my.bean.BeanArticle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Knowledge
{
	
	/**
	 * Any key missing from the reply leaves the matching field null after Gson parsing.
	 */
	public String						RefreshTime;
	public ArrayList<BeanArticle> 		Banner;
	public ArrayList<Article>			YZZNListInfo;
	public ArrayList<Article> 			YEListInfo;
	public ArrayList<Article> 			YQListInfo;
	
	public static Knowledge parseJsonData(String jsondata)
	{		
    	 String result = "";
    	 try {
	   		  JSONObject jo =  new JSONObject(jsondata);
	   		  JSONObject resultObject = (JSONObject) jo.get("Result");
	   		  //注意：服务器 返回的是DetailInfo
	   		  JSONObject dictionary = (JSONObject) resultObject.get("DetailInfo");
	   		  result = dictionary.toString();
	     } catch (JSONException e) {
			e.printStackTrace();
		}    	 
    	 Gson gson = new Gson();  
    	 Knowledge knowledge = gson.fromJson(result, new TypeToken<Knowledge>(){}.getType());

        return knowledge;
	}
	
}
