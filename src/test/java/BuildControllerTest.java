/*
 * Drives the whole window through the Ui helpers to build real bundles in a temporary folder. Each
 * test starts with demo.App chosen from app.jar and with lib.jar and Plain.class added for
 * merging, then clicks Create Application and reads back the bundle's Info.plist, PkgInfo and
 * copied files. One test checks that a blank JVM version drops the optional keys, and another
 * walks the dialogs of each failed build in turn.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BuildControllerTest {
	private static final ResourceBundle strings = ResourceBundle.getBundle("BuildControllerStrings");

	@TempDir
	Path dir;
	Path classes;
	AppBuilderFrame frame;
	BuildAndInfoPanel info;
	File lib;

	/** Chooses the main class from a jar and adds another jar and a .class file. */
	@BeforeEach
	void start() throws Exception {
		classes = Ui.demoClasses(dir);
		File app = Ui.jar(dir.resolve("app.jar"), classes, "demo.App", "demo/App.class");
		lib = Ui.jar(dir.resolve("lib.jar"), classes, null, "demo/Lib.class");
		frame = Ui.start();
		info = frame.collector.buildAndInfoPanel;
		Ui.press(Ui.button(frame, ResourceBundle.getBundle("BuildAndInfoPanelStrings").getString("mainclassButton1")));
		Ui.choose(app);
		MergePanel merge = Ui.find(frame, MergePanel.class, p -> true);
		Ui.press(Ui.button(merge, ResourceBundle.getBundle("ClassesAndFilesPanelStrings").getString("addButton")));
		Ui.choose(lib, classes.resolve("Plain.class").toFile());
		// Three merge paths are expected: app.jar, put there by choosing the main class, then
		// lib.jar and Plain.class.
		Ui.waitFor(() -> frame.collector.getMergeFilePaths().size() == 3 ? true : null);
	}

	@AfterEach
	void close() throws Exception {
		Ui.closeAll();
	}

	/** Clicks Create Application and names the bundle in the save dialog. */
	private void create(File bundle) throws Exception {
		Ui.press(frame.buildButton);
		Ui.choose(bundle);
		// An empty task goes through Ui.run, so that the checks start after the build that the
		// dialog set off.
		Ui.run(() -> {});
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> plist(File bundle) throws Exception {
		return (Map<String, Object>) Ui.plist(new File(bundle, "Contents/Info.plist"));
	}

	@Test
	void createApplicationWritesTheBundle() throws Exception {
		File icon = IconPanelTest.icns(dir.resolve("red.icns"), 0xffff0000);
		Ui.run(() -> {
			info.jvmversion.setSelectedItem("1.5*");
			info.useMacOSMenuBarBox.setSelected(true);
			info.antiAliasTextBox.setSelected(false);
			info.iconPanel.setIconFilename(icon.getPath());
			// The text field inside TopComboPanel gives Arguments, and its ampersand must survive
			// the plist's XML escaping.
			Ui.find(info, JTextField.class, f -> f.getParent() instanceof TopComboPanel).setText("-v a&b");
		});
		// The name is given without a suffix, and the bundle is written as MyApp.app.
		create(dir.resolve("MyApp").toFile());

		Path contents = dir.resolve("MyApp.app/Contents");
		Map<String, Object> plist = plist(dir.resolve("MyApp.app").toFile());
		assertEquals("APPL", plist.get("CFBundlePackageType"));
		assertEquals("????", plist.get("CFBundleSignature"));
		assertEquals("JavaApplicationStub", plist.get("CFBundleExecutable"));
		assertEquals("red.icns", plist.get("CFBundleIconFile"));
		assertEquals("MyApp", plist.get("CFBundleName"));
		// The class path follows the merge list in order, and Plain.class gives the shared
		// "$JAVAROOT/" entry; the graphics box is left untouched and reads true.
		assertEquals(Map.of("MainClass", "demo.App", "JVMVersion", "1.5*", "Arguments", "-v a&b",
				"ClassPath", List.of("$JAVAROOT/app.jar", "$JAVAROOT/lib.jar", "$JAVAROOT/"),
				"Properties", Map.of("apple.laf.useScreenMenuBar", "true", "apple.awt.textantialiasing", "false",
						"apple.awt.antialiasing", "true")), plist.get("Java"));

		assertEquals("APPL????", Files.readString(contents.resolve("PkgInfo")));
		Path stub = contents.resolve("MacOS/JavaApplicationStub");
		assertEquals("r-xr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(stub)));
		// Files.mismatch gives -1 when the two files are equal byte for byte, here the stub
		// against the one under the appbuilder.stubdir folder.
		assertEquals(-1, Files.mismatch(stub, Path.of(System.getProperty("appbuilder.stubdir"), "MacOS/JavaApplicationStub")));
		assertEquals(-1, Files.mismatch(contents.resolve("Resources/red.icns"), icon.toPath()));
		for (String name : new String[] { "app.jar", "lib.jar", "Plain.class" })
			assertEquals(-1, Files.mismatch(contents.resolve("Resources/Java/" + name), dir.resolve(name)));
	}

	@Test
	void aBlankJvmVersionLeavesOutTheVersionAndTheOptions() throws Exception {
		// A blank version disables the three boxes, so collect leaves out their properties as well
		// as JVMVersion and the blank Arguments.
		Ui.run(() -> info.jvmversion.setSelectedItem(""));
		assertFalse(info.useMacOSMenuBarBox.isEnabled());
		assertFalse(info.antiAliasTextBox.isEnabled());
		assertFalse(info.antiAliasGraphicsBox.isEnabled());

		// The name is given with its suffix and is not extended again, so the bundle is Blank.app.
		create(dir.resolve("Blank.app").toFile());

		Map<String, Object> plist = plist(dir.resolve("Blank.app").toFile());
		// With no icon chosen, the default icon is named in the plist and copied into Resources.
		assertEquals("GenericJavaApp.icns", plist.get("CFBundleIconFile"));
		assertEquals(Map.of("MainClass", "demo.App", "ClassPath", List.of("$JAVAROOT/app.jar", "$JAVAROOT/lib.jar", "$JAVAROOT/")),
				plist.get("Java"));
		assertTrue(Files.exists(dir.resolve("Blank.app/Contents/Resources/GenericJavaApp.icns")));
	}

	@Test
	void failedBuildsSayWhy() throws Exception {
		create(dir.resolve("MyApp").toFile());

		// Building onto an existing bundle asks first; No cancels.
		Files.delete(dir.resolve("MyApp.app/Contents/PkgInfo"));
		Ui.press(frame.buildButton);
		Ui.choose(dir.resolve("MyApp").toFile());
		assertEquals(strings.getString("filealreadyexistserror1") + " MyApp.app " + strings.getString("filealreadyexistserror2"),
				Ui.answer(JOptionPane.NO_OPTION));
		assertEquals(strings.getString("buildcancelledmessage"), Ui.answer(JOptionPane.OK_OPTION));
		// PkgInfo is still deleted, which shows that the cancelled build wrote nothing.
		assertFalse(Files.exists(dir.resolve("MyApp.app/Contents/PkgInfo")));

		Ui.press(frame.buildButton);
		Ui.choose(dir.resolve("missing/MyApp").toFile());
		// A save path whose folder does not exist is refused before anything is written.
		assertEquals(strings.getString("outputnoexisterror"), Ui.answer(JOptionPane.OK_OPTION));

		frame.collector.setOutputPath(null);
		// A null output path cannot come from the save dialog, so the build is started directly on
		// the event thread.
		SwingUtilities.invokeLater(frame.controller::buildApplication);
		assertEquals(strings.getString("locationerror"), Ui.answer(JOptionPane.OK_OPTION));

		// A merge file that is gone by now makes the write fail.
		Files.delete(lib.toPath());
		Ui.press(frame.buildButton);
		Ui.choose(dir.resolve("Broken").toFile());
		// The builder's description names the bundle with its suffix.
		assertEquals("Error creating file 'Broken.app'", Ui.answer(JOptionPane.OK_OPTION));
	}
}
