package com.apple.mrj.tools.appbuilder;

import java.io.File;
import java.io.IOException;

/**
	FileGenerator is an abstract class which provides a common means of
	generating output files.  The output may come from a template, a file
	copy operation, or something completely different.
*/
public abstract class FileGenerator {
	// --- Instance variables:
	protected File outputFile;
	// If this is set, the parent directory of the outputFile will be
	// automatically created if it does not exist:
	protected boolean ensuringParentDirectory = true;
	/**
	 * Shared by every generator; turning it on enables progress output everywhere.
	 */
	public static boolean verboseOption = false;
	// --- Methods:
	public FileGenerator(String defaultOutputPath) {
		setOutputFile(new File(defaultOutputPath));
	}
	public FileGenerator(File defaultOutputFile) {
		setOutputFile(defaultOutputFile);
	}
	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}
	public File getOutputFile() {
		return outputFile;
	}
	/**
	 * Returns false only for a null output file or a failed mkdirs; an existing directory or a
	 * file with no parent counts as success.
	 */
	protected boolean ensureParentDirectory() {
		if(outputFile == null)
			return false;
		File parentDir = outputFile.getParentFile();
		if(parentDir != null && !parentDir.isDirectory()) {
			if(verboseOption) {
				System.out.println("Parent directory doesn't exist; creating " + parentDir);
			}
			return parentDir.mkdirs();
		}
		return true;
	}



	/**
	 * Subclasses call this first; it only prepares the directory and writes nothing.
	 */
	public void generateFile() throws IOException {
		if(!ensuringParentDirectory)
			return;
		if(!ensureParentDirectory())
			throw new IOException("Parent directory of output file does not exist.");
	}
}
