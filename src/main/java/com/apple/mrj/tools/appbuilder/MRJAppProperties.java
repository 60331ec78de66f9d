/*
 * Holds string key-value pairs in a Hashtable and writes them as key=value lines after a fixed
 * comment header.
 */
package com.apple.mrj.tools.appbuilder;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;

/*
	Write a file with properties which will be read by the Java VM
	in the MRJApp.properties format.
*/
public class MRJAppProperties implements TextWriter {
	// --- Instance variables:
	protected Hashtable<String, String> props = new Hashtable<String, String>();

	public String get(String key) {
		return props.get(key);
	}
	/**
	 * Hashtable rejects a null key or value with NullPointerException; an existing key is
	 * replaced.
	 */
	public void put(String key, String value) {
		props.put(key, value);
	}
	public Enumeration<String> keys() {
		return props.keys();
	}


	// --- TextWriter methods:
	public void writeText(Writer out) throws IOException {
		PrintWriter pout = new PrintWriter(out);

		// Write descriptive header
		pout.println("# This file is loaded by the Java Virtual Machine on MacOS.");
		pout.println("# Most information herein is loaded into the JVM System properties upon launch.");
		pout.println("# The '#' character denotes a comment that occupies the rest of the line.");
		pout.println("# Each property should occupy a single line. For example:");
		pout.println("#com.apple.mrj.application.classpath=MyApplication.jar");
		pout.println("#com.apple.mrj.application.main=MyMainClass");
		pout.println();

		// Hashtable enumeration order is unspecified, so lines do not follow insertion order.
		// Values are written as stored, without escaping.
		Enumeration<String> e = keys();
		while(e.hasMoreElements()){
			String key = e.nextElement();
			pout.println(key + "=" + props.get(key));
		}
	}
}
