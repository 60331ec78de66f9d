/*
 * Runs JarInspector.main with standard output captured, once on a jar of demo classes and once
 * with no argument.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JarInspectorTest {
	private static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Output goes to a buffer until main returns, and the finally puts the old stream back
		// even if main throws.
		System.setOut(new PrintStream(bytes, true));
		try {
			JarInspector.main(args);
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	@Test
	void printsEachClassAndEachMainOfAJar(@TempDir Path dir) throws Exception {
		Path classes = Ui.demoClasses(dir);
		String jar = Ui.jar(dir.resolve("app.jar"), classes, null, "demo/App.class", "demo/Lib.class").getPath();

		String printed = run(jar);
		assertTrue(printed.contains("Examining demo.App"));
		assertTrue(printed.contains("Examining demo.Lib"));
		assertTrue(printed.contains("*** Found one: demo.App : public static void demo.App.main(java.lang.String[])"));
		// Splitting on "Found one" gives one more piece than there are matches, so exactly one
		// match means only demo.App has a main.
		assertEquals(1, printed.split("Found one").length - 1);
	}

	@Test
	void printsItsUsageWithNoArgument() {
		assertEquals("Usage: JarInspector < file>", run().trim());
	}
}
