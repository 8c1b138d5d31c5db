// Stands in for ksoap2 (org.ksoap2.serialization.SoapPrimitive): only what this app uses.
package org.ksoap2.serialization;

/**
 * The value of a text-only element; toString() gives its text.
 */
public class SoapPrimitive {
	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
