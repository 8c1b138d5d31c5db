// Stands in for ksoap2 (org.ksoap2.serialization.SoapSerializationEnvelope): only what this app uses.
package org.ksoap2.serialization;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a SOAP response: the first element in the Body becomes bodyIn. Elements with children or
 * attributes become SoapObjects, text-only elements SoapPrimitives. A Fault leaves bodyIn null.
 */
public class SoapSerializationEnvelope {
	public Object bodyIn;

	/**
	 * The version is ignored; ksoap2 keeps it to choose the SOAP namespaces.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	/** Reads from a namespace-aware parser positioned before the Envelope. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.START_TAG || !"Body".equals(parser.getName())) {
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
				return;
		}
		// ksoap2 sets bodyIn to a SoapFault here instead of leaving it null.
		if (parser.nextTag() == XmlPullParser.START_TAG && !"Fault".equals(parser.getName()))
			bodyIn = read(parser);
	}

	private Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject();
		for (int i = 0; i < parser.getAttributeCount(); i++)
			object.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				object.names.add(parser.getName());
				object.values.add(read(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		if (object.values.isEmpty() && object.attributes.isEmpty() && text.length() > 0)
			return new SoapPrimitive(text.toString());
		return object;
	}
}
