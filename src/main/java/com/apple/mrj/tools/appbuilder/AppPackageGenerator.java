package com.apple.mrj.tools.appbuilder;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
	Assemble an .app folder using FileGenerators.
*/

public class AppPackageGenerator extends FileGenerator {
	/**
	 * Bundle layout: X.app/Contents/Resources; generator paths are relative to the .app root.
	 */
	private static final String CONTENTS_DIR = "Contents";
	
	protected static final String RESOURCES_DIR = CONTENTS_DIR + "/Resources";

	protected File contentsDir;

	protected File resourcesDir;

	/**
	 * Run in insertion order after the folders exist; each output path is relative until
	 * generateFile rebases it.
	 */
	protected Vector<FileGenerator> fileGenerators = new Vector<FileGenerator>();

	// --- Build options:

	protected boolean allowDeletion = true;

	// --- Methods:

	public AppPackageGenerator(File defaultOutputFile) {
		super(defaultOutputFile);
	}

	// --- FileGenerator methods:

	@Override
	public void generateFile() throws IOException {
		// Appends ".app" when absent, so "Foo" becomes "Foo.app".
		if(!outputFile.getName().endsWith(".app")) {
			outputFile = new File(outputFile.getPath() + ".app");
			if(verboseOption) {
				System.out.println("Fixed output name");
			}
		}

		if(verboseOption) {
			System.out.println("Generating AppPackage " + outputFile.getPath());
		}

		// Just make sure the direct parent directory exists. FileGenerator
		// knows how to take care of this
		ensureParentDirectory();

		// Create the bundle folder and its sub-folders
		boolean existed = outputFile.exists();
		if (!createAppFolderHierarchy(outputFile)) {
			if (verboseOption) {
				System.out.println("Folder Hierarchy could not be created.");
			}
			// Clears a partly created bundle so a retry starts clean. A bundle that was there
			// before is kept when deletion is not allowed.
			if (outputFile.isDirectory() && (allowDeletion || !existed)) {
				FileUtils.deletePath(outputFile);
			}
			throw new IOException("Couldn't create folder hierarchy");
		}

		if (verboseOption) {
			System.out.println("Generating application files...");
		}

		for(int i = 0; i < fileGenerators.size(); i++) {
			FileGenerator generator = fileGenerators.get(i);
			// Rebases the relative path onto the bundle, so "Contents/Info.plist" becomes
			// "Foo.app/Contents/Info.plist". Running generateFile twice would nest the path again.
			File newOutputFile = new File(outputFile, generator.getOutputFile().getPath());
			generator.setOutputFile(newOutputFile);
			if (verboseOption) {
				System.out.println(Integer.toString(i) + ": " + generator.getOutputFile().getPath());
			}
			generator.generateFile();
		}
	}

	protected boolean createAppFolderHierarchy(File appFile) {
		if (verboseOption) {
			System.out.println("Creating folder heirarchy...");
		}

		// With allowDeletion on, an existing bundle is deleted recursively before it is rebuilt.
		if (appFile.exists()) {
			if(!allowDeletion) {
				if (verboseOption) {
					System.out.println("  Target already exists");
				}
				return false;
			}
			FileUtils.deletePath(new File(appFile.getAbsolutePath()));
			if (verboseOption) {
				System.out.println("  Deleted target " + appFile.getAbsolutePath());
			}
		}

		// Check to make sure the parent folder exists (such as Documents/foobar/)
		String parentPath = appFile.getParent();
		File parentFile = new File(parentPath);
		// The missing-parent check aborts only when verbose; otherwise mkdir below simply fails.
		if (!parentFile.isDirectory() && verboseOption) {
			System.out.println("  Error: target file's directory does not exist: " + parentPath);
			return false;
		}
		if (verboseOption) {
			System.out.println("  Creating folder hierarchy for" + appFile.getAbsolutePath());
		}

		// Attempt to create each component in order

		boolean result = appFile.mkdir();
		// Each level is created only if its parent was; mkdir does not create missing parents.
		if (result) {
			contentsDir = new File(appFile + "/" + CONTENTS_DIR);
			result = contentsDir.mkdir();
			if (result) {
				resourcesDir = new File(appFile + "/" + RESOURCES_DIR);
				result = resourcesDir.mkdir();
			}
		}

		if (!result && verboseOption) {
			System.out.println("  Error: Could not create the target application's folder hierarchy.");
		}

		return result;
	}

	// Convenience methods that provide generic file generator functionality
	public void addExecutable(String architectureName, FileGenerator execGenerator) {
		addFile(CONTENTS_DIR + "/" + architectureName, execGenerator);
	}

	public void addResource(FileGenerator resourceGenerator) {
		addFile(RESOURCES_DIR, resourceGenerator);
	}

	public void addPListFile(FileGenerator plistGenerator) {
		addFile(CONTENTS_DIR, plistGenerator);
	}

	public void addPkgInfoFile(FileGenerator pkgInfoGenerator) {
		addFile(CONTENTS_DIR, pkgInfoGenerator);
	}

	/**
	 * Keeps only the generator's file name and places it under the given bundle-relative
	 * directory.
	 */
	public void addFile(String packageRelativePath, FileGenerator fileGenerator) {
		File newOutputFile = new File(packageRelativePath  + "/" +
					      fileGenerator.getOutputFile().getName());
		fileGenerator.setOutputFile(newOutputFile);
		fileGenerators.add(fileGenerator);
	}
}
