/*
 * Creates one AsyncHttpClient on first request and returns that same instance afterwards. Settings
 * applied by any caller are therefore seen by every later request.
 */
package com.branezo.teacher.android.api;

import com.loopj.android.http.AsyncHttpClient;

public class HttpClientSingleton {
	private static AsyncHttpClient _asyncHttpClient = null; 
    
    public static AsyncHttpClient getHttpClient() {  
        if (_asyncHttpClient == null) {  
            _asyncHttpClient = new AsyncHttpClient();  
        }  
        return _asyncHttpClient;  
    }  
}
