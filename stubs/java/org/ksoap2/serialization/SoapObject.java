// Stands in for ksoap2 (org.ksoap2.serialization.SoapObject): only what this app uses.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An element with child elements (properties, in document order) or attributes.
 */
public class SoapObject {
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();
	final HashMap<String, String> attributes = new HashMap<String, String>();

	public int getPropertyCount() {
		return values.size();
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	/** Like ksoap2, throws when there is no child of that name. */
	public Object getProperty(String name) {
		int index = names.indexOf(name);
		if (index < 0)
			throw new RuntimeException("illegal property: " + name);
		return values.get(index);
	}

	public boolean hasProperty(String name) {
		return names.contains(name);
	}

	/** Like ksoap2, throws when the attribute is absent. */
	public Object getAttribute(String name) {
		String value = attributes.get(name);
		if (value == null)
			throw new RuntimeException("illegal property: " + name);
		return value;
	}
}
