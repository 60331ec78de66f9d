package com.apple.mrj.tools.appbuilder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
	Class TextFileGenerator writes the text of a TextWriter to its output file, in UTF-8.
*/
public class TextFileGenerator extends FileGenerator {
	// --- Instance variables:
	protected TextWriter writer;

	// --- Methods:
	public TextFileGenerator(String outputPath, TextWriter writer) {
		super(outputPath);
		this.writer = writer;
	}

	// --- FileGenerator methods:
	@Override
	public void generateFile() throws IOException {
		super.generateFile();

		// Closing the stream flushes what the writer wrote.
		try (Writer out = new OutputStreamWriter(new FileOutputStream(outputFile), StandardCharsets.UTF_8)) {
			// FileOutputStream empties an existing file first. If writeText throws, the stream is
			// still closed and the exception propagates.
			writer.writeText(out);
		}
	}
}
