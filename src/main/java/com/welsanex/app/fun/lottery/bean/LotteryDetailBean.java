/*
 * Turns a raffle-detail response into a LotteryDetailBean by taking the object at
 * Result.DetailInfo and letting Gson fill the public fields whose names match its keys.
 */
package com.welsanex.app.fun.lottery.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryDetailBean
{
	public String RaffleID;
	public String RaffleTitle;
	public String RaffleContent;
	public String BeginTime;
	public String EndTime;
	public String DrawTime;
	public String Status;
	public String AttendeeNum;
	
	
	public LotteryDetailBean()
	{
		
	}
	
	public static LotteryDetailBean parseJsonData(String jsonData)
	{
		String detailInfo = "";
		try
		{
			JSONObject jsonObject = new JSONObject( jsonData );
			// A missing Result or DetailInfo key throws JSONException and jumps straight to the
			// catch block.
			JSONObject resultObject = (JSONObject)jsonObject.get("Result");
			
			JSONObject detailObject = (JSONObject)resultObject.get("DetailInfo");
			detailInfo = detailObject.toString();
		}
		catch (JSONException e)
		{
			// Only the trace is printed, and Gson is still called with detailInfo as it stood.
			e.printStackTrace();
		}
		
		// Example: {"Result":{"DetailInfo":{"RaffleID":"7","Status":"1"}}} yields RaffleID "7" and
		// Status "1"; fields without a matching key stay null.
		LotteryDetailBean lotteryDetail = new Gson().fromJson(detailInfo, new TypeToken<LotteryDetailBean>(){}.getType());
		return lotteryDetail;
	}
}
