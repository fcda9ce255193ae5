// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (SOAP client library, not on Maven Central).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** true：参数元素也放在方法的命名空间里（.NET 服务） */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}
}
