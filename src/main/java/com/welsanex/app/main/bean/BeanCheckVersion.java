/*
 * Version-check reply fields, filled by Gson by matching JSON names.
 */
package com.welsanex.app.main.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检查返回的信息 (system/checkUpdate 的 DetailInfo)
 */
public class BeanCheckVersion {
	public boolean ClientUpdate;
	public String ClientUpdateMemo;
	public String ClientDownloadUrl;

	/**
	 * If the JSON cannot be parsed or lacks Result or DetailInfo, the exception is printed and
	 * result stays empty. Gson then returns null for that empty input.
	 */
	public static BeanCheckVersion parseCheckVersion(String jsonString) {
		String result = "";
		try {
			JSONObject jsonObj = (JSONObject) new JSONObject(jsonString).get("Result");
			result = jsonObj.get("DetailInfo").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new Gson().fromJson(result, BeanCheckVersion.class);
	}
}
