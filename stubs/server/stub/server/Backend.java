// Stand-in for the app's backend: the /yasi endpoints and their in-memory state (teachers, classes, waitings).
package stub.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stub.server.YasiServer.Part;
import stub.server.YasiServer.Req;

class Backend {

	static final String REGISTER_KEY = "YOUR_KEY";
	static final String LOGIN_KEY = "87654321";
	static final String TEACH_INFO = "教学特色";
	static final String RESUME_INFO = "传奇履历";
	static final long SMS_MIN_INTERVAL_MS = 30000;
	static final int SMS_DAILY_LIMIT = 10;
	static final long SMS_VALID_MS = 10 * 60 * 1000;
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static class Teacher {
		String id, account, password, status = "1", busy = "1", nickname = "", sign = "", icon = "", mobile = "";
		Map<String, String> info = new LinkedHashMap<String, String>();
		List<String> pics = new ArrayList<String>();
		Map<String, String> third = new HashMap<String, String>();
	}

	static class Sms {
		String code;
		long sentAt;
		long day;
		int count;
	}

	static class Waiting {
		Map<String, String> f = new LinkedHashMap<String, String>();
		List<Map<String, String>> recs = new ArrayList<Map<String, String>>();
		Map<String, File> audio = new LinkedHashMap<String, File>(); // 包内文件名 -> 文件
		LocalDate evalDate;
	}

	private final YasiServer srv;
	private final SecureRandom random = new SecureRandom();
	private int seq = 0;
	private String base;
	private final Map<String, Teacher> teachers = new LinkedHashMap<String, Teacher>();
	private final Map<String, Sms> sms = new HashMap<String, Sms>();
	private long smsClockShift = 0; // passTime: 短信计时向前拨的毫秒数
	private final Map<String, Map<String, String>> students = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, Map<String, String>> classes = new LinkedHashMap<String, Map<String, String>>();
	private final List<String[]> members = new ArrayList<String[]>(); // {classId, studentId}
	private final Map<String, Map<String, String>> applies = new LinkedHashMap<String, Map<String, String>>();
	private final List<Map<String, String>> bulletins = new ArrayList<Map<String, String>>();
	private final Map<String, Waiting> waitings = new LinkedHashMap<String, Waiting>();

	Backend(YasiServer srv) {
		this.srv = srv;
	}

	synchronized String lastSmsCode(String mobile) {
		Sms s = sms.get(mobile);
		return s == null ? null : s.code;
	}

	synchronized void passTime(long ms) {
		smsClockShift += ms;
	}

	synchronized Obj call(String path, Req r) throws IOException {
		base = r.base;
		switch (path) {
		case "/teacher/registeredTeacher.do":
			return "false".equals(r.s("registertype")) ? thirdParty(r) : register(r);
		case "/teacher/validationTeacher.do":
			return login(r);
		case "/teacher/validateTeacher.do": {
			Teacher t = byMobile(r.s("mobile"));
			return t == null ? fail(9002, "mobile unknown") : ok().with("teacherid", t.id);
		}
		case "/backpassword/getMobileVerifyCode.do":
			return sendCode(r.s("mobile"));
		case "/backpassword/validateMobileVerifyCode.do": {
			Sms s = sms.get(r.s("mobile"));
			if (s == null || s.code == null || !s.code.equals(r.s("verifyCode"))
					|| System.currentTimeMillis() + smsClockShift - s.sentAt > SMS_VALID_MS) {
				return fail(9002, "wrong code");
			}
			s.code = null;
			return ok();
		}
		case "/backpassword/clearMobileVerifyCode.do": {
			Sms s = sms.get(r.s("mobile"));
			if (s != null) {
				s.code = null;
			}
			return ok();
		}
		case "/teacher/updateTeacherPasssword.do": {
			Teacher t = teachers.get(r.s("teacherid"));
			String pw = des(r.s("password"), LOGIN_KEY);
			if (t == null || pw == null || pw.isEmpty()) {
				return fail(9002, "unknown teacher or bad password");
			}
			t.password = pw;
			t.status = "1";
			return ok();
		}
		case "/teacher/validateTeacherNickName.do": {
			String nick = r.s("nickname");
			for (Teacher t : teachers.values()) {
				if (!t.id.equals(r.s("teacherid")) && !nick.isEmpty() && nick.equals(t.nickname)) {
					return fail(9002, "nickname taken");
				}
			}
			return ok();
		}
		case "/teacher/insertTeacherInfo2.do":
			return saveProfile(r);
		case "/teacher/updateTeacherStatus.do": {
			Teacher t = teachers.get(r.s("teacherId"));
			if (t == null || !r.s("status").matches("[12]")) {
				return fail(9002, "unknown teacher or status");
			}
			t.busy = r.s("status");
			return ok();
		}
		case "/teacherinfo/selectTeacherInfoByTeacherId.do": {
			Teacher t = teachers.get(r.s("teacherId"));
			if (t == null) {
				return fail(9002, "unknown teacher");
			}
			List<Object> rows = new ArrayList<Object>();
			for (Map.Entry<String, String> e : t.info.entrySet()) {
				rows.add(obj().with("typename", e.getKey()).with("typecontent", e.getValue()));
			}
			Obj o = ok().with("icon", url(t.icon)).with("sign", t.sign).with("teachername", t.nickname)
					.with("status", t.busy);
			o.with("teacherinfolist", rows);
			return o;
		}
		case "/teacherpic/selectPicInfoByTeacherId.do": {
			Teacher t = teachers.get(r.s("teacherId"));
			if (t == null) {
				return fail(9002, "unknown teacher");
			}
			List<Object> list = new ArrayList<Object>();
			for (String p : t.pics) {
				list.add(obj().with("image", url(p)));
			}
			return ok().with("teacherimagelist", list);
		}
		case "/class/insertClassInfo.do":
			return createClass(r);
		case "/class/selectAllClassByTeacherId.do": {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, String> c : classes.values()) {
				if (c.get("teacherId").equals(r.s("teacherId"))) {
					list.add(obj().with("id", c.get("id")).with("icon", url(c.get("icon")))
							.with("classname", c.get("classname")).with("nowNumber", classMembers(c.get("id")).size())
							.with("maxNumber", Integer.parseInt(c.get("maxNumber"))).with("memo", c.get("memo"))
							.with("invitCode", c.get("invitCode")).with("newSize", pending(c.get("id"))));
				}
			}
			return ok().with("classlist", list);
		}
		case "/class/deleteClassById.do": {
			String id = r.s("classId");
			if (classes.remove(id) == null) {
				return fail(9002, "unknown class");
			}
			members.removeIf(m -> m[0].equals(id));
			applies.values().removeIf(a -> a.get("classId").equals(id));
			bulletins.removeIf(b -> b.get("classId").equals(id));
			return ok();
		}
		case "/class/selectClassInfoByClassId.do": {
			String id = r.s("classId");
			if (!classes.containsKey(id)) {
				return fail(9002, "unknown class");
			}
			List<Object> list = new ArrayList<Object>();
			for (String sid : classMembers(id)) {
				list.add(student(sid));
			}
			Obj o = ok().with("studentlist", list);
			for (Map<String, String> b : bulletins) {
				if (b.get("classId").equals(id)) {
					o.with("noticeid", b.get("id")).with("noticecontent", b.get("content"));
				}
			}
			return o;
		}
		case "/class/selectStudentByClassId.do": {
			if (!classes.containsKey(r.s("classId"))) {
				return fail(9002, "unknown class");
			}
			List<Object> list = new ArrayList<Object>();
			for (Map<String, String> a : applies.values()) {
				if (a.get("classId").equals(r.s("classId"))) {
					Obj o = student(a.get("studentId"));
					o.with("id", a.get("id")).with("userid", a.get("studentId")).with("memo", a.get("memo"))
							.with("status", a.get("status")).with("applytime", a.get("applytime"));
					list.add(o);
				}
			}
			return ok().with("studentlist", list);
		}
		case "/studentJoinApply/updateJoinApplyById.do":
			return decideApply(r.s("id"), r.s("status"));
		case "/studentJoinApply/countJoinApplyByTeacherId.do": {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, String> c : classes.values()) {
				if (c.get("teacherId").equals(r.s("teacherId"))) {
					list.add(obj().with("classid", c.get("id")).with("size", pending(c.get("id"))));
				}
			}
			return ok().with("joinlist", list);
		}
		case "/classbulletin/insertOrUpdateClassBulletin.do": {
			if (!classes.containsKey(r.s("classId")) || r.s("noticeContent").isEmpty()) {
				return fail(9002, "unknown class or empty notice");
			}
			Map<String, String> b = new LinkedHashMap<String, String>();
			b.put("id", next());
			b.put("classId", r.s("classId"));
			b.put("content", r.s("noticeContent"));
			b.put("sendtime", LocalDateTime.now().format(TIME));
			bulletins.add(b);
			return ok().with("noticeid", b.get("id"));
		}
		case "/classbulletin/selectClassBulletin.do": {
			List<Object> list = new ArrayList<Object>();
			for (int i = bulletins.size() - 1; i >= 0; i--) {
				Map<String, String> b = bulletins.get(i);
				if (b.get("classId").equals(r.s("classId"))) {
					list.add(obj().with("id", b.get("id")).with("sendtime", b.get("sendtime"))
							.with("content", b.get("content")));
				}
			}
			return ok().with("noticelist", list);
		}
		case "/waiting/selectAllWaiting.do": {
			List<Object> list = new ArrayList<Object>();
			for (Waiting w : waitings.values()) {
				if (w.f.get("teacherId").equals(r.s("teacherId"))
						&& (r.s("status").isEmpty() || r.s("status").equals(w.f.get("status")))) {
					list.add(item(w, "id", "status", "type", "passId", "mockRecordId", "level", "part", "totallength",
							"classtype", "recordtime", "userid", "teacherId"));
				}
			}
			return ok().with("waitingList", list);
		}
		case "/waiting/selectCountWaiting.do": {
			int n = 0;
			for (Waiting w : waitings.values()) {
				if (w.f.get("teacherId").equals(r.s("teacherId")) && "1".equals(w.f.get("status"))) {
					n++;
				}
			}
			return ok().with("newSize", n);
		}
		case "/waiting/selectWaitingByTeacherId.do": {
			Waiting w = waitings.get(r.s("waitingId"));
			return w == null ? fail(9002, "unknown waiting") : ok().with("zipfileurl", zip(w));
		}
		case "/clearance/insertTeacherClearance.do":
			return saveEvaluation(r);
		case "/waiting/selectAllBackWaiting.do": {
			List<Object> list = new ArrayList<Object>();
			for (Waiting w : evaluated(r)) {
				Obj o = item(w, "id", "hissn", "part", "classtype", "level", "totallength", "recordtime", "status",
						"type", "userid", "teacherId", "evaluatetime");
				list.add(o.with("score", w.f.get("passscore")));
			}
			return ok().with("waitingList", list);
		}
		case "/waiting/selectHisWaitingInfoByWaitingId.do": {
			Waiting w = waitings.get(r.s("waitingId"));
			// 未评价的记录 hissn 为 ""，详情里 passscore 为 "0"（还没有评价）
			if (w == null || !w.f.get("hissn").equals(r.s("hissn"))) {
				return fail(9002, "no such evaluation");
			}
			return ok().with("zipfileurl", zip(w));
		}
		case "/recharge/selectManageCount.do": {
			int pass = 0, mock = 0;
			for (Waiting w : evaluated(r)) {
				if ("2".equals(w.f.get("type"))) {
					pass++;
				} else {
					mock++;
				}
			}
			return ok().with("passnum", pass).with("mocknum", mock);
		}
		case "/student/register.do":
			return registerStudent(r);
		case "/student/applyJoinClass.do":
			return applyJoin(r);
		case "/student/submitWaiting.do":
			return submitWaiting(r);
		case "/operator/updateTeacher.do": {
			Teacher t = teachers.get(r.s("teacherId"));
			if (t == null) {
				t = byAccount(r.s("username"));
			}
			if (t == null) {
				return fail(9002, "unknown teacher");
			}
			if (r.p.containsKey("status")) {
				t.status = r.s("status");
			}
			if (r.p.containsKey("mobile")) {
				t.mobile = r.s("mobile");
			}
			return ok();
		}
		default:
			return null;
		}
	}

	// ---- 老师 ----

	private Obj register(Req r) throws IOException {
		String account = r.s("accountname");
		String pw = des(r.s("password"), REGISTER_KEY);
		if (account.isEmpty() || pw == null || pw.isEmpty()) {
			return fail(9001, "account or password missing");
		}
		if (byAccount(account) != null) {
			return fail(9002, "account exists");
		}
		Teacher t = newTeacher(account);
		t.password = pw;
		t.icon = image(r.s("teachericon"));
		return teacherReply(t);
	}

	private Obj thirdParty(Req r) throws IOException {
		String uid = r.s("accountname");
		String platform = null;
		for (String k : new String[] { "weixin", "qq", "weibo", "renren" }) {
			if (!r.s(k).isEmpty() && (platform == null || r.s(k).equals(uid))) {
				platform = k;
			}
		}
		if (platform == null || uid.isEmpty()) {
			return fail(9001, "no platform id");
		}
		for (Teacher t : teachers.values()) {
			if (r.s(platform).equals(t.third.get(platform))) {
				return teacherReply(t);
			}
		}
		Teacher t = newTeacher(uid);
		t.third.put(platform, r.s(platform));
		if (!nickTaken(r.s("nickname"))) {
			t.nickname = r.s("nickname");
		}
		t.icon = image(r.s("icon"));
		return teacherReply(t);
	}

	private Obj login(Req r) {
		Teacher t = byAccount(r.s("username"));
		String pw = des(r.s("password"), LOGIN_KEY);
		if (t == null || t.password == null || !t.password.equals(pw)) {
			return fail(9001, "wrong user name or password");
		}
		return teacherReply(t).with("status", t.status);
	}

	private Teacher newTeacher(String account) {
		Teacher t = new Teacher();
		t.id = next();
		t.account = account;
		t.mobile = account.matches("\\d{11}") ? account : "";
		t.info.put(TEACH_INFO, "");
		t.info.put(RESUME_INFO, "");
		teachers.put(t.id, t);
		return t;
	}

	private Obj teacherReply(Teacher t) {
		List<Object> a = new ArrayList<Object>();
		a.add(obj().with("id", t.id).with("username", t.account).with("icon", url(t.icon)));
		return ok().with("teacherinfo", a);
	}

	private Teacher byAccount(String account) {
		for (Teacher t : teachers.values()) {
			if (t.account.equals(account)) {
				return t;
			}
		}
		return null;
	}

	private Teacher byMobile(String mobile) {
		for (Teacher t : teachers.values()) {
			if (!mobile.isEmpty() && mobile.equals(t.mobile)) {
				return t;
			}
		}
		return null;
	}

	private boolean nickTaken(String nick) {
		for (Teacher t : teachers.values()) {
			if (!nick.isEmpty() && nick.equals(t.nickname)) {
				return true;
			}
		}
		return false;
	}

	private Obj sendCode(String mobile) {
		if (byMobile(mobile) == null) {
			return fail(9004, "mobile unknown");
		}
		long now = System.currentTimeMillis() + smsClockShift;
		Sms s = sms.computeIfAbsent(mobile, k -> new Sms());
		if (s.day != LocalDate.now().toEpochDay()) {
			s.day = LocalDate.now().toEpochDay();
			s.count = 0;
		}
		if (s.count >= SMS_DAILY_LIMIT) {
			return fail(9003, "daily limit");
		}
		if (now - s.sentAt < SMS_MIN_INTERVAL_MS) {
			return fail(9002, "too frequent");
		}
		s.code = String.format("%06d", random.nextInt(1000000));
		s.sentAt = now;
		s.count++;
		YasiServer.log("SMS to " + mobile + ": verification code " + s.code);
		return ok();
	}

	/** 资料保存：zip 内有 myselfinfo.json 和新选的图片 */
	private Obj saveProfile(Req r) throws IOException {
		Part zip = firstFile(r);
		File json = zip == null ? null : unzipFind(zip.data, "myselfinfo.json");
		if (json == null) {
			return fail(9002, "no myselfinfo.json");
		}
		JsonObject o = JsonParser.parseString(Files.readString(json.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
		Teacher t = teachers.get(str(o, "teacherid"));
		if (t == null && zip.filename != null) {
			t = teachers.get(zip.filename.replaceAll("\\.zip$", ""));
		}
		if (t == null) {
			return fail(9002, "unknown teacher");
		}
		List<String> pics = null;
		if (o.has("imageUpdateStatus") && o.get("imageUpdateStatus").getAsBoolean()) {
			pics = new ArrayList<String>();
			for (JsonElement e : o.getAsJsonArray("imagelist")) {
				String name = str(e.getAsJsonObject(), "imagename");
				if (name.contains("http")) {
					int i = name.indexOf("/files/");
					pics.add(i >= 0 ? name.substring(i) : name);
				} else {
					File f = new File(json.getParentFile(), name);
					if (name.isEmpty() || !inside(json.getParentFile(), f) || !f.isFile()) {
						return fail(9002, "picture missing in zip: " + name);
					}
					pics.add(store(Files.readAllBytes(f.toPath()), ext(name, ".png")));
				}
			}
		}
		String icon = image(str(o, "teachericon"));
		if (o.has("teachername")) {
			t.nickname = str(o, "teachername");
		}
		if (o.has("sign")) {
			t.sign = str(o, "sign");
		}
		if (o.has("teacherinfolist")) {
			for (JsonElement e : o.getAsJsonArray("teacherinfolist")) {
				t.info.put(str(e.getAsJsonObject(), "infotype"), str(e.getAsJsonObject(), "content"));
			}
		}
		if (!icon.isEmpty()) {
			t.icon = icon;
		}
		if (pics != null) {
			t.pics = pics.subList(0, Math.min(4, pics.size()));
		}
		return ok();
	}

	// ---- 班级 ----

	private Obj createClass(Req r) throws IOException {
		Teacher t = teachers.get(r.s("teacherId"));
		if (t == null || r.s("className").isEmpty() || !r.s("classPeoNum").matches("\\d{1,3}")) {
			return fail(9002, "unknown teacher, empty name or bad size");
		}
		String code;
		do {
			code = String.format("%06d", random.nextInt(1000000));
		} while (classByCode(code) != null);
		String icon = "null".equals(r.s("classIcon")) ? "" : image(r.s("classIcon"));
		Map<String, String> c = new LinkedHashMap<String, String>();
		c.put("id", next());
		c.put("teacherId", t.id);
		c.put("classname", r.s("className"));
		c.put("maxNumber", String.valueOf(Integer.parseInt(r.s("classPeoNum"))));
		c.put("memo", r.s("classMemo"));
		c.put("icon", icon);
		c.put("invitCode", code);
		c.put("createtime", LocalDateTime.now().format(TIME));
		classes.put(c.get("id"), c);
		return ok().with("invitCode", code).with("classid", c.get("id"));
	}

	private Map<String, String> classByCode(String code) {
		for (Map<String, String> c : classes.values()) {
			if (c.get("invitCode").equals(code)) {
				return c;
			}
		}
		return null;
	}

	private List<String> classMembers(String classId) {
		List<String> l = new ArrayList<String>();
		for (String[] m : members) {
			if (m[0].equals(classId)) {
				l.add(m[1]);
			}
		}
		return l;
	}

	private int pending(String classId) {
		int n = 0;
		for (Map<String, String> a : applies.values()) {
			if (a.get("classId").equals(classId) && "1".equals(a.get("status"))) {
				n++;
			}
		}
		return n;
	}

	private Obj decideApply(String id, String status) {
		Map<String, String> a = applies.get(id);
		if (a == null || !"1".equals(a.get("status")) || !status.matches("[234]")) {
			return fail(9002, "no pending application");
		}
		if ("2".equals(status)) {
			for (String[] m : members) {
				if (m[1].equals(a.get("studentId"))) {
					return fail(9002, "student already in a class");
				}
			}
			Map<String, String> c = classes.get(a.get("classId"));
			if (classMembers(c.get("id")).size() >= Integer.parseInt(c.get("maxNumber"))) {
				return fail(9003, "class full");
			}
			members.add(new String[] { c.get("id"), a.get("studentId") });
		}
		a.put("status", status);
		return ok();
	}

	// ---- 学生端 ----

	private Obj registerStudent(Req r) throws IOException {
		Map<String, String> s = students.get(r.s("studentId"));
		if (s == null && !r.s("studentId").isEmpty()) {
			return fail(9002, "unknown student");
		}
		if (s == null) {
			s = new LinkedHashMap<String, String>();
			s.put("id", next());
			s.put("username", "");
			s.put("sex", "null");
			s.put("iocn", "");
			s.put("countpassclasstype", "0");
			s.put("countclasstype", "0");
		}
		for (String k : new String[] { "username", "sex", "countpassclasstype", "countclasstype" }) {
			if (r.p.containsKey(k)) {
				s.put(k, r.s(k));
			}
		}
		if (!s.get("countpassclasstype").matches("\\d+") || !s.get("countclasstype").matches("\\d+")) {
			return fail(9002, "counts must be integers");
		}
		if (!r.files.isEmpty() && r.files.get(0).data.length > 0) {
			s.put("iocn", store(r.files.get(0).data, ext(r.files.get(0).filename, ".png")));
		} else if (!r.s("icon").isEmpty()) {
			s.put("iocn", image(r.s("icon")));
		}
		students.put(s.get("id"), s);
		return ok().with("studentId", s.get("id"));
	}

	private Obj applyJoin(Req r) {
		Map<String, String> c = classByCode(r.s("invitCode"));
		String sid = r.s("studentId");
		if (c == null || !students.containsKey(sid)) {
			return fail(9002, "unknown student or invite code");
		}
		if (classMembers(c.get("id")).contains(sid)) {
			return fail(9003, "already a member");
		}
		for (Map<String, String> a : applies.values()) {
			if (a.get("classId").equals(c.get("id")) && a.get("studentId").equals(sid) && "1".equals(a.get("status"))) {
				return fail(9003, "already applied");
			}
		}
		Map<String, String> a = new LinkedHashMap<String, String>();
		a.put("id", next());
		a.put("classId", c.get("id"));
		a.put("studentId", sid);
		a.put("memo", r.s("memo"));
		a.put("status", "1");
		a.put("applytime", LocalDateTime.now().format(TIME));
		applies.put(a.get("id"), a);
		return ok().with("applyId", a.get("id"));
	}

	private Obj submitWaiting(Req r) throws IOException {
		Teacher t = teachers.get(r.s("teacherId"));
		if (t == null || !students.containsKey(r.s("studentId"))) {
			return fail(9002, "unknown teacher or student");
		}
		if ("2".equals(t.busy)) {
			return fail(9005, "teacher is busy");
		}
		Waiting w = new Waiting();
		String id = next();
		boolean pass = "2".equals(r.s("type"));
		if (pass && (r.s("level").isEmpty() || !r.s("part").matches("part\\d.*"))) {
			return fail(9002, "a level pass needs level and part (partN)");
		}
		if (!r.s("totallength").matches("\\d+")) {
			return fail(9002, "totallength must be an integer");
		}
		w.f.put("id", id);
		w.f.put("teacherId", t.id);
		w.f.put("userid", r.s("studentId"));
		w.f.put("type", pass ? "2" : r.s("type").isEmpty() ? "1" : r.s("type"));
		w.f.put("level", pass ? r.s("level") : "");
		w.f.put("part", r.s("part"));
		w.f.put("classtype", r.s("classtype"));
		w.f.put("passId", pass ? or(r.s("passId"), "P" + id) : "");
		w.f.put("mockRecordId", pass ? "" : or(r.s("mockRecordId"), "M" + id));
		w.f.put("recordtime", or(r.s("recordtime"), LocalDateTime.now().format(TIME)));
		w.f.put("totallength", r.s("totallength"));
		w.f.put("status", "1");
		w.f.put("passstatus", "1");
		w.f.put("recordstatus", "1");
		w.f.put("hissn", "");
		w.f.put("evaluatetime", "");
		w.f.put("passscore", "0");
		w.f.put("passteacherurl", "");
		w.f.put("passteacherevaluate", "");
		w.f.put("passteacherurllength", "0");
		w.f.put("passteacherurltime", "");
		String passid = pass ? w.f.get("passId") : w.f.get("mockRecordId");
		JsonArray qs;
		try {
			qs = JsonParser.parseString(r.s("questions")).getAsJsonArray();
		} catch (RuntimeException e) {
			return fail(9002, "questions must be a JSON array");
		}
		File dir = new File(srv.work, "w" + id);
		for (JsonElement e : qs) {
			JsonObject q = e.getAsJsonObject();
			Map<String, String> rec = new LinkedHashMap<String, String>();
			String qid = or(str(q, "recordquestionid"), "Q" + next());
			if (!qid.matches("[A-Za-z0-9_-]+") || qid.equals(passid) || question(w, qid) != null) {
				return fail(9002, "bad or repeated recordquestionid " + qid);
			}
			if (str(q, "recordquestion").isEmpty() || !str(q, "recordurllength").matches("\\d+")) {
				return fail(9002, "question " + qid + " needs recordquestion and recordurllength");
			}
			Part audio = null;
			for (Part p : r.files) {
				if (qid.equals(p.field) || (!str(q, "recordurl").isEmpty() && str(q, "recordurl").equals(p.filename))) {
					audio = p;
				}
			}
			if (audio == null) {
				return fail(9002, "no audio for question " + qid);
			}
			String name = "s_" + qid + ext(audio.filename, ".mp3");
			dir.mkdirs();
			File f = new File(dir, name);
			Files.write(f.toPath(), audio.data);
			w.audio.put(name, f);
			rec.put("recordquestionid", qid);
			for (String k : new String[] { "recordquestion", "recordquestionurl", "recordchinese", "recordanswer" }) {
				rec.put(k, str(q, k));
			}
			rec.put("recordscore", or(str(q, "recordscore"), "0"));
			rec.put("recordurl", name);
			rec.put("recordurllength", str(q, "recordurllength"));
			rec.put("recordurltime", or(str(q, "recordurltime"), w.f.get("recordtime")));
			rec.put("part", or(str(q, "part"), w.f.get("part")));
			rec.put("recordteacherurl", "");
			rec.put("recordteacherevaluate", "");
			rec.put("recordteacherurllength", "0");
			rec.put("recordteacherurltime", "");
			w.recs.add(rec);
		}
		if (w.recs.isEmpty()) {
			return fail(9002, "no questions");
		}
		waitings.put(id, w);
		return ok().with("waitingId", id);
	}

	// ---- 评价 ----

	/** 老师评价上传：zip 内有 teacherassess.json 和老师的录音 */
	private Obj saveEvaluation(Req r) throws IOException {
		Part zip = firstFile(r);
		File json = zip == null ? null : unzipFind(zip.data, "teacherassess.json");
		if (json == null) {
			return fail(9002, "no teacherassess.json");
		}
		File dir = json.getParentFile();
		JsonObject o = JsonParser.parseString(Files.readString(json.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
		Waiting w = waitings.get(str(o, "id"));
		JsonArray levels = o.has("stuLevelList") ? o.getAsJsonArray("stuLevelList") : new JsonArray();
		if (w == null || !"1".equals(w.f.get("status")) || levels.size() == 0) {
			return fail(9002, "unknown or evaluated waiting, or no overall comment");
		}
		JsonObject lv = levels.get(0).getAsJsonObject();
		if (!w.f.get("teacherId").equals(str(lv, "passteacherid")) || str(lv, "passscore").isEmpty()) {
			return fail(9002, "not this teacher's waiting, or no score");
		}
		Map<String, Map<String, String>> qupd = new LinkedHashMap<String, Map<String, String>>();
		if (o.has("stuQuestList")) {
			for (JsonElement e : o.getAsJsonArray("stuQuestList")) {
				JsonObject q = e.getAsJsonObject();
				if (question(w, str(q, "recordid")) == null) {
					return fail(9002, "unknown question " + str(q, "recordid"));
				}
				Map<String, String> u = new LinkedHashMap<String, String>();
				u.put("recordteacherurl", teacherAudio(w, dir, str(q, "recordteacherurl")));
				u.put("recordteacherevaluate", str(q, "recordteacherevaluate"));
				u.put("recordteacherurllength", or(str(q, "recordduration"), "0"));
				u.put("recordteacherurltime", str(q, "recordteacherurltime"));
				qupd.put(str(q, "recordid"), u);
			}
		}
		for (Map.Entry<String, Map<String, String>> e : qupd.entrySet()) {
			question(w, e.getKey()).putAll(e.getValue());
		}
		w.f.put("passscore", str(lv, "passscore"));
		w.f.put("passteacherurl", teacherAudio(w, dir, str(lv, "passteacherurl")));
		w.f.put("passteacherevaluate", str(lv, "passteacherevaluate"));
		w.f.put("passteacherurllength", or(str(lv, "passduration"), "0"));
		w.f.put("passteacherurltime", str(lv, "passteacherurltime"));
		w.f.put("status", "2");
		w.f.put("passstatus", "2");
		w.f.put("recordstatus", "2");
		w.f.put("hissn", next());
		w.f.put("evaluatetime", LocalDateTime.now().format(TIME));
		w.evalDate = LocalDate.now();
		return ok();
	}

	/** 把老师录音存起来，返回包内文件名；zip 里没有该文件时返回 "" */
	private String teacherAudio(Waiting w, File dir, String name) throws IOException {
		File f = new File(dir, name);
		if (name.isEmpty() || !inside(dir, f) || !f.isFile()) {
			if (!name.isEmpty()) {
				YasiServer.log("teacher audio " + name + " is not in the upload");
			}
			return "";
		}
		String out = "t_" + f.getName();
		File dest = new File(new File(srv.work, "w" + w.f.get("id")), out);
		dest.getParentFile().mkdirs();
		Files.copy(f.toPath(), dest.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		w.audio.put(out, dest);
		return out;
	}

	private Map<String, String> question(Waiting w, String qid) {
		for (Map<String, String> rec : w.recs) {
			if (rec.get("recordquestionid").equals(qid)) {
				return rec;
			}
		}
		return null;
	}

	/** 已评价且在日期范围内的记录（按评价日期），type: "1" 闯关 / "2" 模考，空为全部 */
	private List<Waiting> evaluated(Req r) {
		LocalDate from = date(r.s("begintime")), to = date(r.s("endtime"));
		List<Waiting> l = new ArrayList<Waiting>();
		for (Waiting w : waitings.values()) {
			boolean pass = "2".equals(w.f.get("type"));
			if (w.evalDate != null && w.f.get("teacherId").equals(r.s("teacherid"))
					&& (from == null || !w.evalDate.isBefore(from)) && (to == null || !w.evalDate.isAfter(to))
					&& (r.s("type").isEmpty() || r.s("type").equals(pass ? "1" : "2"))) {
				l.add(0, w);
			}
		}
		return l;
	}

	private static LocalDate date(String s) {
		Matcher m = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})").matcher(s);
		return m.find() ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
				Integer.parseInt(m.group(3))) : null;
	}

	/** 列表项：等待记录的字段加学生信息 */
	private Obj item(Waiting w, String... keys) {
		Obj o = obj();
		for (String k : keys) {
			o.with(k, w.f.get(k));
		}
		Map<String, String> s = students.get(w.f.get("userid"));
		return o.with("username", s == null ? "" : s.get("username")).with("studentIocn", s == null ? "" : url(s.get("iocn")));
	}

	/** 打包 temp/waitinginfo.json 和录音，返回下载地址 */
	private String zip(Waiting w) throws IOException {
		Obj o = item(w, w.f.keySet().toArray(new String[0]));
		Teacher t = teachers.get(w.f.get("teacherId"));
		o.with("teacherIocn", t == null ? "" : url(t.icon)).with("recordscore", w.f.get("passscore"))
				.with("recordteacherurl", w.f.get("passteacherurl"))
				.with("recordteacherevaluate", w.f.get("passteacherevaluate"))
				.with("recordteacherurllength", w.f.get("passteacherurllength"))
				.with("recordteacherurltime", w.f.get("passteacherurltime"));
		List<Object> recs = new ArrayList<Object>();
		for (Map<String, String> rec : w.recs) {
			Obj q = obj();
			for (Map.Entry<String, String> e : rec.entrySet()) {
				q.with(e.getKey(), e.getValue());
			}
			recs.add(q);
		}
		o.with("recordlist", recs);
		List<Object> list = new ArrayList<Object>();
		list.add(o);
		Obj root = ok();
		root.with("waitingList", list);
		String name = "zip/" + UUID.randomUUID().toString().replace("-", "") + ".zip";
		File out = new File(srv.pub, name);
		out.getParentFile().mkdirs();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(out))) {
			z.putNextEntry(new ZipEntry("temp/waitinginfo.json"));
			z.write(new com.google.gson.GsonBuilder().disableHtmlEscaping().create().toJson(root).getBytes(StandardCharsets.UTF_8));
			for (Map.Entry<String, File> e : w.audio.entrySet()) {
				z.putNextEntry(new ZipEntry("temp/" + e.getKey()));
				z.write(Files.readAllBytes(e.getValue().toPath()));
			}
		}
		return url("/files/" + name);
	}

	// ---- 工具 ----

	private Obj student(String sid) {
		Map<String, String> s = students.get(sid);
		return obj().with("id", sid).with("username", s.get("username")).with("sex", or(s.get("sex"), "null"))
				.with("iocn", url(s.get("iocn"))).with("countpassclasstype", Integer.parseInt(s.get("countpassclasstype")))
				.with("countclasstype", Integer.parseInt(s.get("countclasstype")));
	}

	private static Part firstFile(Req r) {
		return r.files.isEmpty() ? null : r.files.get(0);
	}

	/** 解压上传的 zip，在其中找名为 name 的文件 */
	private File unzipFind(byte[] data, String name) throws IOException {
		File dir = new File(srv.work, "up/" + UUID.randomUUID());
		dir.mkdirs();
		try (ZipInputStream z = new ZipInputStream(new java.io.ByteArrayInputStream(data))) {
			for (ZipEntry e; (e = z.getNextEntry()) != null;) {
				File f = new File(dir, e.getName());
				if (!inside(dir, f)) {
					continue;
				}
				if (e.isDirectory()) {
					f.mkdirs();
				} else {
					f.getParentFile().mkdirs();
					Files.write(f.toPath(), YasiServer.readAll(z));
				}
			}
		}
		try (Stream<java.nio.file.Path> s = Files.walk(dir.toPath())) {
			return s.filter(p -> p.getFileName().toString().equals(name)).map(java.nio.file.Path::toFile).findFirst()
					.orElse(null);
		}
	}

	private static boolean inside(File dir, File f) throws IOException {
		return f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
	}

	/** Base64 图片存成文件，返回相对地址；空串返回空串 */
	private String image(String b64) throws IOException {
		if (b64.isEmpty()) {
			return "";
		}
		return store(Base64.getMimeDecoder().decode(b64.replace(' ', '+')), ".png");
	}

	private String store(byte[] data, String ext) throws IOException {
		String name = "img/" + UUID.randomUUID().toString().replace("-", "") + ext;
		File f = new File(srv.pub, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		return "/files/" + name;
	}

	private static String ext(String filename, String def) {
		if (filename == null) {
			return def;
		}
		Matcher m = Pattern.compile("(\\.[A-Za-z0-9]{1,5})$").matcher(filename);
		return m.find() ? m.group(1) : def;
	}

	/** 相对地址按请求的主机补全 */
	private String url(String rel) {
		return rel == null || rel.isEmpty() ? "" : rel.startsWith("/") ? base + rel : rel;
	}

	/** DES/CBC/PKCS5Padding，密钥和 IV 都是 key 的 UTF-8 字节，密文 Base64；失败返回 null */
	static String des(String cipherText, String key) {
		try {
			byte[] k = key.getBytes(StandardCharsets.UTF_8);
			Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
			byte[] plain = c.doFinal(Base64.getMimeDecoder().decode(cipherText.replace(' ', '+')));
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private String next() {
		return String.valueOf(++seq);
	}

	private static String or(String v, String def) {
		return v == null || v.isEmpty() ? def : v;
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
	}

	/** 回复对象，可链式赋值 */
	static class Obj extends LinkedHashMap<String, Object> {
		Obj with(String k, Object v) {
			put(k, v == null ? "" : v);
			return this;
		}
	}

	private static Obj obj() {
		return new Obj();
	}

	private static Obj ok() {
		return obj().with("respCode", 1000).with("remark", "成功");
	}

	private static Obj fail(int code, String remark) {
		return obj().with("respCode", code).with("remark", remark);
	}
}
