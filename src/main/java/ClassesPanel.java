/*
 * Keeps the class path entries in one list model that the JList only shows; addFile and
 * removeFromClassPath change it, and getClassPathVector hands out a copy in list order.
 */
import java.util.Collections;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

/**
 * Panel listing the application's class path entries, such as "$JAVAROOT/lib.jar". The merge
 * panel fills it through the collector.
 */
public class ClassesPanel extends JPanel 
{
	private final DefaultListModel<String> classPathListModel = new DefaultListModel<String>();

	public ClassesPanel(DataCollector collector) 
	{
		super();

		ResourceBundle resbundle = ResourceBundle.getBundle("ClassesAndFilesPanelStrings", Locale.getDefault());
		setBorder(new TitledBorder(resbundle.getString("classpathTitle")));
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		JList<String> classPathList = new JList<String>(classPathListModel);
		JScrollPane classPathScrollPane = new JScrollPane(classPathList);
		classPathScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		add(classPathScrollPane);
	}

	/**
	 * Adds an entry at the end of the list, once.
	 */
	public void addFile(String entry) 
	{
		// A repeated entry, such as a second "$JAVAROOT/" from another .class file, is dropped, so
		// each entry shows at most once.
		if (!classPathListModel.contains(entry)) 
		{
			classPathListModel.addElement(entry);
		}
	}

	public void removeFromClassPath(String entry) 
	{
		// Removes the first equal entry; an entry that is not listed leaves the model as it is.
		classPathListModel.removeElement(entry);
	}

	public Vector<String> getClassPathVector() 
	{
		// A new Vector, so the caller can change it without touching the list.
		return new Vector<String>(Collections.list(classPathListModel.elements()));
	}
}
