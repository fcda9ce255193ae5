// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (SOAP client library, not on Maven Central).
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SOAP 1.1 over HTTP：POST text/xml，应答解析进 envelope.bodyIn
 */
public class HttpTransportSE {

	private static final int TIMEOUT = 20000;

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = buildRequest(envelope).getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(request);
			} finally {
				out.close();
			}

			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + code);
			}
			byte[] reply;
			try {
				reply = readAll(in);
			} finally {
				in.close();
			}
			envelope.bodyIn = parseReply(reply, code);
		} finally {
			conn.disconnect();
		}
	}

	private static String buildRequest(SoapEnvelope envelope) {
		SoapObject body = (SoapObject) envelope.bodyOut;
		boolean dotNet = envelope instanceof SoapSerializationEnvelope
				&& ((SoapSerializationEnvelope) envelope).dotNet;
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(SoapEnvelope.ENV).append("\"><v:Body>");
		// dotNet：参数元素继承方法的命名空间；否则方法带前缀，参数不带命名空间
		String method = dotNet ? body.getName() : "n0:" + body.getName();
		sb.append('<').append(method);
		sb.append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(body.getNamespace())).append("\">");
		for (int i = 0; i < body.getPropertyCount(); i++) {
			String name = body.getPropertyName(i);
			Object value = body.getProperty(i);
			sb.append('<').append(name).append('>');
			if (value != null) {
				sb.append(escape(value.toString()));
			}
			sb.append("</").append(name).append('>');
		}
		sb.append("</").append(method).append('>');
		sb.append("</v:Body></v:Envelope>");
		return sb.toString();
	}

	/**
	 * Body 的第一个子元素为应答元素，它的每个子元素成为一个属性（值为其文本）；Fault 抛出 IOException
	 */
	private static SoapObject parseReply(byte[] reply, int code) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
		} catch (Exception e) {
			throw new IOException("HTTP " + code + ", not a SOAP reply", e);
		}
		NodeList bodies = doc.getElementsByTagNameNS("*", "Body");
		Element response = bodies.getLength() == 0 ? null : firstElement((Element) bodies.item(0));
		if (response != null && "Fault".equals(localName(response))) {
			NodeList fs = response.getElementsByTagNameNS("*", "faultstring");
			String msg = fs.getLength() > 0 ? fs.item(0).getTextContent() : response.getTextContent();
			throw new IOException("SOAP fault: " + msg.trim());
		}
		if (code >= 400 || response == null) {
			throw new IOException("HTTP " + code + ", no SOAP response element");
		}
		SoapObject result = new SoapObject(response.getNamespaceURI(), localName(response));
		for (Node n = response.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				// Every child element becomes a String property holding its whole text, so a
				// nested element is flattened to its descendants' joined text. Real ksoap2 parsing
				// gives SoapPrimitive values for simple elements and nested SoapObjects for
				// complex ones, so code that casts a property to those types only works against
				// the library.
				result.addProperty(localName(n), n.getTextContent());
			}
		}
		return result;
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String localName(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		return bos.toByteArray();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
