import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel listing the files to merge into the application. Adding a jar, zip or .class file also
 * echoes a matching $JAVAROOT entry into the class path through the collector. Files can be added
 * with the Add button or by dropping them on the list.
 */
public class MergePanel extends JPanel implements DropTargetListener {
    /**
     * Prefix for class path entries of merged files, for example "$JAVAROOT/" where the separator
     * is "/".
     */
    private final static String kResourcePathname = "$JAVAROOT" + File.separator;

    public MergePanel(DataCollector collector) {
        resbundle = ResourceBundle.getBundle("ClassesAndFilesPanelStrings", Locale.getDefault());

        // The DataCollector, which accumulates input to build the jar,
        // will receive info from the merge panel.
        this.collector = collector;
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);

        // Set up the border and turn off opaqueness.
        setBorder(new TitledBorder(resbundle.getString("mergescrollpaneTitle")));
        setOpaque(false);

        // Use box layout for this panel itself.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Warning shown when a directory is added.
        additionalFilesWarning = resbundle.getString("additionalfileswarning");

        // Allow selecting several files and directories at once.
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

        // Create the list associated with the model.
        // The merge panel tracks what files and jars to add.
        mergeListModel = new DefaultListModel<>();
        mergeList = new JList<>(mergeListModel);
        // The drop target is the list, not the panel, so only drops over the list are handled and
        // only the list's border is highlighted.
        new DropTarget(mergeList, DnDConstants.ACTION_LINK, this);

        // Use single interval selection mode.
        mergeList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        // Add a scroller as a child of this JPanel (mergePanel).
        mergeScrollPane = new JScrollPane();
        mergeScrollPane.setViewportView(mergeList);

        // Always show the vertical scrollbar.
        mergeScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // Enable the delete button only while something is selected.
        mergeList.addListSelectionListener(new MergeListSelectionAdapter());
        mergeList.setToolTipText(resbundle.getString("mergescrollpaneTip"));

        mergeScrollPane.getViewport().add(mergeList, null);
        add(mergeScrollPane);

        // Add the Add and Remove buttons to the merge panel.
        JPanel mergeButtonPanel = new JPanel();
        mergeButtonPanel.setOpaque(false);
        mergeButtonPanel.setLayout(new BoxLayout(mergeButtonPanel, BoxLayout.X_AXIS));

        // Add the Add Button and its listener.
        JButton listAddButton = new JButton();
        listAddButton.setText(resbundle.getString("addButton"));
        listAddButton.putClientProperty("JButton.buttonType", "gradient");
        listAddButton.addActionListener(new ListAddButtonAdapter());
        mergeButtonPanel.add(listAddButton);

        // Add the Remove Button and its listener.
        // Disabled as a policy at start up.
        listDeleteButton.setText(resbundle.getString("deleteButton"));
        listDeleteButton.putClientProperty("JButton.buttonType", "gradient");
        // Stays disabled until the selection listener or an add enables it.
        listDeleteButton.setEnabled(false);
        listDeleteButton.addActionListener(new ListRemoveButtonAdapter());
        mergeButtonPanel.add(listDeleteButton);
        mergeButtonPanel.add(Box.createHorizontalGlue());

        add(mergeButtonPanel);
    }

    class MergeListSelectionAdapter implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // Ignores the intermediate events fired while a selection is still being dragged.
            if (e.getValueIsAdjusting()) {
                return;
            }
            if (mergeList.getSelectedIndex() == -1) {
                listDeleteButton.setEnabled(false);
            } else {
                listDeleteButton.setEnabled(true);
            }
        }
    }

    class ListAddButtonAdapter implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            chooser.setDialogTitle(resbundle.getString("mergechooserTitle"));
            // The dialog is parented to the collector's panel.
            int returnVal = chooser.showDialog(collector.mrjPanel, resbundle.getString("chooseButton"));
            if (returnVal != JFileChooser.APPROVE_OPTION) {
                if (JarBundler.VERBOSE_OPTION) System.out.println("Open command cancelled by user.");
                return;
            }
            File[] files = chooser.getSelectedFiles();

            for (File file : files) {
                if (JarBundler.VERBOSE_OPTION) System.out.println("Opening: " + file.getName() + ".");
                String path = "";

                try {
                    // The canonical path resolves links and ".." segments, so the same file
                    // reached by different routes matches the existing entry.
                    path = file.getCanonicalPath();
                    if (!file.isDirectory()) {
                        // Add file to collector's mergeFilePathsModel so we remember original input.
                        if (!mergeListModel.contains(path)) {	// prevent existing entries from being re-added
                            collector.addFileToMergeModel(path);
                        }

                        addFile(path);
                    } else {
                        // The chooser lets directories be picked, but they are rejected here with
                        // a warning.
                        JOptionPane.showMessageDialog(collector.mrjPanel,
                                                      file.toString() + " " + additionalFilesWarning,
                                                      "Error",
                                                      JOptionPane.ERROR_MESSAGE);
                    }
                } catch (IOException exp) {
                    System.out.println("IOException: failed call to getCanonicalPath for file " + file.getName());
                }
            }

            listDeleteButton.setEnabled(true);
        } // actionPerformed
    }

    class ListRemoveButtonAdapter implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            int index = 0;

            // If there are no elements to remove, then behave as if the list is
            // empty in the view -> do nothing.
            if (mergeListModel.getSize() <= 0) {
                return;
            }

            int[] selectedIndices = mergeList.getSelectedIndices();

            // Removes from the highest selected index down, so the indices still to be removed are
            // not shifted by earlier removals.
            for (int i = selectedIndices.length - 1; i >= 0; i--) {
                index = selectedIndices[i];
                String listSelection = mergeListModel.getElementAt(index);

                // If we are about to remove the element that corresponds to the current main
                // class, reset the current main class.
                collector.removeFileFromMergeModel(listSelection);
                // The collector's merge model is updated before the list, so both drop the same
                // entry.
                mergeListModel.remove(index);

                // The removed path is compared with the path that supplied the current main class;
                // on a match the main class choice is reset to empty.
                if (listSelection.equals(collector.getMostRecentMainClassFilePath())) {
                    JOptionPane.showMessageDialog(collector.mrjPanel,
                                                  resbundle.getString("mergeerrormessage"),
                                                  resbundle.getString("mergeerrormessageTitle"),
                                                  JOptionPane.WARNING_MESSAGE);

                    collector.resetMainClassComboBox();
                    collector.setMostRecentMainClassFilePath("");
                }

                // Runs after the list removal, so the removed file no longer counts when deciding
                // whether a shared class path entry is still needed.
                removeMergeClassPathEntry(listSelection);

                // If all the elements have been removed...
                int size = mergeListModel.getSize();

                if (size == 0) { // Nothing's left, so disable the delete button.
                    listDeleteButton.setEnabled(false);
                } else { // ...otherwise...
                    // Example: with 3 items, removing index 2 leaves size 2; index equals size, so
                    // index 1, the new last item, is selected.
                    if (index == size) // if the last element was removed, select the new "last".
                        index--;
                    // Select the neighbouring element.
                    mergeList.setSelectedIndex(index);
                }
            }
        }
    }

    /**
     * A .class file shares the single $JAVAROOT/ entry with every other .class file. A jar or zip
     * maps to its own entry, built from its file name.
     */
    public void removeMergeClassPathEntry(String listSelection) {
        if (listSelection.endsWith(".class")) {
            // The entry is removed only when no other listed file ends in .class.
            if (shouldRemoveFromClassPath(".class")) {
                collector.removeEntryFromClassPathPanel(kResourcePathname);
                collector.removeFileFromClassPathModel(kResourcePathname);
            }
        } else if (listSelection.endsWith(".jar") || listSelection.endsWith(".zip")) {
            // The substring keeps the last separator, so "/a/lib/foo.jar" becomes
            // "$JAVAROOT/foo.jar".
            String jarString = "$JAVAROOT" + listSelection.substring(listSelection.lastIndexOf(File.separator));
            if (JarBundler.VERBOSE_OPTION) {
                System.out.println("jarString = " + jarString + ".");
                System.out.println("listSelection.endsWith(.jar)");
            }

            // Only an exact match in the class path view is removed.
            if (classPathContains(jarString)) {
                if (JarBundler.VERBOSE_OPTION) System.out.println("classPathContains returned true");
                collector.removeEntryFromClassPathPanel(jarString);
                collector.removeFileFromClassPathModel(jarString);
            }
        }
    }

    private boolean shouldRemoveFromClassPath(String fileType) {
        // Scans the merge list as it is now, after the removed item has already left it.
        Vector<String> mergeFilePaths = getMergeFilePathsVector();

        for (String mergeFilePath : mergeFilePaths) {
            if (mergeFilePath.endsWith(fileType)) return false;
        }

        // If we can't find another item ending in that type, return true to remove the entry
        // from the classPath Panel.
        return true;
    }

    private boolean classPathContains(String path) {
        Vector<String> classPath = collector.getClassPathFromView();

        for (String entry : classPath) {
            if (entry.equals(path)) return true;
        }

        return false;
    }

    /**
     * Add one file to merge list.
     */
    public void addFile(String filename) {
        // Add a file at the next index.

        // Nothing to do if filename is already in the list.
        if (mergeListModel.contains(filename)) return;

        // A new file is inserted after the selection and then selected, so several files added in
        // a row keep their order.
        int index = mergeList.getSelectedIndex();
        int size  = mergeListModel.getSize();

        // If nothing is selected or the last item is selected, simply add the filename
        // to the end of the list.
        if (index == -1 || index + 1 == size) {
            mergeListModel.addElement(filename);
            // The size before the add is the index of the new last element.
            mergeList.setSelectedIndex(size);
        }
        // Insert the filename into the list at the selected index + 1.
        else {
            mergeListModel.insertElementAt(filename, index + 1);
            mergeList.setSelectedIndex(index + 1);
        }

        // Only reached for new entries, because duplicates return earlier, so the class path is
        // echoed once per listed file.
        smartAddToClassPath(filename);
    }

    /**
     * Add file to class path if appropriate.
     * This method forwards the file to the class path panel according to the type of
     * file being added to the merge list panel. The method does not remove files from
     * the class path when a file is removed from the merge list.
     */
    public void smartAddToClassPath(String filename) {
        File file = new File(filename);

        // If the file in the merge list that is being added is a .jar, a .zip
        // or a directory, echo this on the class path panel.
        if (filename.endsWith(".jar") || filename.endsWith(".zip") || file.isDirectory()) {
            // Only the file name is kept: "/a/b/lib.jar" becomes "$JAVAROOT/lib.jar".
            collector.addFileToClasspathModel(kResourcePathname + filename.substring(filename.lastIndexOf(File.separator)+1));
            collector.echoClassPathToPanel   (kResourcePathname + filename.substring(filename.lastIndexOf(File.separator)+1));
        }

        // If one of the files in the merge list is a .class,
        // put a $JAVAROOT entry onto the class path.
        if (filename.endsWith(".class")) {
            // A single $JAVAROOT entry serves every .class file in the merge list.
            collector.addFileToClasspathModel(kResourcePathname);
            collector.echoClassPathToPanel   (kResourcePathname);
        }
    }

    /**
     * Get the number of items in the merge file list.
     */
    public int getListSize() {
        return mergeListModel.getSize();
    }

    /**
     * Return paths of all items in the merge file list as Strings in a Vector.
     */
    public Vector<String> getMergeFilePathsVector() {
        int listSize = getListSize();
        Vector<String> paths = new Vector<String>();

        for (int i=0; i<listSize; i++) {
            paths.addElement(mergeListModel.get(i).toString());
        }

        return paths;
    }

    /**
     * Return the filename as a String at a given index, or null if the
     * index parameter exceeds the size of the Data View.
     */
    public String getMergeFilePath(int index) {
        // Returns null when the index is at or past the end of the list.
        if (index >= getListSize()) return null;
        return mergeListModel.get(index);
    }

    /**
     * Remove the file from the mergeListModel.
     */
    public void removeFromMerge(String file) {
        // Stays 0 when the file is not in the list, so the first item becomes selected.
        int index = 0;

        // If there are no elements to remove, then behave as if the list is
        // empty in the view -> do nothing.
        if (mergeListModel.getSize() <= 0) return;

        // Remove the file from the model.
        if (mergeListModel.contains(file)) {
            index = mergeListModel.indexOf(file);
            mergeListModel.remove(index);
        }

        // If all the elements have been removed...
        int size = mergeListModel.getSize();
        if (size == 0) { // Nothing's left, so disable the delete button.
            listDeleteButton.setEnabled(false);
        }
        // ...otherwise...
        else {
            // if the last element was removed, select the new "last".
            if (index == size) index--;
            // Select the neighbouring element.
            mergeList.setSelectedIndex(index);
        }
    }


    private final ResourceBundle resbundle;
    private final DataCollector collector;						// data collector
    private final JScrollPane mergeScrollPane;					// scrollpane to hold the list
    private final JList<String> mergeList;						// list of classes and .jars to build from
    private final DefaultListModel<String> mergeListModel;				// list model
    private final JFileChooser chooser = new JFileChooser();	// file chooser to let user select files
    private final String additionalFilesWarning;				// warning message
    private final JButton listDeleteButton = new JButton();		// list delete button


    	/**
	 * @see java.awt.dnd.DropTargetListener#dragEnter(DropTargetDragEvent)
	 */
	public void dragEnter(DropTargetDragEvent dtde) {
		// Only file-list drags highlight the list border.
		boolean weWant = dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
		if (weWant) {
			mergeList.setBorder(m_lineBorder);
			mergeList.repaint();
		} else {
			mergeList.setBorder(m_emptyBorder);
			mergeList.repaint();
		}
	}

	/**
	 * @see java.awt.dnd.DropTargetListener#dragExit(DropTargetEvent)
	 */
	public void dragExit(DropTargetEvent dte) {
		mergeList.setBorder(m_emptyBorder);
		mergeList.repaint();
	}

	/**
	 * @see java.awt.dnd.DropTargetListener#dragOver(DropTargetDragEvent)
	 */
	public void dragOver(DropTargetDragEvent dtde) {
	}

	/**
	 * @see java.awt.dnd.DropTargetListener#drop(DropTargetDropEvent)
	 */
	@SuppressWarnings("unchecked")
	public void drop(DropTargetDropEvent dtde) {
		// No dragExit follows a drop, so the highlight is cleared here.
		mergeList.setBorder(m_emptyBorder);
		mergeList.repaint();
		boolean weWant;
		weWant = dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
		if (weWant) {
			dtde.acceptDrop(DnDConstants.ACTION_LINK);
			List<File> transData;
			Transferable transObj = dtde.getTransferable();
			try {
				transData = (List<File>) transObj.getTransferData(DataFlavor.javaFileListFlavor);
			} catch (UnsupportedFlavorException flavorErr) {
				flavorErr.printStackTrace();
				return;
			} catch (IOException ioErr) {
				ioErr.printStackTrace();
				return;
			}

			for (File nextobj : transData) {
                // Directories are rejected with the same warning the Add button gives; other files
                // are added by canonical path, as the Add button adds them.
                try {
                    nextobj = nextobj.getCanonicalFile();
                } catch (IOException exp) {
                    System.out.println("IOException: failed call to getCanonicalPath for file " + nextobj.getName());
                    continue;
                }
                if (!nextobj.isDirectory()) {
                    if (!mergeListModel.contains(nextobj.getAbsolutePath())) {
                        // Add file to collector's mergeFilePathsModel so we remember
                        // the original input.
                        collector.addFileToMergeModel(nextobj.getAbsolutePath());
                    }

                    addFile(nextobj.getAbsolutePath());
                } else {
                    JOptionPane.showMessageDialog(
                        collector.mrjPanel,
                        nextobj.toString() + " " + additionalFilesWarning,
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
                }

            }
			// Called once, after every dropped file has been handled.
			dtde.dropComplete(true);

		} else {
			dtde.rejectDrop();
		}
	}
	
	/**
	 * @see java.awt.dnd.DropTargetListener#dropActionChanged(DropTargetDragEvent)
	 */
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}
	
    private final Border m_emptyBorder = BorderFactory.createEmptyBorder();
    private final Border m_lineBorder = BorderFactory.createLineBorder(Color.blue);

}
