/*
 * Opens the window and checks its starting state: the two panels as tabs in order, a disabled
 * Create Application button, a class path panel, and a 128 by 128 default icon.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

class JarBundlerTest {
	@Test
	void mainOpensTheWindowWithBothPanelsAndTheDefaultIcon() throws Exception {
		AppBuilderFrame frame = Ui.start();
		try {
			JTabbedPane tabs = Ui.find(frame, JTabbedPane.class, t -> true);
			assertEquals(2, tabs.getTabCount());
			assertEquals(frame.collector.buildAndInfoPanel, tabs.getComponentAt(0));
			assertEquals(frame.collector.classesAndFilesPanel, tabs.getComponentAt(1));
			// No main class has been chosen yet, so the build cannot start.
			assertFalse(frame.buildButton.isEnabled());
			assertNotNull(Ui.find(frame, ClassesPanel.class, p -> true));

			// Started in a folder named Java, the default icon is taken from its parent.
			File icon = new File(new File(System.getProperty("user.dir")).getParentFile(), "GenericJavaApp.icns");
			// The collector gives the path that the icon panel holds, here the default one.
			assertEquals(icon.getPath(), frame.collector.getIconFromIconPanel());
			ImageIcon shown = (ImageIcon) Ui.find(frame.collector.buildAndInfoPanel.iconPanel, JLabel.class, l -> true).getIcon();
			assertEquals(128, shown.getIconWidth());
			assertEquals(128, shown.getIconHeight());
		} finally {
			Ui.closeAll();
		}
	}
}
