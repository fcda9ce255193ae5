/*
 * Drives the teacher's review-history screens end to end against the test server: the statistics
 * screen and its date picker, the paged history list, and the details screen that plays recorded
 * answers. Each test logs in a fresh teacher and seeds data through submit and evaluated. submit
 * posts a student submission, and evaluated then uploads a teacher evaluation zip for it. The test
 * then builds the activity with Robolectric and polls until the server's answer is on screen. list
 * and details build the two intent-driven screens over the same month-to-date range, row lays a
 * list out so its children exist, and playing reports which shadow MediaPlayer is running.
 */
package com.branezo.teacher.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.ServerTestBase;
import com.branezo.teacher.android.common.audio.player.AudioPlayer;
import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.common.utils.JsonUtil;
import com.branezo.teacher.android.common.utils.UploadUtil;
import com.branezo.teacher.android.common.utils.ZipUtils;
import com.branezo.teacher.android.common.view.WheelView;
import com.branezo.teacher.android.entity.StudentLevelEntity;
import com.branezo.teacher.android.entity.StudentQuestionEntity;
import com.branezo.teacher.android.entity.WaitingEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest extends ServerTestBase {
	/**
	 * Read once at class load, so BEGIN and TODAY come from the same calendar reading in every
	 * test.
	 */
	private static final Calendar NOW = Calendar.getInstance();
	/**
	 * First day of the current month with an unpadded month, e.g. month 3 gives "<year>-3-1"; the
	 * statistics screen's default start field is expected to match it exactly.
	 */
	private static final String BEGIN = NOW.get(Calendar.YEAR) + "-" + (NOW.get(Calendar.MONTH) + 1) + "-1";
	/**
	 * Also unpadded, e.g. day 9 of month 3 gives "<year>-3-9".
	 */
	private static final String TODAY = NOW.get(Calendar.YEAR) + "-" + (NOW.get(Calendar.MONTH) + 1) + "-" + NOW.get(Calendar.DAY_OF_MONTH);
	/**
	 * Folder under the download path where the details screen's audio files are expected; media
	 * info is registered for files in it so the shadow players accept them.
	 */
	private static final String TEMP = BuildConfig.DREADER_DATA_DOWN_PATH + "historicaldetails/temp/";

	@Test
	public void statisticsCountReviewsBetweenPickedDates() throws Exception {
		String tid = loginAsNewTeacher();
		// Two pass evaluations and one mock give the expected 3 in total, 2 under partnumber and 1
		// under modelnumber.
		evaluated(tid, true, "95", 6.5);
		evaluated(tid, true, "95", 6.5);
		evaluated(tid, false, "95000", 7.0);
		MyStatisticalReviewActivity a = Robolectric.buildActivity(MyStatisticalReviewActivity.class).setup().get();
		assertEquals(BEGIN, text(a, R.id.teacher_statistical_review_starttime));
		assertEquals(TODAY, text(a, R.id.teacher_statistical_review_endtime));
		// Polled because the counts arrive from the server asynchronously.
		waitUntil(() -> text(a, R.id.teacher_statistical_review_zongnumber).equals("3次"));
		assertEquals("2次", text(a, R.id.teacher_statistical_review_partnumber));
		assertEquals("1次", text(a, R.id.teacher_statistical_review_modelnumber));

		// The left control opens the wheel dialog for the start date; one step on the year wheel
		// plus confirm moves the start into next year.
		a.findViewById(R.id.teacher_statistical_review_left).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		WheelView year = (WheelView) d.findViewById(R.id.year);
		year.setCurrentItem(year.getCurrentItem() + 1);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Drains the main looper so the confirm handler has written the new start text before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		// After a pick the start is zero-padded and pinned to day 01, unlike BEGIN; e.g. month 3
		// gives "<next year>-03-01".
		String start = String.format("%04d-%02d-01", NOW.get(Calendar.YEAR) + 1, NOW.get(Calendar.MONTH) + 1);
		assertEquals(start, text(a, R.id.teacher_statistical_review_starttime));
		a.findViewById(R.id.teacher_statistical_review_query).performClick();
		// A start in the future matches no reviews, so the total drops to 0 only once the new
		// query has returned.
		waitUntil(() -> text(a, R.id.teacher_statistical_review_zongnumber).equals("0次"));
		// The range label joins both dates with dots in place of dashes, separated by a dash.
		assertEquals(start.replace("-", ".") + "-" + TODAY.replace("-", "."), text(a, R.id.teacher_statistical_review_timexian));
		// A newly built screen shows the picked start, so the choice outlives the activity
		// instance.
		assertEquals(start, text(Robolectric.buildActivity(MyStatisticalReviewActivity.class).setup().get(),
				R.id.teacher_statistical_review_starttime));

		// The action string and the "isNet" extra must match what the activity listens for;
		// "false" makes the offline bar appear.
		a.sendBroadcast(new Intent("com.branezo.teacher.android.activity.MySelfActivity.Net").putExtra("isNet", "false"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.net_status_bar_top).getVisibility());
	}

	@Test
	public void historyListLoadsRefreshesOpensDetailsAndGoesBack() throws Exception {
		String tid = loginAsNewTeacher();
		// Built before any submission exists, so the first load is empty: the list is hidden and
		// the empty-data placeholder's parent is shown.
		TeacherHistoricalEvaluationListActivity a = list("1");
		ListView lv = (ListView) a.findViewById(R.id.treathandle_historical_listview);
		waitUntil(() -> lv.getAdapter() != null);
		assertEquals(View.GONE, lv.getVisibility());
		assertEquals(View.VISIBLE, ((View) a.findViewById(R.id.empty_data).getParent()).getVisibility());

		String wid = evaluated(tid, true, "95", 6.5);
		// Tapping the placeholder reloads; a count of 2 means the header plus one record.
		a.findViewById(R.id.empty_data).performClick();
		waitUntil(() -> lv.getCount() == 2);
		View row = row(lv, 1);
		assertEquals("Amy", text(row, R.id.student_name));
		assertEquals("Part2", text(row, R.id.part_type));
		// A pass length is in seconds: 95 s is 1 minute 35 seconds, shown as 1'35".
		assertEquals("1'35\"", text(row, R.id.text_vedio_longtime));
		assertEquals("Daily", text(row, R.id.text_vedio_longtext));
		assertEquals("2024-03-02 10:11", text(row, R.id.submission_time));
		assertEquals("6.5", text(row, R.id.fen));

		// A second record, picked up only by the pull-to-refresh gesture below.
		evaluated(tid, true, "95", 6.5);
		long t = android.os.SystemClock.uptimeMillis();
		// Each pair is an action and a y coordinate; dragging from y 5 to 900 with one down time t
		// is enough to trigger the header's refresh.
		for (int[] m : new int[][] { { MotionEvent.ACTION_DOWN, 5 }, { MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } }) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 10, m[1], 0));
		}
		waitUntil(() -> lv.getCount() == 3);

		// The test expects position 2 to hold the first evaluation, so its tap must send wid.
		row(lv, 2).findViewById(R.id.layout_myexam_items).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MyHistoricalDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(wid, next.getStringExtra("waitingid"));
		// The details intent carries the lower-case part, while the row shows "Part2".
		assertEquals("part2", next.getStringExtra("part"));

		// On the list screen this control leads to the statistics screen.
		a.findViewById(R.id.student_edit_canelxin).performClick();
		assertEquals(MyStatisticalReviewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void detailsShowOverallAndPlayEachRecording() throws Exception {
		String tid = loginAsNewTeacher();
		String wid = evaluated(tid, true, "95", 6.5);
		AudioPlayer.mAudioPlayer = null; // the app-wide player, so that its MediaPlayer is made in this test
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects every MediaPlayer created, so playing() can tell which one is running.
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
		for (String f : new String[] { "s_Q1.mp3", "t_Q1.mp3", "t_P1.mp3" }) {
			// 3000 is each clip's duration in ms and 0 its prepare delay; without registered info
			// the shadow player cannot prepare these sources.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TEMP + f), new ShadowMediaPlayer.MediaInfo(3000, 0));
		}
		// AudioPlayer plays from a file descriptor: the only one opened here is the overall comment
		DataSource.setFileDescriptorTransform((fd, offset) -> TEMP + "t_P1.mp3");
		// hissn comes from the server's history list for type "1", first entry, and the details
		// screen needs it to load the evaluation.
		String hissn = post("/yasi/waiting/selectAllBackWaiting.do", "teacherid", tid, "type", "1")
				.getJSONArray("waitingList").getJSONObject(0).getString("hissn");
		MyHistoricalDetailsActivity a = details(wid, hissn, "1");
		// The overall block becomes visible only after the details have loaded.
		waitUntil(() -> a.findViewById(R.id.Practice_thin_threes_e).getVisibility() == View.VISIBLE);
		assertEquals("Daily-Part2", text(a, R.id.textview_title));
		assertEquals("6.5", text(a, R.id.Practice_thin_threes_e_bit));
		assertEquals("Good fluency", text(a, R.id.Practice_thin_threes_ezong_right_text));
		// 12" is the passduration of 12 set in evaluated.
		assertEquals("12\"", text(a, R.id.Practice_thin_threes_ezong_right_botext));

		// The overall play button goes through the file-descriptor path, so it resolves to
		// t_P1.mp3 via the transform above.
		a.findViewById(R.id.Practice_thin_threes_ezong_right_bo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DataSource.toDataSource(TEMP + "t_P1.mp3"), playing(players));
		// Stopped so that the next check finds exactly one player running.
		AudioPlayer.getAudioPlayer().stop();

		ExpandableListView el = (ExpandableListView) a.findViewById(R.id.Practice_thin_threes_elist);
		// Expands group 0; with the group row at position 0, position 1 is its first child.
		el.performItemClick(row(el, 0), 0, 0);
		View child = row(el, 1);
		// The question's recordurllength of 23000 ms shows as 23".
		assertEquals("23\"", text(child, R.id.Practice_thin_three_child_botexts));
		// The right button plays the teacher's voice for Q1; the plain button below plays the
		// student's answer.
		child.findViewById(R.id.Practice_thin_three_child_right_bo).performClick();
		assertEquals(DataSource.toDataSource(TEMP + "t_Q1.mp3"), playing(players));
		// Running past the 3000 ms duration lets the teacher clip complete, so playing() does not
		// see two players at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		child.findViewById(R.id.Practice_thin_three_child_bo).performClick();
		assertEquals(DataSource.toDataSource(TEMP + "s_Q1.mp3"), playing(players));

		a.findViewById(R.id.student_edit_canelxin).performClick();
		Intent back = shadowOf(a).getNextStartedActivity();
		assertEquals(TeacherHistoricalEvaluationListActivity.class.getName(), back.getComponent().getClassName());
		// The back intent hands the date range back to the list screen.
		assertEquals(BEGIN, back.getStringExtra("begintime"));
	}

	@Test
	public void scoreZeroMeansNotYetEvaluated() throws Exception {
		// Submitted but never evaluated, so there is no hissn and the score stays 0.
		String wid = submit(loginAsNewTeacher(), true, "95");
		MyHistoricalDetailsActivity a = details(wid, "", "1");
		waitUntil(() -> a.findViewById(R.id.Practice_thin_threes_e).getVisibility() == View.VISIBLE);
		// The placeholder says there is no evaluation yet and asks the teacher to wait for it.
		assertEquals("还没有评价,请等待老师评价！", text(a, R.id.Practice_thin_threes_e_text));
	}

	/** type "1" lists level passes, "2" mocks; a mock length of 4+ digits is ms, else seconds; a pass length is seconds;
	 * a score with no badge shows as it is, also in a row recycled from a badged one. */
	@Test
	public void typeChoosesPassOrMockAndLengthUnit() throws Exception {
		String tid = loginAsNewTeacher();
		// Passes: "41" is 41 s and "1200" is 20 min; mocks: "95000" has 4+ digits so it is ms, and
		// "41" stays seconds.
		evaluated(tid, true, "41", 5.5);
		evaluated(tid, true, "1200", 6.5);
		evaluated(tid, false, "95000", 7.0);
		evaluated(tid, false, "41", 7.0);
		TeacherHistoricalEvaluationListActivity pass = list("1");
		ListView lp = (ListView) pass.findViewById(R.id.treathandle_historical_listview);
		// A count of 3 is the header plus the two passes; the mocks are not listed here.
		waitUntil(() -> lp.getCount() == 3);
		assertEquals("历史评价-闯关", text(pass, R.id.textview_title));
		// Row 1 is the "1200" pass: 1200 s shows as 20'00".
		assertEquals("20'00\"", text(row(lp, 1), R.id.text_vedio_longtime));
		// A fresh view for position 1 (6.5) is then reused for position 2 (5.5), checking that
		// recycling replaces the score and leaves no background.
		View recycled = lp.getAdapter().getView(1, null, lp);
		assertEquals("6.5", text(recycled, R.id.fen));
		assertEquals("5.5", text(lp.getAdapter().getView(2, recycled, lp), R.id.fen));
		assertNull(recycled.findViewById(R.id.fen).getBackground());

		TeacherHistoricalEvaluationListActivity mock = list("2");
		ListView lm = (ListView) mock.findViewById(R.id.treathandle_historical_listview);
		waitUntil(() -> lm.getCount() == 3);
		assertEquals("历史评价-模考", text(mock, R.id.textview_title));
		// A mock row shows "Part1.2.3" even though part2 was submitted.
		assertEquals("Part1.2.3", text(row(lm, 1), R.id.part_type));
		// A score of 7.0 is shown without its decimal.
		assertEquals("7", text(row(lm, 1), R.id.fen));
		// Row 1 is the "41" mock (41") and row 2 the "95000" mock: 95000 ms is 95 s, shown as
		// 1'35".
		assertEquals(Arrays.asList("41\"", "1'35\""), Arrays.asList(text(row(lm, 1), R.id.text_vedio_longtime),
				text(row(lm, 2), R.id.text_vedio_longtime)));
	}

	private static TeacherHistoricalEvaluationListActivity list(String type) {
		// Every list is built over the same BEGIN to TODAY range as the statistics screen.
		Intent i = new Intent(context(), TeacherHistoricalEvaluationListActivity.class)
				.putExtra("type", type).putExtra("begintime", BEGIN).putExtra("endtime", TODAY);
		return Robolectric.buildActivity(TeacherHistoricalEvaluationListActivity.class, i).setup().get();
	}

	private static MyHistoricalDetailsActivity details(String wid, String hissn, String type) {
		// hissn may be empty, as for a submission with no evaluation yet.
		Intent i = new Intent(context(), MyHistoricalDetailsActivity.class).putExtra("waitingid", wid)
				.putExtra("hissn", hissn).putExtra("type", type).putExtra("part", "part2")
				.putExtra("classtype", "Daily").putExtra("begintime", BEGIN).putExtra("endtime", TODAY);
		return Robolectric.buildActivity(MyHistoricalDetailsActivity.class, i).setup().get();
	}

	/** A student's submission (type "2" level pass, else mock) with two questions; returns the waiting id. */
	private static String submit(String tid, boolean pass, String totallength) throws Exception {
		// Registers a new student on every call, so each submission has its own student.
		String sid = post("/yasi/student/register.do", "username", "Amy").getString("studentId");
		// One 3-byte temp file serves as the audio for both questions.
		File audio = File.createTempFile("answer", ".mp3");
		Files.write(audio.toPath(), new byte[] { 1, 2, 3 });
		Map<String, String> f = new HashMap<String, String>();
		f.put("studentId", sid);
		f.put("teacherId", tid);
		// A pass is sent as type "2", a mock as "1", and the id field below is named after that
		// choice.
		f.put("type", pass ? "2" : "1");
		f.put("level", "3");
		f.put("part", "part2");
		f.put(pass ? "passId" : "mockRecordId", "P1");
		f.put("classtype", "Daily");
		f.put("totallength", totallength);
		f.put("recordtime", "2024-03-02 10:11");
		// Q1 is 23000 long and Q2 41, which the details screen turns into the child durations.
		f.put("questions", "[{\"recordquestionid\":\"Q1\",\"recordquestion\":\"Where?\",\"recordurllength\":\"23000\"},"
				+ "{\"recordquestionid\":\"Q2\",\"recordquestion\":\"Why?\",\"recordurllength\":\"41\"}]");
		Map<String, File> files = new HashMap<String, File>();
		files.put("Q1", audio);
		files.put("Q2", audio);
		return postMultipart("/yasi/student/submitWaiting.do", f, files).getString("waitingId");
	}

	/** submit, then the teacher's evaluation zip uploaded as TeacherAssEssActivity does: voice on Q1 and overall. */
	private static String evaluated(String tid, boolean pass, String totallength, double score) throws Exception {
		String wid = submit(tid, pass, totallength);
		// Only Q1 gets a teacher voice; Q2 is left without an evaluation.
		StudentQuestionEntity q = new StudentQuestionEntity();
		q.setRecordid("Q1");
		q.setRecordteacherid(tid);
		q.setRecordteacherevaluate("");
		q.setRecordteacherurl("Q1.mp3");
		q.setRecordteacherurltime("2024-03-03 08:59:00");
		q.setRecordduration(8);
		StudentLevelEntity l = new StudentLevelEntity();
		l.setPassid("P1");
		l.setPassscore(score);
		l.setPassteacherid(tid);
		l.setPassteacherevaluate("Good fluency");
		l.setPassteacherurl("P1.mp3");
		l.setPassteacherurltime("2024-03-03 09:01:00");
		// This duration is shown on the details screen as 12".
		l.setPassduration(12);
		WaitingEntity w = new WaitingEntity();
		w.setId(wid);
		w.setStuQuestList(Arrays.asList(q));
		w.setStuLevelList(Arrays.asList(l));
		// A unique folder keeps repeated calls from overwriting one another's files.
		File dir = new File(BuildConfig.DREADER_RECORD_PATH, unique("e"));
		dir.mkdirs();
		// The mp3 names written next to the JSON match the teacher url values set above, Q1.mp3
		// and P1.mp3.
		Files.write(new File(dir, "teacherassess.json").toPath(), JsonUtil.objectToJson(w).getBytes("UTF-8"));
		Files.write(new File(dir, "Q1.mp3").toPath(), new byte[] { 4, 5 });
		Files.write(new File(dir, "P1.mp3").toPath(), new byte[] { 6, 7 });
		// The zip is written beside the folder, as <folder>.zip.
		ZipUtils.zipFolder(dir.getPath(), dir.getPath() + ".zip");
		String r = UploadUtil.uploadFile(new File(dir.getPath() + ".zip"), BuildConfig.TEACHER_PJ_RESULT_UPLOAD_PATH);
		// A response without respCode 1000 fails the test here, before any screen is built.
		assertEquals(1000, new JSONObject(r).getInt("respCode"));
		return wid;
	}

	/** The list's row at a position after a layout pass (MyListView's row 0 is its pull-to-refresh header). */
	private static View row(ListView lv, int i) {
		// Measuring at 720 by 4000 exactly gives room for every row, so getChildAt(i) matches
		// adapter position i while the list is scrolled to the top.
		lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 720, 4000);
		return lv.getChildAt(i);
	}

	/** The data source of the one player now playing. */
	private static DataSource playing(List<MediaPlayer> players) {
		DataSource d = null;
		for (MediaPlayer p : players) {
			if (p.isPlaying()) {
				// Fails if a second player is running; returns null when none is.
				assertTrue(d == null);
				d = shadowOf(p).getDataSource();
			}
		}
		return d;
	}
}
