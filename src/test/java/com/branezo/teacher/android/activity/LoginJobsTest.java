/*
 * Covers login, registration, the forced password reset and logout against the test server.
 * tapLogin fills in and taps the login form. logIn waits until the login screen finishes and
 * returns the intent it started. open asserts that intent's class and builds that screen from it,
 * so one call checks where a flow ended. toast and dialogText read the latest toast or the custom
 * dialog's message, and return null when there is none.
 */
package com.branezo.teacher.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.ServerTestBase;
import com.branezo.teacher.android.cache.SharedPreferenceUtil;
import com.branezo.teacher.android.common.utils.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends ServerTestBase {

	/** Opens the launcher, types the account and taps 登录; nothing is awaited. */
	static LoginActivity tapLogin(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etUsername)).setText(account);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		// The click only starts the request; the server answer arrives later, so callers wait on
		// its effects.
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	/** Logs in and returns the screen the login opened. */
	static Intent logIn(String account, String password) {
		LoginActivity login = tapLogin(account, password);
		// The login screen finishes only once login has succeeded.
		waitUntil(login::isFinishing);
		return shadowOf(login).getNextStartedActivity();
	}

	/** The screen a started-activity intent names, built with that intent. */
	static <A extends Activity> A open(Class<A> type, Intent started) {
		// Checked before building, so landing on the wrong screen fails here and not in a later
		// lookup.
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Text of the latest toast: T's plain ones and MyToast's own view. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Null when no toast was shown; a toast whose view is a TextView is read from that view,
		// and any other toast from the shadow's text.
		return t == null ? null : t.getView() instanceof TextView
				? ((TextView) t.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null when no dialog was shown or it has been dismissed; the message id belongs to the
		// custom dialog layout.
		TextView message = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.message);
		return message == null ? null : message.getText().toString();
	}

	@Test
	public void logInOpensMainAndStoresTheTeacher() throws Exception {
		String account = unique("t");
		JSONObject teacher = registerTeacher(account, "abc123");
		// The password is padded with spaces and is still accepted.
		open(MainActivity.class, logIn(account, " abc123 "));
		String id = teacher.getString("id");
		// The id must be stored both in preferences and in SharedPreferenceUtil, as both are
		// checked.
		assertEquals(id, PreferencesUtils.getString(context(), "teacher.id"));
		assertEquals(id, SharedPreferenceUtil.getTEACHERID());
		assertEquals(account, PreferencesUtils.getString(context(), "teacher.name"));
		assertEquals(teacher.getString("icon"), PreferencesUtils.getString(context(), "teacher.head.ico"));
		// 下次打开登录页时用户名已填好
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(account, ((EditText) again.findViewById(R.id.etUsername)).getText().toString());
	}

	@Test
	public void logInRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		String account = unique("t");
		registerTeacher(account, "abc123");
		// A username of only a space counts as empty.
		tapLogin(" ", "abc123");
		assertEquals("请填写用户名", toast());
		tapLogin(account, "");
		assertEquals("请填写密码", toast());
		LoginActivity login = tapLogin(account, "abc124");
		// A wrong password gives an error toast and starts no screen.
		waitUntil(() -> toast().startsWith("登录错误"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registerOpensMainAsTheNewTeacherWhoCanThenLogIn() throws Exception {
		String account = unique("r");
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.teacher_register_username_edit)).setText(account);
		((EditText) reg.findViewById(R.id.teacher_register_password_edit)).setText("pass12");
		reg.findViewById(R.id.btnRegister).performClick();
		// Registration finishes the screen and opens Main as the new teacher.
		waitUntil(reg::isFinishing);
		open(MainActivity.class, shadowOf(reg).getNextStartedActivity());
		assertEquals("注册成功！", toast());
		assertEquals(account, PreferencesUtils.getString(context(), "teacher.name"));
		String id = PreferencesUtils.getString(context(), "teacher.id");
		assertEquals(id, SharedPreferenceUtil.getTEACHERID());
		// Logging in with the same credentials keeps the id stored at registration.
		open(MainActivity.class, logIn(account, "pass12"));
		assertEquals(id, PreferencesUtils.getString(context(), "teacher.id"));
	}

	@Test
	public void registerRefusesEmptyFieldsAndATakenAccount() throws Exception {
		String account = unique("r");
		registerTeacher(account, "abc123");
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		EditText name = reg.findViewById(R.id.teacher_register_username_edit);
		EditText password = reg.findViewById(R.id.teacher_register_password_edit);
		// A password with an empty name is refused before any request.
		password.setText("abc123");
		reg.findViewById(R.id.btnRegister).performClick();
		assertEquals("请填写用户名", toast());
		name.setText(account);
		password.setText("");
		reg.findViewById(R.id.btnRegister).performClick();
		assertEquals("请填写密码", toast());
		password.setText("xyz789");
		reg.findViewById(R.id.btnRegister).performClick();
		// A taken account gives a toast and the screen stays open.
		waitUntil(() -> "此账号已被注册，换一个吧！".equals(toast()));
		assertTrue(!reg.isFinishing());
	}

	@Test
	public void loginOfAnAccountToResetForcesANewPassword() throws Exception {
		String account = unique("t");
		JSONObject teacher = registerTeacher(account, "abc123");
		// Status "2" set through the operator endpoint makes the next login open the reset screen
		// instead of Main.
		post("/yasi/operator/updateTeacher.do", "username", account, "status", "2");
		ForgetPasswordResetActivity reset = open(ForgetPasswordResetActivity.class, logIn(account, "abc123"));
		// The reset screen gets the teacher's id as "userid".
		assertEquals(teacher.getString("id"), reset.getIntent().getStringExtra("userid"));
		((EditText) reset.findViewById(R.id.reset_text)).setText("new456");
		((EditText) reset.findViewById(R.id.account_number_text)).setText("new456");
		// Both fields hold the same new password, and afterwards only the new one is used to log
		// in.
		reset.findViewById(R.id.next_steps).performClick();
		waitUntil(reset::isFinishing);
		open(LoginActivity.class, shadowOf(reset).getNextStartedActivity());
		open(MainActivity.class, logIn(account, "new456"));
	}

	@Test
	public void logOutClosesEveryScreenAndOpensLogin() throws Exception {
		loginAsNewTeacher();
		MySelfTwoActivity self = Robolectric.buildActivity(MySelfTwoActivity.class).setup().get();
		// A second screen is opened so that logout is shown to close more than the current one.
		self.findViewById(R.id.teacher_backyard_Review_records).performClick();
		MyStatisticalReviewActivity review = open(MyStatisticalReviewActivity.class,
				shadowOf(self).getNextStartedActivity());
		self.findViewById(R.id.teacher_backyard_out).performClick();
		// Logout asks for confirmation first; the dialog text is polled until it shows.
		waitUntil(() -> "老师，您确定要退出吗？是真的吗？".equals(dialogText()));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// After confirming, both screens are finishing and login is the next screen.
		assertTrue(self.isFinishing() && review.isFinishing());
		open(LoginActivity.class, shadowOf(self).getNextStartedActivity());
	}
}
