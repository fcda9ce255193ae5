/*
 * Asks the validateTeacher endpoint whether a mobile number belongs to a teacher. The reply is
 * parsed into a one-element list holding a map with "teacherid" and "status", which reaches
 * onSuccess as typeValue.
 */
package com.branezo.teacher.android.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class ForgetPasswordValidateStudentApi extends BaseApi<List<Map<String,Object>>> {

   private Context context;
	private String   mobile;

	public ForgetPasswordValidateStudentApi(Context context, String mobile ){
		super(context);
		this.context = context;
		this.mobile   = mobile;
	}
	
	@Override
	public List<Map<String, Object>> parseResponse(String rawJsonData)
			throws Throwable {

		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		try{
			JSONObject jsonData = new JSONObject(rawJsonData);		 
			String status = jsonData.getString("respCode");
			Map<String, Object> map = new HashMap<String, Object>();
			// Only respCode "1000" reads teacherid; any other code stores an empty id. For
			// example, {"respCode":"1002"} gives teacherid "" and status "1002".
			if(status.equals("1000")){
				map.put("teacherid", jsonData.getString("teacherid"));
				map.put("status", jsonData.getString("respCode"));
			}else{
				map.put("teacherid","");
				map.put("status",jsonData.getString("respCode"));
			}
			resultList.add(map);


		}catch(Exception e){
			// Any JSON error, including a missing respCode or a missing teacherid on "1000",
			// becomes this generic exception without the original cause.
			throw new Exception("Error when parsing result");
		}
		return resultList;
	}

	@Override
	public String getUrl() {
		return BaseApi.BASEURL + "/yasi/teacher/validateTeacher.do";
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams requestParams = new RequestParams();
		requestParams.add("mobile", mobile);
		return requestParams;
	}

}
