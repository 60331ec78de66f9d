/*
 * Stacks a merge-files panel above a class-path panel in a two-row grid, both built from the same
 * DataCollector. Each public method forwards to one of the two: getClassPath, addEntryToClassPath
 * and removeEntryFromClassPath go to the class-path panel, and all the others go to the merge
 * panel.
 */
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JPanel;

//
// A subclass of JPanel for selecting one or more 
// jar files as "extra" classpath entries for the 
// app.
//
public class ClassesAndFilesPanel extends JPanel 
{
	
	private final ClassesPanel classPathPanel; 
	private final MergePanel mergeFilesPanel;
	
	public ClassesAndFilesPanel(DataCollector collector) 
	{
		super();

		enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);
		setOpaque(false);
		setLayout(new GridLayout(2,1));
		
		mergeFilesPanel = new MergePanel(collector);
		add (mergeFilesPanel);
		
		classPathPanel = new ClassesPanel(collector);
		add(classPathPanel);
	}
	
	public int getListSize() 
	{
		return mergeFilesPanel.getListSize();
	}
	
	public Vector<String> getMergeFilePaths() 
	{
		return mergeFilesPanel.getMergeFilePathsVector();
	}
	
	public Vector<String> getClassPath() 
	{
		return classPathPanel.getClassPathVector();
	}
	
	public String getMergeFilePath(final int index) 
	{
		return mergeFilesPanel.getMergeFilePath(index);
	}
	
	public void addEntryToClassPath (String classpath) 
	{
		classPathPanel.addFile(classpath);
	}
	
	public void addFileToMergePanel(String path)
	{
		mergeFilesPanel.addFile(path);
	}

	public void removeFileFromMergePanel(String path)
	{
		mergeFilesPanel.removeFromMerge(path);
	}
	
	public void removeEntryFromClassPath(String classpath) 
	{
		classPathPanel.removeFromClassPath(classpath);
	}
	
	public void removeMergeClassPathEntry(String listSelection)
	{
		mergeFilesPanel.removeMergeClassPathEntry(listSelection);
	}

	/**
	 * Handled by the merge panel, like removeMergeClassPathEntry, even though its name refers to
	 * the class path.
	 */
	public void smartAddToClassPath(String filename)
	{
		mergeFilesPanel.smartAddToClassPath(filename);
	}
}
