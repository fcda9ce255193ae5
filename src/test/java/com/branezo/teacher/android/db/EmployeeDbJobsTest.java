/*
 * Tests the employee DAO against a local database and the SOAP helpers against the web service,
 * using context() and unique() from ServerTestBase. row and filter build the map shapes the DAO
 * takes: a column-to-value row, and a filter keyed by group id and employee name. The SOAP tests
 * run end to end: they create an account, log in with it, then upload bytes and read them back
 * from the returned URL.
 */
package com.branezo.teacher.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branezo.teacher.android.ServerTestBase;
import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.common.utils.WebServiceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EmployeeDbJobsTest extends ServerTestBase {
	/**
	 * Builds a row from alternating key and value arguments; an odd count throws
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/**
	 * "id" is matched against the ship rows' z_id and "employees.name" against the name; the empty
	 * strings at 268 restrict nothing.
	 */
	private static Map<String, String> filter(String deptId, String name) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("id", deptId);
		m.put("employees.name", name);
		return m;
	}

	@Test
	public void insertedEmployeesAreCountedAndPagedByDepartmentAndName() throws Exception {
		EmployeesDaoImpl dao = new EmployeesDaoImpl(context(), null);
		dao.insertEmployeesInfo(Arrays.asList(row("id", 1, "name", "Li Lei", "deparname", "English"),
				row("id", 2, "name", "Han Meimei", "phone", "123"), row("id", 3, "name", "Li Ming")));
		// Ship rows put employees 1 and 2 (by d_id) in group z_id 10, and employee 3 in group 20.
		dao.insertEmployeesShipInfo(Arrays.asList(row("d_id", 1, "z_id", 10, "p_id", 1),
				row("d_id", 2, "z_id", 10, "p_id", 2), row("d_id", 3, "z_id", 20, "p_id", 3)));
		dao.insertEmployeesInfo(Arrays.asList(row("id", 1, "name", "Other")));   // stored ids are skipped

		// The count is three, not four, because the second insert of id 1 was skipped.
		assertEquals(3, dao.getCount(filter("", "")));
		// Group 10 holds Li Lei and Han Meimei, and only Li Lei matches "Li"; Li Ming is in group
		// 20.
		assertEquals(1, dao.getCount(filter("10", "Li")));
		JSONObject li = new JSONArray(dao.queryEmployeesList(filter("10", "Li"), "", 1, 10)).getJSONObject(0);
		assertEquals("1 Li Lei English", li.getString("id") + " " + li.getString("name") + " " + li.getString("deparname"));
		// Page 1 of size 2 returns two rows and page 2 returns the remaining one, so the third
		// argument is a 1-based page number, not an offset.
		assertEquals(2, new JSONArray(dao.queryEmployeesList(filter("", ""), "", 1, 2)).length());
		assertEquals(1, new JSONArray(dao.queryEmployeesList(filter("", ""), "", 2, 2)).length());
	}

	@Test
	public void soapCallsReachTheServiceAndReturnTheFirstPropertyOfTheReply() throws Exception {
		String name = unique("e");
		// A successful modEmployeesInfo answers with the text "true"; the login checks below then
		// use the account it created.
		assertEquals("true", WebServiceResult.modEmployeesInfo("{\"name\":\"" + name + "\",\"password\":\"pw\"}"));
		assertTrue(WebServiceResult.getLoginCheckUser(name, "pw").contains("\"name\":\"" + name + "\""));
		// A wrong password returns an empty JSON array rather than an error.
		assertEquals("[]", WebServiceResult.getLoginCheckUser(name, "wrong"));

		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		// The bytes go up as base64 text and come back through the returned URL byte for byte,
		// proving they were decoded and stored.
		String url = WebServiceResult.uploadHeadIco(Base64.getEncoder().encodeToString(png), "head.png");
		try (InputStream in = new URL(url).openStream()) {
			assertEquals(Arrays.toString(png), Arrays.toString(in.readAllBytes()));
		}
	}

	@Test
	public void aSoapFaultGivesAnEmptyResult() {
		// An unknown method makes the service reply with a SOAP fault, and services turns that
		// into an empty string instead of throwing.
		assertEquals("", WebServiceUtils.services(BuildConfig.WEBSERVICE_URL, "http://service.webservices.base/",
				"noSuchMethod", new HashMap<String, String>()));
	}
}
