/*
 * Provides a titled panel where the user picks the application's main class and types the
 * arguments passed to it. The button opens a file chooser offering a jar-and-class filter. The
 * chosen file is inspected for classes with a main method, and the combo box is refilled with
 * them. The file is also recorded in the shared DataCollector's merge list and classpath. The
 * editable combo box reports each selection or typed name through ComboAdapter, which keeps
 * mainClassNameString current and enables the collector's build button only while the combo holds
 * items.
 */
import java.awt.AWTEvent;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * TopComboPanel
 *
 * Used to set the application's main class, and arguments
 * being passed to the main class.
 */
public class TopComboPanel extends JPanel {

	//	Non-GUI Program Data Containers  
	private final DataCollector collector;
	/**
	 * Every label, tooltip and dialog title comes from the BuildAndInfoPanelStrings bundle for the
	 * default locale.
	 */
	private final ResourceBundle resbundle;
	/**
	 * Filter offered in the chooser; resetChoosableFileFilters keeps the accept-all filter, so
	 * other files can still be picked.
	 */
	private final GeneralFileFilter jarclassFilter;
	/**
	 * Message shown when the chosen file yields no main class.
	 */
	private final String mainWarning;

	//	Main class choice combo box.
	private final JComboBox mainClassComboBox = new JComboBox();

	// Main class choice button.
	private final JButton mainClassButton = new JButton();

	//	FileChooser object used for choosing main class.
	private final JFileChooser mainFileChooser = new JFileChooser();

	// Arguments passed to the main class.
	private final JTextField argsToMain = new JTextField();

	// Main class name currently selected in the combo box.
	private String mainClassNameString = "";

	/**
	 * Builds the layout once: labels in column 0, the combo box across columns 1 and 2 of row 0
	 * with the chooser button in column 3, and the arguments field in column 2 of row 1. A missing
	 * bundle key makes getString throw MissingResourceException, and the panel is not built.
	 */
	public TopComboPanel(final DataCollector collector) {
		//  Store reference to the collector
		this.collector = collector;

		//  Load resource bundle
		this.resbundle = ResourceBundle.getBundle("BuildAndInfoPanelStrings", Locale.getDefault());
		this.mainWarning = this.resbundle.getString("mainwarning");

		//  Create filter
		this.jarclassFilter = new GeneralFileFilter(new String[]{".jar",".class"},"jar and class files");

		//  Create a border
		final TitledBorder border = new TitledBorder(this.resbundle.getString("optionsformainTitle"));

		this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		//  Initialize the panel
		this.setLayout(new GridBagLayout());
		this.setBorder(border);
		this.setRequestFocusEnabled(true);
		this.setOpaque(false);

		//	Main Class Combo Label
		final JLabel mainClassLabel = new JLabel();
		mainClassLabel.setText(this.resbundle.getString("mainclassLabel"));
		this.add(mainClassLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
												GridBagConstraints.SOUTHEAST,
												GridBagConstraints.NONE, new Insets(0, 3, 7, 0),
												0, 0));

		//	Arguments Field Label
		final JLabel argsToMainLabel = new JLabel();
		argsToMainLabel.setText(this.resbundle.getString("argumentstomainLabel"));
		this.add(argsToMainLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
												GridBagConstraints.EAST,
												GridBagConstraints.NONE, new Insets(13, 3, 0, 0),
												0, 0));

		//	Arguments Field
		this.argsToMain.setToolTipText(this.resbundle.getString("argumentstomainTip"));
		this.add(this.argsToMain, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
												GridBagConstraints.WEST,
												GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0),
												0, 0));

		//	Main Class Combo
		this.mainClassComboBox.setToolTipText(this.resbundle.getString("mainclassTip"));
		// Editable so a class name can be typed; pressing Enter fires ComboAdapter, which adds the
		// typed name to the list.
		this.mainClassComboBox.setEditable(true);
		this.mainClassComboBox.addActionListener(new ComboAdapter());
		// The combo and the arguments field take all extra width (weightx 1.0), so the labels and
		// button stay at their preferred sizes.
		this.add(this.mainClassComboBox, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
												GridBagConstraints.CENTER,
												GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0),
												0, 0));

		//  Choose Main Class Button
		this.mainClassButton.setToolTipText(this.resbundle.getString("mainclassButtonTip"));
		this.mainClassButton.setText(this.resbundle.getString("mainclassButton1"));
		this.mainClassButton.addActionListener(new MainClassAction());
		this.add(this.mainClassButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
												GridBagConstraints.CENTER,
												GridBagConstraints.NONE, new Insets(0, 11, 0, 2),
												0, 0));

		//  Fix the panel size.
		this.setMinimumSize(this.getPreferredSize());

	}

	/**
	 * Returns the raw field text, possibly empty; no splitting or trimming is done here.
	 */
	public String getArgsToMain() {
		return this.argsToMain.getText();
	}

	/**
	 * Mirrors the classpath entry MainClassAction records for a file. A jar maps to $JAVAROOT plus
	 * its last path segment with the separator, e.g. /work/lib/app.jar becomes $JAVAROOT/app.jar
	 * where the separator is '/'. Any class file maps to the single $JAVAROOT entry. Names with
	 * neither suffix return false.
	 */
	private boolean classPathPanelContains(final String name) {
		String entry;
		if ( name.endsWith(".jar") ) {
			entry = "$JAVAROOT" + name.substring(name.lastIndexOf(File.separator));
			if ( this.collector.getClassPathFromView().contains(entry) ) {
				return true;
			} else {
				return false;
			}
		} else if ( name.endsWith(".class")) {
			entry = "$JAVAROOT" + File.separator;
			if ( this.collector.getClassPathFromView().contains(entry) ) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}



	/**
	 * Last non-empty selection reported through ComboAdapter; starts as the empty string and is
	 * not cleared by resetComboBox.
	 */
	public String getMainClassName() {
		return this.mainClassNameString;
	}

	/**
	 * Runs on each combo action, including selections made in code by MainClassAction.
	 */
	class ComboAdapter implements ActionListener {
		public void actionPerformed(final ActionEvent e) {
			final JComboBox cb = (JComboBox)e.getSource();
			final String newSelection = (String)cb.getSelectedItem();
			// Null or empty selections, as after the list is emptied, skip the update and only
			// refresh the build button state.
			if ( (newSelection != null) && (!newSelection.equals(null)) && (!newSelection.equals(""))) {
				//	Update the mainClassNameString if necessary.
				if ( !TopComboPanel.this.mainClassNameString.equals(newSelection)) {
					TopComboPanel.this.mainClassNameString = newSelection;
					if (JarBundler.VERBOSE_OPTION)
						System.out.println("mainClassNameString now set to: " + TopComboPanel.this.mainClassNameString + ".");
				}
				//	Update the combo to contain any new items.
				if ( !containsFile(newSelection, cb) ) {
					// Here mainClassNameString equals newSelection, so a name typed into the
					// editor becomes a lasting list entry and the count becomes at least one,
					// which enables the build button.
					cb.addItem(TopComboPanel.this.mainClassNameString);
					if (JarBundler.VERBOSE_OPTION)
						System.out.println("Combobox now contains " + cb.getItemCount() + " items.");

				}
			}
			//	Build button needs to be disabled if there's nothing in the Combo Box.
			TopComboPanel.this.collector.setBuildButtonEnabled((cb.getItemCount() > 0));
		}
	}

	/**
		* Whether the combo box already contains the given name.
		*/
	private boolean containsFile(final String name, final JComboBox thisCB) {
		// Linear, case-sensitive scan. Every item is cast to String, which holds because this
		// panel only adds String items.
		for(int j=0;j<thisCB.getItemCount();j++) {
			if ( ((String)thisCB.getItemAt(j)).equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Empties the list; the name kept in mainClassNameString is left as it was.
	 */
	public void resetComboBox() {
		this.mainClassComboBox.removeAllItems();
	}

	/**
	 * Only the button text changes; MainClassAction runs the same way under either label.
	 */
	public void enableReplaceButton() {
		this.mainClassButton.setText(this.resbundle.getString("mainclassbutton2"));
	}

	public void disableReplaceButton() {
		this.mainClassButton.setText(this.resbundle.getString("mainclassbutton1"));
	}

	//  Action Class for the main class button
	class MainClassAction implements ActionListener {

		/**
		 * Shows the chooser and inspects the chosen jar or class file for main classes. If any are
		 * found, it replaces the combo contents with them and updates the collector's merge list,
		 * classpath and remembered main file. Cancelling or finding no main class leaves the combo
		 * untouched.
		 */
		public void actionPerformed(final ActionEvent e) {
			// Choose must have at least one jar or class main, or combo must be non-empty.
			String tempFileName = "";
			// Holds at most the one chosen file's canonical path. If getCanonicalPath fails it
			// stays empty, so no main class is found and the warning dialog appears.
			final Vector<String> jarFiles = new Vector<String>();

			// Directories can be picked, but a path ending in neither .jar nor .class yields no
			// main class and leads to the warning.
			TopComboPanel.this.mainFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			TopComboPanel.this.mainFileChooser.setDialogTitle(TopComboPanel.this.resbundle.getString("mainchooserTitle"));
			TopComboPanel.this.mainFileChooser.resetChoosableFileFilters();
			TopComboPanel.this.mainFileChooser.addChoosableFileFilter(TopComboPanel.this.jarclassFilter);

			final int returnVal = TopComboPanel.this.mainFileChooser.showDialog(TopComboPanel.this.collector.mrjPanel, TopComboPanel.this.resbundle.getString("mainchooserButton"));
			if (returnVal == JFileChooser.APPROVE_OPTION) {

				final File file = TopComboPanel.this.mainFileChooser.getSelectedFile();
				if (JarBundler.VERBOSE_OPTION) {
					System.out.println("User Clicked Open...");
				}

					try {
						tempFileName = file.getCanonicalPath();
						jarFiles.addElement(tempFileName);
					} catch (final IOException exp) {
						System.out.println("IOException: failed called to getCanonicalPath.");
					}
				//  Analyze each jar file component
				final Vector<String> mainClasses = new Vector<String>();

				String mostRecentManifestMainClass = null;

				final int jarFileCount = jarFiles.size();
				JarInspector inspector = null;
				ClassInspector classInspector = null;

				// A jar that JarInspector cannot open is skipped. For a jar, every class from
				// getMainClasses is collected whether or not the manifest names one; the
				// manifest's main class is kept only so it can be selected at the end.
				for(int i=0;i<jarFileCount;i++) {
					final String currentFile = jarFiles.elementAt(i);
					if ( currentFile.endsWith(".jar")) {
						try {
							inspector = new JarInspector(currentFile);
						} catch (final IOException ioe) {
							continue;
						}

						final String manifestMainClass = inspector.getManifestMainClass();
						if ( manifestMainClass != null ) {
							mostRecentManifestMainClass = manifestMainClass;
							final Vector<String> jarMainClasses = inspector.getMainClasses();

							if ( jarMainClasses != null && jarMainClasses.size() > 0 ) {
								mainClasses.addAll(jarMainClasses);
							}
						} else {
							final Vector<String> jarMainClasses = inspector.getMainClasses();
							if ( jarMainClasses != null && jarMainClasses.size() > 0 ) {
								mainClasses.addAll(jarMainClasses);
							}
						}

					} else if ( currentFile.endsWith(".class") ) {
						classInspector = new ClassInspector(currentFile);

						if ( classInspector.hasMain() ) {
							mainClasses.addElement(classInspector.getFullClassname());
						}
					}
				}

				// Returns before touching the combo or the collector, so the earlier choice stays
				// in effect.
				if ( mainClasses.size() == 0 ) {

					JOptionPane.showMessageDialog(TopComboPanel.this.collector.mrjPanel,
							 TopComboPanel.this.mainWarning,
							 "Error",
							 JOptionPane.ERROR_MESSAGE);
					return ;

				} else 	if ( mainClasses.size() > 0 ) {

					if ( JarBundler.VERBOSE_OPTION) {
						System.out.println("mainClasses.size() = " + mainClasses.size() + ".");
						System.out.println("ComboBox Contains " + TopComboPanel.this.mainClassComboBox.getItemCount() + " items.");
					}

					//	The user may have chosen an additional main.
					//	1)  Wipe out the old entries in the combo box.
					//	2)  Fill combo box with new mains.
					TopComboPanel.this.mainClassComboBox.removeAllItems();

					// The merge and classpath steps below run once per found class but always use
					// the same file path. After the first pass the collector's remembered path
					// equals tempFileName, so later passes skip the removal branch.
					for (String result : mainClasses) {
						if ( JarBundler.VERBOSE_OPTION)
							System.out.println("Found main class " + result + " in vector mainClasses");
						// Drops a trailing .class suffix, e.g. Main.class becomes Main; names
						// without it are added unchanged.
						if ( result != null && result.endsWith(".class")) {
							result = result.substring(0, result.lastIndexOf('.'));
						}
						TopComboPanel.this.mainClassComboBox.addItem(result);
						// Selecting fires ComboAdapter, which records the name and refreshes the
						// build button.
						TopComboPanel.this.mainClassComboBox.setSelectedItem(result);

						final String mostRecentMainFile = TopComboPanel.this.collector.getMostRecentMainClassFilePath();
						if ( ! mostRecentMainFile.equals(null) && ! mostRecentMainFile.equals("") ) {
							// When a different file was the main source before, its merge-panel,
							// merge-model and classpath entries are removed so only the new file
							// remains.
							if ( ! tempFileName.equals(mostRecentMainFile)) {
								if ( JarBundler.VERBOSE_OPTION) System.out.println("We need to clean the merge and classpath");
								TopComboPanel.this.collector.removeFileFromMergePanel(mostRecentMainFile);
								TopComboPanel.this.collector.removeFileFromMergeModel(mostRecentMainFile);
								TopComboPanel.this.collector.removeMergeClassPathEntry(mostRecentMainFile);
							}
						}
						TopComboPanel.this.collector.addFileToMergeModel(tempFileName);
						TopComboPanel.this.collector.echoFileToMergePanel(tempFileName);
						if ( ! classPathPanelContains(tempFileName) ) {
							// The path is recorded only below, so on the first pass this holds
							// only when the same file was the previous main source; on later
							// passes it always holds.
							if ( TopComboPanel.this.collector.getMostRecentMainClassFilePath().equals(tempFileName) ) {
								if ( JarBundler.VERBOSE_OPTION) System.out.println("Classpath doesn't contain the entry - and it didn't get added by the echo");
								TopComboPanel.this.collector.smartAddToClassPath(tempFileName);
							}
						}

						TopComboPanel.this.collector.setMostRecentMainClassFilePath(tempFileName);

						// Records the classpath form used by classPathPanelContains: $JAVAROOT
						// plus the jar's file name with its leading separator, or the bare
						// $JAVAROOT entry for a class file.
						if ( tempFileName.endsWith(".jar")) {
							TopComboPanel.this.collector.setMostRecentMainClasspathAddition("$JAVAROOT" + tempFileName.substring(tempFileName.lastIndexOf(File.separator)));
							if (JarBundler.VERBOSE_OPTION)
								System.out.println("setMostRecentMainClasspathAddition to: " + "$JAVAROOT" + tempFileName.substring(tempFileName.lastIndexOf(File.separator)) + ".");
						} else if ( tempFileName.endsWith(".class")){
							TopComboPanel.this.collector.setMostRecentMainClasspathAddition("$JAVAROOT" + File.separator);
							if (JarBundler.VERBOSE_OPTION)
								System.out.println("setMostRecentMainClasspathAddition to: " + "$JAVAROOT" + File.separator + ".");
						}

						if ( JarBundler.VERBOSE_OPTION)
							System.out.println("Added main class " + result + " to jComboBox1.\n");
					}
					//  Select the main for the Manifest if it exists.
					if ( mostRecentManifestMainClass != null && !mostRecentManifestMainClass.equals("") ) {
						// Runs after the loop, so the manifest's class wins over the last class
						// added. On this editable combo a name not in the list still becomes the
						// selection, and ComboAdapter then adds it.
						TopComboPanel.this.mainClassComboBox.setSelectedItem(mostRecentManifestMainClass);
					}
				}
			} else {
				if ( JarBundler.VERBOSE_OPTION) System.out.println("cancelled.");
			}
		}
	}
}
