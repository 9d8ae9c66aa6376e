package com.core.lib.utils.main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtilBase {

	/** Deletes the file, or the folder with everything in it. */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/** Writes the bytes to the path, creating its folders; true when written. */
	public static boolean saveFile(String path, byte[] data, boolean append) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file, append);
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
