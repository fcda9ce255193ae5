/*
 * Zips a folder tree into one archive and extracts archives into a folder. Archive entry paths are
 * relative to the zipped folder. Extraction keeps entry paths and checks each resolved target
 * against the canonical destination before writing.
 */
package com.branezo.teacher.android.common.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 压缩、解压工具类
 */
public class ZipUtils {

	/**
	 * The copy buffer size used when zipping and extracting.
	 */
	private static final int BUFF_SIZE = 8192;

	/**
	 * 压缩文件夹，条目路径相对于该文件夹（不带文件夹名）
	 */
	public static boolean zipFolder(String srcFolder, String zipFilePath) {
		File src = new File(srcFolder);
		if (!src.isDirectory()) {
			return false;
		}
		File zipFile = new File(zipFilePath);
		if (zipFile.getParentFile() != null) {
			zipFile.getParentFile().mkdirs();
		}
		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
			// The empty prefix makes entry paths relative to srcFolder, so the folder's own name
			// is not stored.
			zipFiles(src, "", zos);
			// finish writes the zip's central directory; closeQuietly then closes the stream in
			// the finally block.
			zos.finish();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(zos);
		}
	}

	private static void zipFiles(File folder, String prefix, ZipOutputStream zos) throws IOException {
		// A folder that can't be listed adds nothing and raises no error.
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		byte[] buffer = new byte[BUFF_SIZE];
		for (File file : files) {
			String entryName = prefix + file.getName();
			if (file.isDirectory()) {
				// The trailing "/" marks the entry as a folder, so even empty folders are
				// recorded.
				zos.putNextEntry(new ZipEntry(entryName + "/"));
				zos.closeEntry();
				// The prefix grows with each level, so a folder "b" holding "c.txt" gives the
				// entries "b/" and "b/c.txt".
				zipFiles(file, entryName + "/", zos);
			} else {
				zos.putNextEntry(new ZipEntry(entryName));
				InputStream in = new FileInputStream(file);
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						zos.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				zos.closeEntry();
			}
		}
	}

	/**
	 * 解压到目标文件夹，保留条目路径；条目路径跑出目标文件夹时抛出异常
	 */
	public static void upZipFile(File zipFile, String folderPath) throws IOException {
		File destDir = new File(folderPath);
		destDir.mkdirs();
		// The trailing separator stops a sibling such as "/out2" from passing the prefix test for
		// "/out".
		String destPath = destDir.getCanonicalPath() + File.separator;
		ZipFile zf = new ZipFile(zipFile);
		try {
			byte[] buffer = new byte[BUFF_SIZE];
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(destDir, entry.getName());
				// Canonical paths resolve "..", so an entry like "../x" fails here. Entries
				// extracted before it stay on disk.
				if (!target.getCanonicalPath().startsWith(destPath)) {
					throw new IOException("zip entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent folders are created because an archive may hold files without matching
				// folder entries.
				target.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
					out.close();
				}
			}
		} finally {
			zf.close();
		}
	}

	/**
	 * A close failure is ignored, so it never replaces the result or exception already produced.
	 */
	private static void closeQuietly(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
	}
}
