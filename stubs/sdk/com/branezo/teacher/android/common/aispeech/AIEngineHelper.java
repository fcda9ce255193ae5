// Stand-in for the speech-scoring SDK's resource/licence helper (closed SDK, not available); the licence server cannot be reached, so registration always fails.
package com.branezo.teacher.android.common.aispeech;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AIEngineHelper {

	/**
	 * 把 assets 中的资源复制（unzip 时解压）到应用的 files 目录，已存在则直接用。
	 * 返回文件路径，解压时返回目录路径（名字去掉 .zip）；资源不存在时抛 IOException。
	 */
	public static String extractResourceOnce(Context context, String assetName, boolean unzip) throws IOException {
		String name = unzip && assetName.endsWith(".zip") ? assetName.substring(0, assetName.length() - 4) : assetName;
		File target = new File(context.getFilesDir(), name);
		if (target.exists()) {
			return target.getAbsolutePath();
		}
		// 先写到临时位置，完成后再改名，中途失败不会留下半个资源
		File tmp = new File(context.getFilesDir(), name + ".tmp");
		delete(tmp);
		InputStream in = context.getAssets().open(assetName);
		try {
			if (unzip) {
				unzip(in, tmp);
			} else {
				tmp.getParentFile().mkdirs();
				copy(in, tmp);
			}
		} finally {
			in.close();
		}
		if (!tmp.renameTo(target)) {
			delete(tmp);
			throw new IOException("cannot create " + target);
		}
		return target.getAbsolutePath();
	}

	/**
	 * 向厂商的授权服务器注册设备、取序列号。授权服务器无法访问，总是失败：返回 null。
	 */
	public static String registerDeviceOnce(Context context, String appKey, String secretKey,
			String deviceId, String userId) {
		return null;
	}

	private static void unzip(InputStream in, File dir) throws IOException {
		ZipInputStream zin = new ZipInputStream(in);
		ZipEntry entry;
		dir.mkdirs();
		while ((entry = zin.getNextEntry()) != null) {
			File f = new File(dir, entry.getName());
			if (entry.isDirectory()) {
				f.mkdirs();
			} else {
				f.getParentFile().mkdirs();
				copy(zin, f);
			}
		}
	}

	private static void copy(InputStream in, File f) throws IOException {
		OutputStream out = new FileOutputStream(f);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			out.close();
		}
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}
}
