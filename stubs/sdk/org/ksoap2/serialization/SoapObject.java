// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject (SOAP client library, not on Maven Central).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个 SOAP 元素：命名空间、名字和按顺序排列的属性（子元素）
 */
public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	public String getPropertyName(int index) {
		return names.get(index);
	}

	public int getPropertyCount() {
		return values.size();
	}
}
