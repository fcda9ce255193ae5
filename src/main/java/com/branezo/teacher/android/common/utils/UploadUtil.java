/*
 * Uploads one file as a single multipart/form-data part and returns the response body, or null on
 * any failure. The request is streamed with a fixed length, which is the sum of the part header,
 * the file size and the closing boundary, so the exact bytes written must match it. The reply is
 * read through HttpClientUtils.readString.
 */
package com.branezo.teacher.android.common.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 文件上传（multipart/form-data，字段名 file）
 */
public class UploadUtil {

	private static final String TAG = "UploadUtil";
	private static final int TIMEOUT = 15000;
	/**
	 * Multipart syntax requires CRLF line endings, not "\n" alone.
	 */
	private static final String LINE_END = "\r\n";

	/**
	 * 上传单个文件，返回服务器响应内容；失败时返回 null
	 */
	public static String uploadFile(File file, String requestURL) {
		// A random UUID is used as the boundary, making it very unlikely to appear inside the file
		// bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The part header is the boundary line, the disposition with the file name, the
			// content type, and a blank line that ends the headers before the raw bytes.
			byte[] head = ("--" + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END
					+ LINE_END).getBytes("UTF-8");
			// The tail is CRLF, "--", the 36-char boundary, "--" and CRLF, which is always 44
			// bytes, and the final "--" marks the end of the body.
			byte[] tail = (LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8");
			// The declared length must equal the bytes written: a 1000-byte file with a 160-byte
			// head declares 1204. If the file changes size before it is copied, the stream throws.
			conn.setFixedLengthStreamingMode((int) (head.length + file.length() + tail.length));

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			try {
				dos.write(head);
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						dos.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				dos.write(tail);
				dos.flush();
			} finally {
				dos.close();
			}
			// The status is read only after the body stream is closed, which completes the
			// request.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				L.e(TAG, "上传失败，响应码：" + code);
				return null;
			}
			return HttpClientUtils.readString(conn.getInputStream());
		} catch (Exception e) {
			L.e(TAG, "上传异常：" + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
