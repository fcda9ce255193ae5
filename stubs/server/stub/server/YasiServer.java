// Stand-in for the app's backend (the yasi server): a small in-memory HTTP server for local runs and tests.
package stub.server;

/*
 * Start: java -cp <classes>:gson-2.10.1.jar stub.server.YasiServer [port=8080] [stateFolder]
 * The app's setting: -Dyasi.server=http://127.0.0.1:<port>; every app call is that + "/yasi/...".
 * Replies are JSON with HTTP 200, the business result in respCode (1000 = ok). Parameters come as
 * GET query, application/x-www-form-urlencoded or multipart/form-data (UTF-8).
 * Files handed out by URL (zips, images) are served at /files/...; the demo page at /sample/page/;
 * the SOAP methods of db/WebServiceResult at POST /soap (see Soap.java).
 *
 * Endpoints of the student app / operators (the teacher app never calls these):
 *   POST /yasi/student/register.do        username, sex ("1" male, "2" female), icon (Base64 PNG, or a
 *                                          file part), countpassclasstype, countclasstype (ints, default 0),
 *                                          studentId (optional: update that student instead)
 *                                          -> {respCode, studentId}
 *   POST /yasi/student/applyJoinClass.do  studentId, invitCode, memo -> {respCode, applyId}
 *                                          9002 unknown student/code, 9003 already applied or member
 *   POST /yasi/student/submitWaiting.do   multipart: studentId, teacherId, type ("2" level pass, else
 *                                          mock), level (required for a pass), part ("partN", required for
 *                                          a pass), classtype, passId / mockRecordId (optional), totallength
 *                                          (int), recordtime (optional, default now), questions = JSON array
 *                                          of {recordquestionid (optional, [A-Za-z0-9_-]), recordquestion,
 *                                          recordurllength (int), recordquestionurl, recordchinese,
 *                                          recordanswer, recordscore, recordurltime, part, recordurl}; each
 *                                          question's audio is the file part whose field name is its
 *                                          recordquestionid or whose file name is its recordurl
 *                                          -> {respCode, waitingId}; 9002 bad input, 9005 teacher busy
 *   POST /yasi/operator/updateTeacher.do  teacherId or username; status (account state, "1" normal,
 *                                          else login forces a reset), mobile (for "forgot password";
 *                                          an 11-digit account name is the mobile by default) -> {respCode}
 * The per-class pending counts: /yasi/studentJoinApply/countJoinApplyByTeacherId.do teacherId
 *   -> {respCode, joinlist:[{classid, size}]} (the array the app's isStudentJoinApplyReceiver parses).
 * SMS codes are not sent: the server prints them and lastSmsCode(mobile) returns them. A code is valid
 * 10 minutes and used once; a new one within 30 s of the last is 9002, more than 10 a day 9003.
 *
 * Test API: YasiServer.startOnce(port), baseUrl(), lastSmsCode(mobile), passTime(ms) (moves the SMS
 * clock on, e.g. in step with a test's 60 s countdown), stop().
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.GsonBuilder;

public class YasiServer {

	private static YasiServer running;

	private final HttpServer http;
	private final ExecutorService pool;
	private final String base;
	final File pub;   // served at /files/
	final File work;  // uploads, audio
	private final Backend backend;
	private final Soap soap;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File dir = args.length > 1 ? new File(args[1]) : null;
		YasiServer s = new YasiServer(port, dir);
		System.out.println(s.baseUrl());
	}

	/** Starts the server once per JVM; later calls return the running one. */
	public static synchronized YasiServer startOnce(int port) {
		if (running == null) {
			try {
				running = new YasiServer(port, null);
			} catch (IOException e) {
				throw new IllegalStateException("cannot start the stand-in server on port " + port, e);
			}
		}
		return running;
	}

	private YasiServer(int port, File dir) throws IOException {
		File root = dir != null ? dir : Files.createTempDirectory("yasi-server").toFile();
		pub = new File(root, "pub");
		work = new File(root, "work");
		pub.mkdirs();
		work.mkdirs();
		backend = new Backend(this);
		soap = new Soap(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "yasi-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public String baseUrl() {
		return base;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		synchronized (YasiServer.class) {
			if (running == this) {
				running = null;
			}
		}
	}

	/** The last SMS code "sent" to this mobile, or null. */
	public String lastSmsCode(String mobile) {
		return backend.lastSmsCode(mobile);
	}

	/** Moves the clock of the SMS codes (interval, validity) on by ms. */
	public void passTime(long ms) {
		backend.passTime(ms);
	}

	static void log(String s) {
		System.out.println("[yasi-server] " + s);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String reqBase = host != null && !host.isEmpty() ? "http://" + host : base;
			if (path.startsWith("/files/")) {
				File f = new File(pub, path.substring(7)).getCanonicalFile();
				if (!f.getPath().startsWith(pub.getCanonicalPath() + File.separator) || !f.isFile()) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					String type = f.getName().endsWith(".zip") ? "application/zip"
							: f.getName().endsWith(".png") ? "image/png" : "application/octet-stream";
					send(ex, 200, type, Files.readAllBytes(f.toPath()));
				}
			} else if (path.equals("/sample/page") || path.startsWith("/sample/page/")) {
				send(ex, 200, "text/html;charset=UTF-8", DEMO_PAGE.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/soap")) {
				String[] r = soap.call(readAll(ex.getRequestBody()), reqBase);
				send(ex, Integer.parseInt(r[0]), "text/xml;charset=utf-8", r[1].getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/yasi/")) {
				Req req = new Req(ex, reqBase);
				Backend.Obj reply = backend.call(path.substring(5), req);
				if (reply == null) {
					reply = new Backend.Obj().with("respCode", 9404).with("remark", "no such endpoint");
				}
				log(ex.getRequestMethod() + " " + path + " " + req.p.keySet() + " -> " + reply.get("respCode"));
				String json = new GsonBuilder().disableHtmlEscaping().create().toJson(reply);
				send(ex, reply.get("respCode").equals(9404) ? 404 : 200, "application/json;charset=UTF-8",
						json.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	/** One uploaded file part. */
	static class Part {
		String field, filename;
		byte[] data;
	}

	/** The request's parameters (query, form or multipart) and file parts. */
	static class Req {
		final Map<String, String> p = new LinkedHashMap<String, String>();
		final List<Part> files = new ArrayList<Part>();
		final String base;

		Req(HttpExchange ex, String base) throws IOException {
			this.base = base;
			form(ex.getRequestURI().getRawQuery());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = readAll(ex.getRequestBody());
			if (type != null && type.toLowerCase().startsWith("multipart/")) {
				Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
				if (m.find()) {
					multipart(body, m.group(1));
				}
			} else if (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded")
					|| type.toLowerCase().startsWith("text/plain")) {
				form(new String(body, StandardCharsets.UTF_8));
			} else if (body.length > 0) {
				// 整个请求体就是一个文件（如 application/zip）
				Part f = new Part();
				f.field = "file";
				f.filename = p.get("filename");
				f.data = body;
				files.add(f);
			}
		}

		private void form(String s) {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				String k = i < 0 ? kv : kv.substring(0, i);
				String v = i < 0 ? "" : kv.substring(i + 1);
				p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		private void multipart(byte[] raw, String boundary) {
			byte[] body = new byte[raw.length + 2];
			body[0] = '\r';
			body[1] = '\n';
			System.arraycopy(raw, 0, body, 2, raw.length);
			byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					break;
				}
				while (start < body.length && body[start] != '\n') {
					start++;
				}
				start++;
				int next = indexOf(body, delim, start);
				if (next < 0) {
					break;
				}
				int h = indexOf(body, blank, start - 2);
				if (h >= 0 && h < next) {
					String head = new String(body, start, Math.max(0, h - start), StandardCharsets.UTF_8);
					byte[] data = java.util.Arrays.copyOfRange(body, h + 4, next);
					String name = find(head, "(?i)(?:^|;|\\s)name=\"([^\"]*)\"");
					String filename = find(head, "(?i)filename=\"([^\"]*)\"");
					if (filename == null) {
						filename = find(head, "(?i)filename=([^;\\r\\n]+)");
					}
					if (filename != null) {
						Part f = new Part();
						f.field = name;
						f.filename = new File(filename.replace('\\', '/')).getName();
						f.data = data;
						files.add(f);
					} else if (name != null) {
						p.put(name, new String(data, StandardCharsets.UTF_8));
					}
				}
				pos = next;
			}
		}

		private static String find(String s, String regex) {
			Matcher m = Pattern.compile(regex).matcher(s);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) {
					if (a[i + j] != b[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		/** Trimmed value, "" when absent. */
		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}
	}

	private static final String DEMO_PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
			+ "<title>WebView demo</title>\n<script>\n"
			+ "var waves = 0;\n"
			+ "function wave() {\n"
			+ "\twaves++;\n"
			+ "\tdocument.getElementById('hand').innerHTML = 'Hello from Android! (' + waves + ')';\n"
			+ "}\n"
			+ "function callAndroid() {\n"
			+ "\tif (window.demo && window.demo.clickOnAndroid) {\n"
			+ "\t\twindow.demo.clickOnAndroid();\n"
			+ "\t} else {\n"
			+ "\t\tdocument.getElementById('hand').innerHTML = 'no Android bridge';\n"
			+ "\t}\n"
			+ "}\n"
			+ "</script></head>\n<body>\n"
			+ "<p id=\"hand\">Click the button, Android answers by calling wave().</p>\n"
			+ "<button onclick=\"callAndroid()\">Click me</button>\n"
			+ "</body></html>\n";
}
