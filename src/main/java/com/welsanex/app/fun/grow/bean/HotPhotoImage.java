/*
 * One image inside an album's PhotoList; Gson fills the fields from keys of the same names.
 */
package com.welsanex.app.fun.grow.bean;

import java.io.Serializable;

public class HotPhotoImage implements Serializable{

	private static final long serialVersionUID = -8343360356692748074L;
	
	public String PhotoID;
	public String PhotoUrl;
	public String PhotoDescription;

}
