/*
 * Plain holder of five public fields for one image item, with no logic.
 */
package com.welsanex.app.fun.knowledge.bean;

//图片滚动
public class ScrollImage
{
	public String	imageUrl;
	public int	  	imageId;
	public String 	title;
	public String 	content;
	public String	contentUrl;
}
