package com.apple.mrj.tools.appbuilder;

import java.io.IOException;
import java.io.Writer;

/**
	A TextWriter writes its contents as text, for a TextFileGenerator to put in a file.
*/
public interface TextWriter {
	/**
	 * The caller owns out and closes it after this returns.
	 */
	public void writeText(Writer out) throws IOException;
}
