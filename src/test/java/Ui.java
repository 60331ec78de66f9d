/*
 * Test helpers that open the program's window through JarBundler.main, drive Swing components from
 * the test thread, and build the files the tests use. Every read of or change to a component is
 * passed to the event dispatch thread, through onEdt or run. waitFor polls a probe on that thread
 * until it returns a non-null value, and start and inDialog are built on it. Clicks and drops are
 * posted with invokeLater, so the test thread stays free to find the modal dialog they open and
 * close it with choose or answer. compile and jar make class files and jars, and plist reads
 * written property lists back so tests can assert on them.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Drives the real window as a user would, on the event thread, and makes the files the tests
 * choose, add and drop.
 */
final class Ui {
	private Ui() {
	}

	/** Starts the program as its main does and returns the new window. */
	static AppBuilderFrame start() throws Exception {
		// The frames that exist before the launch are recorded, so a window left by an earlier
		// test is never taken for the new one.
		Set<Frame> before = new HashSet<>(Arrays.asList(Frame.getFrames()));
		// The window may be shown only after main returns, so waitFor polls for it instead of
		// checking once.
		JarBundler.main(new String[0]);
		return waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof AppBuilderFrame && f.isShowing() && !before.contains(f)) return (AppBuilderFrame) f;
			return null;
		});
	}

	/** Closes every window, the dialogs a failed test may leave open too. */
	static void closeAll() throws Exception {
		// Window.getWindows also returns owned dialogs, so one pass disposes them along with their
		// frames.
		run(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	@SuppressWarnings("unchecked")
	static <T> T onEdt(Callable<T> call) throws Exception {
		// A one-element array carries the value out of the lambda, because a captured local must
		// be effectively final.
		Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				// Checked exceptions are wrapped here, and invokeAndWait then throws
				// InvocationTargetException to the caller with this RuntimeException as its cause.
				throw new RuntimeException(e);
			}
		});
		return (T) result[0];
	}

	/**
	 * The call blocks until r has run, and it must not be called from the event thread itself,
	 * where invokeAndWait throws an Error.
	 */
	static void run(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static <T> T waitFor(Callable<T> probe) throws Exception {
		// The probe runs on the event thread every 50 ms for about 10 seconds. For example, a
		// window that appears after 120 ms is returned on the third or fourth poll.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			T value = onEdt(probe);
			if (value != null) return value;
		}
		throw new AssertionError("timed out");
	}

	/** Clicks later, since the click may open a modal dialog. */
	static void press(AbstractButton button) {
		// If invokeAndWait were used here, the test thread would block inside a modal dialog's
		// loop until someone else closed it.
		SwingUtilities.invokeLater(button::doClick);
	}

	/**
	 * The search is depth first in component order and returns the first match. The root itself is
	 * never tested, every nested container is searched whether or not it matches, and the
	 * predicate only sees instances of type.
	 */
	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null) return found;
			}
		}
		return null;
	}

	static AbstractButton button(Container root, String text) {
		// The text must match exactly, and the result is null when no button matches.
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	private static <T extends Component> T inDialog(Class<T> type) throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && find((JDialog) w, type, c -> true) != null)
					return find((JDialog) w, type, c -> true);
			return null;
		});
	}

	/** Picks the files in the open file chooser and approves them. */
	static void choose(File... files) throws Exception {
		JFileChooser chooser = inDialog(JFileChooser.class);
		run(() -> {
			// A chooser that allows one file gets only files[0], and any further files are
			// ignored.
			if (chooser.isMultiSelectionEnabled()) chooser.setSelectedFiles(files);
			else chooser.setSelectedFile(files[0]);
			// Approving closes the chooser's dialog, which lets the code that opened it go on with
			// the selection.
			chooser.approveSelection();
		});
	}

	/** Answers the open message or question and returns its text. */
	static String answer(int option) throws Exception {
		JOptionPane pane = inDialog(JOptionPane.class);
		return onEdt(() -> {
			String message = String.valueOf(pane.getMessage());
			// Setting the value closes the dialog built by JOptionPane, and the option becomes
			// what the waiting show call returns.
			pane.setValue(option);
			return message;
		});
	}

	/** Drops the files on the component's drop target, as the system delivers a drop. */
	static void drop(Component target, File... files) {
		// Only javaFileListFlavor is offered, but getTransferData returns the file list whatever
		// flavor is asked for.
		Transferable data = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}
			public boolean isDataFlavorSupported(DataFlavor f) {
				return DataFlavor.javaFileListFlavor.equals(f);
			}
			public Object getTransferData(DataFlavor f) {
				return Arrays.asList(files);
			}
		};
		// The event uses the target's own drop target context at point (1,1), with link as both
		// the drop action and the source actions. acceptDrop and dropComplete do nothing, so the
		// event never reports back to a native drag session that was never started.
		SwingUtilities.invokeLater(() -> target.getDropTarget().drop(new DropTargetDropEvent(
				target.getDropTarget().getDropTargetContext(), new Point(1, 1), DnDConstants.ACTION_LINK, DnDConstants.ACTION_LINK) {
			public boolean isDataFlavorSupported(DataFlavor f) {
				return data.isDataFlavorSupported(f);
			}
			public Transferable getTransferable() {
				return data;
			}
			public void acceptDrop(int action) {
			}
			public void dropComplete(boolean success) {
			}
		}));
	}

	/** Compiles sources given as path and code pairs into the folder. */
	static Path compile(Path dir, String... pathsAndCode) throws Exception {
		List<String> args = new ArrayList<>(List.of("-d", dir.toString()));
		// Arguments come in pairs, a path at each even index and its code at the odd one after it.
		// An odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pathsAndCode.length; i += 2) {
			Path source = dir.resolve("src").resolve(pathsAndCode[i]);
			Files.createDirectories(source.getParent());
			Files.writeString(source, pathsAndCode[i + 1]);
			args.add(source.toString());
		}
		// The null streams leave the compiler's messages on the standard streams, and any non-zero
		// result fails the test.
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0)
			throw new AssertionError("compile failed");
		return dir;
	}

	/** A jar of the named class files under classes, with a Main-Class when one is given. */
	static File jar(Path jarFile, Path classes, String mainClass, String... entries) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		if (mainClass != null) manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass);
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jarFile), manifest)) {
			for (String entry : entries) {
				// Each entry is a path relative to classes, such as demo/App.class, and is used
				// both as the jar entry name and to read the bytes.
				out.putNextEntry(new JarEntry(entry));
				out.write(Files.readAllBytes(classes.resolve(entry)));
			}
		}
		// The real absolute path is returned, so tests compare against one form of the file.
		return jarFile.toRealPath().toFile();
	}

	/** The demo classes: two with a main, one whose methods named main don't count. */
	static Path demoClasses(Path dir) throws Exception {
		// demo.App, demo.Tool and the unpackaged Plain declare main(String[]). Lib's main methods
		// take an int or return int, and Other declares none.
		return compile(dir,
				"demo/App.java", "package demo; public class App { public static void main(String[] a) {} }",
				"demo/Tool.java", "package demo; public class Tool { public static void main(String[] a) {} }",
				"demo/Lib.java", "package demo; public class Lib { public static void main(int a) {} public static int main() { return 0; } }",
				"Plain.java", "public class Plain { public static void main(String[] a) {} }",
				"Other.java", "public class Other {}");
	}

	/** Reads a plist document into maps, lists and strings. */
	static Object plist(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// This parser feature stops the plist DOCTYPE's DTD from being fetched.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// The root element is plist, and its first element child holds the top-level value.
		return plist(children(factory.newDocumentBuilder().parse(file).getDocumentElement()).get(0));
	}

	private static Object plist(Element e) {
		List<Element> children = children(e);
		switch (e.getTagName()) {
		case "dict":
			Map<String, Object> dict = new LinkedHashMap<>();
			// A dict's children alternate key and value. Keys are taken as text, and LinkedHashMap
			// keeps the file's order. An odd number of children throws IndexOutOfBoundsException.
			for (int i = 0; i < children.size(); i += 2) dict.put(children.get(i).getTextContent(), plist(children.get(i + 1)));
			return dict;
		case "array":
			List<Object> array = new ArrayList<>();
			for (Element c : children) array.add(plist(c));
			return array;
		default:
			// Every other tag becomes its text, so an empty element such as true or false yields
			// "".
			return e.getTextContent();
		}
	}

	private static List<Element> children(Element e) {
		List<Element> list = new ArrayList<>();
		// Only element nodes are kept, so whitespace text and comments between tags are skipped.
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) list.add((Element) n);
		return list;
	}
}
