/*
 * Makes one SOAP 1.1 call with ksoap2. Each map entry becomes a request property, the envelope is
 * posted over HTTP to the given URL, and the first property of the response body comes back as
 * text. Every exception, including one from a null map, is caught and printed, so on failure the
 * caller gets the empty string instead of an exception.
 */
package com.branezo.teacher.android.common.utils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceUtils {

	private static final String TAG = "WebServiceUtils";


	/**
	 * 根据传递过来的参数不同调用不同的接口方法
	 * @param url 连接URL
	 * @param namespace 命名空间
	 * @param method 接口方法
	 * @param par 传递的参数
	 * @return 服务返回结果，失败时为空字符串
	 */
	public static String services(String url, String namespace, String method,
			Map par) {
		String serResult = "";

		// 指定Web服务的命名空间和调用的方法名

		try {
			SoapObject soapObject = new SoapObject(namespace, method);
			// Properties are added in the map's own iteration order. For a HashMap that need not
			// match the order the entries were put.
			Set keySet = par.keySet();
			Iterator<String> ite = keySet.iterator();
			while (ite.hasNext()) {
				String key = ite.next();
				soapObject.addProperty(key, par.get(key));

			}
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);// soap版本11
			envelope.bodyOut = soapObject;
			envelope.dotNet = false;
			envelope.setOutputSoapObject(soapObject);

			HttpTransportSE httpTransport = new HttpTransportSE(url);

			// The namespace is passed as the SOAP action as well.
			httpTransport.call(namespace,envelope);

			// Only the first response property is kept. If the body is not a SoapObject, or it has
			// no properties, the call falls into the catch and the empty default is returned.
			serResult = ((SoapObject) envelope.bodyIn).getProperty(0)
					.toString();
			L.i(TAG, "-----serverResult------>>>" + serResult);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return serResult;
	}

}
