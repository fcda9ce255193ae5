/*
 * Exercises the login screen's third-party login grid, the YXEntryActivity entry and the
 * WebViewDemo page under Robolectric. The account to log in with is supplied through the
 * sharesdk.QQ.* system properties. clearAccount removes them after every test, so the next test
 * sees no account unless it sets one. Grid cells are identified by the drawable resource their
 * logo was created from.
 */
package com.branezo.teacher.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.ServerTestBase;
import com.branezo.teacher.android.activity.yxapi.YXEntryActivity;
import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.common.utils.PreferencesUtils;
import com.branezo.teacher.android.demo.WebViewDemo;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.yixin.utils.YXMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyJobsTest extends ServerTestBase {

	@After
	public void clearAccount() {
		System.clearProperty("sharesdk.QQ.userId");
		System.clearProperty("sharesdk.QQ.userName");
	}

	@Test
	public void thirdPartyAccountLogsInAndOpensMain() throws Exception {
		String uid = unique("qq"), nick = unique("n");
		System.setProperty("sharesdk.QQ.userId", uid);
		System.setProperty("sharesdk.QQ.userName", nick);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		GridView grid = (GridView) login.findViewById(R.id.gridView);
		// The expected order of the four platform logos in the grid.
		int[] logos = { R.drawable.qq_05, R.drawable.renren_05, R.drawable.sinaweibo_05, R.drawable.wechat_05 };
		for (int i = 0; i < logos.length; i++) {
			assertEquals(logos[i], logoOf(grid.getChildAt(i)));
		}

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The clicked cell swaps to its highlighted logo.
		assertEquals(R.drawable.qq_light_05, logoOf(grid.getChildAt(0)));
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it polled for.
		waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		// Posting the same uid reads back the teacher's id on the server, which must equal the id
		// login stored.
		String id = post("/yasi/teacher/registeredTeacher.do", "accountname", uid, "qq", uid, "registertype", "false")
				.getJSONArray("teacherinfo").getJSONObject(0).getString("id");
		assertEquals(id, PreferencesUtils.getString(login, "teacher.id"));
		assertEquals(nick, PreferencesUtils.getString(login, "teacher.name"));
	}

	@Test
	public void withoutAnAccountTheErrorToastShows() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		GridView grid = (GridView) login.findViewById(R.id.gridView);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// No account properties are set, so the authorization fails; idling the main looper
		// delivers the error toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请查看手机中是否有该应用和网络状态！", ShadowToast.getTextOfLatestToast());
		// The progress dialog that the click opened is closed again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void cancellingTheAuthorizationClosesTheProgressDialog() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		GridView grid = (GridView) login.findViewById(R.id.gridView);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Calls the listener directly with the grid's first platform, as a cancel would.
		login.onCancel((Platform) grid.getAdapter().getItem(0), Platform.ACTION_USER_INFOR); // 用户在平台上取消授权
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void yixinEntryTakesTheMessageAndCloses() {
		Intent intent = new Intent(context(), YXEntryActivity.class).putExtra("yxMessage", new YXMessage());
		// Given a yxMessage extra, the entry finishes during setup.
		assertTrue(Robolectric.buildActivity(YXEntryActivity.class, intent).setup().get().isFinishing());
	}

	@Test
	public void webDemoLoadsTheDemoPageWithTheBridge() throws Exception {
		WebViewDemo demo = Robolectric.buildActivity(WebViewDemo.class).setup().get();
		WebView web = (WebView) demo.findViewById(R.id.webview);
		assertEquals(BuildConfig.DEMO_PAGE_PATH, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		Object bridge = shadowOf(web).getJavascriptInterface("demo");
		Method click = bridge.getClass().getMethod("clickOnAndroid");
		// setAccessible lets the invoke through even when the bridge's class is not public.
		click.setAccessible(true);
		click.invoke(bridge);
		shadowOf(Looper.getMainLooper()).idle();
		// The bridge answers by loading a javascript: URL that calls wave() on the page.
		assertEquals("javascript:wave()", shadowOf(web).getLastLoadedUrl());
	}

	private static int logoOf(View cell) {
		// getCreatedFromResId identifies a drawable by its resource id, so the test compares
		// resources rather than pixels.
		return shadowOf(cell.findViewById(R.id.ivLogo).getBackground()).getCreatedFromResId();
	}
}
