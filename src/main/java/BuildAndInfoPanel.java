/*
 * Builds an options page with a top selector panel above an options box that holds three check
 * boxes, an editable JVM version combo box and a custom icon picker. The top panel is built from
 * the shared DataCollector, and the main-class, argument, combo-reset and replace-button methods
 * just forward to it. Choosing a JVM version runs versionCheckBoxes, which enables or disables the
 * three check boxes and swaps tooltips to match the version prefix. The icon picker writes the
 * chosen .icns path into iconPanel, which starts with a default icon found near the working
 * directory when that file exists.
 */
import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

public class BuildAndInfoPanel extends JPanel 
{
	/* Locale specific members.  */	
	private final ResourceBundle resbundle;
	/* Non-Locale members.  */	

	private final String[] jvmitems = new String[] {
		  	"",
		  	"1.4*",
		  	"1.4+",
		  	"1.5*",
		  	"1.5+" };
		
	private final TopComboPanel topPanel;

	final JCheckBox useMacOSMenuBarBox = new JCheckBox();	
	final JCheckBox antiAliasGraphicsBox = new JCheckBox();
	final JCheckBox antiAliasTextBox = new JCheckBox();
	final JComboBox jvmversion = new JComboBox(jvmitems);
	final JLabel jvmversionLabel = new JLabel();
	private final JButton iconButton;
	
	final IconPanel iconPanel = new IconPanel();
	private final String GenericJavaAppICNS="GenericJavaApp.icns";

	public BuildAndInfoPanel(DataCollector collector) 
	{
		super();
		
		enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);
		
		
		setLayout (new java.awt.BorderLayout());
		setOpaque(false);
		
		// Must be loaded before createIconButton and every setText call below, since they all read
		// strings from it; a missing bundle or key throws MissingResourceException out of the
		// constructor.
		resbundle = ResourceBundle.getBundle( "BuildAndInfoPanelStrings", Locale.getDefault() );
		
		topPanel = new TopComboPanel(collector);
		add(topPanel, java.awt.BorderLayout.NORTH);
		
		// Must come after resbundle is assigned, because the button's label is read from the
		// bundle when its action is created.
		iconButton = createIconButton();
		
		JPanel iconContainerPanel = new JPanel();
		iconContainerPanel.setOpaque(false);
		iconContainerPanel.setBorder(new TitledBorder(BorderFactory.createEmptyBorder(), resbundle.getString("customIcon")));
		iconPanel.setToolTipText( resbundle.getString("iconTip") );
		
		// When the working directory ends in "Java", that trailing text is cut off before the icon
		// is looked up; for example "/tools/Java" becomes "/tools/", giving
		// "/tools/GenericJavaApp.icns".
		String iconDir = System.getProperty("user.dir");
		if (iconDir.endsWith("Java"))
		{
			iconDir = iconDir.substring (0, iconDir.lastIndexOf("Java"));
		}
		
		File defaultIcon = new File(iconDir, GenericJavaAppICNS);
		// The resolved default icon path is printed to standard error whether or not the file
		// exists.
		System.err.println(defaultIcon.toString());
		if(defaultIcon.exists())
		{
			iconPanel.setIconFilename(defaultIcon.toString());
		}
		else
		{
			System.err.println("Cannot find default icon : " + defaultIcon.toString());
		}
		
		iconContainerPanel.setLayout(new GridBagLayout());
		iconContainerPanel.add(iconPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0, 0), 0, 0));
		// A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so the button takes
		// the rest of the row and column below the icon.
		iconContainerPanel.add(iconButton, new GridBagConstraints(0, 1, 0, 0, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0,0,0, 0), 0, 0));
		// Capping the maximum size at the preferred size keeps BoxLayout from stretching this
		// panel, so the horizontal glue on either side takes the spare width instead.
		iconContainerPanel.setMaximumSize(iconContainerPanel.getPreferredSize());
			
		// Menu Bar 
		useMacOSMenuBarBox.setToolTipText( resbundle.getString("macosmenubarTip") );
		useMacOSMenuBarBox.setText( resbundle.getString("macosmenubar") );

		// JVM Version Settings.
		jvmversion.setSelectedItem(resbundle.getString("selectedvm"));
		jvmversion.setToolTipText( resbundle.getString("jvmversionTip") );
		// Made editable only after the initial selection, so users can type any version string;
		// versionCheckBoxes reacts only to blank text or a "1.4" or "1.5" prefix, and any other
		// text leaves the check boxes and tooltips as they were.
		jvmversion.setEditable(true);
		jvmversion.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Fires for list picks and for typed text confirmed in the editor; the cast relies
				// on the item being a String in both cases.
				versionCheckBoxes((String)jvmversion.getSelectedItem());
			 }
		});

		jvmversionLabel.setToolTipText( resbundle.getString("jvmversionTip") );
		jvmversionLabel.setText( resbundle.getString("jvmversionLabel") );

		// AntiAlias Graphics
		antiAliasGraphicsBox.setToolTipText( resbundle.getString("antialiasgraphicsTip") );
		// Both anti-alias options start checked; versionCheckBoxes may later disable them but
		// never changes whether they are selected.
		antiAliasGraphicsBox.setSelected(true);
		antiAliasGraphicsBox.setText( resbundle.getString("antialiasgraphics") );		
		
		// Anti Alias Text:
		antiAliasTextBox.setToolTipText( resbundle.getString("antialiastextTip") );
		antiAliasTextBox.setSelected(true);
		antiAliasTextBox.setText( resbundle.getString("antialiastext") );		

		JPanel checkBoxMatrixPanel = new JPanel();
		checkBoxMatrixPanel.setOpaque(false);
		checkBoxMatrixPanel.setLayout(new GridBagLayout());
		
		checkBoxMatrixPanel.add(
			useMacOSMenuBarBox, 
			new GridBagConstraints(
			  0, 0, 2, 1, 
			  0, 0, 
			  GridBagConstraints.WEST, 
			  GridBagConstraints.NONE, 
			  new Insets(26,13,2,13), 
			  88, 0) 
		);
		checkBoxMatrixPanel.add(
			antiAliasTextBox, 
			new GridBagConstraints(
			  0, 1, 2, 1, 
			  0, 0, 
			  GridBagConstraints.WEST, 
			  GridBagConstraints.NONE, 
  			  new Insets(2,13,2,13), 
			  118, 0) 
		);
		checkBoxMatrixPanel.add(
			antiAliasGraphicsBox, 
			new GridBagConstraints(
			  0, 2, 2, 1, 
			  0, 0, 
			  GridBagConstraints.WEST, 
			  GridBagConstraints.NONE, 
  			  new Insets(2,13,2,13), 
			  91, 0) 
		);
		// JVM Version:
		checkBoxMatrixPanel.add(
			jvmversion, 
			new GridBagConstraints(
			  1, 8, 1, 1, 
			  0, 0, 
			  GridBagConstraints.WEST, 
			  GridBagConstraints.NONE, 
  			  new Insets(2,13,18,13), 
			  10, 0) 
		);
		
		// The label sits in column 0 and the combo in column 1 of row 8; rows 3 to 7 hold no
		// components and so take no height, which puts this row directly under the anti-alias
		// graphics box.
		checkBoxMatrixPanel.add(
			jvmversionLabel,
			new GridBagConstraints( 0, 8, 1, 1, 
								  0, 0, 
								  GridBagConstraints.WEST,
								  GridBagConstraints.NONE, 
								  new Insets(2,13,18,13),
								  10, 0) 
		);
		
		// Same maximum-size cap as the icon container, so both halves of bottomPanel keep their
		// preferred widths.
		checkBoxMatrixPanel.setMaximumSize(checkBoxMatrixPanel.getPreferredSize());
		
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
		bottomPanel.setBorder(new TitledBorder(resbundle.getString("options")) );
		
		bottomPanel.add(checkBoxMatrixPanel);
		bottomPanel.add(Box.createHorizontalGlue());
		bottomPanel.add(iconContainerPanel);
		bottomPanel.add(Box.createHorizontalGlue());
		bottomPanel.setOpaque(false);
		add(bottomPanel, java.awt.BorderLayout.CENTER);
		
		// Syncs the check boxes with the bundle's default version once, because the action
		// listener was added after the initial selection and only fires on later changes; without
		// this, a blank default would leave all three boxes enabled.
		versionCheckBoxes(resbundle.getString("selectedvm"));
		
	}
	
	/**
	 * Blank text disables the three check boxes and gives each the "disabledTip" string; a "1.4"
	 * or "1.5" prefix enables them and restores their own tips. The combo's tooltip changes only
	 * for blank or the "*" and "+" forms, so a bare "1.5" enables the boxes but keeps the previous
	 * combo tip. The argument must not be null, since equals is called on it.
	 */
	private void versionCheckBoxes (String currentversion) 
	{
			if (currentversion.equals("")) 
			{
				jvmversion.setToolTipText( resbundle.getString("Blank*Tip") );
				useMacOSMenuBarBox.setEnabled(false);
				useMacOSMenuBarBox.setToolTipText( resbundle.getString("disabledTip") );
				antiAliasTextBox.setEnabled(false);
				antiAliasTextBox.setToolTipText( resbundle.getString("disabledTip") );
				antiAliasGraphicsBox.setEnabled(false);
				antiAliasGraphicsBox.setToolTipText( resbundle.getString("disabledTip") );
			}
			else if (currentversion.startsWith("1.4")) 
			{
				if (currentversion.startsWith("1.4*")) 
				{
					jvmversion.setToolTipText( resbundle.getString("1.4*Tip") );
				}
				else if (currentversion.startsWith("1.4+")) 
				{
					jvmversion.setToolTipText( resbundle.getString("1.4+Tip") );
				}
				useMacOSMenuBarBox.setEnabled(true);
				useMacOSMenuBarBox.setToolTipText( resbundle.getString("macosmenubarTip") );
				antiAliasTextBox.setEnabled(true);
				antiAliasTextBox.setToolTipText( resbundle.getString("antialiastextTip") );
				antiAliasGraphicsBox.setEnabled(true);
				antiAliasGraphicsBox.setToolTipText( resbundle.getString("antialiasgraphicsTip") );
			}
			else if (currentversion.startsWith("1.5")) 
			{
				if (currentversion.startsWith("1.5*")) 
				{
					jvmversion.setToolTipText( resbundle.getString("1.5*Tip") );
				}
				else if (currentversion.startsWith("1.5+")) 
				{
					jvmversion.setToolTipText( resbundle.getString("1.5+Tip") );
				}
				useMacOSMenuBarBox.setEnabled(true);
				useMacOSMenuBarBox.setToolTipText( resbundle.getString("macosmenubarTip") );
				antiAliasTextBox.setEnabled(true);
				antiAliasTextBox.setToolTipText( resbundle.getString("antialiastextTip") );
				antiAliasGraphicsBox.setEnabled(true);
				antiAliasGraphicsBox.setToolTipText( resbundle.getString("antialiasgraphicsTip") );
			} 
	}
	
	public String getArgsToMain()
	{
		return topPanel.getArgsToMain();
	}
	
	/**
	 * The button's action opens a modal chooser limited to directories and .icns files and stores
	 * the approved file's path in iconPanel; cancelling changes nothing.
	 */
	public JButton createIconButton()
	{
		return new JButton( new AbstractAction( resbundle.getString("iconButtonText") ) 
		{
		  public void actionPerformed(ActionEvent e) 
		  {
		  	JFileChooser jfc = new JFileChooser();
		  	
		  	jfc.setFileFilter(new FileFilter()
		  	{
		  		public boolean accept(File tf)
		  		{
		  			if(tf == null)
						{
							return false;
						}
						
						if(tf.isDirectory())
						{
							return true;
						}
						
						// The match is case-sensitive, so a file named "APP.ICNS" is not shown.
						if(tf.getAbsolutePath().endsWith(".icns"))
						{
							return true;
						}
		  		
		  			return false;
		  		}
					public String getDescription()
					{
						return "Icon Files (*.icns)";
					}
		  	});

            // When the current icon exists, the chooser opens in its folder with that file
            // preselected, because JFileChooser uses the parent of a non-directory passed to
            // setCurrentDirectory; otherwise the chooser's own start directory is used.
            File defaultIcon = new File(iconPanel.getIconFilename());
		    
	    	if(defaultIcon.exists())
	    	{
		    	jfc.setCurrentDirectory(defaultIcon);
		    	jfc.setSelectedFile(defaultIcon);
	    	}
            
		  	int result = jfc.showOpenDialog(BuildAndInfoPanel.this.getRootPane());	
		  	if(result == JFileChooser.APPROVE_OPTION)
		  	{
		  		iconPanel.setIconFilename(jfc.getSelectedFile().getPath());
		  	}
		  }
		});
	}
	
	public String getMainClassName()
	{
		return topPanel.getMainClassName();
	}
	
	public String getJVMVersion()
	{
		// Returns whatever the combo holds, including typed text or the blank entry.
		return (String)jvmversion.getSelectedItem();
	}
	
	public void resetComboBox()
	{
		topPanel.resetComboBox();
	}

	public void enableReplaceButton()
	{
		topPanel.enableReplaceButton();
	}

	public void disableReplaceButton()
	{
		topPanel.disableReplaceButton();
	}
}
