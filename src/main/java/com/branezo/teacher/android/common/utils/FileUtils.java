/*
 * File helpers for creating folders, testing existence, saving a Bitmap as PNG into the icon
 * folder, deleting single files or folder trees, and taking the last path segment.
 */
package com.branezo.teacher.android.common.utils;

import android.graphics.Bitmap;

import com.branezo.teacher.android.common.constants.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 目录不存在时创建，返回该目录路径
	 */
	public static String getInternalStorageRootPath(String dirPath) {
		// mkdirs failures are not reported; the given path is always returned unchanged.
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dirPath;
	}

	public static boolean checkFilePathExists(String path) {
		// A null path returns false instead of throwing.
		return path != null && new File(path).exists();
	}

	/**
	 * 把图片以PNG格式保存到头像目录下
	 */
	public static void saveBitmap(String fileName, Bitmap bitmap) {
		// fileName is joined directly onto BuildConfig.DREADER_DATA_ICON_PATH, with no separator
		// added.
		File file = new File(BuildConfig.DREADER_DATA_ICON_PATH + fileName);
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			// Failures are only printed, and the caller gets no result to check.
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 删除单个文件
	 */
	public static boolean deleteByFilePath(String filePath) {
		if (filePath == null) {
			return false;
		}
		File file = new File(filePath);
		// Directories and missing paths return false; only regular files are deleted.
		return file.isFile() && file.delete();
	}

	/**
	 * 删除目录下的所有内容，deleteSelf 为 true 时连目录本身一起删除
	 */
	public static boolean deleteDirectory(String path, boolean deleteSelf) {
		if (path == null) {
			return false;
		}
		File dir = new File(path);
		if (!dir.isDirectory()) {
			return false;
		}
		boolean success = deleteChildren(dir);
		if (deleteSelf) {
			// The folder's own delete is tried even after a child failed; it then fails too if
			// anything is left inside.
			success = dir.delete() && success;
		}
		return success;
	}

	/**
	 * Returns false if the folder can't be listed. Otherwise it returns true only if every child,
	 * nested ones included, was deleted.
	 */
	private static boolean deleteChildren(File dir) {
		boolean success = true;
		File[] files = dir.listFiles();
		if (files == null) {
			return false;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// A subfolder is emptied first, because File.delete fails on a folder that still
				// has content.
				success = deleteChildren(file) && success;
			}
			// delete() is written before && success, so every file is still tried after an earlier
			// failure; swapping the operands would skip the rest.
			success = file.delete() && success;
		}
		return success;
	}

	/**
	 * 取路径中的文件名
	 */
	public static String getFileName(String path) {
		// Takes the last segment of the path, so "/a/b/c.zip" gives "c.zip".
		return new File(path).getName();
	}
}
