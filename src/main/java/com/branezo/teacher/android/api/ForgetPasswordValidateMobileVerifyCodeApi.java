/*
 * Checks a mobile number and a user-entered code against the validateMobileVerifyCode endpoint.
 * Both values are sent as request parameters, and the response body comes back unparsed for the
 * subclass's onSuccess to inspect, for example with BaseApi.getStatus.
 */
package com.branezo.teacher.android.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public abstract class ForgetPasswordValidateMobileVerifyCodeApi extends BaseApi<String> {

    private Context context;
	private String   mobile;
	private String   verifyCode;

	public ForgetPasswordValidateMobileVerifyCodeApi(Context context, String mobile, String verifyCode){
		super(context);
		this.context    = context;
		this.mobile     = mobile;
		this.verifyCode = verifyCode;
	}
	
	@Override
	public String parseResponse(String rawJsonData)
			throws Throwable {
		String status  = rawJsonData;
		return status;
	}

	@Override
	public String getUrl() {
		return BaseApi.BASEURL + "/yasi/backpassword/validateMobileVerifyCode.do";
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams requestParams = new RequestParams();
		requestParams.add("mobile", mobile);
		// The parameter key is the camel-case "verifyCode".
		requestParams.add("verifyCode", verifyCode);
		return requestParams;
	}

}
