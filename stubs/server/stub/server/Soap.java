// Stand-in for the app's backend: the SOAP 1.1 web service of db/WebServiceResult (employees), at POST /soap.
package stub.server;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Namespace http://service.webservices.base/, methods:
 * getEmployListJsonString(passWord, realName): the employee list as a JSON array (no passwords) when an
 * employee with that name and password exists, else "[]";
 * modEmployeesInfo(employees): a JSON object or array of employees (id, name, deparname, sex, qq, email,
 * sign, phone, postion, url, password), saved by id (a new id when absent); "true", or "false" on bad JSON;
 * uploadHeadIco(imageName, imageString): stores the Base64 image, returns its URL ("" on bad Base64).
 */
class Soap {

	static final String NS = "http://service.webservices.base/";
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private final YasiServer srv;
	private final List<Map<String, String>> employees = new ArrayList<Map<String, String>>();
	private int seq = 0;

	Soap(YasiServer srv) {
		this.srv = srv;
	}

	/** 返回 {HTTP 状态码, 回复 XML} */
	synchronized String[] call(byte[] body, String base) {
		String method;
		Map<String, String> par = new LinkedHashMap<String, String>();
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setExpandEntityReferences(false);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
			Element call = first(first(env, "Body"), null);
			method = call.getLocalName();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					par.put(n.getLocalName(), n.getTextContent());
				}
			}
		} catch (Exception e) {
			return fault("bad SOAP request: " + e);
		}
		String result;
		switch (method) {
		case "getEmployListJsonString":
			result = "[]";
			for (Map<String, String> e : employees) {
				if (e.get("name").equals(par.get("realName")) && e.get("password").equals(par.get("passWord"))) {
					List<Map<String, String>> out = new ArrayList<Map<String, String>>();
					for (Map<String, String> x : employees) {
						Map<String, String> c = new LinkedHashMap<String, String>(x);
						c.remove("password");
						out.add(c);
					}
					result = new GsonBuilder().disableHtmlEscaping().create().toJson(out);
				}
			}
			break;
		case "modEmployeesInfo":
			result = save(par.get("employees"));
			break;
		case "uploadHeadIco":
			try {
				String name = "img/" + UUID.randomUUID().toString().replace("-", "") + ".png";
				byte[] img = Base64.getMimeDecoder().decode(String.valueOf(par.get("imageString")));
				File out = new File(srv.pub, name);
				out.getParentFile().mkdirs();
				Files.write(out.toPath(), img);
				result = base + "/files/" + name;
			} catch (Exception e) {
				result = "";
			}
			break;
		default:
			return fault("unknown method " + method);
		}
		YasiServer.log("SOAP " + method + " -> " + (result.length() > 80 ? result.substring(0, 80) + "..." : result));
		return new String[] { "200", envelope("<ns2:" + method + "Response xmlns:ns2=\"" + NS + "\"><return>"
				+ xml(result) + "</return></ns2:" + method + "Response>") };
	}

	private String save(String json) {
		try {
			JsonElement el = JsonParser.parseString(json == null ? "" : json);
			List<JsonElement> list = new ArrayList<JsonElement>();
			if (el.isJsonArray()) {
				el.getAsJsonArray().forEach(list::add);
			} else {
				list.add(el.getAsJsonObject());
			}
			for (JsonElement x : list) {
				JsonObject o = x.getAsJsonObject();
				Map<String, String> e = null;
				String id = o.has("id") ? o.get("id").getAsString() : "";
				for (Map<String, String> old : employees) {
					if (old.get("id").equals(id)) {
						e = old;
					}
				}
				if (e == null) {
					e = new LinkedHashMap<String, String>();
					for (String k : new String[] { "id", "name", "deparname", "sex", "qq", "email", "sign", "phone",
							"postion", "url", "password" }) {
						e.put(k, "");
					}
					e.put("id", id.isEmpty() ? "E" + (++seq) : id);
					employees.add(e);
				}
				for (String k : o.keySet()) {
					if (!k.equals("id")) {
						e.put(k, o.get(k).isJsonNull() ? "" : o.get(k).getAsString());
					}
				}
			}
			return "true";
		} catch (RuntimeException e) {
			return "false";
		}
	}

	private static Element first(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no element " + localName);
	}

	private static String[] fault(String msg) {
		return new String[] { "500", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + xml(msg)
				+ "</faultstring></soap:Fault>") };
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>";
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
