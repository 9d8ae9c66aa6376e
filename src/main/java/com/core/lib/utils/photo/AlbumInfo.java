package com.core.lib.utils.photo;

import java.util.List;

/**
 * One gallery album: its cover picture (the PhotoInfo fields), its name and its pictures.
 */
public class AlbumInfo extends PhotoInfo {

	private String name_album;
	private List<PhotoInfo> list;

	public String getName_album() {
		return name_album;
	}

	public void setName_album(String name_album) {
		this.name_album = name_album;
	}

	public List<PhotoInfo> getList() {
		return list;
	}

	public void setList(List<PhotoInfo> list) {
		this.list = list;
	}
}
