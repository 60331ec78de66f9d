import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The main window: the build information panel and the class path and files panel, a tab
 * each, above the Create Application button. One DataCollector joins the panels and the builder.
 */
public class AppBuilderFrame extends JFrame 
{
	/**
	 * A key missing from the bundle throws MissingResourceException while the frame is being
	 * built.
	 */
	private final ResourceBundle resbundle = ResourceBundle.getBundle("AppBuilderFrameStrings", Locale.getDefault());

	final DataCollector collector = new DataCollector();
	/**
	 * The controller is given the same collector the panels fill, so the build reads exactly what
	 * the panels hold.
	 */
	final BuildController controller = new BuildController(collector);
	final JButton buildButton = new JButton();

	public AppBuilderFrame() 
	{
		super();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// Every dialog is shown over this panel, so the panels are made after it is set.
		collector.mrjPanel = new JPanel(new BorderLayout());
		collector.buildAndInfoPanel = new BuildAndInfoPanel(collector);
		collector.classesAndFilesPanel = new ClassesAndFilesPanel(collector);
		collector.buildButton = buildButton;

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(resbundle.getString("buildAndInfoTab"), collector.buildAndInfoPanel);
		tabs.addTab(resbundle.getString("classesAndFilesTab"), collector.classesAndFilesPanel);
		collector.mrjPanel.add(tabs, BorderLayout.CENTER);

		// Enabled only while the main class combo holds an item.
		buildButton.setText(resbundle.getString("buildButton"));
		buildButton.setEnabled(false);
		buildButton.addActionListener(new BuildButtonAdapter());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(buildButton);
		collector.mrjPanel.add(buttonPanel, BorderLayout.SOUTH);

		// The tabs and the button row both sit in mrjPanel, so it is the content pane and the
		// parent of every dialog.
		setContentPane(collector.mrjPanel);
	}

	/**
	 * Names the bundle with a save dialog, then builds it; a failed write shows the builder's
	 * description.
	 */
	class BuildButtonAdapter implements ActionListener 
	{
		public void actionPerformed(ActionEvent e) 
		{
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogTitle(resbundle.getString("savechooserTitle"));
			// Cancelling or closing the dialog returns before anything is set, so the output path
			// and the bundle stay as they were.
			if (chooser.showSaveDialog(collector.mrjPanel) != JFileChooser.APPROVE_OPTION) 
			{
				return;
			}

			// This must come before the build, because the controller reads the output path from
			// the shared collector.
			collector.setOutputPath(chooser.getSelectedFile().getPath());
			// Only a result of 0 brings up this dialog, titled from the bundle and worded by the
			// controller.
			if (controller.buildApplication() == 0) 
			{
				JOptionPane.showMessageDialog(collector.mrjPanel,
											  controller.getDescription(),
											  resbundle.getString("builderrorTitle"),
											  JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
