/*
 * Sends a new password for a teacher id to the updateTeacherPasssword endpoint and returns the raw
 * response body. The userid argument goes out under the key "teacherid", the same key
 * ForgetPasswordValidateStudentApi uses for the id in its result map. Callers subclass it for the
 * callbacks and then invoke Call.
 */
package com.branezo.teacher.android.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public abstract class ForgetPasswordUpdateStudentPassswordApi extends BaseApi<String> {

	private Context context;
	private String   userid;
	private String   password;

	public ForgetPasswordUpdateStudentPassswordApi(Context context, String userid, String password) {
		super(context);
		this.context = context;
		this.userid        = userid;
		this.password      = password;
	}
	
	@Override
	public String parseResponse(String rawJsonData)
			throws Throwable {
	
		String status  = rawJsonData;
		return status;
	}

	@Override
	public String getUrl() {
		return BaseApi.BASEURL + "/yasi/teacher/updateTeacherPasssword.do";
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams requestParams = new RequestParams();
		requestParams.add("teacherid", userid);
		requestParams.add("password", password);
		return requestParams;
	}

}
