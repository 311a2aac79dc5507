/*
 * Stand-in for ksoap2's HttpTransportSE: posts the envelope's SOAP 1.1 request to the service with
 * HttpURLConnection and the SOAPAction header, and has the envelope parse the answer.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			c.setRequestProperty("SOAPAction", soapAction);
			OutputStream out = c.getOutputStream();
			out.write(envelope.write().getBytes("UTF-8"));
			out.close();
			// a SOAP 1.1 fault comes with status 500 and its body on the error stream
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			if (in == null)
				throw new IOException("HTTP " + c.getResponseCode());
			envelope.parse(in);
			in.close();
		} finally {
			c.disconnect();
		}
	}
}
