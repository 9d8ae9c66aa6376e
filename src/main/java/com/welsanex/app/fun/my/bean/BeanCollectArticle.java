/*
 * Plain holder for a collected article's ID, title and content.
 */
package com.welsanex.app.fun.my.bean;

public class BeanCollectArticle {
	public String ArticleID = null;
	public String Content = null;
	public String Title = null;

}
