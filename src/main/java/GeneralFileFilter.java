import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows folders, so the user can move through them, and the files
 * whose names end in one of the given suffixes.
 */
public class GeneralFileFilter extends FileFilter 
{
	private final String[] suffixes;
	private final String description;

	public GeneralFileFilter(String[] suffixes, String description) 
	{
		this.suffixes = suffixes;
		this.description = description;
	}

	public boolean accept(File f) 
	{
		if (f.isDirectory()) 
		{
			return true;
		}
		for (String suffix : suffixes) 
		{
			// Matching is case-sensitive and checks only the end of the name, so "a.jar" is shown
			// and "A.JAR" is not.
			if (f.getName().endsWith(suffix)) 
			{
				return true;
			}
		}
		return false;
	}

	public String getDescription() 
	{
		return description;
	}
}
