package com.branezo.teacher.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.ServerTestBase;
import com.branezo.teacher.android.common.utils.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends ServerTestBase {
	@Test
	public void logInOpensMainAndStoresTheTeacher() throws Exception {
		String account = unique("t");
		JSONObject teacher = registerTeacher(account, "abc123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etUsername)).setText(account);
		((EditText) login.findViewById(R.id.etPassword)).setText("abc123");
		login.findViewById(R.id.btnLogin).performClick();
		waitUntil(() -> shadowOf(login).getNextStartedActivity() != null || login.isFinishing());
		assertEquals(teacher.getString("id"), PreferencesUtils.getString(login, "teacher.id"));
	}
}
