/*
 * Media entry in a post's MediaList; width and height are kept as strings, as Gson reads them.
 */
package com.welsanex.app.fun.my.bean;

import java.io.Serializable;

public class BeanPubContentImage implements Serializable{
	private static final long serialVersionUID = -8219139281111520923L;
	public String MediaID;
	public String MediaType;
	public String MediaUri;
	public String Width;
	public String Height;

}
