/*
 * Quoted reply nested inside a comment, with string fields that Gson fills from the response.
 */
package com.welsanex.app.fun.my.bean;

public class BeanPubContentCommentReply {
	public String ReplyID;
	public String UserID;
	public String UserNickName;
	public String UserAvatar;
	public String ReplyContent;
	public String Storey;// 楼层
	public String IsForbidden;
	public String RecordCreateTime;// 创建时间

}
