/*
 * Robolectric tests for evaluating student submissions. They cover the pending list, playback of
 * an answer, text and voice comments per question, paging to the overall page, scoring, and what
 * the server stores. submitWaiting puts a submission in with one recorded answer per question.
 * open starts the evaluation screen from the teacher's first pending entry, as the list would, and
 * waits for the downloaded questions. comment and recordVoice drive the input bar, field reads
 * private activity state by reflection, and held downloads the stored evaluation zip to check what
 * was sent. Each test logs in a new teacher, so pending and evaluated lists hold only that test's
 * submissions.
 */
package com.branezo.teacher.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.ServerTestBase;
import com.branezo.teacher.android.common.constants.BuildConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class EvaluationJobsTest extends ServerTestBase {

	@Test
	public void browsePendingEvaluations() throws Exception {
		String teacher = loginAsNewTeacher();
		TeacherNewsListActivity news = Robolectric.buildActivity(TeacherNewsListActivity.class).setup().get();
		// A new teacher has nothing pending, so the list must settle empty with the empty view
		// shown.
		waitUntil(() -> news.totalList.isEmpty() && news.findViewById(R.id.empty_data).isShown());
		String mock = submitWaiting(teacher, "", "Describe a place.");
		submitWaiting(teacher, "3", "Describe a hobby.");
		// The two submissions were added after the screen loaded, so only a pull-to-refresh brings
		// them in.
		pullToRefresh((ListView) news.findViewById(R.id.treathandle_listview));
		waitUntil(() -> news.totalList.size() == 2);
		ListView list = news.findViewById(R.id.treathandle_listview);
		// Adapter position 1 is the first entry of totalList, the mock submission. The click at
		// position 2 below likewise acts on totalList entry 1.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Part1.2.3    模考", text(row, R.id.part_type));
		assertEquals("Daily topics", text(row, R.id.text_vedio_longtext));
		// The mock submission's total length of 64000 ms shows as one minute four seconds.
		assertEquals("1'04\"", text(row, R.id.text_vedio_longtime));
		assertEquals("2024-03-02 10:11", text(row, R.id.submission_time));
		// Student names come from unique("s"), so only the prefix is fixed.
		assertTrue(text(row, R.id.student_name).startsWith("s"));
		assertNotNull(((ImageView) row.findViewById(R.id.image_head_infoIcon)).getDrawable());
		assertEquals("Part2    闯关", text(list.getAdapter().getView(2, null, list), R.id.part_type));
		list.performItemClick(row, 1, 0);
		Intent started = shadowOf(news).getNextStartedActivity();
		assertEquals(TeacherAssEssActivity.class.getName(), started.getComponent().getClassName());
		// The intent carries the whole pending entry as JSON. Its id is the waitingId that
		// submitWaiting returned.
		assertEquals(mock, new JSONObject(started.getStringExtra("data")).getString("id"));
		// Marking the entry as evaluated only in the local list is enough for the click to be
		// refused with a toast and start nothing.
		news.totalList.get(1).put("status", "2");
		list.performItemClick(row, 2, 0);
		assertEquals("已评价", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(news).getNextStartedActivity());
	}

	@Test
	public void evaluateSubmission() throws Exception {
		String teacher = loginAsNewTeacher();
		submitWaiting(teacher, "", "Describe a place.", "Describe a person.");
		TeacherAssEssActivity a = open(teacher);
		// The question's recorded length of 23000 ms shows as 23 seconds.
		assertEquals("23\"", text(a, R.id.teacher_pj_top_txt_vedio_longtime));
		// the student's recording plays and stops
		File answer = new File(BuildConfig.DREADER_DATA_DOWN_PATH + "treathandle/temp/s_Q0.mp3");
		assertTrue(answer.isFile());
		// The shadow player needs a registered duration for this path before it can prepare and
		// play the file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(answer.getPath()), new ShadowMediaPlayer.MediaInfo(23000, 0));
		MediaPlayer player = (MediaPlayer) field(a, "mMediaPlayer");
		a.findViewById(R.id.Practice_thin_three_child_bo).performClick();
		assertTrue(player.isPlaying());
		a.findViewById(R.id.Practice_thin_three_child_bo).performClick();
		assertFalse(player.isPlaying());
		// comments: empty text is ignored, a text and a voice comment are shown
		comment(a, "");
		assertEquals(0, comments(a).getCount());
		comment(a, "Watch tense");
		recordVoice(a, "Q0.mp3", 8000);
		assertEquals(2, comments(a).getCount());
		// the next question shows its own text and no comments; back again shows the first one's
		a.findViewById(R.id.teacher_pj_btn_next).performClick();
		assertEquals("Describe a person.", text(a, R.id.teacher_pj_top_txt_question_content));
		assertEquals(0, comments(a).getCount());
		a.findViewById(R.id.teacher_pj_btn_up).performClick();
		assertEquals("Describe a place.", text(a, R.id.teacher_pj_top_txt_question_content));
		assertEquals(2, comments(a).getCount());
		// a long press deletes a comment once confirmed
		ListView list = comments(a);
		// The listener is called directly with a null view. Only position 0 matters, and it
		// selects the first comment for deletion.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The deletion runs after the dialog callback, so the looper is idled before counting.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, comments(a).getCount());
	}

	@Test
	public void scoreAndSubmit() throws Exception {
		String teacher = loginAsNewTeacher();
		String id = submitWaiting(teacher, "3", "Describe a hobby.");
		TeacherAssEssActivity a = open(teacher);
		// A level submission has one question, so one tap on next reaches the overall page, whose
		// next button reads as submit.
		a.findViewById(R.id.teacher_pj_btn_next).performClick();
		assertEquals("提交", text(a, R.id.teacher_pj_btn_next));
		a.findViewById(R.id.teacher_pj_btn_next).performClick();
		// Submitting with no overall comment is refused before any score popup opens.
		assertEquals("亲，您的评价尚未完成", ShadowToast.getTextOfLatestToast());
		comment(a, "Good fluency");
		a.findViewById(R.id.teacher_pj_btn_next).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.teacher_pj_btn_submit).performClick();
		assertEquals("亲，请您给出总分数", ShadowToast.getTextOfLatestToast());
		// The chosen radio option decides the score stored on the server, 6.5 in this case.
		popup.getContentView().findViewById(R.id.teacher_pj_btn_radio_bucuo_relativelayouts).performClick();
		popup.getContentView().findViewById(R.id.teacher_pj_btn_submit).performClick();
		waitUntil(a::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// Once evaluated, the submission leaves the teacher's pending list. For a level submission
		// the stored fields are the pass ones.
		assertEquals(0, pending(teacher).length());
		JSONObject held = held(teacher, id);
		assertEquals("6.5", held.getString("passscore"));
		assertEquals("Good fluency", held.getString("passteacherevaluate"));
	}

	/** A comment written while the submission still loads is no overall comment: a score alone is not sent. */
	@Test
	public void scoreWithoutOverallCommentIsNotSent() throws Exception {
		String teacher = loginAsNewTeacher();
		submitWaiting(teacher, "3", "Describe a hobby.");
		// An executor that drops every task leaves the submission download unstarted, so the
		// screen never finishes loading.
		ShadowPausedAsyncTask.overrideExecutor(r -> { }); // the download never ends, as on a slow network
		Intent i = new Intent(context(), TeacherAssEssActivity.class).putExtra("data", pending(teacher).getJSONObject(0).toString());
		TeacherAssEssActivity a = Robolectric.buildActivity(TeacherAssEssActivity.class, i).setup().get();
		comment(a, "Good fluency");
		a.findViewById(R.id.teacher_pj_btn_next).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.teacher_pj_btn_radio_bucuo_relativelayouts).performClick();
		popup.getContentView().findViewById(R.id.teacher_pj_btn_submit).performClick();
		// The comment typed before loading does not count as the overall comment, so the scored
		// submission is refused and stays pending.
		assertEquals("亲，您的评价尚未完成", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals(1, pending(teacher).length());
	}

	/** Text and voice comments of one question or of the overall page are merged into one entry each. */
	@Test
	public void commentsMergeIntoOneEntryPerQuestion() throws Exception {
		String teacher = loginAsNewTeacher();
		// Three questions: Q0 gets a text and a voice comment, Q1 only a voice one, and Q2 none.
		// The overall page gets both kinds.
		String id = submitWaiting(teacher, "", "Describe a place.", "Describe a person.", "Describe a day.");
		TeacherAssEssActivity a = open(teacher);
		comment(a, "Watch tense");
		recordVoice(a, "Q0.mp3", 8000);
		a.findViewById(R.id.teacher_pj_btn_next).performClick();
		recordVoice(a, "Q1.mp3", 3000);
		a.findViewById(R.id.teacher_pj_btn_next).performClick();
		// Two taps: one to the last question and one to the overall page.
		a.findViewById(R.id.teacher_pj_btn_next).performClick();
		// The overall voice comment is recorded under the mockRecordId of the pending entry, while
		// question recordings use the question ids.
		String passid = pending(teacher).getJSONObject(0).getString("mockRecordId");
		comment(a, "Good fluency");
		recordVoice(a, passid + ".mp3", 12000);
		a.findViewById(R.id.teacher_pj_btn_next).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.teacher_pj_btn_radio_taibl_relativelayouts).performClick();
		popup.getContentView().findViewById(R.id.teacher_pj_btn_submit).performClick();
		waitUntil(a::isFinishing);
		JSONObject held = held(teacher, id);
		// Mock submissions store their overall result in the record fields. The third radio option
		// gives 7.0.
		assertEquals("7.0", held.getString("recordscore"));
		assertEquals("Good fluency", held.getString("recordteacherevaluate"));
		// Voice lengths are stored in whole seconds: 12000 ms becomes "12", and 8000 and 3000 ms
		// become "8" and "3" below.
		assertEquals("12", held.getString("recordteacherurllength"));
		assertFalse(held.getString("recordteacherurl").isEmpty());
		JSONArray recs = held.getJSONArray("recordlist");
		assertEquals("Watch tense", recs.getJSONObject(0).getString("recordteacherevaluate"));
		assertEquals("8", recs.getJSONObject(0).getString("recordteacherurllength"));
		assertFalse(recs.getJSONObject(0).getString("recordteacherurl").isEmpty());
		assertEquals("", recs.getJSONObject(1).getString("recordteacherevaluate"));
		assertEquals("3", recs.getJSONObject(1).getString("recordteacherurllength"));
		// Q2 had no voice comment, so its url is empty rather than missing.
		assertEquals("", recs.getJSONObject(2).getString("recordteacherurl"));
	}

	/** Next, previous (上一题) and the title-bar back page across the questions and the overall page. */
	@Test
	public void pagingAcrossQuestions() throws Exception {
		String teacher = loginAsNewTeacher();
		submitWaiting(teacher, "", "Describe a place.", "Describe a person.", "Describe a day.");
		TeacherAssEssActivity a = open(teacher);
		// Tapping previous on the first question stays on it.
		page(a, R.id.teacher_pj_btn_up, "Describe a place.");
		page(a, R.id.teacher_pj_btn_next, "Describe a person.");
		comment(a, "second");
		page(a, R.id.teacher_pj_btn_next, "Describe a day.");
		assertEquals(0, comments(a).getCount());
		page(a, R.id.teacher_pj_btn_up, "Describe a person.");
		assertEquals(1, comments(a).getCount());
		page(a, R.id.teacher_pj_btn_next, "Describe a day.");
		// Next from the last question opens the overall page, which the null question stands for.
		page(a, R.id.teacher_pj_btn_next, null);
		page(a, R.id.teacher_pj_btn_up, "Describe a day.");
		page(a, R.id.teacher_pj_btn_next, null);
		// Title-bar back from the overall page returns to the last question. On a question it
		// steps to the previous one.
		page(a, R.id.title_btn_back, "Describe a day.");
		page(a, R.id.teacher_pj_btn_next, null);
		page(a, R.id.title_btn_back, "Describe a day.");
		page(a, R.id.title_btn_back, "Describe a person.");
		page(a, R.id.title_btn_back, "Describe a place.");
		assertFalse(a.isFinishing());
		// Only back on the first question closes the screen.
		a.findViewById(R.id.title_btn_back).performClick();
		assertTrue(a.isFinishing());
	}

	/** Taps a paging button; question null means the overall page. */
	private static void page(TeacherAssEssActivity a, int button, String question) {
		a.findViewById(button).performClick();
		// rl_layout_02 is visible only on the overall page, which is how page tells the overall
		// page from a question.
		assertEquals(question == null ? View.VISIBLE : View.GONE, a.findViewById(R.id.rl_layout_02).getVisibility());
		if (question != null) {
			assertEquals(question, text(a, R.id.teacher_pj_top_txt_question_content));
		}
	}

	/** A recording whose path leaves the unpacked folder is refused. */
	@Test
	public void recordPathOutsideTheUnpackedFolderIsRefused() throws Exception {
		// The private static check is reached by reflection with a folder and a file, in that
		// order.
		Method inside = TeacherAssEssActivity.class.getDeclaredMethod("isInsideFolder", File.class, File.class);
		inside.setAccessible(true);
		File temp = new File(BuildConfig.DREADER_DATA_DOWN_PATH + "treathandle/temp/");
		// Paths are judged after resolving "..", so a detour that comes back inside the folder is
		// accepted.
		assertTrue((Boolean) inside.invoke(null, temp, new File(temp, "a/../s_Q0.mp3")));
		assertFalse((Boolean) inside.invoke(null, temp, new File(temp, "../waitinginfo.json")));
		// A sibling folder whose name only starts with the same text, temp2 here, still counts as
		// outside.
		assertFalse((Boolean) inside.invoke(null, temp, new File(temp.getPath() + "2/s_Q0.mp3")));
	}

	/** A student's submission put in through the stand-in's student side; question i has id "Qi". */
	private static String submitWaiting(String teacherId, String level, String... questions) throws Exception {
		String student = post("/yasi/student/register.do", "username", unique("s"), "sex", "1").getString("studentId");
		// Copied into a HashMap because Map.of is immutable and the questions field is added
		// below. An empty level makes a mock submission, type 1, with its length in milliseconds.
		// Any other level makes type 2 with the length in seconds.
		Map<String, String> f = new HashMap<String, String>(Map.of("studentId", student, "teacherId", teacherId,
				"type", level.isEmpty() ? "1" : "2", "level", level, "part", "part2", "classtype", "Daily topics",
				"totallength", level.isEmpty() ? "64000" : "64", "recordtime", "2024-03-02 10:11"));
		JSONArray qs = new JSONArray();
		Map<String, File> audio = new HashMap<String, File>();
		for (int i = 0; i < questions.length; i++) {
			qs.put(new JSONObject().put("recordquestionid", "Q" + i).put("recordquestion", questions[i])
					.put("recordurllength", "23000"));
			// Each answer is a three-byte temp file uploaded under its question id. The content is
			// never played, only its path.
			audio.put("Q" + i, Files.write(Files.createTempFile("answer", ".mp3"), new byte[] { 1, 2, 3 }).toFile());
		}
		f.put("questions", qs.toString());
		return postMultipart("/yasi/student/submitWaiting.do", f, audio).getString("waitingId");
	}

	private static JSONArray pending(String teacher) throws Exception {
		// Status "1" selects the teacher's submissions that still await evaluation.
		return post("/yasi/waiting/selectAllWaiting.do", "teacherId", teacher, "status", "1").getJSONArray("waitingList");
	}

	/** Opens the teacher's first pending submission as the list does, once its first question shows. */
	private static TeacherAssEssActivity open(String teacher) throws Exception {
		Intent i = new Intent(context(), TeacherAssEssActivity.class).putExtra("data", pending(teacher).getJSONObject(0).toString());
		TeacherAssEssActivity a = Robolectric.buildActivity(TeacherAssEssActivity.class, i).setup().get();
		// Every test question starts with "Describe", so this waits until the download has been
		// unpacked and the first question is shown.
		waitUntil(() -> text(a, R.id.teacher_pj_top_txt_question_content).startsWith("Describe"));
		return a;
	}

	private static void comment(TeacherAssEssActivity a, String text) {
		// Both comment and recordVoice tap teacher_pj_btn_previous before using the input bar.
		a.findViewById(R.id.teacher_pj_btn_previous).performClick();
		((EditText) a.findViewById(R.id.teacher_pj_et_sendmessage)).setText(text);
		a.findViewById(R.id.teacher_pj_btn_sendout).performClick();
	}

	/** Holds the record button; the recorder is a shadow, so the test puts the file where it records. */
	private static void recordVoice(TeacherAssEssActivity a, String name, int ms) throws Exception {
		a.findViewById(R.id.teacher_pj_btn_previous).performClick();
		a.findViewById(R.id.teacher_pj_btn_audio).performClick();
		View button = a.findViewById(R.id.teacher_pj_btn_lzaudio);
		button.performLongClick();
		// The recorder writes nothing under the shadow, so the test creates the file at the
		// activity's own record folder and name.
		File f = new File(BuildConfig.DREADER_RECORD_PATH + field(a, "audioFilePath"), name);
		Files.write(f.toPath(), new byte[] { 4, 5, 6 });
		// The registered duration is what the activity later reads as the voice comment's length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
		long now = SystemClock.uptimeMillis();
		// Releasing the long-pressed button ends the recording. The event is sent straight to the
		// button, so it does not go through the layout.
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		a.findViewById(R.id.teacher_pj_btn_words).performClick();
	}

	/** The stored evaluation, as the history download hands it out. */
	private static JSONObject held(String teacher, String waitingId) throws Exception {
		// A new teacher has exactly one evaluated submission, so the first entry's hissn belongs
		// to waitingId.
		JSONArray back = post("/yasi/waiting/selectAllBackWaiting.do", "teacherid", teacher, "begintime", "",
				"endtime", "", "type", "").getJSONArray("waitingList");
		String hissn = back.getJSONObject(0).getString("hissn");
		String url = post("/yasi/waiting/selectHisWaitingInfoByWaitingId.do", "waitingId", waitingId, "hissn", hissn)
				.getString("zipfileurl");
		// The stored evaluation comes back as a zip from the given url. Only its
		// temp/waitinginfo.json entry is read, and the first waitingList item is returned.
		try (InputStream in = new URL(url).openStream(); ZipInputStream z = new ZipInputStream(in)) {
			for (ZipEntry e = z.getNextEntry(); e != null; e = z.getNextEntry()) {
				if (e.getName().equals("temp/waitinginfo.json")) {
					return new JSONObject(new String(z.readAllBytes(), "UTF-8")).getJSONArray("waitingList").getJSONObject(0);
				}
			}
		}
		// Fails the test when the zip has no such entry.
		throw new AssertionError("no waitinginfo.json");
	}

	private static ListView comments(TeacherAssEssActivity a) {
		return a.findViewById(R.id.teacher_pj_msg_listview);
	}

	private static String text(Object root, int id) {
		// Accepts either a view or the evaluation activity as the root to search.
		return ((TextView) (root instanceof View ? ((View) root).findViewById(id)
				: ((TeacherAssEssActivity) root).findViewById(id))).getText().toString();
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField finds only fields declared on the object's own class, not inherited
		// ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Drags the list down from its top and lets go. */
	private static void pullToRefresh(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Down near the top, a long move to y 1500, then up at the same place: a drag far enough
		// to trigger the list's refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 1500, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 1500, 0));
	}
}
