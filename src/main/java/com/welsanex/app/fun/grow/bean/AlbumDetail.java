/*
 * Declares no members beyond its own serialVersionUID, so it carries exactly the fields of
 * HotPhoto.
 */
package com.welsanex.app.fun.grow.bean;

public class AlbumDetail extends HotPhoto{

	private static final long serialVersionUID = 242693223144833649L;

}
