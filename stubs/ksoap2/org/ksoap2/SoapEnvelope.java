/*
 * Stand-in for ksoap2's SoapEnvelope, which no registry here serves: a SOAP 1.1 envelope that
 * writes its request (bodyOut) and parses an answer into SoapObject and SoapPrimitive (bodyIn).
 * Written from the callers in this project, not from the library's source.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
	}

	/** The request as a SOAP 1.1 document: bodyOut's name, namespace and properties in order. */
	public String write() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body><")
				.append(request.getName()).append(" xmlns=\"").append(request.getNamespace()).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.getPropertyName(i);
			Object value = request.getProperty(i);
			sb.append('<').append(name).append('>').append(value == null ? "" : escape(value.toString()))
					.append("</").append(name).append('>');
		}
		return sb.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>").toString();
	}

	/** Reads the answer's Body into bodyIn; a Fault becomes an IOException with its faultstring. */
	public void parse(InputStream in) throws IOException {
		Element body;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			body = (Element) f.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
		} catch (Exception e) {
			throw new IOException("Unreadable SOAP answer", e);
		}
		Element answer = firstElement(body);
		if (answer == null)
			throw new IOException("Empty SOAP body");
		if ("Fault".equals(answer.getLocalName()))
			throw new IOException(answer.getElementsByTagName("faultstring").item(0).getTextContent());
		bodyIn = read(answer);
	}

	private static Object read(Element e) {
		if (firstElement(e) == null)
			return new SoapPrimitive(e.getNamespaceURI(), e.getLocalName(), e.getTextContent());
		SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				o.addProperty(n.getLocalName(), read((Element) n));
		return o;
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
