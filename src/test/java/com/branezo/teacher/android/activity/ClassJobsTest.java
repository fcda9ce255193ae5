/*
 * Tests the teacher's class screens end to end against YasiServer: listing and refreshing classes,
 * swiping a row to delete one, creating a class with an icon and sharing its invitation code,
 * resetting the draft on back, and the form's field checks. Static helpers create server data
 * through the same HTTP calls the apps use and build activities under Robolectric. They also
 * simulate touches and wait on the main looper until the list or title reaches the expected state,
 * because loading runs on background threads.
 */
package com.branezo.teacher.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.ServerTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassJobsTest extends ServerTestBase {

	/** A class made through the app's create call; returns {id, invitCode}. */
	static String[] newClass(String teacherId, String name) throws Exception {
		// Posts a class with room for 30 and the memo 口语班; the reply's classid and invitCode are
		// returned in that order, so index 0 is the id and index 1 the code.
		JSONObject r = post("/yasi/class/insertClassInfo.do", "className", name, "classPeoNum", "30",
				"classMemo", "口语班", "classIcon", "null", "teacherId", teacherId, "classIconName", "x.png");
		return new String[] { r.getString("classid"), r.getString("invitCode") };
	}

	/** A student who applies with the code (student app's calls); returns the apply id. */
	static String apply(String code, String name, String sex, String memo) throws Exception {
		// Registers a student first, because applying needs its studentId, then applies to the
		// class that the invitation code names.
		String sid = post("/yasi/student/register.do", "username", name, "sex", sex, "countpassclasstype", "3",
				"countclasstype", "8").getString("studentId");
		return post("/yasi/student/applyJoinClass.do", "studentId", sid, "invitCode", code, "memo", memo)
				.getString("applyId");
	}

	static JSONArray classesOnServer(String teacherId) throws Exception {
		return post("/yasi/class/selectAllClassByTeacherId.do", "teacherId", teacherId).getJSONArray("classlist");
	}

	/** The row at an adapter position of a pull-to-refresh list (which has a header). */
	static View row(ListView list, int position) {
		// Child indices count only laid-out views, header included; with one header and first
		// visible position 0, adapter position 0 is child 1.
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	static void drag(View v, float x0, float y0, float x1, float y1) {
		// A down, five evenly spaced moves 20 ms apart and an up form one continuous gesture;
		// dragging y from 2 to 600 moves about 120 pixels per step.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Whether the screen's title reads title and the list shows all its rows (or gave way to the empty view). */
	static boolean shows(ListView list, String title) {
		// The list counts as loaded when the title matches and the child count equals the
		// adapter's count, or when the list is hidden because the empty view replaced it.
		return text((Activity) list.getContext(), R.id.textview_title).equals(title) && list.getAdapter() != null
				&& (list.getChildCount() == list.getAdapter().getCount() || !list.isShown());
	}

	/** The class list (the 班级 tab), loaded. */
	static ListView classList(String title) {
		// setup runs the activity through create, start and resume so it begins loading; the
		// caller then waits until the title matches.
		MyClassActivity a = Robolectric.buildActivity(MyClassActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.teacher_myclass_list_view);
		waitUntil(() -> shows(list, title));
		return list;
	}

	@Test
	public void listTheClassesRefreshAndOpenOne() throws Exception {
		// A fresh teacher has no classes, so the title shows 0 and the empty view is visible.
		String teacher = loginAsNewTeacher();
		ListView list = classList("我的班级(0)");
		Activity a = (Activity) list.getContext();
		assertTrue(a.findViewById(R.id.empty_data).isShown());
		String[] c = newClass(teacher, "一班");
		// This pending application should appear in the row's new_tips count.
		apply(c[1], "小明", "1", "");
		// Tapping the empty view reloads the list from the server.
		a.findViewById(R.id.empty_data).performClick();
		waitUntil(() -> shows(list, "我的班级(1)"));
		View r = row(list, 0);
		// The row reads name, current/maximum members, memo and pending count: no one has joined
		// yet, so the current count is 0 while one application is shown.
		assertEquals("一班 0/30 口语班 1", text(r, R.id.teacher_myclass_name) + " "
				+ text(r, R.id.teacher_myclass_people_curr_num) + "/" + text(r, R.id.teacher_myclass_people_max_num)
				+ " " + text(r, R.id.teacher_myclass_memo) + " " + text(r, R.id.new_tips));

		newClass(teacher, "二班");
		// A downward drag starting at the top of the list triggers pull-to-refresh, which picks up
		// the second class.
		drag(list, 100, 2, 100, 600); // pull down
		waitUntil(() -> shows(list, "我的班级(2)"));

		// The position argument includes the header, so getHeaderViewsCount() addresses the first
		// class row.
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MyClassStudentListActivity.class.getName(), next.getComponent().getClassName());
		// The started screen receives the class as JSON in the data extra, and its id must be that
		// of the first class created.
		assertEquals(c[0], new JSONObject(next.getStringExtra("data")).getString("id"));
	}

	@Test
	public void swipeARowAndDeleteTheClass() throws Exception {
		String teacher = loginAsNewTeacher();
		newClass(teacher, "一班");
		String keep = newClass(teacher, "二班")[0];
		ListView list = classList("我的班级(2)");
		View r = row(list, 0);
		// Swiping right to left across the first row, 10 px inside each edge, reveals its menu.
		drag(list, list.getWidth() - 10, r.getTop() + 10, 10, r.getTop() + 10);
		((ViewGroup) ((ViewGroup) r).getChildAt(1)).getChildAt(0).performClick(); // the revealed menu item
		// The title drops to 1 right after the tap, before the server answers; the toast then
		// confirms the deletion, and the server keeps only the second class, which shows that row
		// 0 was 一班.
		assertEquals("我的班级(1)", text((Activity) list.getContext(), R.id.textview_title));
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, classesOnServer(teacher).length());
		assertEquals(keep, classesOnServer(teacher).getJSONObject(0).getString("id"));
	}

	/** Taps a field row, types in the editor it opens and saves; returns the create screen it reopens. */
	static MyClassCreateActivity editField(MyClassCreateActivity create, int row, String value) {
		// Each field row opens MyClassEditActivity, and the editor's save starts a fresh create
		// screen carrying the edited draft. That screen is built from the recorded intent and
		// returned, so callers must use the returned activity.
		create.findViewById(row).performClick();
		MyClassEditActivity edit = Robolectric.buildActivity(MyClassEditActivity.class,
				shadowOf(create).getNextStartedActivity()).setup().get();
		((TextView) edit.findViewById(R.id.teacher_edit_name_one)).setText(value);
		edit.findViewById(R.id.teacher_name_bc).performClick();
		return Robolectric.buildActivity(MyClassCreateActivity.class, shadowOf(edit).getNextStartedActivity())
				.setup().get();
	}

	@Test
	public void createAClassWithAnIconAndShareItsInviteCode() throws Exception {
		String teacher = loginAsNewTeacher();
		MyClassCreateActivity c = Robolectric.buildActivity(MyClassCreateActivity.class).setup().get();
		// The name is edited through the icon_02 row and the memo through the memo field; the name
		// field then shows the carried-over draft.
		c = editField(c, R.id.teacher_myclass_create_icon_02_linearlayout, "一班");
		c = editField(c, R.id.teacher_myclass_memo_edit, "口语班");
		assertEquals("一班", text(c, R.id.teacher_myclass_classname_edit));

		c.findViewById(R.id.teacher_myclass_create_icon).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("设置班级头像", shadowOf(d).getTitle().toString());
		shadowOf(d).clickOnItem(0); // 选择本地图片, then the crop
		// Two results are fed in order: first the picked image URI for the chooser, then a 200 by
		// 200 bitmap in the data extra for the crop request, after which the icon shows that
		// bitmap.
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/1")));
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		ImageView icon = (ImageView) c.findViewById(R.id.teacher_myclass_create_icon);
		assertEquals(200, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

		((TextView) c.findViewById(R.id.teacher_myclass_peoplenum_edit)).setText("30");
		// Saving runs on a background thread, so the test waits until the invitation code appears
		// before checking the success panel and the stored class.
		c.findViewById(R.id.teacher_myclass_create_btn_save).performClick(); // the 生成班级 label
		MyClassCreateActivity fc = c;
		waitUntil(() -> text(fc, R.id.teacher_myclass_invitcode).length() > 0);
		assertTrue(c.findViewById(R.id.teacher_myclass_create_icon_07_linearlayout).isShown());
		JSONObject made = classesOnServer(teacher).getJSONObject(0);
		assertEquals("一班 口语班 30", made.getString("classname") + " " + made.getString("memo") + " "
				+ made.getString("maxNumber"));
		// A non-empty icon value shows the class was stored with its image.
		assertTrue(made.getString("icon").length() > 0);
		String code = made.getString("invitCode");
		assertEquals(code, text(c, R.id.teacher_myclass_invitcode));

		c.findViewById(R.id.teacher_myclass_create_btn_share).performClick();
		Intent chooser = shadowOf(c).getNextStartedActivity();
		// Share starts a chooser whose wrapped intent carries text with the class name and the
		// invitation code.
		assertEquals("班级名【一班】的邀请码：" + code, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
				.getStringExtra(Intent.EXTRA_TEXT));

		c.findViewById(R.id.teacher_myclass_create_btn_noshare).performClick();
		// Declining to share closes the screen, and a new create screen starts with an empty name,
		// so the draft does not outlive a saved class.
		assertTrue(c.isFinishing());
		c = Robolectric.buildActivity(MyClassCreateActivity.class).setup().get();
		assertEquals("", text(c, R.id.teacher_myclass_classname_edit));
	}

	@Test
	public void backingOutResetsTheDraft() throws Exception {
		loginAsNewTeacher();
		MyClassCreateActivity c = Robolectric.buildActivity(MyClassCreateActivity.class).setup().get();
		c = editField(c, R.id.teacher_myclass_classname_edit, "旧名");
		// Leaving with the back control discards the draft, so the next create screen shows only
		// the memo edited afterwards.
		c.findViewById(R.id.back_linearLayout).performClick();
		c = Robolectric.buildActivity(MyClassCreateActivity.class).setup().get();
		c = editField(c, R.id.teacher_myclass_create_icon_04_linearlayout, "新简介");
		assertEquals("新简介", text(c, R.id.teacher_myclass_memo_edit));
		assertEquals("", text(c, R.id.teacher_myclass_classname_edit));
	}

	@Test
	public void theFormRefusesBadFieldsWithTheMessageOnTheField() throws Exception {
		String teacher = loginAsNewTeacher();
		MyClassCreateActivity c = Robolectric.buildActivity(MyClassCreateActivity.class).setup().get();
		// Fields are filled in name, count, memo order to match each case's first three entries;
		// the fourth entry is the index of the one field expected to carry an error.
		int[] ids = { R.id.teacher_myclass_classname_edit, R.id.teacher_myclass_peoplenum_edit,
				R.id.teacher_myclass_memo_edit };
		// The cases probe each bound: a 9-character name fails while 8 passes, 1000 fails while
		// 999 passes, and a 16-character memo fails; empty or non-digit input is refused too.
		String[][] cases = { // name, count, memo, the field refused
				{ "", "30", "口语班", "0" }, { "一二三四五六七八九", "30", "口语班", "0" },
				{ "一班", "", "口语班", "1" }, { "一班", "三十", "口语班", "1" }, { "一班", "1000", "口语班", "1" },
				{ "一班", "30", "", "2" }, { "一二三四五六七八", "999", "一二三四五六七八九十一二三四五六", "2" } };
		for (String[] k : cases) {
			for (int i = 0; i < 3; i++) {
				((TextView) c.findViewById(ids[i])).setText(k[i]);
			}
			// teacher_myclass_create_05 submits the form; errors from the previous case must be
			// gone, because every other field is asserted to have none.
			c.findViewById(R.id.teacher_myclass_create_05).performClick();
			for (int i = 0; i < 3; i++) {
				// The assertion message lists the case's three inputs, so a failure shows which
				// case broke.
				assertEquals(k[0] + k[1] + k[2], i == Integer.parseInt(k[3]),
						((TextView) c.findViewById(ids[i])).getError() != null);
			}
		}
		// The save button still showing and no class on the server mean that none of the cases was
		// accepted.
		assertTrue(c.findViewById(R.id.teacher_myclass_create_btn_save).isShown());
		assertEquals(0, classesOnServer(teacher).length());
	}
}
