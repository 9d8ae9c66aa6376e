/*
 * Holds a hospital detail record and builds one from a server response. parseJsonData walks to
 * Result and then DetailInfo with org.json, turns that object back into text, and lets Gson fill
 * Banner, BabySitter and DoctorList by matching JSON keys to field names.
 */
package com.welsanex.app.fun.hospital.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welsanex.app.fun.my.bean.BeanArticle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院详情
 */

public class Hospital {

	
	/**
	 * Field names are capitalized exactly as the response keys, since Gson maps by field name by
	 * default; renaming a field stops it from being filled.
	 */
	public class Doctor {
		/** 医生名字 */
		public String DoctorName;
		
		/** 职称 */
		public String JobTitle;
		
		/** 专长 */
		public String Skill;
		
		/** 简历 */
		public String Resume;
		
		/** 头像 */
		public String Avatar;
	}
	
	public ArrayList<BeanArticle> Banner;
	/** 管家*/
	public String BabySitter;
	
	public ArrayList<Doctor> DoctorList;
	

	/***
	 * 解析json
	 * @param dataString
	 * @return
	 */
	public static Hospital parseJsonData(String  dataString) {
		JSONObject jsonObj;
		String result = "";
		try {
			// Both levels are cast to JSONObject, so Result and DetailInfo must each hold an
			// object; a missing key throws JSONException, which is only logged here.
			jsonObj = (JSONObject)new JSONObject(dataString).get("Result"); 
			JSONObject subjsonObject = (JSONObject)jsonObj.get("DetailInfo");
			result = subjsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Gson gson = new Gson();
		Hospital hospital = gson.fromJson(result, new TypeToken<Hospital>(){}.getType());
		
		
		return hospital;
	}
}
