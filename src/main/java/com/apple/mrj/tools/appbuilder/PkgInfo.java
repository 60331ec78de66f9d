package com.apple.mrj.tools.appbuilder;

import java.io.IOException;
import java.io.Writer;

/**
	The contents of a bundle's PkgInfo file: the package type followed by the signature, four
	characters each, as in "APPL????".
*/
public class PkgInfo implements TextWriter {
	// --- Instance variables:
	protected String packageType;
	protected String signature;

	public PkgInfo(String packageType, String signature) {
		this.packageType = packageType;
		this.signature = signature;
	}

	// --- TextWriter methods:
	public void writeText(Writer out) throws IOException {
		// No separator or newline is written, and the lengths are not checked: "APPL" and "????"
		// give "APPL????".
		out.write(packageType + signature);
	}
}
