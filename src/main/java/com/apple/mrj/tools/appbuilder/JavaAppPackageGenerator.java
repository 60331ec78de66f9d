package com.apple.mrj.tools.appbuilder;

import java.io.File;

/**
	Assemble a Java .app folder using FileGenerators.
*/

public class JavaAppPackageGenerator extends AppPackageGenerator {
	/**
	 * Java resources go in Contents/Resources/Java.
	 */
	private static final String JAVA_DIR = RESOURCES_DIR + "/Java";
	// The system property appbuilder.stubdir points the launcher copy at another folder.
	private static final String SYSTEM_JAVA_APP_STUB_DIR = System.getProperty("appbuilder.stubdir", "/System/Library/Frameworks/JavaVM.framework/Versions/Current/Resources");
	private static final String SYSTEM_JAVA_APP_STUB_NAME = "JavaApplicationStub";

	public JavaAppPackageGenerator(File appFile) {
		super(appFile);
	}

	// --- AppPackageGenerator methods:

	@Override
	protected boolean createAppFolderHierarchy(File appFile) {
		// The Java directory is made only if the base hierarchy succeeded.
		boolean result = super.createAppFolderHierarchy(appFile);
		if (verboseOption) {
			System.out.println("Building Java-specific directories");
		}
		if (result) {
			File javaDir = new File (appFile + "/" + JAVA_DIR);
			result = javaDir.mkdir();
		}


		return result;
	}

	// --- Convenience methods:

	public void addDefaultMacOSJavaStub() {
		addDefaultJavaStub("MacOS");
	}

	// Inserts the architecture name between the stub directory and the JavaApplicationStub name
	protected void addDefaultJavaStub (String archName) {
		// The source is the system stub for the architecture; the relative output name is rebased
		// later by addExecutable and generateFile.
		FileCopier copier = new FileCopier(SYSTEM_JAVA_APP_STUB_DIR + "/" + archName + "/" + SYSTEM_JAVA_APP_STUB_NAME, SYSTEM_JAVA_APP_STUB_NAME);
		// The stub must be executable to launch the app.
		copier.setPermissionBitsHack(true);
		addExecutable(archName, copier);
	}

	public void addJavaFile(FileGenerator javaFileGenerator) {
		addFile(JAVA_DIR, javaFileGenerator);
	}

	public void addMRJAppPropertiesFile(MRJAppPropertiesGenerator mrjAppPropertiesGenerator) {
		addFile(RESOURCES_DIR, mrjAppPropertiesGenerator);
	}
}
