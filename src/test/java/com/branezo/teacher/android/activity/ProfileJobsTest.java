/*
 * Drives the teacher profile screens (MySelfTwoActivity and the older MySelfActivity), the
 * MySelfEditActivity editor and its TeacherEditActivity text page under Robolectric, against the
 * server reached through ServerTestBase's post helpers. Each test logs in a fresh teacher and,
 * where it needs data, seeds a profile with saveProfile. That helper zips a JSON description and
 * any picture entries and posts the zip as a multipart upload. The test then builds the activity,
 * waits for its loads, and compares views with what the INFO path returns. Moves between screens
 * are followed by reading the shadow's next started intent and building that activity with start.
 * Some tests hold AsyncTask work through ShadowPausedAsyncTask.overrideExecutor to run it step by
 * step, and always reset it to null afterwards so later tasks run normally.
 */
package com.branezo.teacher.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.ServerTestBase;
import com.branezo.teacher.android.cache.SharedPreferenceUtil;
import com.branezo.teacher.android.common.utils.PreferencesUtils;
import com.branezo.teacher.android.common.utils.SlipButtons;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends ServerTestBase {
	/**
	 * Server paths posted to directly, so a test can set or read the same state the screens load.
	 * INFO answers with the teachername, status and icon fields the assertions compare with.
	 */
	private static final String INFO = "/yasi/teacherinfo/selectTeacherInfoByTeacherId.do";
	private static final String STATUS = "/yasi/teacher/updateTeacherStatus.do";
	private static final String PICS = "/yasi/teacherpic/selectPicInfoByTeacherId.do";

	/** The 后院 tab shows name, signature, info rows, pictures and the busy label from the server, once though resumed again. */
	@Test
	public void viewOwnProfile() throws Exception {
		String id = loginAsNewTeacher();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 40x30 image is encoded in memory and sent as the Base64 icon, so the server
		// holds an avatar the screen can load into the image cache.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		// Two pictures are zipped, so the banner pager below must report 2 pages.
		saveProfile(id, unique("n"), "我爱教书", "口语", "十年", 2, Base64.getEncoder().encodeToString(png.toByteArray()));
		// Status "2" is the busy value, which the VISIBLE check on the busy label relies on.
		post(STATUS, "teacherId", id, "status", "2");
		// Read after seeding, so the expected name and icon URL come from the server rather than
		// from the test's own values.
		JSONObject p = post(INFO, "teacherId", id);
		// Loads are held until after a second resume, so the counts of 2 below fail if each resume
		// adds its own rows or pictures.
		MySelfTwoActivity a = resumedTwice(MySelfTwoActivity.class);
		// The avatar counts as loaded once the memory cache holds a bitmap under the icon URL the
		// server returned.
		waitUntil(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(p.optString("icon"),
				ImageLoader.getInstance().getMemoryCache()).isEmpty()); // the avatar
		assertEquals(p.getString("teachername"), text(a, R.id.teacher_backyard_one_text));
		assertEquals("我爱教书", text(a, R.id.teacher_backyard_context_text));
		ListView rows = (ListView) a.findViewById(R.id.teacher_myself_info_view);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("教学特色:口语", row(rows, 0, R.id.student_teacher_backyard_four_t, R.id.student_teacher_backyard_four_tc));
		assertEquals("传奇履历:十年", row(rows, 1, R.id.student_teacher_backyard_four_t, R.id.student_teacher_backyard_four_tc));
		assertEquals(2, ((ViewPager) a.findViewById(R.id.adv_pager)).getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.teacher_backyard_one_imgmang).getVisibility());
		a.findViewById(R.id.title_btn_myself_edit).performClick();
		// start asserts that the edit button targeted MySelfEditActivity before building it from
		// the same intent, so the editor's fields show what that intent carried.
		MySelfEditActivity e = start(MySelfEditActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals(p.getString("teachername"), text(e, R.id.teacher_myself_sign_layout_name_right));
		assertEquals("我爱教书", text(e, R.id.teacher_myself_sign_layout_signature_right));
	}

	/** The busy switch on sends "2", off sends "1", and the dialog says which; opening sends nothing; the info rows stay for edit. */
	@Test
	public void busySwitchSendsStatus() throws Exception {
		String id = loginAsNewTeacher();
		// Set before opening, so the switch starts on; the INFO read right after opening proves
		// that opening sent no status.
		post(STATUS, "teacherId", id, "status", "2");
		MySelfTwoActivity a = openProfile();
		assertEquals("2", post(INFO, "teacherId", id).getString("status"));
		SlipButtons sw = (SlipButtons) a.findViewById(R.id.teacher_backyard_Review_state_bt);
		sw.performClick(); // shown on, so this turns it off
		// waitUntil polls because the status change and its dialog arrive after the click returns;
		// dialogTitle yields an empty string until a titled dialog exists.
		waitUntil(() -> dialogTitle().equals("已关闭''我很忙''状态"));
		assertEquals("1", post(INFO, "teacherId", id).getString("status"));
		assertEquals(View.GONE, a.findViewById(R.id.teacher_backyard_one_imgmang).getVisibility());
		ShadowDialog.getLatestDialog().dismiss();
		sw.performClick();
		waitUntil(() -> dialogTitle().equals("已开启''我很忙''状态"));
		assertEquals("2", post(INFO, "teacherId", id).getString("status"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.teacher_backyard_one_imgmang).getVisibility());
		a.findViewById(R.id.title_btn_myself_edit).performClick();
		// The editor intent carries the info rows in its totalList extra; 2 shows that toggling
		// the switch left both rows in place.
		assertEquals(2, shadowOf(a).getNextStartedActivity().getExtras().getStringArrayList("totalList").size());
	}

	/** Nickname, signature and an info row edited, 完成 checks the nickname, uploads, and 后院 shows them. */
	@Test
	public void editProfile() throws Exception {
		loginAsNewTeacher();
		MySelfTwoActivity a = openProfile();
		// A new teacher has neither name nor signature, and the screen shows 暂无信息 for each.
		assertEquals("暂无信息", text(a, R.id.teacher_backyard_one_text));
		assertEquals("暂无信息", text(a, R.id.teacher_backyard_context_text));
		a.findViewById(R.id.title_btn_myself_edit).performClick();
		MySelfEditActivity e = start(MySelfEditActivity.class, shadowOf(a).getNextStartedActivity());
		String nick = unique("n");
		// Each field opens TeacherEditActivity; editAndSave types the text, taps save and builds
		// the MySelfEditActivity that save starts, so e becomes a new editor instance every time.
		e.findViewById(R.id.teacher_myself_sign_layout_name).performClick();
		e = editAndSave(e, nick);
		e.findViewById(R.id.teacher_myself_sign_layout_signature).performClick();
		e = editAndSave(e, "新签名");
		ListView rows = (ListView) e.findViewById(R.id.teacher_myself_listview);
		// Row 1 is the 传奇履历 row; its Legend view opens the text page for that row.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.teacher_myself_Legend).performClick();
		e = editAndSave(e, "二十年");
		// The third editor instance still shows the nickname saved two pages earlier.
		assertEquals(nick, text(e, R.id.teacher_myself_sign_layout_name_right));
		List<Runnable> held = new ArrayList<>();
		// From here each AsyncTask is queued in held instead of run, so the test decides when each
		// piece of background work happens.
		ShadowPausedAsyncTask.overrideExecutor(held::add); // background work runs when the test says
		e.findViewById(R.id.title_btn_finish_text).performClick();
		// The first queued task is the nickname check; idling the main looper delivers its result,
		// which queues the upload and shows the progress dialog.
		held.remove(0).run(); // the nickname check
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the upload shows its progress dialog", ShadowDialog.getLatestDialog().isShowing());
		held.remove(0).run(); // the upload
		// Reset before idling, so tasks started from here run on the normal executor and later
		// tests are unaffected.
		ShadowPausedAsyncTask.overrideExecutor(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(e.isFinishing());
		// A fresh profile screen reloads from the server, so these checks prove the upload stored
		// all three edits.
		a = openProfile();
		assertEquals(nick, text(a, R.id.teacher_backyard_one_text));
		assertEquals("新签名", text(a, R.id.teacher_backyard_context_text));
		rows = (ListView) a.findViewById(R.id.teacher_myself_info_view);
		assertEquals("传奇履历:二十年", row(rows, 1, R.id.student_teacher_backyard_four_t, R.id.student_teacher_backyard_four_tc));
	}

	/** An empty edit field shows "请编写内容"; another teacher's nickname shows "昵称已存在" and saves nothing. */
	@Test
	public void editRefusesEmptyTextAndTakenNickname() throws Exception {
		// The first login creates the teacher who will own the nickname; the second login is the
		// teacher this test acts as.
		String other = loginAsNewTeacher();
		String nick = unique("n");
		// With zero pictures imageUpdateStatus is false and the zip holds only the JSON entry.
		saveProfile(other, nick, "", "", "", 0, "");
		String id = loginAsNewTeacher();
		MySelfTwoActivity a = openProfile();
		a.findViewById(R.id.title_btn_myself_edit).performClick();
		MySelfEditActivity e = start(MySelfEditActivity.class, shadowOf(a).getNextStartedActivity());
		e.findViewById(R.id.teacher_myself_sign_layout_name).performClick();
		TeacherEditActivity t = start(TeacherEditActivity.class, shadowOf(e).getNextStartedActivity());
		// Saving with the field left empty must toast and keep the page open.
		t.findViewById(R.id.teacher_name_bc).performClick();
		assertEquals("请编写内容", ShadowToast.getTextOfLatestToast());
		assertFalse(t.isFinishing());
		MySelfEditActivity e2 = save(t, nick);
		e2.findViewById(R.id.title_btn_finish_text).performClick();
		waitUntil(() -> "昵称已存在".equals(ShadowToast.getTextOfLatestToast()));
		// The refused save leaves this teacher's name on the server as it was after login.
		assertEquals("", post(INFO, "teacherId", id).getString("teachername"));
	}

	/** A profile the server refuses still opens, and a refused switch shows "修改失败". */
	@Test
	public void serverRefusalsShowNoCrashAndFailure() throws Exception {
		// A teacher id the server has no record for, so both the profile load and the status
		// update are refused.
		PreferencesUtils.putString(context(), "teacher.id", "nobody");
		// openProfile still returns, so the screen sets both adapters even after a refused load.
		MySelfTwoActivity a = openProfile();
		a.findViewById(R.id.teacher_backyard_Review_state_bt).performClick();
		waitUntil(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** An avatar picked (then one taken) and cropped, and a picture picked in the album, are uploaded by 完成. */
	@Test
	public void editAvatarAndPictures() throws Exception {
		String id = loginAsNewTeacher();
		saveProfile(id, unique("n"), "", "", "", 0, "");
		File photo = new File(context().getCacheDir(), "photo.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
		// This MediaStore provider answers every query with the photo's path, so the editor can
		// resolve a picked URI to a real file.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStub(photo.getPath()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the camera's card
		MySelfTwoActivity a = openProfile();
		a.findViewById(R.id.title_btn_myself_edit).performClick();
		// Kept as a controller rather than built through start, because answer must pause, stop
		// and resume this same editor around each result.
		ActivityController<MySelfEditActivity> c = Robolectric.buildActivity(MySelfEditActivity.class,
				shadowOf(a).getNextStartedActivity()).setup();
		MySelfEditActivity e = c.get();
		e.findViewById(R.id.teacher_myself_sign_layout_head).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 选择本地图片
		// The gallery answer is the photo's file URI; the editor then starts the crop, which is
		// checked next.
		answer(c, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(e).peekNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop returns its bitmap in the data extra, and that becomes the avatar value read
		// from SharedPreferenceUtil.
		answer(c, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		String fromGallery = SharedPreferenceUtil.getTEACHERICON();
		e.findViewById(R.id.teacher_myself_sign_layout_head).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 拍照, then the crop
		// The camera answers with no intent, after which the editor starts a crop again.
		answer(c, null);
		answer(c, new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		// The second crop is 100x100, not 200x200, so an unchanged avatar value would mean the
		// camera's crop was not stored.
		assertFalse("the camera's crop is the avatar", fromGallery.equals(SharedPreferenceUtil.getTEACHERICON()));
		GridView grid = (GridView) e.findViewById(R.id.teacher_myself_image_grid);
		// On an empty grid item 0 is the add tile, which opens AlbumActivity for a result.
		grid.performItemClick(null, 0, 0);
		AlbumActivity album = start(AlbumActivity.class, shadowOf(e).peekNextStartedActivityForResult().intent);
		((GridView) album.findViewById(R.id.myGrid)).performItemClick(null, 0, 0);
		// The album's first item is MediaStub's only row; ok_button confirms the pick.
		album.findViewById(R.id.ok_button).performClick();
		answer(c, shadowOf(album).getResultIntent());
		assertEquals(2, grid.getAdapter().getCount()); // the picture and the add tile
		e.findViewById(R.id.title_btn_finish_text).performClick();
		// With no held executor the nickname check and upload run by themselves; the editor
		// finishing marks the end of the save.
		waitUntil(e::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertFalse(post(INFO, "teacherId", id).getString("icon").isEmpty());
		// The server now lists exactly the one picture picked in the album.
		assertEquals(1, post(PICS, "teacherId", id).getJSONArray("teacherimagelist").length());
	}

	/** The older 后院 screen loads pictures and info rows once, though resumed again; its edit button opens the editor. */
	@Test
	public void olderProfileScreen() throws Exception {
		String id = loginAsNewTeacher();
		// One picture, so the older screen's banner must show 1 page.
		saveProfile(id, unique("n"), "签", "口语", "十年", 1, "");
		MySelfActivity a = resumedTwice(MySelfActivity.class);
		ListView rows = (ListView) a.findViewById(R.id.teacher_myself_info_view);
		ViewPager banner = (ViewPager) a.findViewById(R.id.adv_pager);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("教学特色:口语", row(rows, 0, R.id.teacher_myself_info_title, R.id.teacher_myself_info_content));
		assertEquals(1, banner.getAdapter().getCount());
		a.findViewById(R.id.title_btn_myself_edit).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		// The older screen passes the signature to the editor in the sign extra.
		assertEquals("签", edit.getStringExtra("sign"));
		MySelfEditActivity e = start(MySelfEditActivity.class, edit);
		// Opened from this screen, the editor titles itself 设置.
		assertEquals("设置", text(e, R.id.textview_title));
		ListView editRows = (ListView) e.findViewById(R.id.teacher_myself_listview);
		assertEquals("教学特色:口语", row(editRows, 0, R.id.teacher_myself_Legend_left, R.id.teacher_myself_Legend_right));
	}

	// ---- helpers ----

	private static MySelfTwoActivity openProfile() {
		// setup runs create, start and resume, but the loads finish later, so the wait is for both
		// adapters to be set.
		MySelfTwoActivity a = Robolectric.buildActivity(MySelfTwoActivity.class).setup().get();
		ListView rows = (ListView) a.findViewById(R.id.teacher_myself_info_view);
		ViewPager banner = (ViewPager) a.findViewById(R.id.adv_pager);
		waitUntil(() -> rows.getAdapter() != null && banner.getAdapter() != null);
		return a;
	}

	/** The screen resumed a second time before its first loads ran; then all loads run, in order. */
	private static <T extends Activity> T resumedTwice(Class<T> c) {
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		// Paused and resumed before any queued task runs, so every load started by the two resumes
		// is sitting in held.
		T a = Robolectric.buildActivity(c).setup().pause().resume().get();
		// Reset before draining the queue, so tasks that the loads start themselves run on the
		// normal executor.
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(Runnable::run);
		// Idling delivers the finished tasks' results on the main thread in the order they were
		// queued.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Opens TeacherEditActivity as the editor asked, types text, taps 保存; returns the reopened editor. */
	private static MySelfEditActivity editAndSave(Activity editor, String text) {
		return save(start(TeacherEditActivity.class, shadowOf(editor).getNextStartedActivity()), text);
	}

	/**
	 * Types into the single text field, taps save, and expects that to start MySelfEditActivity
	 * with the edited text.
	 */
	private static MySelfEditActivity save(TeacherEditActivity t, String text) {
		((EditText) t.findViewById(R.id.teacher_edit_name_one)).setText(text);
		t.findViewById(R.id.teacher_name_bc).performClick();
		return start(MySelfEditActivity.class, shadowOf(t).getNextStartedActivity());
	}

	/** The editor waits for a result as Android runs it: stopped, given the result, resumed. */
	private static void answer(ActivityController<MySelfEditActivity> c, Intent data) {
		// Read before pausing, because receiveResult has to be given the same request intent the
		// editor started.
		Intent request = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		// Paused and stopped as Android does while another activity covers it, so the editor's
		// result arrives between stop and resume, as on a device.
		c.pause().stop();
		shadowOf(c.get()).receiveResult(request, Activity.RESULT_OK, data);
		c.resume();
	}

	/** The phone's picture list (MediaStore) holding one file. */
	private static class MediaStub extends ContentProvider {
		private final String path;

		MediaStub(String path) {
			this.path = path;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String sel, String[] args, String order) {
			// Works only for a one-column query: MatrixCursor.addRow needs one value per column,
			// and the path fills the only one.
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		// 不用的
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String sel, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		// Fails with both class names when the screen started a different activity, instead of
		// building the wrong one.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static String row(ListView list, int pos, int titleId, int contentId) {
		View v = list.getAdapter().getView(pos, null, list);
		// Joined with a colon so one string shows both views, e.g. title 教学特色 and content 口语 give
		// 教学特色:口语.
		return ((TextView) v.findViewById(titleId)).getText() + ":" + ((TextView) v.findViewById(contentId)).getText();
	}

	private static String dialogTitle() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		// Yields an empty string when there is no dialog or no TextView under R.id.title, so
		// waitUntil keeps polling instead of failing on null.
		View t = d == null ? null : d.findViewById(R.id.title);
		return t instanceof TextView ? ((TextView) t).getText().toString() : "";
	}

	/** Saves a profile through the stand-in as the editor's zip does. */
	private static void saveProfile(String id, String nick, String sign, String teach, String resume, int pics,
			String icon) throws Exception {
		// Two info rows in fixed order, 教学特色 then 传奇履历, which the screens show as row 0 and row 1.
		JSONArray info = new JSONArray()
				.put(new JSONObject().put("infotype", "教学特色").put("content", teach))
				.put(new JSONObject().put("infotype", "传奇履历").put("content", resume));
		JSONArray images = new JSONArray();
		// Named by teacher id in the cache dir, so each teacher has a separate zip that is
		// overwritten on every save.
		File zip = new File(context().getCacheDir(), id + ".zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			// Each picture is listed in imagelist by name and written as its own entry of four
			// fixed bytes; pics = 2 gives p0.png and p1.png.
			for (int i = 0; i < pics; i++) {
				images.put(new JSONObject().put("imagename", "p" + i + ".png"));
				z.putNextEntry(new ZipEntry("p" + i + ".png"));
				z.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
			}
			// imageUpdateStatus is true only when pictures were zipped; iconname is always a.png,
			// while teachericon carries the icon text passed in.
			JSONObject json = new JSONObject().put("teacherid", id).put("teachername", nick).put("sign", sign)
					.put("teacherinfolist", info).put("teachericon", icon).put("iconname", "a.png")
					.put("imageUpdateStatus", pics > 0).put("imagelist", images);
			// The JSON entry is written last, after any pictures, as myselfinfo.json encoded in
			// UTF-8.
			z.putNextEntry(new ZipEntry("myselfinfo.json"));
			z.write(json.toString().getBytes("UTF-8"));
		}
		// Any respCode other than 1000 fails the calling test before its screen opens.
		assertEquals(1000, postMultipart("/yasi/teacher/insertTeacherInfo2.do", Collections.emptyMap(),
				Collections.singletonMap("file", zip)).getInt("respCode"));
	}
}
