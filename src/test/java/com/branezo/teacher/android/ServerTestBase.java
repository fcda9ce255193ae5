/*
 * Shared set-up for tests that talk to YasiServer over HTTP. Before each test it starts the server
 * on the port taken from the yasi.server property. It also offers helpers to post form or
 * multipart requests, to wait on the main looper for background work, to read view text, and to
 * create a logged-in teacher. Every posting helper goes through send, which reads the reply as one
 * JSON object. loginAsNewTeacher builds on registerTeacher and has to run before any activity that
 * reads the stored login is built.
 */
package com.branezo.teacher.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.branezo.teacher.android.cache.SharedPreferenceUtil;
import com.branezo.teacher.android.common.utils.DES;
import com.branezo.teacher.android.common.utils.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stub.server.YasiServer;

/** Starts the backend stand-in on the port the app's setting (yasi.server, see pom.xml) names. */
public abstract class ServerTestBase {
	/** The stand-in's address, as the app's setting gives it. */
	protected static final String BASE = System.getProperty("yasi.server");

	/**
	 * Set by startServer before each test method.
	 */
	protected YasiServer server;

	@Before
	public void startServer() {
		// The port is the text after the last colon, so the property must end with a port; a value
		// ending in :8080 gives 8080.
		server = YasiServer.startOnce(Integer.parseInt(BASE.substring(BASE.lastIndexOf(':') + 1)));
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static String unique(String prefix) {
		// Appends the first 8 hex characters of a random UUID with its dashes removed, so
		// unique("t") yields a 9-character name unlikely to repeat, which keeps server records
		// from clashing across tests.
		return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
	}

	/** Runs the main looper until cond holds: AsyncTasks work on real threads and post to it. */
	protected static void waitUntil(BooleanSupplier cond) {
		// Gives up after 20 seconds. Each round first runs everything posted to the main looper,
		// so results posted by background work are applied before cond is checked, then sleeps 20
		// ms so background threads can progress.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// fail throws AssertionError, so reaching this line ends the test.
		fail("timed out");
	}

	protected static String text(Activity a, int id) {
		// Casts to TextView, so the id must belong to a TextView or one of its subclasses; the
		// View overload does the same inside a list row.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A form POST to the stand-in, as the student app or an operator makes it. */
	protected static JSONObject post(String path, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder();
		// keyValues alternate name and value, and only the values are URL-encoded; ("a", "1", "b",
		// "x y") gives a=1&b=x+y, and an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		return send(path, "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
	}

	/** A multipart POST (fields and files) to the stand-in. */
	protected static JSONObject postMultipart(String path, Map<String, String> fields, Map<String, File> files) throws Exception {
		// The boundary embeds a random UUID, so it is unlikely to occur inside file bytes; all
		// text fields are written before the files.
		String b = "----" + UUID.randomUUID();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> f : fields.entrySet()) {
			out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"\r\n\r\n"
					+ f.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> f : files.entrySet()) {
			out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"; filename=\""
					+ f.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			out.write(Files.readAllBytes(f.getValue().toPath()));
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary carries the trailing -- that ends the multipart body.
		out.write(("--" + b + "--\r\n").getBytes("UTF-8"));
		return send(path, "multipart/form-data; boundary=" + b, out.toByteArray());
	}

	private static JSONObject send(String path, String type, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", type);
		// The output stream is closed before reading so the full request is sent; getInputStream
		// then throws IOException for an HTTP error status instead of returning a body.
		try (OutputStream o = c.getOutputStream()) {
			o.write(body);
		}
		try (InputStream in = c.getInputStream()) {
			// The whole reply must be one JSON object, or JSONObject throws.
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** Registers a new teacher through the stand-in (as RegisterActivity does); returns the reply's teacherinfo row. */
	protected static JSONObject registerTeacher(String account, String password) throws Exception {
		// The password goes through DES.encryptDES before posting, and registertype is sent as
		// true; the result is the first element of the teacherinfo array in the reply.
		JSONObject r = post("/yasi/teacher/registeredTeacher.do", "accountname", account,
				"password", DES.encryptDES(password, "YOUR_KEY"), "teachericon", "", "registertype", "true");
		return r.getJSONArray("teacherinfo").getJSONObject(0);
	}

	/** A new teacher, and the app holding the login that LoginActivity stores; returns the teacher id. */
	protected static String loginAsNewTeacher() throws Exception {
		// Every new teacher gets a unique account and the password abc123, so tests never share a
		// teacher.
		JSONObject t = registerTeacher(unique("t"), "abc123");
		String id = t.getString("id");
		// These preference keys and SharedPreferenceUtil.setTEACHERID hold the login; optString
		// gives an empty string when the reply has no icon.
		PreferencesUtils.putString(context(), "teacher.id", id);
		PreferencesUtils.putString(context(), "teacher.name", t.getString("username"));
		PreferencesUtils.putString(context(), "teacher.head.ico", t.optString("icon"));
		SharedPreferenceUtil.setTEACHERID(id);
		return id;
	}
}
