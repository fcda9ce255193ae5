package com.branezo.teacher.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginLayoutTest {
	@Test
	public void loginLayoutInflatesWithTheIdsOfRJava() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.teacher_activity_login);
		assertNotNull((EditText) activity.findViewById(R.id.etUsername));
		assertNotNull((EditText) activity.findViewById(R.id.etPassword));
		assertEquals("登录", ((Button) activity.findViewById(R.id.btnLogin)).getText().toString());
	}
}
