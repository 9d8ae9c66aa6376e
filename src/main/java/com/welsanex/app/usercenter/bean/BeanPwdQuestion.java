/*
 * Holds one security question (its SQID and text) and turns a server reply of the form
 * {"Result":{"ListInfo":[...]}} into a list of them with Gson.
 */
package com.welsanex.app.usercenter.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码问题对象类
 *
 */
public class BeanPwdQuestion {
    public String SQID;

    public String Question;

    /**
     * 解析问题列表
     *
     * @param datas json数据
     * @return 问题列表，解析失败时可能为null
     */
    public static ArrayList<BeanPwdQuestion> parseJsonData(String datas) {
        // A JSON error is only printed and parsing goes on with subDatas unchanged, so callers
        // must be ready for a null result.
        String subDatas = "";
        try {
            JSONObject resultObject = (JSONObject) new JSONObject(datas).get("Result");
            JSONArray jResultArray = resultObject.getJSONArray("ListInfo");
            subDatas = jResultArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        // Gson builds an ArrayList for a List type token, which makes the cast to ArrayList hold.
        ArrayList<BeanPwdQuestion> dataList = gson.fromJson(subDatas, new TypeToken<List<BeanPwdQuestion>>() {
        }.getType());
        return dataList;
    }
}
