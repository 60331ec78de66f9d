/*
 * Checks the main class combo. Choosing a jar or .class file lists each class with a main, adds
 * the file for merging with its class path entry and enables Create Application, and a second
 * choice replaces the first. A file with no main changes nothing, a filter built from the
 * chooser's suffixes is checked, and a typed class name counts as a choice.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TopComboPanelTest {
	private static final ResourceBundle strings = ResourceBundle.getBundle("BuildAndInfoPanelStrings");

	@TempDir
	Path dir;
	Path classes;
	AppBuilderFrame frame;
	DataCollector collector;
	AbstractButton chooseButton;
	JComboBox<?> combo;

	@BeforeEach
	void start() throws Exception {
		classes = Ui.demoClasses(dir);
		frame = Ui.start();
		collector = frame.collector;
		TopComboPanel top = Ui.find(frame, TopComboPanel.class, p -> true);
		chooseButton = Ui.button(top, strings.getString("mainclassButton1"));
		combo = Ui.find(top, JComboBox.class, c -> true);
	}

	@AfterEach
	void close() throws Exception {
		Ui.closeAll();
	}

	private List<Object> items() throws Exception {
		// Reads the combo's items on the event thread.
		return Ui.onEdt(() -> {
			List<Object> items = new ArrayList<>();
			for (int i = 0; i < combo.getItemCount(); i++) items.add(combo.getItemAt(i));
			return items;
		});
	}

	@Test
	void choosingAFileListsItsMainsAndReplacesThePreviousFile() throws Exception {
		// demo.Lib has no main, so only two of the three classes should be listed.
		File jar = Ui.jar(dir.resolve("app.jar"), classes, "demo.Tool", "demo/App.class", "demo/Tool.class", "demo/Lib.class");
		Ui.press(chooseButton);
		Ui.choose(jar);

		assertEquals(List.of("demo.App", "demo.Tool"), items());
		// The selected class is the one given as Ui.jar's third argument.
		assertEquals("demo.Tool", Ui.onEdt(() -> combo.getSelectedItem()));
		assertEquals(List.of(jar.getPath()), collector.classesAndFilesPanel.getMergeFilePaths());
		// A jar gives an entry of its own name under $JAVAROOT.
		assertEquals(List.of("$JAVAROOT/app.jar"), collector.getClassPathFromView());
		assertTrue(frame.buildButton.isEnabled());
		assertEquals(strings.getString("mainclassbutton2"), Ui.onEdt(chooseButton::getText));

		// A class in a package, in a file of another name, is listed under its full name.
		File renamed = Files.copy(classes.resolve("demo/App.class"), dir.resolve("Renamed.class")).toRealPath().toFile();
		Ui.press(chooseButton);
		Ui.choose(renamed);

		// The second file's classes replace the first file's, and app.jar leaves both merge lists.
		assertEquals(List.of("demo.App"), items());
		assertEquals(List.of(renamed.getPath()), collector.classesAndFilesPanel.getMergeFilePaths());
		assertEquals(List.of(renamed.getPath()), collector.getMergeFilePaths());
		// A lone .class file gives the shared "$JAVAROOT/" entry in place of the jar's.
		assertEquals(List.of("$JAVAROOT/"), collector.getClassPathFromView());
		assertEquals(strings.getString("mainclassbutton2"), Ui.onEdt(chooseButton::getText));
	}

	@Test
	void theChooserShowsFoldersJarsAndClasses() throws Exception {
		GeneralFileFilter filter = new GeneralFileFilter(new String[] { ".jar", ".class" }, "jar and class files");
		// Matching is on the end of the name, so "a.jar" passes and "notes.txt" does not.
		assertTrue(filter.accept(dir.toFile()));
		assertTrue(filter.accept(new File("a.jar")));
		assertTrue(filter.accept(new File("A.class")));
		assertFalse(filter.accept(new File("notes.txt")));
	}

	@Test
	void aFileWithNoMainWarnsAndChangesNothing() throws Exception {
		File jar = Ui.jar(dir.resolve("nomain.jar"), classes, null, "demo/Lib.class");
		Ui.press(chooseButton);
		Ui.choose(jar);

		// After the warning nothing is listed or added, and the button stays off.
		assertEquals(strings.getString("mainwarning"), Ui.answer(JOptionPane.OK_OPTION));
		assertEquals(List.of(), items());
		assertEquals(List.of(), collector.getMergeFilePaths());
		assertEquals(List.of(), collector.getClassPathFromView());
		assertFalse(frame.buildButton.isEnabled());
	}

	@Test
	void typingAMainClassEnablesCreateApplication() throws Exception {
		// A name set on the combo becomes its only item and the main class.
		Ui.run(() -> combo.setSelectedItem("com.example.Typed"));

		assertEquals(List.of("com.example.Typed"), items());
		assertEquals("com.example.Typed", collector.getMainClass());
		assertTrue(frame.buildButton.isEnabled());
	}
}
