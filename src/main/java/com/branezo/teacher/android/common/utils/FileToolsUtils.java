/*
 * Writes and reads whole text files. Writes always use UTF-8 and replace the old content. Reads
 * use a charset the caller names and collect the whole text in memory.
 */
package com.branezo.teacher.android.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * 文本文件读写
 */
public class FileToolsUtils {

	/**
	 * 以UTF-8覆盖写入文件，父目录不存在时创建
	 */
	public static boolean writeFile(String filePath, String content) {
		File file = new File(filePath);
		// The parent is null for a bare name such as "a.txt", which then goes into the current
		// directory.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
			// Null content writes an empty file instead of throwing.
			writer.write(content == null ? "" : content);
			writer.flush();
			// true is returned before the finally block closes the writer, and a failure in that
			// close is swallowed, so the result stays true.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 按指定编码读取文件内容，文件不存在时返回空的StringBuilder
	 */
	public static StringBuilder readFile(String filePath, String charsetName) throws IOException {
		StringBuilder content = new StringBuilder();
		File file = new File(filePath);
		// A missing path and a directory both give the empty builder, so callers cannot tell
		// either from an empty file.
		if (!file.isFile()) {
			return content;
		}
		Reader reader = new InputStreamReader(new FileInputStream(file), charsetName);
		try {
			// The file is read in 4096-char chunks, and each chunk is appended as far as it was
			// filled.
			char[] buffer = new char[4096];
			int len;
			while ((len = reader.read(buffer)) != -1) {
				content.append(buffer, 0, len);
			}
		} finally {
			reader.close();
		}
		return content;
	}
}
