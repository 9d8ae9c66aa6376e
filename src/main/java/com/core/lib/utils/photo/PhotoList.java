package com.core.lib.utils.photo;

import java.util.List;

/**
 * The pictures of the album chosen in AppPhotoFolderActivity, handed to AppPhotoGridActivity.
 */
public class PhotoList {

	private List<PhotoInfo> list;

	public List<PhotoInfo> getList() {
		return list;
	}

	public void setList(List<PhotoInfo> list) {
		this.list = list;
	}
}
