/*
 * Sends a mobile number to the clearMobileVerifyCode endpoint and hands the raw response text on
 * unparsed. Callers subclass it to supply onStart, onSuccess, onFailure and onFinish, then invoke
 * Call with an HTTP method.
 */
package com.branezo.teacher.android.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public abstract class ForgetPasswordClearMobileVerifyCodeApi extends BaseApi<String> {

    private Context context;
	private String   mobile;
	private String   verifyCode;

	public ForgetPasswordClearMobileVerifyCodeApi(Context context, String mobile ){
		super(context);
		this.context = context;
		this.mobile   = mobile;
	}
	
	@Override
	public String parseResponse(String rawJsonData)
			throws Throwable {

		// The raw body is returned as is, so callers can read its respCode with BaseApi.getStatus.
		String status  = rawJsonData;
		return status;
	}

	@Override
	public String getUrl() {
		   return BaseApi.BASEURL + "/yasi/backpassword/clearMobileVerifyCode.do";
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams requestParams = new RequestParams();
		requestParams.add("mobile", mobile);
		return requestParams;
	}

}
