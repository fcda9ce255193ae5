/*
 * Tests the main tab frame and its two background services: the tab buttons, the badges lit by the
 * new-info poll, the offline bar and its tap, and how network changes drive the repeating timers.
 * Each service's timer field is swapped by reflection, either for RecordingTimer to count live
 * tasks or for pollAtOnce to skip the first delay. setNetwork then changes the shadow network and
 * sends the connectivity broadcast that makes the services reschedule.
 */
package com.branezo.teacher.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.view.View;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.ServerTestBase;
import com.branezo.teacher.android.common.listener.netstatus.ListenNetStateService;
import com.branezo.teacher.android.common.listener.netstatus.ListenNewInfoService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class MainFrameJobsTest extends ServerTestBase {

	@Test
	public void radioButtonsSwitchBetweenTheThreeTabs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost host = main.getTabHost();
		int[] buttons = { R.id.main_tab_dpj, R.id.main_tab_myclass, R.id.main_tab_myself };
		String[] labels = { "消息", "班级", "后院" };
		Class<?>[] pages = { TeacherNewsListActivity.class, MyClassActivity.class, MySelfTwoActivity.class };
		// Clicking from the last tab back to the first makes every click leave the current tab;
		// tags run tab1 to tab3 as index plus one.
		for (int i = 2; i >= 0; i--) {
			main.findViewById(buttons[i]).performClick();
			assertEquals("tab" + (i + 1), host.getCurrentTabTag());
			// The spec's shadow gives the indicator label and the content intent each tab was
			// built with.
			ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(host)).getSpecByTag("tab" + (i + 1)));
			assertEquals(labels[i], spec.getIndicatorLabel());
			assertEquals(pages[i].getName(), spec.getContentAsIntent().getComponent().getClassName());
		}
	}

	@Test
	public void pendingEvaluationAndJoinApplicationLightTheBadges() throws Exception {
		String teacherId = loginAsNewTeacher();
		// The class is made for the invite code a student uses below.
		JSONObject cls = post("/yasi/class/insertClassInfo.do", "teacherId", teacherId, "className", unique("c"),
				"classPeoNum", "30", "classMemo", "", "classIcon", "null");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyClassActivity myClass = Robolectric.buildActivity(MyClassActivity.class).setup().get();
		// "0" means the class row's tips are hidden: the list has loaded with no pending
		// application.
		waitUntil(() -> "0".equals(classRowCount(myClass)));

		// One join application and one submission give the class badge and the message badge
		// something to show.
		String student = post("/yasi/student/register.do", "username", unique("s"), "sex", "1").getString("studentId");
		post("/yasi/student/applyJoinClass.do", "studentId", student, "invitCode", cls.getString("invitCode"), "memo", "");
		File audio = File.createTempFile("answer", ".mp3");
		postMultipart("/yasi/student/submitWaiting.do", Map.of("studentId", student, "teacherId", teacherId, "totallength", "3",
				"questions", "[{\"recordquestionid\":\"q1\",\"recordquestion\":\"Q\",\"recordurllength\":\"3\"}]"), Map.of("q1", audio));

		ServiceController<ListenNewInfoService> service = Robolectric.buildService(ListenNewInfoService.class).create();
		// Swapped before the broadcast, so the poll it schedules runs at once.
		Timer timer = pollAtOnce(service.get(), "newTimer");
		context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Both badges and the class row count must all update from the same poll.
		waitUntil(() -> main.findViewById(R.id.main_tab_left_new_message).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.main_tab_center_new_message).getVisibility() == View.VISIBLE
				&& "1".equals(classRowCount(myClass)));
		// Cancelled and destroyed so that the poll stops when the test ends.
		timer.cancel();
		service.destroy();
	}

	@Test
	public void tabPagesShowTheNetworkBarWhileOfflineAndTapOpensWifiSettings() throws Exception {
		loginAsNewTeacher();
		Activity[] pages = { Robolectric.buildActivity(TeacherNewsListActivity.class).setup().get(),
				Robolectric.buildActivity(MyClassActivity.class).setup().get(),
				Robolectric.buildActivity(MySelfTwoActivity.class).setup().get() };
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after going offline.
		NetworkInfo online = cm.getActiveNetworkInfo();

		ServiceController<ListenNetStateService> first = Robolectric.buildService(ListenNetStateService.class).create();
		// A null active network is what the service treats as offline.
		setNetwork(cm, null);
		waitUntil(() -> barsAre(pages, View.VISIBLE));
		// 一个页面关闭时停掉共用的服务，下一个页面再启动一个新的
		first.destroy();
		ServiceController<ListenNetStateService> second = Robolectric.buildService(ListenNetStateService.class).create();
		setNetwork(cm, online);
		waitUntil(() -> barsAre(pages, View.GONE));
		// For 3.5 s the looper is drained every 50 ms, and the bars must stay hidden throughout,
		// not reappear late.
		for (long end = System.currentTimeMillis() + 3500; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(true, barsAre(pages, View.GONE));
		}
		for (Activity page : pages) {
			page.findViewById(R.id.net_status_bar_top).performClick();
			// Every page's bar opens the Wi-Fi settings screen.
			assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
		}
		second.destroy();
	}

	/** A network change replaces each service's repeating task, going offline stops the poll, destroy stops the timers. */
	@Test
	public void networkChangesKeepOneRepeatingTaskAndDestroyStopsIt() {
		ServiceController<ListenNetStateService> net = Robolectric.buildService(ListenNetStateService.class).create();
		ServiceController<ListenNewInfoService> poll = Robolectric.buildService(ListenNewInfoService.class).create();
		RecordingTimer netTimer = new RecordingTimer(), pollTimer = new RecordingTimer();
		// The fields are replaced before any broadcast, so every task scheduled afterwards is
		// recorded.
		ReflectionHelpers.setField(net.get(), "timer", netTimer);
		ReflectionHelpers.setField(poll.get(), "newTimer", pollTimer);
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		for (int i = 0; i < 3; i++) {
			setNetwork(cm, online);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Three online broadcasts leave exactly one live task per service; TimerTask.cancel
		// returns false for tasks that were already cancelled, so earlier ones replaced by later
		// broadcasts are not counted.
		assertEquals(1, netTimer.cancelLive());
		assertEquals(1, pollTimer.cancelLive());
		setNetwork(cm, online);
		// Online schedules a new poll and offline must cancel it, so no live poll task is left.
		setNetwork(cm, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pollTimer.cancelLive());
		poll.destroy();
		// Once destroy has cancelled the Timer, Timer.schedule throws IllegalStateException.
		assertThrows(IllegalStateException.class, () -> pollTimer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 1));
		net.destroy();
	}

	/** Keeps the repeating tasks scheduled on it; cancelLive() cancels them and counts those that were still live. */
	private static class RecordingTimer extends Timer {
		private final List<TimerTask> tasks = new ArrayList<TimerTask>();

		RecordingTimer() {
			// A daemon thread, so a timer left running never keeps the JVM alive.
			super(true);
		}

		@Override
		public void schedule(TimerTask task, long delay, long period) {
			// Recorded before scheduling, so cancelLive sees every task passed in.
			tasks.add(task);
			super.schedule(task, delay, period);
		}

		int cancelLive() {
			int live = 0;
			for (TimerTask task : tasks) {
				// Cancelling also makes a second cancelLive return 0 for the same tasks.
				live += task.cancel() ? 1 : 0;
			}
			return live;
		}
	}

	/** Runs the service's poll at once instead of after its first 50 s; the interval stays. */
	private static Timer pollAtOnce(Object service, String field) {
		Timer timer = new Timer(true) {
			@Override
			public void schedule(TimerTask task, long delay, long period) {
				// Only the delay is forced to 0; the period is passed through unchanged.
				super.schedule(task, 0, period);
			}
		};
		ReflectionHelpers.setField(service, field, timer);
		return timer;
	}

	private static void setNetwork(ConnectivityManager cm, NetworkInfo info) {
		// The active network is set before the broadcast, so receivers read the new state.
		shadowOf(cm).setActiveNetworkInfo(info);
		context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private static boolean barsAre(Activity[] pages, int visibility) {
		for (Activity page : pages) {
			if (page.findViewById(R.id.net_status_bar_top).getVisibility() != visibility) {
				return false;
			}
		}
		return true;
	}

	/** The first class row's new-application count as shown, "0" when hidden, null before the list loads. */
	private static String classRowCount(MyClassActivity myClass) {
		ListView list = (ListView) myClass.findViewById(R.id.teacher_myclass_list_view);
		ListAdapter adapter = list.getAdapter();
		// Null while the adapter holds only header and footer rows, i.e. before any class has
		// loaded.
		if (adapter == null || adapter.getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount()) {
			return null;
		}
		// The adapter's positions include headers, so the header count is the first class row's
		// position.
		TextView tips = (TextView) adapter.getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.new_tips);
		return tips.getVisibility() == View.VISIBLE ? tips.getText().toString() : "0";
	}
}
