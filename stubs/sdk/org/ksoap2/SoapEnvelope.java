// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (SOAP client library, not on Maven Central).
package org.ksoap2;

/**
 * SOAP 1.1 信封：bodyOut 为请求体，bodyIn 为应答体
 */
public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;

	/** 只支持 SOAP 1.1 */
	public SoapEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
