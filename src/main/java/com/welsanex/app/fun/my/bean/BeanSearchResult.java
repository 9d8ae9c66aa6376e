/*
 * Holds the article and question lists of a search reply and builds them from the reply's JSON by
 * reading Result.DetailInfo and mapping it onto the public fields with Gson.
 */
package com.welsanex.app.fun.my.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanSearchResult implements Serializable {
	private static final long serialVersionUID = 8296257066916405589L;
	
	public ArrayList<BeanArticle> ArticleList;
	public ArrayList<BeanQuestionAnswer> QuestionList;
	
	public static BeanSearchResult parseJsonData( String dataString ) {
		String result = "";
		try {
			JSONObject json = new JSONObject( dataString );
			JSONObject jsonResult = (JSONObject) json.get("Result");
			JSONObject detailInfo = jsonResult.getJSONObject("DetailInfo");
    		// Only DetailInfo is kept as text; Gson fills ArticleList and QuestionList from its
    		// keys by field name.
    		result = detailInfo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Gson gson=new Gson();
		Type type=new TypeToken< BeanSearchResult >(){}.getType();  
		BeanSearchResult item = gson.fromJson( result, type );
		return item;
	}
}
