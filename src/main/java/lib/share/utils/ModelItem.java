/*
 * Builds the fixed list of seven share cells, pairing a label string, an icon drawable and a
 * ShareType ordinal per entry, in the order the grid shows them.
 */
package lib.share.utils;

import com.lib.share.R;

import java.util.ArrayList;

import lib.share.model.ShareType;

public class ModelItem {

	public int  resName = 0;
	public int  resIcon = 0;
	public int  flagId = 0;
	
	
	public static ArrayList<ModelItem> getShareItems() {
		ArrayList<ModelItem> arrayList = new ArrayList<ModelItem>();
		
		int[] resNameArr = { 
			R.string.share_SMS, R.string.share_Email, R.string.share_QQ,
			R.string.share_Qzone, R.string.share_WeChat, R.string.share_Moments, R.string.share_Other };
		
		int[] resIconArr = {
			R.drawable.share_image_dx, R.drawable.share_image_email, R.drawable.share_image_qq, 
			R.drawable.share_image_qq_zone, R.drawable.share_image_weixin, R.drawable.share_image_friend, R.drawable.share_image_other };
		
		ShareType[] sharetypes = { ShareType.SHARE_SMS, ShareType.SHARE_EMAIL, ShareType.SHARE_QQ,
				ShareType.SHARE_QZONE, ShareType.SHARE_WECHAT, ShareType.SHARE_MOMENTS, ShareType.SHARE_OTHER };
		
		// The three arrays are read at the same index, so they must keep equal length and matching
		// order; a shorter icon or type array would throw ArrayIndexOutOfBoundsException.
		for (int j = 0; j < resNameArr.length; j++) {
			ModelItem  model = new ModelItem();
			model.resName = resNameArr[j];
			model.resIcon = resIconArr[j];
			model.flagId = sharetypes[j].ordinal();
			arrayList.add(model);
		}
		return arrayList;
	}
}
