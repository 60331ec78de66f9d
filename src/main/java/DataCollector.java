import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Gathers what the panels hold for the build, and hands changes from one panel on to the others.
 * The merge and class path models remember what the user gave; the build reads them, while the
 * panels' lists are their views.
 */
public class DataCollector 
{
	/* The panel that every dialog is shown over. */
	public JPanel mrjPanel;

	/* Set by the frame that joins the panels. */
	BuildAndInfoPanel buildAndInfoPanel;
	ClassesAndFilesPanel classesAndFilesPanel;
	JButton buildButton;

	/**
	 * Null until collect() first runs; each later call replaces it.
	 */
	private JavaInfoPList javaInfoPlist;
	private String outputPath = "";
	private String mostRecentMainClassFilePath = "";
	private String mostRecentMainClasspathAddition = "";
	private final Vector<String> mergeFilePathsModel = new Vector<String>();
	private final Vector<String> classPathModel = new Vector<String>();

	/**
	 * Makes a fresh Info.plist from what the panels show. Blank values are left out, and each
	 * checkbox gives its property only while it is enabled.
	 */
	public void collect() 
	{
		// A fresh plist on every call, so a value left blank this time does not linger from the
		// last build.
		javaInfoPlist = new JavaInfoPList();
		javaInfoPlist.put("CFBundlePackageType", "APPL");
		javaInfoPlist.put("CFBundleSignature", "????");
		javaInfoPlist.put("CFBundleExecutable", "JavaApplicationStub");
		// Only the file name is stored, so ".../red.icns" gives "red.icns".
		javaInfoPlist.put("CFBundleIconFile", new File(getIconFromIconPanel()).getName());

		putIfNotBlank("MainClass", getMainClass());
		putIfNotBlank("JVMVersion", buildAndInfoPanel.getJVMVersion());
		putIfNotBlank("Arguments", buildAndInfoPanel.getArgsToMain());

		// An empty model gives no ClassPath key at all.
		if (!classPathModel.isEmpty()) 
		{
			// The value is only a marker: JavaInfoPList writes the class path entries in its place.
			javaInfoPlist.putIntoJavaPropsDict("ClassPath", "");
			for (String entry : classPathModel) 
			{
				javaInfoPlist.addToClassPath(entry);
			}
		}

		putIfEnabled("apple.laf.useScreenMenuBar", buildAndInfoPanel.useMacOSMenuBarBox);
		putIfEnabled("apple.awt.textantialiasing", buildAndInfoPanel.antiAliasTextBox);
		putIfEnabled("apple.awt.antialiasing", buildAndInfoPanel.antiAliasGraphicsBox);
	}

	private void putIfNotBlank(String key, String value) 
	{
		// A null or whitespace-only value gives no key; a value that is kept goes in untrimmed. A
		// blank JVM version, for example, leaves JVMVersion out.
		if ((value != null) && (value.trim().length() > 0)) 
		{
			javaInfoPlist.putIntoJavaPropsDict(key, value);
		}
	}

	private void putIfEnabled(String property, JCheckBox box) 
	{
		// A disabled box gives nothing, while an enabled but unchecked box gives "false".
		if (box.isEnabled()) 
		{
			javaInfoPlist.putIntoPropsDict(property, String.valueOf(box.isSelected()));
		}
	}

	public JavaInfoPList getJavaInfoPlist() 
	{
		return javaInfoPlist;
	}

	public String getOutputPath() 
	{
		return outputPath;
	}

	public void setOutputPath(String path) 
	{
		outputPath = path;
	}

	public String getMainClass() 
	{
		return buildAndInfoPanel.getMainClassName();
	}

	public String getIconFromIconPanel() 
	{
		return buildAndInfoPanel.iconPanel.getIconFilename();
	}

	public void resetMainClassComboBox() 
	{
		buildAndInfoPanel.resetComboBox();
	}

	public void setBuildButtonEnabled(boolean enabled) 
	{
		buildButton.setEnabled(enabled);
	}

	public Vector<String> getMergeFilePaths() 
	{
		// Returns the live vector itself rather than a copy, so a caller's changes alter the
		// model.
		return mergeFilePathsModel;
	}

	public void addFileToMergeModel(String path) 
	{
		// A path already held is skipped, and the order of first addition is kept.
		if (!mergeFilePathsModel.contains(path)) 
		{
			mergeFilePathsModel.add(path);
		}
	}

	public void removeFileFromMergeModel(String path) 
	{
		// A path not held leaves the model unchanged.
		mergeFilePathsModel.remove(path);
	}

	public void addFileToClasspathModel(String entry) 
	{
		if (!classPathModel.contains(entry)) 
		{
			classPathModel.add(entry);
		}
	}

	public void removeFileFromClassPathModel(String entry) 
	{
		classPathModel.remove(entry);
	}

	/**
	 * Reads the class path panel's list, not classPathModel.
	 */
	public Vector<String> getClassPathFromView() 
	{
		return classesAndFilesPanel.getClassPath();
	}

	public void echoFileToMergePanel(String path) 
	{
		classesAndFilesPanel.addFileToMergePanel(path);
	}

	public void removeFileFromMergePanel(String path) 
	{
		classesAndFilesPanel.removeFileFromMergePanel(path);
	}

	public void echoClassPathToPanel(String entry) 
	{
		classesAndFilesPanel.addEntryToClassPath(entry);
	}

	public void removeEntryFromClassPathPanel(String entry) 
	{
		classesAndFilesPanel.removeEntryFromClassPath(entry);
	}

	public void removeMergeClassPathEntry(String path) 
	{
		classesAndFilesPanel.removeMergeClassPathEntry(path);
	}

	public void smartAddToClassPath(String path) 
	{
		classesAndFilesPanel.smartAddToClassPath(path);
	}

	public String getMostRecentMainClassFilePath() 
	{
		return mostRecentMainClassFilePath;
	}

	public void setMostRecentMainClassFilePath(String path) 
	{
		mostRecentMainClassFilePath = path;
		// The path must not be null. "" disables the Replace button and any other path enables it.
		if (path.equals("")) buildAndInfoPanel.disableReplaceButton();
		else buildAndInfoPanel.enableReplaceButton();
	}

	public void setMostRecentMainClasspathAddition(String entry) 
	{
		mostRecentMainClasspathAddition = entry;
	}
}
