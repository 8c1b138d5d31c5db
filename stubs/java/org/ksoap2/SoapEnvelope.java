// Stands in for ksoap2 (org.ksoap2.SoapEnvelope): only what this app uses.
package org.ksoap2;

/**
 * SOAP envelope versions.
 */
public class SoapEnvelope {
	public static final int VER11 = 110;
}
