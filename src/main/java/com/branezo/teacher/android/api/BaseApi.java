/*
 * Base class for every server request. Subclasses supply the URL, the parameters, the response
 * parsing and the callbacks, and Call sends the request through the shared AsyncHttpClient. The
 * constructor wraps the subclass hooks in one BaseJsonHttpResponseHandler, which the library
 * drives: onStart first, then parseResponse on the raw body, then onSuccess or onFailure, and
 * onFinish last. An exception thrown by a subclass's onSuccess becomes an onFailure call with the
 * same status and body. The client is shared, so the timeout and token header set in Call remain
 * on it for later requests.
 */
package com.branezo.teacher.android.api;

import android.content.Context;
import android.util.Log;

import com.branezo.teacher.android.cache.SharedPreferenceUtil;
import com.branezo.teacher.android.common.constants.BuildConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 所有Api的基类
 */
public abstract class BaseApi<T> {
	
	/**
	 * BuildConfig.SERVER replaces the default base address whenever it is not null.
	 */
	public static final String BASEURL = BuildConfig.SERVER == null ? "http://203.0.113.10:80" : BuildConfig.SERVER;
	
	public static String RESP_CODE = "respCode";
	
	private Context context;
	
	public Context getContext() {
		return context;
	}

	private BaseJsonHttpResponseHandler<T> _responseHandler = null;
	
	protected long timestamp = 0;

	public BaseApi(Context context) {
		this.context = context;	
		
		// One handler is created per instance and reused by every Call on that instance.
		_responseHandler = new BaseJsonHttpResponseHandler<T>() {
			
			@Override
			public void onStart() {
				BaseApi.this.onStart();
			}

			@Override
			public void onFinish() {
				BaseApi.this.onFinish();
			}

			@Override
			public T parseResponse(String rawJsonData)
					throws Throwable {
				return BaseApi.this.parseResponse(rawJsonData);
			}
			
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				BaseApi.this.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, T typeValue) {
				 try {
		            	    BaseApi.this.onSuccess(statusCode, headers, rawJsonResponse, typeValue);
			    } catch (Exception e) {
				   e.printStackTrace();
				   // The failure hook runs with the original status and body, so the subclass
				   // reacts to the error instead of the exception escaping into the library
				   // callback.
				   BaseApi.this.onFailure(statusCode, headers, e, rawJsonResponse, typeValue);
			    }
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e,
					String rawJsonData, T responseData) {
				 BaseApi.this.onFailure(statusCode, headers, e, rawJsonData, responseData);
			}
		};
	}
	
	//从响应中解析respCode，解析失败时返回-1
	public static int getStatus(String rawJsonData) {
		// getString coerces the JSON value, so {"respCode":1000} and {"respCode":"1000"} both give
		// 1000. A missing key or non-numeric text gives -1.
		int status = -1;
		try {
			JSONObject jsonObject = new JSONObject(rawJsonData);
			if (jsonObject.has(RESP_CODE)) {
				String strStatus = jsonObject.getString(RESP_CODE);
				status = Integer.parseInt(strStatus);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		return status;
	}
	
	public void Call(ApiConst.HTTP_METHOD httpMethod){
		final String userToken = SharedPreferenceUtil.getUserToken();
		
		AsyncHttpClient mAsyncHttpClient = HttpClientSingleton.getHttpClient();
		//增加请求超时时间的时长
		mAsyncHttpClient.setTimeout(30000);
		// The token is read fresh on each call and added as the "token" header only when it is
		// non-blank.
		if(userToken != null && userToken.trim().length() > 0){
			mAsyncHttpClient.addHeader("token", userToken);
		}
		
		// GET and POST both send getRequestParams, while DELETE sends no parameters. The three
		// checks are independent, so a null method sends nothing.
		if(httpMethod == ApiConst.HTTP_METHOD.GET){
			RequestParams params = getRequestParams();
			mAsyncHttpClient.get(context, getUrl(), params, _responseHandler);
		    Log.e(this.getClass().getName(), _responseHandler.getRequestURI().toString());
		}
		
		if(httpMethod == ApiConst.HTTP_METHOD.POST){
		    mAsyncHttpClient.post(context, getUrl(), getRequestParams(), _responseHandler);
		    Log.e(this.getClass().getName(), _responseHandler.getRequestURI().toString());
		}
		
		if(httpMethod == ApiConst.HTTP_METHOD.DELETE){
			mAsyncHttpClient.delete(context, getUrl(), _responseHandler);
		}
		
	}
	
	public abstract void onSuccess(int statusCode, Header[] headers, String rawJsonData, T typeValue);
	
	public abstract void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonData, T typeValue);
	
	public abstract void onFinish();

	public abstract void onStart();
	
	/**
	 * The value returned here reaches onSuccess as typeValue.
	 */
	public abstract T parseResponse(String rawJsonData) throws Throwable;
	
	public abstract String getUrl();

	public abstract RequestParams getRequestParams();
	
	//下载进度的方法
	public void onProgress(int bytesWritten, int totalSize) {};
	
	public interface Callback<T>{
		
		public abstract void onStart();
		
		public abstract void onSuccess(T typeValue);
		
		public abstract void onSuccess(int statusCode, Header[] headers, String rawJsonData, T typeValue);
		
		//statusCode从服务器返回的
		public abstract void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonData, T responseData);
		
		public abstract void onFinish();
	}

}
