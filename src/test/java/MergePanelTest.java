/*
 * Drives the merge panel through its add and delete buttons and through drops. It checks that the
 * panel's list, the collector's merge model and the class path panel stay in step. Removing the
 * file that holds the chosen main class also clears the main class and disables Create
 * Application.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MergePanelTest {
	private static final ResourceBundle strings = ResourceBundle.getBundle("ClassesAndFilesPanelStrings");

	@TempDir
	Path dir;
	Path classes;
	AppBuilderFrame frame;
	DataCollector collector;
	MergePanel merge;
	JList<?> mergeList;

	@BeforeEach
	void start() throws Exception {
		classes = Ui.demoClasses(dir);
		frame = Ui.start();
		collector = frame.collector;
		merge = Ui.find(frame, MergePanel.class, p -> true);
		mergeList = Ui.find(merge, JList.class, l -> true);
	}

	@AfterEach
	void close() throws Exception {
		Ui.closeAll();
	}

	private File file(String name) throws Exception {
		// Real paths are used, so the expected strings match the paths the panel lists.
		return classes.resolve(name).toRealPath().toFile();
	}

	private void remove(File file) throws Exception {
		// Selects the row by its path string, then deletes it with the panel's button.
		Ui.run(() -> mergeList.setSelectedValue(file.getPath(), false));
		Ui.press(Ui.button(merge, strings.getString("deleteButton")));
	}

	@Test
	void addedFilesGiveClassPathEntriesUntilTheLastOneIsRemoved() throws Exception {
		File lib = Ui.jar(dir.resolve("lib.jar"), classes, null, "demo/Lib.class");
		Ui.press(Ui.button(merge, strings.getString("addButton")));
		// The folder among the chosen files is refused with a warning, and the three files are
		// added in order.
		Ui.choose(lib, file("Plain.class"), file("Other.class"), dir.toFile());

		// The warning is the folder's path, a space, then the message text.
		assertEquals(dir.toFile() + " " + strings.getString("additionalfileswarning"), Ui.answer(JOptionPane.OK_OPTION));
		List<String> added = List.of(lib.getPath(), file("Plain.class").getPath(), file("Other.class").getPath());
		assertEquals(added, Ui.onEdt(collector.classesAndFilesPanel::getMergeFilePaths));
		assertEquals(added, collector.getMergeFilePaths());
		// The two .class files give a single "$JAVAROOT/" entry, and lib.jar gives its own.
		assertEquals(List.of("$JAVAROOT/lib.jar", "$JAVAROOT/"), collector.getClassPathFromView());

		// The .class files share one entry, kept while any of them is listed.
		remove(file("Plain.class"));
		assertEquals(List.of("$JAVAROOT/lib.jar", "$JAVAROOT/"), Ui.onEdt(collector::getClassPathFromView));
		remove(file("Other.class"));
		// Once the last .class file is gone, its shared entry goes too.
		assertEquals(List.of("$JAVAROOT/lib.jar"), Ui.onEdt(collector::getClassPathFromView));
		remove(lib);
		assertEquals(List.of(), Ui.onEdt(collector::getClassPathFromView));
		assertEquals(List.of(), collector.getMergeFilePaths());
	}

	@Test
	void droppedFilesAreAddedAndFoldersRefused() throws Exception {
		File zip = Files.copy(Ui.jar(dir.resolve("lib.jar"), classes, null, "demo/Lib.class").toPath(), dir.resolve("res.zip")).toFile();
		// The dropped zip is taken like a jar and gets an entry of its own name, while the folder
		// is refused as it is with the chooser.
		Ui.drop(mergeList, zip, dir.toFile());

		assertEquals(dir.toFile() + " " + strings.getString("additionalfileswarning"), Ui.answer(JOptionPane.OK_OPTION));
		assertEquals(List.of(zip.getPath()), Ui.onEdt(collector::getMergeFilePaths));
		assertEquals(List.of("$JAVAROOT/res.zip"), collector.getClassPathFromView());
	}

	@Test
	void removingTheMainClassFileWarnsAndEmptiesTheMainClass() throws Exception {
		File app = Ui.jar(dir.resolve("app.jar"), classes, null, "demo/App.class");
		TopComboPanel top = Ui.find(frame, TopComboPanel.class, p -> true);
		ResourceBundle topStrings = ResourceBundle.getBundle("BuildAndInfoPanelStrings");
		javax.swing.AbstractButton chooseButton = Ui.button(top, topStrings.getString("mainclassButton1"));
		Ui.press(chooseButton);
		Ui.choose(app);
		// Polls until the choice has been handled and the build button is on.
		Ui.waitFor(() -> frame.buildButton.isEnabled() ? true : null);
		// After a choice, the button shows its second text.
		assertEquals(topStrings.getString("mainclassbutton2"), Ui.onEdt(chooseButton::getText));

		remove(app);

		// Removing the file that holds the main class warns before anything is cleared.
		assertEquals(strings.getString("mergeerrormessage"), Ui.answer(JOptionPane.OK_OPTION));
		assertEquals(0, Ui.onEdt(() -> Ui.find(top, javax.swing.JComboBox.class, c -> true).getItemCount()));
		assertFalse(frame.buildButton.isEnabled());
		assertEquals("", collector.getMostRecentMainClassFilePath());
		assertEquals(topStrings.getString("mainclassbutton1"), Ui.onEdt(chooseButton::getText));
		// The jar's class path entry goes with it.
		assertEquals(List.of(), collector.getClassPathFromView());
	}
}
