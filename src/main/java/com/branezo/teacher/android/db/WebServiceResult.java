/*
 * Wraps three operations of the SOAP service at BuildConfig.WEBSERVICE_URL. Each one is built the
 * same way: a fixed namespace and method name plus a map of string parameters, passed to
 * WebServiceUtils.services. Results are returned and logged as raw strings. Because services
 * catches its own failures, callers see an empty string when a call fails.
 */
package com.branezo.teacher.android.db;

import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.WebServiceUtils;

import java.util.HashMap;

public class WebServiceResult {

	private static final String TAG = "WebServiceResult";

	/**
	 * Sends the name and password as realName and passWord to the getEmployListJsonString
	 * operation and returns its reply unparsed.
	 */
	public static String getLoginCheckUser(String name, String pwd) {
		String url = BuildConfig.WEBSERVICE_URL;
		String namespace = "http://service.webservices.base/";
		String method = "getEmployListJsonString";
		String resultString = "";

		HashMap<String, String> par = new HashMap<String, String>();
		par.put("passWord", pwd);
		par.put("realName", name);

		try {
			resultString = WebServiceUtils.services(url, namespace, method, par);
			L.i(TAG, "Demosoft----WebServiceUtils.services(url, namespace, method, par)--->>>" + resultString);
		} catch (Exception e) {
		}
		L.i(TAG, "Demosoft----getLoginCheckUser--->>>" + resultString);
		return resultString;
	}

	/**
	 * 将员工信息保存到数据库
	 * @param employeesJsonString 员工信息JSON
	 * @return 服务返回结果
	 */
	public static String modEmployeesInfo(String employeesJsonString) {
		String url = BuildConfig.WEBSERVICE_URL;
		String namespace = "http://service.webservices.base/";
		String method = "modEmployeesInfo";
		String resultString = "";
		HashMap<String, String> par = new HashMap<String, String>();
		// The whole employee JSON text goes as one string parameter named employees.
		par.put("employees", employeesJsonString);

		try {
			L.i(TAG, "Demosoft----WebServiceURL----------->>>" + url);
			resultString = WebServiceUtils.services(url, namespace, method, par);
			L.i(TAG, "Demosoft----WebServiceUtils.services(url, namespace, method, par)--->>>" + resultString);
		} catch (Exception e) {
		}
		L.i(TAG, "Demosoft----modEmployeesInfo--->>>" + resultString);
		return resultString;
	}

	/**
	 * 上传人员头像
	 * @return 服务返回结果
	 */
	public static String uploadHeadIco(String base64Image, String imageName) {
		String url = BuildConfig.WEBSERVICE_URL;
		String namespace = "http://service.webservices.base/";
		String method = "uploadHeadIco";
		String resultString = "";
		HashMap<String, String> par = new HashMap<String, String>();
		par.put("imageName", imageName);
		// The image travels as base64 text in imageString, alongside its file name in imageName.
		par.put("imageString", base64Image);

		try {
			L.i(TAG, "Demosoft----WebServiceURL----------->>>" + url);
			resultString = WebServiceUtils.services(url, namespace, method, par);
			L.i(TAG, "Demosoft----WebServiceUtils.services(url, namespace, method, par)--->>>" + resultString);
		} catch (Exception e) {
		}
		L.i(TAG, "Demosoft----modEmployeesInfo--->>>" + resultString);
		return resultString;
	}


}
