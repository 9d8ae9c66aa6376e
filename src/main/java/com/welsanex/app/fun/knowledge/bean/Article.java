/*
 * Maps the article-list and article-detail parts of server JSON replies onto Article objects. Both
 * parsers use org.json to step into the Result wrapper, then hand the extracted JSON text to Gson.
 * Gson fills the public fields by matching their names to JSON keys.
 */
package com.welsanex.app.fun.knowledge.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Article 
{
	/**
	 * Field names must match the reply's JSON keys exactly because Gson maps by name, so a renamed
	 * field is left unset.
	 */
	public int		ArticleID;
	public String	ArticleTitle;
	public String	ArticleDescription;
	public String	Cover;
	public String	LinkURL;
	//存储ListInfo
	public static ArrayList<Article> parseJsonData(String jsondata)
	{		
    	 String result = "";
    	 try {
	   		  JSONObject jo =  new JSONObject(jsondata);
	   		  // A missing Result or ListInfo key throws JSONException, which is caught below and
	   		  // its stack trace printed.
	   		  JSONObject resultObject = (JSONObject) jo.get("Result");
	   		  JSONArray listInfo = (JSONArray) resultObject.get("ListInfo");
	   		  result = listInfo.toString();
	
   		} catch (JSONException e) {
   			e.printStackTrace();
   		}    	 
   		Gson gson = new Gson(); 
   		
   		ArrayList<Article> articleArraylist = gson.fromJson(result, new TypeToken<List<Article>>(){}.getType());	     
        return articleArraylist;
	}
	
	public static Article parseSimpleData(String jsondata)
	{		
	     String result = "";
	     try {
	   		  JSONObject jo =  new JSONObject(jsondata);
	   		  JSONObject resultObject = (JSONObject) jo.get("Result");
	   		  JSONObject detailInfo = (JSONObject) resultObject.get("DetailInfo");
	   		  result = detailInfo.toString();
	   		  
	  		} catch (JSONException e) {
	  			e.printStackTrace();
	  		}
	     
	     Gson gson = new Gson();  
		 Article item = gson.fromJson(result, new TypeToken<Article>(){}.getType());		 
	     return item;
	}
}
