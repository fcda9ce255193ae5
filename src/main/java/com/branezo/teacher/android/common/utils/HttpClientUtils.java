/*
 * Uses HttpURLConnection for two jobs. The first posts URL-encoded form fields and returns the
 * response as UTF-8 text. The second downloads a URL into the download folder under a random .zip
 * name and returns the local path. Both use the same connect and read timeout, and both disconnect
 * when done. readString is also used by the upload helper to read response bodies.
 */
package com.branezo.teacher.android.common.utils;

import com.branezo.teacher.android.common.constants.BuildConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP请求工具类
 */
public class HttpClientUtils {

	private static final String TAG = "HttpClientUtils";
	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * 以表单方式(UTF-8)提交参数，返回服务器响应内容；失败时返回 "error"
	 */
	public static String doPostByMap(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				// The map's iteration order sets the parameter order, and '&' goes only between
				// pairs.
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					// A null value is sent as an empty value, so {"a":"1 2","b":null} becomes
					// "a=1+2&b=", because URLEncoder turns spaces into '+'.
					String value = entry.getValue() == null ? "" : entry.getValue();
					body.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
							.append('=')
							.append(URLEncoder.encode(value, "UTF-8"));
				}
			}
			// The body is encoded before connecting, so its exact byte length is known for the
			// fixed-length mode below.
			byte[] data = body.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length streaming sends this as Content-Length and skips buffering, so exactly
			// data.length bytes must be written.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			// Any status other than 200, including other 2xx codes, is treated as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				L.e(TAG, "POST " + url + " 响应码：" + conn.getResponseCode());
				return "error";
			}
			return readString(conn.getInputStream());
		} catch (Exception e) {
			L.e(TAG, "POST " + url + " 异常：" + e);
			return "error";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 下载待评价压缩包，返回本地路径
	 */
	public static String downFileMethod(String url) throws IOException {
		// This and downFileHistoricalDetails both delegate to the same private download, so they
		// behave the same.
		return downFile(url);
	}

	/**
	 * 下载历史评价详情压缩包，返回本地路径
	 */
	public static String downFileHistoricalDetails(String url) throws IOException {
		return downFile(url);
	}

	private static String downFile(String url) throws IOException {
		File dir = new File(BuildConfig.DREADER_DATA_DOWN_PATH);
		dir.mkdirs();
		// A random UUID name keeps downloads from overwriting one another.
		File file = new File(dir, UUIDFactory.getUUIDStr() + ".zip");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A non-200 status throws before the file is opened, so no file is left behind.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("下载失败，响应码：" + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} catch (IOException e) {
				// A failed copy removes the partial file and rethrows, so callers never get a path
				// to a truncated download.
				file.delete();
				throw e;
			} finally {
				in.close();
				out.close();
			}
		} finally {
			conn.disconnect();
		}
		// Returns the path of the finished .zip inside the download folder.
		return file.getPath();
	}

	/**
	 * Reads the whole stream into memory, always decodes it as UTF-8 whatever charset the server
	 * declares, and closes the stream even when a read fails.
	 */
	static String readString(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
