/*
 * Checks, under Robolectric at hdpi density, that StorageUtils.getAppDataDir creates a named
 * folder beside the app's files folder and returns its path, and that Tools.dp2px scales by screen
 * density.
 */
package com.branezo.teacher.android.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StorageJobsTest {
	@Test
	@Config(qualifiers = "hdpi")
	public void storageFolderIsUnderTheAppDataRootAndDpConvertsByDensity() {
		Context ctx = RuntimeEnvironment.getApplication();
		String dir = StorageUtils.getAppDataDir(ctx, "records");
		// getParent() makes the expected folder a sibling of files/ under the app's data root, not
		// a folder inside files/.
		assertEquals(ctx.getFilesDir().getParent() + File.separator + "records", dir);
		assertTrue(new File(dir).isDirectory());

		// Tools is constructed with the context before the static dp2px call, and the test keeps
		// that order.
		new Tools(ctx);
		assertEquals(10, Tools.dp2px(7));   // 7dp × 1.5 = 10.5, cut to 10
	}
}
