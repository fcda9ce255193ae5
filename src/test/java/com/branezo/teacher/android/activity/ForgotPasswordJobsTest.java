/*
 * Robolectric tests for the forgot-password flow. The first screen checks that the mobile is
 * registered and opens the code screen. The code screen gets an SMS code, runs a countdown and
 * checks the typed code before opening the reset screen. The reset screen checks the new password
 * and saves it. The test server keeps the last SMS code per mobile on its own clock, while the
 * screen counts down on the main looper, so passTime moves both together. open, logIn, dialogText
 * and toast come from LoginJobsTest.
 */
package com.branezo.teacher.android.activity;

import static com.branezo.teacher.android.activity.LoginJobsTest.dialogText;
import static com.branezo.teacher.android.activity.LoginJobsTest.logIn;
import static com.branezo.teacher.android.activity.LoginJobsTest.open;
import static com.branezo.teacher.android.activity.LoginJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.ServerTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordJobsTest extends ServerTestBase {

	/** A teacher whose 11-digit account is the mobile; returns the mobile. */
	private static String teacherWithMobile() throws Exception {
		// "139" plus eight zero-padded random digits gives an 11-digit mobile that also serves as
		// the account name.
		String mobile = String.format("139%08d", new Random().nextInt(100000000));
		registerTeacher(mobile, "abc123");
		return mobile;
	}

	/** The code screen as the first forgot-password screen opens it for this mobile. */
	private static ActivityController<ForgetPasswordSendOutCodeActivity> codeScreen(String mobile) {
		ForgetPasswordGetVerificationCodeActivity first = open(ForgetPasswordGetVerificationCodeActivity.class,
				new Intent(context(), ForgetPasswordGetVerificationCodeActivity.class));
		((EditText) first.findViewById(R.id.account_number_text)).setText(mobile);
		first.findViewById(R.id.next_steps).performClick();
		// The first screen finishes only after the server accepts the mobile, and only then has it
		// started the code screen.
		waitUntil(first::isFinishing);
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(ForgetPasswordSendOutCodeActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ForgetPasswordSendOutCodeActivity.class, next).setup();
	}

	private String waitForCode(String mobile, String old) {
		// Waits for a code different from old. With null, the first code sent counts, and a code
		// sent earlier is never mistaken for the new one.
		waitUntil(() -> server.lastSmsCode(mobile) != null && !server.lastSmsCode(mobile).equals(old));
		return server.lastSmsCode(mobile);
	}

	private static void enterCode(ForgetPasswordSendOutCodeActivity screen, String code) {
		((EditText) screen.findViewById(R.id.account_number_text)).setText(code);
		screen.findViewById(R.id.next_steps).performClick();
	}

	/** Both clocks: the screen's countdown and the stand-in's SMS clock. */
	private void passTime(int seconds) {
		server.passTime(seconds * 1000L);
		// Moving only one clock would leave the server and the screen disagreeing about whether
		// the countdown has run out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void forgotPasswordSetsANewOneThroughAnSmsCode() throws Exception {
		String mobile = teacherWithMobile();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_password).performClick();
		assertEquals(ForgetPasswordGetVerificationCodeActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		ActivityController<ForgetPasswordSendOutCodeActivity> shown = codeScreen(mobile);
		ForgetPasswordSendOutCodeActivity screen = shown.get();
		assertEquals(mobile, ((TextView) screen.findViewById(R.id.sendout_code_noss)).getText().toString());
		enterCode(screen, waitForCode(mobile, null));
		waitUntil(screen::isFinishing);
		// The code screen is destroyed before time passes, to check that its countdown stops with
		// it.
		shown.destroy();
		passTime(61); // 关闭后倒计时不再结束, 不再发码
		assertTrue(text(screen, R.id.retransmits_text).endsWith("秒后重新发送"));
		// The reset screen is built from the intent the code screen started before finishing.
		ForgetPasswordResetActivity reset = open(ForgetPasswordResetActivity.class,
				shadowOf(screen).getNextStartedActivity());
		((EditText) reset.findViewById(R.id.reset_text)).setText("Rest789");
		((EditText) reset.findViewById(R.id.account_number_text)).setText("Rest789");
		reset.findViewById(R.id.next_steps).performClick();
		waitUntil(reset::isFinishing);
		// Logging in with the new password must reach the main screen.
		open(MainActivity.class, logIn(mobile, "Rest789"));
	}

	@Test
	public void anUnknownMobileOrAWrongCodeIsRefused() throws Exception {
		ForgetPasswordGetVerificationCodeActivity first = open(ForgetPasswordGetVerificationCodeActivity.class,
				new Intent(context(), ForgetPasswordGetVerificationCodeActivity.class));
		((EditText) first.findViewById(R.id.account_number_text)).setText("13000000000");
		first.findViewById(R.id.next_steps).performClick();
		waitUntil(() -> "该手机号未注册,请重新输入".equals(dialogText()));
		String mobile = teacherWithMobile();
		ForgetPasswordSendOutCodeActivity screen = codeScreen(mobile).get();
		String code = waitForCode(mobile, null);
		// Chooses a six-digit code that is surely not the one sent.
		enterCode(screen, code.equals("000000") ? "000001" : "000000");
		waitUntil(() -> "您输入的验证码错误,请重新输入".equals(dialogText()));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// Dismissing the error dialog clears the code field for a new try.
		assertEquals("", ((EditText) screen.findViewById(R.id.account_number_text)).getText().toString());
	}

	/** Resend works after the countdown; the code dies with its countdown, also when the day's codes are used up. */
	@Test
	public void resendAfterTheCountdownAndTheDailyLimit() throws Exception {
		String mobile = teacherWithMobile();
		for (int i = 0; i < 7; i++) { // 当天已发过 7 条
			post("/yasi/backpassword/getMobileVerifyCode.do", "mobile", mobile);
			// Only the server clock moves here, since no screen is open yet.
			server.passTime(30000);
		}
		String earlier = server.lastSmsCode(mobile);
		// Opening the code screen sends the eighth code of the day.
		ForgetPasswordSendOutCodeActivity screen = codeScreen(mobile).get();
		TextView label = screen.findViewById(R.id.retransmits_text);
		String first = waitForCode(mobile, earlier);
		// This time-out sends the ninth code. The manual resend below sends the tenth, and the
		// next time-out would send the eleventh.
		passTime(61); // 倒计时结束: 作废旧码, 自动再发一条
		assertEquals("重新发送", label.getText().toString());
		String second = waitForCode(mobile, first);
		passTime(30);
		screen.findViewById(R.id.retransmits).performClick();
		assertEquals("重新发送了新的短信验证码", toast());
		shadowOf(Looper.getMainLooper()).idle();
		// After a resend, the label goes back to counting down.
		assertTrue(label.getText().toString().endsWith("秒后重新发送"));
		String third = waitForCode(mobile, second);
		passTime(61); // 第 11 条超出当天次数
		waitUntil(() -> "你发送验证码超出每天发送次数".equals(dialogText()));
		ShadowDialog.getLatestDialog().dismiss();
		// The code from before the last countdown has been invalidated, even though its
		// replacement was refused.
		enterCode(screen, third);
		waitUntil(() -> "您输入的验证码错误,请重新输入".equals(dialogText()));
	}

	@Test
	public void newPasswordMustFitThePatternAndMatch() throws Exception {
		for (String ok : new String[] { "abc123", "A1b2C3d4E5f6" }) {
			// Valid passwords have 6 to 12 characters using letters and digits, with at least one
			// of each.
			assertTrue(ok, ForgetPasswordResetActivity.isPassWordValid(ok));
		}
		// Refused because: digits only, letters only, too short at 4, too long at 13, and an
		// underscore.
		for (String bad : new String[] { "123456", "abcdef", "ab12", "abc123abc1234", "abc_123" }) {
			assertFalse(bad, ForgetPasswordResetActivity.isPassWordValid(bad));
		}
		JSONObject teacher = registerTeacher(unique("t"), "abc123");
		Intent in = new Intent(context(), ForgetPasswordResetActivity.class)
				.putExtra("accountnumber", "").putExtra("userid", teacher.getString("id"));
		ForgetPasswordResetActivity reset = Robolectric.buildActivity(ForgetPasswordResetActivity.class, in).setup().get();
		EditText pw = reset.findViewById(R.id.reset_text);
		EditText confirm = reset.findViewById(R.id.account_number_text);
		View next = reset.findViewById(R.id.next_steps);
		pw.requestFocus();
		pw.setText("abcdef");
		confirm.requestFocus(); // 离开第一栏时检查格式
		assertEquals("密码必须由6~12位的大小写字母和数字组成", toast());
		pw.setText("abc123");
		confirm.setText("abc124");
		// Mismatch is checked as the confirmation is typed, without any focus change.
		assertEquals("两次密码不一致", toast());
		// The next button's background shows whether the two fields match: the "no" drawable while
		// they differ, the plain one once equal.
		assertEquals(R.drawable.studnet_classearchsouno, shadowOf(next.getBackground()).getCreatedFromResId());
		confirm.setText("abc123");
		assertEquals(R.drawable.studnet_classearchsou, shadowOf(next.getBackground()).getCreatedFromResId());
		confirm.setText("abc12"); // 已一致后再改短
		assertEquals(R.drawable.studnet_classearchsouno, shadowOf(next.getBackground()).getCreatedFromResId());
		// Same intent but with userid "0", which the server does not recognise.
		ForgetPasswordResetActivity refused = Robolectric.buildActivity(ForgetPasswordResetActivity.class,
				new Intent(in).putExtra("userid", "0")).setup().get(); // 服务器不认这位老师
		((EditText) refused.findViewById(R.id.reset_text)).setText("abc123");
		((EditText) refused.findViewById(R.id.account_number_text)).setText("abc123");
		refused.findViewById(R.id.next_steps).performClick();
		waitUntil(() -> "密码修改失败".equals(toast()));
		// After the failure toast, the screen's dialog must be closed again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
