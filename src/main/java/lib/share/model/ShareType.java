/*
 * Share targets; ordinals are stored as grid-cell tags and mapped back.
 */
package lib.share.model;

public enum ShareType {
	SHARE_SMS,SHARE_EMAIL,SHARE_QQ,SHARE_WECHAT,SHARE_QZONE,SHARE_MOMENTS,SHARE_OTHER
}
