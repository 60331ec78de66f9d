/*
 * Checks the collected build settings and turns them into a Mac OS application bundle through
 * JavaAppPackageGenerator. buildApplication drives the sequence: collect data, validate the output
 * path and main class, confirm any overwrite, assemble a generator with the Java stub, Info.plist,
 * PkgInfo, merged jars or classes and an icon, then write it. It returns -1 when validation fails
 * or the user declines to overwrite, 0 when writing throws and 1 on success; a write failure is
 * recorded in the description and, in verbose mode, in the error string.
 */
import com.apple.mrj.tools.appbuilder.FileCopier;
import com.apple.mrj.tools.appbuilder.InfoPListGenerator;
import com.apple.mrj.tools.appbuilder.JavaAppPackageGenerator;
import com.apple.mrj.tools.appbuilder.PkgInfo;
import com.apple.mrj.tools.appbuilder.PkgInfoGenerator;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

/*
 * This is the builder.
 */

public class BuildController 
{
	private static final String kDefaultIconName = "GenericJavaApp.icns";
	/**
	 * Relative path, so the default icon is resolved against the process working directory when it
	 * is used.
	 */
	private static final String kResourceDirName = "Contents" + File.separator + "Resources";
	
	/**
	 * Turns on console tracing, and is the only case in which a write failure's exception text is
	 * stored in errorString.
	 */
	boolean verboseBuildOption = false;
	
	private String m_description = "";
	private String errorString = "";
	protected ResourceBundle resbundle = ResourceBundle.getBundle( "BuildControllerStrings", Locale.getDefault() );
	DataCollector collector;

	public BuildController (DataCollector collector) 
	{
		this.collector = collector;
	}

	public boolean getVerboseBuildOption() 
	{
		return verboseBuildOption;
	}
	
	public void setVerboseBuildOption(boolean verbose) 
	{
		verboseBuildOption = verbose;
	}

	/**
	 * Rejects an empty path, a path with no file name or one whose parent folder does not exist,
	 * each with a dialog; otherwise it appends ".app" when missing, so "/tmp/Demo" is stored back
	 * in the collector as "/tmp/Demo.app". The suffix check is case-sensitive, so "Demo.APP"
	 * becomes "Demo.APP.app".
	 */
	private boolean verifyOutputFilePath () 
	{
		String outputPath = collector.getOutputPath();
		
		if ((outputPath == null) || (outputPath.length() == 0)) 
		{
			JOptionPane.showMessageDialog(collector.mrjPanel, resbundle.getString("locationerror"));
			return false;
		}
		File outputFile = new File (outputPath);
		
		if(outputFile.getName().length() == 0)
		{
			JOptionPane.showMessageDialog(null, resbundle.getString("novalidnameerror"));
			return false;
		}
		
		File parent = outputFile.getParentFile();
		if ((parent == null) || (!parent.exists())) 
		{
			JOptionPane.showMessageDialog(collector.mrjPanel, resbundle.getString("outputnoexisterror"));
			return false;
		}
		
		if (verboseBuildOption)
		{
			System.out.println("verifyOutputFilePath () getOutputPath = " + outputPath+".");
		}
		
		if (!outputPath.endsWith(".app") ) 
		{
			collector.setOutputPath(outputPath + ".app");
			if (verboseBuildOption)
			{
				System.out.println("verifyOutputFilePath () getOutputPath now = " + collector.getOutputPath()+".");
			}
		}
		
		return true;
	}

	protected boolean verifyMainClass () 
	{
		String mainClassName = collector.getMainClass();
		if ((mainClassName == null) || (mainClassName.length() == 0)) 
		{
			JOptionPane.showMessageDialog(null, resbundle.getString("nomainclasserror"));
			return false;
		} 
	
		return true;
	}

	protected boolean verifyFields () 
	{
		// The output path is checked first, so at most one error dialog appears per build attempt.
		if (!verifyOutputFilePath()) 
		{
			return false;
		}

		if (!verifyMainClass()) 
		{
			return false;
		}
		
		return true;
	}

	protected JavaAppPackageGenerator createPackageGenerator (File outputFile) 
	{
		// Build up our generator object.
		JavaAppPackageGenerator pkgGenerator = new JavaAppPackageGenerator(outputFile);
		pkgGenerator.addDefaultMacOSJavaStub();

		// Create an info.plist for this package
		JavaInfoPList jplist = collector.getJavaInfoPlist();
		InfoPListGenerator plistGenerator = new InfoPListGenerator(jplist);
		
		String outputFileName = outputFile.getName();

		// With no bundle name set, the name is the output file name minus its last four
		// characters, the ".app" suffix that verifyOutputFilePath guarantees; "Demo.app" gives
		// "Demo".
		if (jplist.get("CFBundleName") == null)
		{
			jplist.put("CFBundleName", outputFileName.substring(0,outputFileName.length()-4));
		}		
		
		pkgGenerator.addPListFile(plistGenerator);

		// Create a PkgInfo:
		PkgInfo pkgInfo = new PkgInfo(jplist.get("CFBundlePackageType") , jplist.get("CFBundleSignature"));
 
		PkgInfoGenerator pkgInfoGenerator = new PkgInfoGenerator(pkgInfo);
		
		pkgGenerator.addPkgInfoFile(pkgInfoGenerator);
		
		Vector<String> paths = collector.getMergeFilePaths();
		
		if (paths != null) 
		{
			for(String mergePath : paths)
			{
				if (verboseBuildOption)
				{
					System.out.println ("Found jar or class with name " + mergePath + " in vector paths.");
				}
			
				// Each merged file is copied under its bare file name, so two paths ending in the
				// same name map to the same destination name.
				FileCopier javaCopier = new FileCopier(mergePath, new File(mergePath).getName());
				pkgGenerator.addJavaFile(javaCopier);
			}
		}
		
		// Get the Icon name, if any
		String srcIconFileName = collector.getIconFromIconPanel();
		
		if (verboseBuildOption)
		{
			System.out.println ("srcIconFileName was gotten.  It is: " + srcIconFileName + ".");
		}

		String dstIconFileName = jplist.get("CFBundleIconFile");
		
		if (verboseBuildOption)
		{
			System.out.println ("dstIconFileName was gotten. It is: " + dstIconFileName+ ".");
		}

		// If either the chosen icon or the plist's icon name is missing, both fall back to the
		// default: source "Contents/Resources/GenericJavaApp.icns" relative to the working
		// directory and destination "GenericJavaApp.icns".
		if ((srcIconFileName == null) || (dstIconFileName == null)) 
		{
			srcIconFileName = kResourceDirName + File.separator + kDefaultIconName;
			dstIconFileName =  kDefaultIconName;
		} 
	
		File srcIconFile = new File(srcIconFileName);
		if (verboseBuildOption)
		{
			System.out.println ("File made from srcIconFileName has the name: "+srcIconFile.getName()+".");
		}
		
		File dstIconFile = new File(dstIconFileName);
		
		if (verboseBuildOption)
		{		
			System.out.println ("dstIconFileName: "+dstIconFile.getName()+".");
			System.out.println ("File made from jplist.get(InfoPList.CFBundleIconFile) is "+dstIconFile.getName()+".");
		}
		
		// Only the file name is kept in the plist, so a destination of "icons/App.icns" is
		// recorded as "App.icns".
		jplist.put("CFBundleIconFile",dstIconFile.getName());
		
		// Add a FileCopier object to the package generator for the icon:
		FileCopier iconCopier = new FileCopier(srcIconFile, dstIconFile);
		pkgGenerator.addResource(iconCopier);
		   
		return pkgGenerator;
	}

	public int buildApplication() 
	{
		// Must run first, because validation and the output file below read the values it gathers
		// into the collector.
		collector.collect();

		if (verboseBuildOption)
		{
			System.out.println ("JarBundler:buildApplication()");	
		}
		
		if (!verifyFields())
		{
			return -1;
		} 
		
		// this code is here to catch errors before
		// trying to write out the file.
		// It displays a helpful error dialog.
		String outputPath = collector.getOutputPath();
		// Read again after verifyFields, because that step may have appended ".app" to the stored
		// path.
		File outputFile = new File(outputPath);
		String outputFileName = outputFile.getName();
		
		if (outputFile.exists())
		{
			int result = JOptionPane.showConfirmDialog(collector.mrjPanel, resbundle.getString("filealreadyexistserror1") + " " + outputFileName + " " + resbundle.getString("filealreadyexistserror2"));
			// Any answer other than Yes, including No, Cancel or closing the dialog, aborts the
			// build.
			if (result != JOptionPane.YES_OPTION)
			{
				JOptionPane.showMessageDialog (collector.mrjPanel, resbundle.getString("buildcancelledmessage"));
				return -1;
			}
				
		}
		
		// Set up the actual package generator object:
		JavaAppPackageGenerator pkgGenerator = createPackageGenerator(outputFile);

		try 
		{
			// Write out info.plist and mrj app stub:
			pkgGenerator.generateFile();
		} 
		catch (Exception e) 
		{
			// Only in verbose mode is the exception printed and kept in errorString; the
			// description is set on every failure.
			if (verboseBuildOption) 
			{
				System.out.println("Exception generating output file");
				e.printStackTrace();
				setErrorString(e.toString());
			}

			setDescription("Error creating file '" + outputFile.getName() + "'");
			return 0;
		}
		
		return 1;
	}

	public void setDescription(String desc)
	{
		m_description = desc;
	}
	
	public void setErrorString(String error) 
	{
		errorString = error;
	}
	
	public String getErrorString() 
	{
		return errorString;
	}
	
	public String getDescription()
	{
		return m_description;
	}
}
