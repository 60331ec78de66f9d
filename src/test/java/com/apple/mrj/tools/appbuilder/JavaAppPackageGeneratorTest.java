/*
 * Tests for the bundle writer and the property list writer. The first test builds a bundle named
 * Example, checks that the jar copy and MRJApp.properties land under
 * Example.app/Contents/Resources, then regenerates the bundle with deletion refused and allowed.
 * The second test writes a PList whose key and value contain XML special characters, parses the
 * output, and checks that the text survives unchanged.
 */
package com.apple.mrj.tools.appbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class JavaAppPackageGeneratorTest {
	@Test
	void writesABundleWithItsJarAndMRJAppProperties(@TempDir Path dir) throws Exception {
		Path jar = Files.writeString(dir.resolve("app.jar"), "jar bytes");
		MRJAppProperties props = new MRJAppProperties();
		props.put("com.apple.mrj.application.main", "demo.App");
		props.put("com.apple.mrj.application.classpath", "Contents/Resources/Java/app.jar");

		// The bundle is requested as Example, but the assertions read Example.app.
		JavaAppPackageGenerator generator = new JavaAppPackageGenerator(dir.resolve("Example").toFile());
		generator.addJavaFile(new FileCopier(jar.toString(), "app.jar"));
		generator.addMRJAppPropertiesFile(new MRJAppPropertiesGenerator(props));
		generator.generateFile();

		Path resources = dir.resolve("Example.app/Contents/Resources");
		assertEquals("jar bytes", Files.readString(resources.resolve("Java/app.jar")));
		String text = Files.readString(resources.resolve("MRJApp.properties"));
		// The header is a comment line, which Properties.load skips, so it adds no key.
		assertTrue(text.startsWith("# This file is loaded by the Java Virtual Machine on MacOS.\n"));
		Properties read = new Properties();
		try (Reader in = new StringReader(text)) {
			read.load(in);
		}
		// A count of exactly two shows that nothing but the two given properties was written.
		assertEquals(2, read.size());
		assertEquals("demo.App", read.getProperty("com.apple.mrj.application.main"));
		assertEquals("Contents/Resources/Java/app.jar", read.getProperty("com.apple.mrj.application.classpath"));

		// A bundle that may not be deleted is kept whole; one that may is replaced, but not what
		// a link in it points at.
		Path outside = Files.createDirectories(dir.resolve("outside"));
		Files.writeString(outside.resolve("keep.txt"), "keep");
		// The link inside the bundle points at a folder outside it, so deleting the bundle must
		// remove the link without following it.
		Files.createSymbolicLink(resources.resolve("Java/linked"), outside);
		JavaAppPackageGenerator again = new JavaAppPackageGenerator(dir.resolve("Example.app").toFile());
		// With deletion refused, the existing bundle makes generateFile throw, and the old jar
		// copy is left in place.
		again.allowDeletion = false;
		assertThrows(IOException.class, again::generateFile);
		assertEquals("jar bytes", Files.readString(resources.resolve("Java/app.jar")));
		// The second generator has no files added, so the regenerated bundle no longer holds
		// app.jar.
		new JavaAppPackageGenerator(dir.resolve("Example.app").toFile()).generateFile();
		assertFalse(Files.exists(resources.resolve("Java/app.jar")));
		assertEquals("keep", Files.readString(outside.resolve("keep.txt")));
	}

	@Test
	void aPListEscapesItsKeysAndValues() throws Exception {
		PList plist = new PList();
		plist.put("<key & \"name\">", "a<b & c>d");
		StringWriter out = new StringWriter();
		plist.writeText(out);

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		NodeList dict = factory.newDocumentBuilder().parse(new InputSource(new StringReader(out.toString())))
				.getElementsByTagName("dict").item(0).getChildNodes();
		StringBuilder entries = new StringBuilder();
		// Node type 1 is Node.ELEMENT_NODE, so whitespace text between the tags is skipped.
		for (int i = 0; i < dict.getLength(); i++)
			if (dict.item(i).getNodeType() == 1) entries.append(dict.item(i).getNodeName()).append('=').append(dict.item(i).getTextContent()).append(';');
		// The parsed text equals the original strings only if the writer escaped them, with the
		// key first and its string value after.
		assertEquals("key=<key & \"name\">;string=a<b & c>d;", entries.toString());
	}
}
