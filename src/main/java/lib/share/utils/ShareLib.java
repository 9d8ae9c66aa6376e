/*
 * Public entry points: each builds a PopShareShow and shows the share popup at once; the context
 * must be an Activity, since PopShareShow casts it.
 */
package lib.share.utils;

import android.content.Context;

public class ShareLib {
	
	/**
	 * @Context currentContext
	 * @param 文章标题
	 * @param 文章摘要
	 * @param 文章logo
	 * @param 文章URL
	 * @param 是否仅仅分享文字
	 * */
	public static void Share(Context currentContext,String shareTitle,String shareInfo,String shareImgPath,String targetUrl,boolean isOnlyText) {

		new PopShareShow(currentContext,shareTitle,shareInfo,shareImgPath,targetUrl,isOnlyText).showPopShareWindow();
	}

	/** 分享带回调接口。*/
	public static void Share(Context currentContext, String shareTitle, String shareInfo,
			String shareImgPath, String targetUrl, boolean isOnlyText, CallBack callBack) {
		
		new PopShareShow (currentContext,shareTitle,shareInfo,shareImgPath,targetUrl,isOnlyText,callBack).showPopShareWindow();
		
	}
}
