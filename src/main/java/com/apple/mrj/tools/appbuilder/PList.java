package com.apple.mrj.tools.appbuilder;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;

/**
	A property list of string keys and string values, written as an XML plist document.
*/
public class PList implements TextWriter {
	// --- Instance variables:
	protected Hashtable<String, String> dict = new Hashtable<String, String>();

	/**
	 * Returns null for a key that is not present.
	 */
	public String get(String key) {
		return dict.get(key);
	}
	public void put(String key, String value) {
		// Hashtable rejects a null key or value with NullPointerException, so every value put here
		// must be non-null.
		dict.put(key, value);
	}

	/**
	 * Writes each entry as a key and string pair of the top-level dictionary.
	 */
	public void writePListBody(PrintWriter pout) {
		// Hashtable gives its keys in no set order, so the entries can be written in any order.
		Enumeration<String> e = dict.keys();
		while (e.hasMoreElements()) {
			String key = e.nextElement();
			pout.println("\t<key>" + escapeXml(key) + "</key>");
			pout.println("\t<string>" + escapeXml(dict.get(key)) + "</string>");
		}
	}

	// --- TextWriter methods:
	public void writeText(Writer out) throws IOException {
		// Neither closed nor flushed here: the caller owns out. TextFileGenerator flushes it when
		// it closes the stream.
		PrintWriter pout = new PrintWriter(out);

		pout.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		pout.println("<!DOCTYPE plist SYSTEM \"file://localhost/System/Library/DTDs/PropertyList.dtd\">");
		pout.println("<plist version=\"0.9\">");
		pout.println("<dict>");
		writePListBody(pout);
		pout.println("</dict>");
		pout.println("</plist>");
	}

	/**
	 * Escapes the XML special characters, ampersand first.
	 */
	private static String escapeXml(String text) {
		// "<a&b>" becomes "&lt;a&amp;b&gt;"; escaping ampersands last would turn "&lt;" into
		// "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;")
			.replace(">", "&gt;").replace("\"", "&quot;");
	}
}
