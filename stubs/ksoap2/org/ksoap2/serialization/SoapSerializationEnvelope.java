/*
 * Stand-in for ksoap2's SoapSerializationEnvelope: the envelope that WebService hands to the
 * transport, with the request set by setOutputSoapObject and the answer read by getResponse.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Kept for the callers' sake: requests are always written in the .NET style. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the answer (the operation's result), or null when it has none. */
	public Object getResponse() {
		if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0)
			return ((SoapObject) bodyIn).getProperty(0);
		return null;
	}
}
