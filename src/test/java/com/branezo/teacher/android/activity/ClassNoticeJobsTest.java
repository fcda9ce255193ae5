/*
 * Robolectric tests that drive the class screens against the test server: the students screen with
 * member progress and the latest notice, editing the notice in place, the notice history with
 * publishing, and reviewing join applications. Each test logs in a fresh teacher and creates one
 * class through the ClassJobsTest helpers. newClass returns the class id at index 0 and the invite
 * code that applications use at index 1. The static helpers students, history and joinApply each
 * build the next activity from the intent the previous screen started, then wait until its server
 * data has loaded. joinApply itself goes through students.
 */
package com.branezo.teacher.android.activity;

import static com.branezo.teacher.android.activity.ClassJobsTest.apply;
import static com.branezo.teacher.android.activity.ClassJobsTest.classList;
import static com.branezo.teacher.android.activity.ClassJobsTest.newClass;
import static com.branezo.teacher.android.activity.ClassJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.ServerTestBase;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassNoticeJobsTest extends ServerTestBase {
	/**
	 * Text the students screen shows when the class has no notice. students() waits for it to know
	 * that an empty class has finished loading.
	 */
	static final String NO_NOTICE = "还没有编写公告点击编辑新公告";

	/** The students screen opened from the class list's only row, loaded. */
	static MyClassStudentListActivity students(String noticeShown) {
		// The "(1)" title means the list holds exactly one class, so row 0 is the class the test
		// just created.
		ListView classes = classList("我的班级(1)");
		classes.performItemClick(row(classes, 0), 1, 0);
		// A click only records the started intent under Robolectric, so the students activity is
		// built by hand from that intent.
		MyClassStudentListActivity a = Robolectric.buildActivity(MyClassStudentListActivity.class,
				shadowOf((Activity) classes.getContext()).getNextStartedActivity()).setup().get();
		// The notice comes from a server call, so the text is polled until it matches rather than
		// read right after setup.
		waitUntil(() -> text(a, R.id.teacher_myclass_student_notice_text).equals(noticeShown));
		return a;
	}

	/**
	 * Posts each added notice in order, so the last one becomes the latest. It then reads the
	 * class's notices back. The list comes back newest first: after adding "A" then "B", index 0
	 * is "B" and index 1 is "A". With no extra arguments it only reads.
	 */
	static JSONArray notices(String classId, String... add) throws Exception {
		for (String n : add) {
			post("/yasi/classbulletin/insertOrUpdateClassBulletin.do", "classId", classId, "noticeContent", n);
		}
		return post("/yasi/classbulletin/selectClassBulletin.do", "classId", classId).getJSONArray("noticelist");
	}

	@Test
	public void aClassShowsItsMembersWithProgressAndItsLatestNotice() throws Exception {
		String[] c = newClass(loginAsNewTeacher(), "一班");
		// Approving the application directly through the server with status "2" makes the student
		// a member before the screen opens.
		post("/yasi/studentJoinApply/updateJoinApplyById.do", "id", apply(c[1], "小明", "1", ""), "status", "2");
		notices(c[0], "旧公告", "明天交作业");
		MyClassStudentListActivity a = students("明天交作业");
		assertEquals("一班", text(a, R.id.textview_title));
		// The member list title shows only when the class has no members. Here one student was
		// approved; editTheNoticeInPlace checks the opposite case.
		assertTrue(!a.findViewById(R.id.teacher_myclass_student_title_lists).isShown());
		ListView lv = (ListView) a.findViewById(R.id.teacher_myclass_student_list_view);
		waitUntil(() -> row(lv, 0) != null);
		assertEquals("小明 3/8", text(row(lv, 0), R.id.teacher_myclass_student_name) + " "
				+ text(row(lv, 0), R.id.teacher_myclass_student_level_num));
		ProgressBar bar = (ProgressBar) row(lv, 0).findViewById(R.id.teacher_myclass_student_bar);
		// Checks max and progress in one assertion. The packed number 83 means max 8 and progress
		// 3, which holds while progress stays below 10.
		assertEquals(8 * 10 + 3, bar.getMax() * 10 + bar.getProgress());
	}

	@Test
	public void editTheNoticeInPlace() throws Exception {
		String[] c = newClass(loginAsNewTeacher(), "一班");
		MyClassStudentListActivity a = students(NO_NOTICE);
		assertTrue(a.findViewById(R.id.teacher_myclass_student_title_lists).isShown());
		a.findViewById(R.id.teacher_myclass_student_btn_notice_edit).performClick();
		TextView edit = (TextView) a.findViewById(R.id.teacher_myclass_student_notice_edit);
		// An empty notice must be refused locally with a toast before any request is sent.
		edit.setText("");
		a.findViewById(R.id.teacher_myclass_student_btn_notice_Finish).performClick();
		assertEquals("班级公告不能为空！", ShadowToast.getTextOfLatestToast());
		edit.setText("明天交作业");
		a.findViewById(R.id.teacher_myclass_student_btn_notice_Finish).performClick();
		// The text is asserted before waiting, so the screen updates its notice at once and the
		// server confirmation arrives later as a toast.
		assertEquals("明天交作业", text(a, R.id.teacher_myclass_student_notice_text));
		waitUntil(() -> "班级公告更新成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reading the list back confirms the saved notice is now the newest entry on the server.
		assertEquals("明天交作业", notices(c[0]).getJSONObject(0).getString("content"));
	}

	/** The history screen started with the intent, loaded with its older notices' contents. */
	static MyClassHisNoticeActivity history(Intent intent, String latest, String... older) {
		// The latest notice sits in a header text. The older ones are list rows, in the order
		// given by older.
		MyClassHisNoticeActivity h = Robolectric.buildActivity(MyClassHisNoticeActivity.class, intent).setup().get();
		ListView lv = (ListView) h.findViewById(R.id.teacher_myclass_hisnotice_list_view);
		// Waits until every adapter item has a laid-out child, so the row count and texts below
		// are final.
		waitUntil(() -> lv.getAdapter() != null && lv.getChildCount() == lv.getAdapter().getCount());
		assertEquals(latest, text(h, R.id.teacher_myclass_student_new_notice_text));
		assertEquals(older.length, lv.getChildCount());
		for (int i = 0; i < older.length; i++) {
			assertEquals(older[i], text(lv.getChildAt(i), R.id.teacher_myclass_notice_content));
		}
		return h;
	}

	@Test
	public void noticeHistoryAndPublishingANotice() throws Exception {
		String[] c = newClass(loginAsNewTeacher(), "一班");
		// Index 1 of the newest-first list is the older notice. Its send time is what the first
		// history row must show.
		String sent = notices(c[0], "旧公告", "明天交作业").getJSONObject(1).getString("sendtime");
		MyClassStudentListActivity a = students("明天交作业");
		a.findViewById(R.id.teacher_myclass_student_notice_text).performClick();
		MyClassHisNoticeActivity h = history(shadowOf(a).getNextStartedActivity(), "明天交作业", "旧公告");
		ListView lv = (ListView) h.findViewById(R.id.teacher_myclass_hisnotice_list_view);
		assertEquals(sent, text(lv.getChildAt(0), R.id.teacher_myclass_notice_time));

		h.findViewById(R.id.title_btn_fb).performClick(); // 发布
		Intent edit = shadowOf(h).getNextStartedActivity();
		// The first edit screen types a draft and cancels. The history reopened from its intent
		// must still show the unchanged notices.
		MyClassHisNotoceEditActivity draft = Robolectric.buildActivity(MyClassHisNotoceEditActivity.class, edit).setup().get();
		((TextView) draft.findViewById(R.id.teacher_edit_name_one)).setText("草稿");
		draft.findViewById(R.id.teacher_edit_name_cancels).performClick();
		history(shadowOf(draft).getNextStartedActivity(), "明天交作业", "旧公告");
		// A second edit screen is built from the same intent. It must start prefilled with the
		// latest notice, not the cancelled draft.
		MyClassHisNotoceEditActivity e = Robolectric.buildActivity(MyClassHisNotoceEditActivity.class, edit).setup().get();
		TextView field = (TextView) e.findViewById(R.id.teacher_edit_name_one);
		assertEquals("明天交作业", field.getText().toString());
		field.setText("");
		e.findViewById(R.id.teacher_name_bc).performClick();
		assertEquals("班级公告不能为空！", ShadowToast.getTextOfLatestToast());
		field.setText("下周考试");
		e.findViewById(R.id.teacher_name_bc).performClick();
		waitUntil(() -> "班级公告更新成功".equals(ShadowToast.getTextOfLatestToast()));
		// After saving, the new notice is in the header and both earlier ones move into the rows,
		// newest first.
		history(shadowOf(e).getNextStartedActivity(), "下周考试", "明天交作业", "旧公告");
	}

	/** The join-application screen opened from the students screen, loaded. */
	static ListView joinApply() {
		// A class with only pending applications has no notice and no members. The new_tips badge
		// shows because an application awaits review.
		MyClassStudentListActivity s = students(NO_NOTICE);
		assertTrue(s.findViewById(R.id.new_tips).isShown());
		s.findViewById(R.id.title_btn_class_join_apply).performClick();
		MyClassStudentJoinApplyActivity a = Robolectric.buildActivity(MyClassStudentJoinApplyActivity.class,
				shadowOf(s).getNextStartedActivity()).setup().get();
		assertEquals("申请消息", text(a, R.id.textview_title));
		ListView lv = (ListView) a.findViewById(R.id.teacher_myclass_student_joinapply_view);
		// Applications load from the server, so the list is polled until its first row exists.
		waitUntil(() -> lv.getChildCount() > 0);
		return lv;
	}

	/**
	 * A row counts as decided only when the result text is set and its approve/refuse buttons are
	 * hidden.
	 */
	static boolean decided(View row, String result) {
		return text(row, R.id.teacher_myclass_student_approve_result).equals(result)
				&& !row.findViewById(R.id.teacher_myclass_student_joiapply_btn_01_layout).isShown();
	}

	@Test
	public void reviewJoinApplicationsAndTheClassCountsFollow() throws Exception {
		String[] c = newClass(loginAsNewTeacher(), "一班");
		apply(c[1], "小明", "1", "我想加入");
		// This student registers without a sex value, which the row must show as the unknown label
		// rather than a gender.
		post("/yasi/student/applyJoinClass.do", "invitCode", c[1], "memo", "",
				"studentId", post("/yasi/student/register.do", "username", "小红").getString("studentId"));
		ListView lv = joinApply();
		View ming = lv.getChildAt(0), hong = lv.getChildAt(1);
		assertEquals("小明 男 我想加入", text(ming, R.id.teacher_myclass_student_name) + " "
				+ text(ming, R.id.teacher_myclass_student_sex) + " " + text(ming, R.id.teacher_myclass_student_attach_info));
		assertEquals("未知", text(hong, R.id.teacher_myclass_student_sex));
		ming.findViewById(R.id.teacher_myclass_student_joiapply_btn_approve).performClick();
		waitUntil(() -> decided(ming, "已同意"));
		assertEquals("操作成功。", ShadowToast.getTextOfLatestToast());
		hong.findViewById(R.id.teacher_myclass_student_joiapply_btn_refuse).performClick();
		waitUntil(() -> decided(hong, "已忽略"));

		// With one approved and one refused, the class shows one member. The badge is cleared
		// because no application is pending any more.
		View r = row(classList("我的班级(1)"), 0);
		assertEquals("1", text(r, R.id.teacher_myclass_people_curr_num));
		assertTrue(!r.findViewById(R.id.new_tips).isShown());
	}

	@Test
	public void inAScrolledListPendingRowsKeepTheirButtonsAndTheTappedOneIsDecided() throws Exception {
		String[] c = newClass(loginAsNewTeacher(), "一班");
		// Creates ten applications and marks the first five as status "4". That is the same status
		// a refusal stores, as checked at the end.
		for (int i = 0; i < 10; i++) {
			String id = apply(c[1], "学生" + i, "1", "");
			if (i < 5) {
				post("/yasi/studentJoinApply/updateJoinApplyById.do", "id", id, "status", "4");
			}
		}
		ListView lv = joinApply();
		// Scrolls in small steps to the bottom, idling the main looper after each step so recycled
		// rows are rebound before the next check.
		while (lv.canScrollList(1)) {
			lv.scrollListBy(40);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = 0; i < lv.getChildCount(); i++) {
			View r = lv.getChildAt(i);
			// Names run "学生0" to "学生9". With single digits, string comparison puts exactly the
			// five pending ones at or after "学生5".
			boolean pending = text(r, R.id.teacher_myclass_student_name).compareTo("学生5") >= 0;
			assertEquals(pending, r.findViewById(R.id.teacher_myclass_student_joiapply_btn_01_layout).isShown());
		}
		View last = lv.getChildAt(lv.getChildCount() - 1);
		assertEquals("学生9", text(last, R.id.teacher_myclass_student_name));
		last.findViewById(R.id.teacher_myclass_student_joiapply_btn_refuse).performClick();
		waitUntil(() -> decided(last, "已忽略"));
		// Entry 9 of the class's student list is the tapped application, which is now stored with
		// the refusal status "4".
		assertEquals("4", post("/yasi/class/selectStudentByClassId.do", "classId", c[0]).getJSONArray("studentlist")
				.getJSONObject(9).getString("status"));
	}
}
