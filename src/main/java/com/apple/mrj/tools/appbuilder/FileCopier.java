/*
 * Copies one input file to the output path held by FileGenerator, in chunks of bufferSize bytes,
 * after the base class has made sure the parent directory exists. If the copy fails partway, both
 * streams are closed and the partial output is deleted before the exception is rethrown. When
 * permissionBitsHack is set, the finished copy is then passed to chmod 555.
 */
package com.apple.mrj.tools.appbuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
	An instance of FileCopier represents a file copy operation.
*/
public class FileCopier extends FileGenerator {
	// --- Constants
	private static final int BUFFER_SIZE_DEFAULT = 64 * 1024;
 	// --- Instance variables:
	protected File inputFile;
  	/**
  	 * Read buffer size in bytes, 64 KiB by default; package-private, so only same-package code can
  	 * change it.
  	 */
  	int bufferSize = BUFFER_SIZE_DEFAULT;
	// --- Methods:
	public FileCopier(String inputPath, String outputPath) {
		super(outputPath);
		setInputFile(inputPath);
	}
	public FileCopier(File inputFile, File outputFile) {
		super(outputFile);
		setInputFile(inputFile);
	}
	public void setInputFile(File inputFile)
	{
		this.inputFile = inputFile;
	}
	public void setInputFile(String inputPath) {
		setInputFile(new File(inputPath));
	}
    /**
     * Runs chmod 555 on the copy (read and execute for everyone, no write) and returns its exit
     * code. It returns -1 if starting or waiting for the process throws. chmod's error output is
     * echoed to standard output after the process ends.
     */
    private int setPermissionBits(File outputFile) {

	int result = -1;
	try {

	    int cmdct = 0;
	    String[] cmd = new String[3];
	    cmd[cmdct++] = "chmod";
	    cmd[cmdct++] = "555";
	    cmd[cmdct++] = outputFile.getAbsolutePath();

	    Process proc = Runtime.getRuntime().exec(cmd, null);
	    result = proc.waitFor();

	    InputStream stderr = proc.getErrorStream();
	    InputStreamReader isr = new InputStreamReader(stderr);
	    BufferedReader br = new BufferedReader(isr);
	    String line = null;

	    while ( (line = br.readLine()) != null)
		System.out.println(line);

	} catch (Exception e) {
	    System.err.println("Threw exception trying to set permissions on file " + outputFile.getAbsolutePath());
	    e.printStackTrace();
	}

	return result;
    }
    protected boolean permissionBitsHack = false;
    public void setPermissionBitsHack(boolean permissionBitsHack)
    {
	this.permissionBitsHack = permissionBitsHack;
    }

	// --- FileGenerator methods:
	@Override
	public void generateFile() throws IOException {
		super.generateFile();

		FileInputStream inputStream = new FileInputStream( inputFile );
		FileOutputStream outputStream;
		// The input is already open; if the output cannot be opened, the input is closed before
		// the exception propagates.
		try {
			outputStream = new FileOutputStream(outputFile);
		}
		catch (IOException ioe) {
			inputStream.close();
			throw ioe;
		}

		byte data[] = new byte[bufferSize];
		int amount = 0;
		try {
			while ((amount = inputStream.read(data)) != -1) {
				outputStream.write(data, 0, amount);
    		}
		}
    	catch (IOException ioe) {
			// A read or write failure leaves a partial copy, which is removed after both streams
			// are closed.
			inputStream.close();
			outputStream.close();
			outputFile.delete();
			throw ioe;
    	}

		inputStream.close();
		outputStream.close();

		// Runs only after both streams are closed, so chmod sees the complete file; its exit code
		// is ignored.
		if (permissionBitsHack)
		{
		    setPermissionBits(outputFile);
		}

	}
}
