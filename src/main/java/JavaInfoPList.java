import com.apple.mrj.tools.appbuilder.PList;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes an Info.plist whose Java dictionary holds the javaPropsDict entries, the class path, and
 * an optional Properties dictionary.
 */
public class JavaInfoPList extends PList {
    public JavaInfoPList() {
    }

    @Override
    public void writeText(Writer out) throws IOException {
        PrintWriter pout = new PrintWriter(out);

        pout.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        pout.println("<!DOCTYPE plist SYSTEM \"file://localhost/System/Library/DTDs/PropertyList.dtd\">");
        pout.println("<plist version=\"0.9\">");
        pout.println("<dict>");

        // The base PList entries go first, directly in the top-level dictionary; the Java key must
        // follow them and come before that dictionary is closed.
        writePListBody(pout);
        pout.println("\t<key>Java</key>");
        pout.println("\t<dict>");

        writeJavaDictionary(pout);

        // Write Properties dictionary
        if (propertiesExist()) {
            // Properties is nested inside the Java dictionary, and it is written only when
            // propsDict is not empty.
            pout.println("\t\t<key>Properties</key>");
            pout.println("\t\t<dict>");
            writePropertiesDictionary(pout);
            pout.println("\t\t</dict>");
        }

        pout.println("\t</dict>");
        pout.println("</dict>");
        pout.println("</plist>");
    }

    protected void writeJavaDictionary(PrintWriter pout) {
        Enumeration<String> e = javaDictKeys();

        while (e.hasMoreElements()) {
            String key = e.nextElement();

            /* Write the named Java Dictionary entries. */
            if (key.equals("ClassPath")) {
                // A "ClassPath" key in javaPropsDict acts as a marker: its value is ignored and
                // classPathVector is written in its place. Hashtable key order is unspecified, so
                // entry order in the output can vary.
                pout.println("\t\t<key>ClassPath</key>");
                writeClassPathDictionary(pout);
            } else {
                pout.println("\t\t<key>" + escapeXml(key) + "</key>");
                pout.println("\t\t<string>" + escapeXml(javaPropsDict.get(key)) + "</string>");
            }
        }
    }

    protected void writePropertiesDictionary(PrintWriter pout) {
        Enumeration<String> e = propsDictKeys();
        while (e.hasMoreElements()) {
            String key = e.nextElement();

            pout.println("\t\t\t<key>" + escapeXml(key) + "</key>");
            pout.println("\t\t\t<string>" + escapeXml(propsDict.get(key)) + "</string>");
        }
    }

    protected void writeClassPathDictionary(PrintWriter pout) {
        /* Write the array of class path entries. */
        // With more than one class path entry, wrap the entries in an array.
        int size = classPathVector.size();
        // A single entry is written as a bare string; two or more are wrapped in an array.
        if (size > 1) pout.println("\t\t\t<array>");

        Enumeration<String> e = classPathVectorKeys();

        while (e.hasMoreElements()) {
            String key = e.nextElement();
            pout.println("\t\t\t<string>" + escapeXml(key) + "</string>");
        }

        if (size > 1) pout.println("\t\t\t</array>");
    }

    /**
     * Escapes XML special characters so that text is written as character data.
     */
    private static String escapeXml(String text) {
        // Ampersand is replaced first so the entities added afterwards are not escaped again; for
        // example, "a<b&c" becomes "a&lt;b&amp;c". A null value is written as "null".
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }

    private boolean propertiesExist() {
        return !propsDict.isEmpty();
    }

    /**
     * Adds a key, value pair (String, String) to the javaPropsDict Dictionary object.
     */
    public void putIntoJavaPropsDict(String key, String value) {
        javaPropsDict.put(key, value);
    }

    /**
     * Adds a key, value pair (String, String) to the propsDict Dictionary object.
     * Understood meaning: adds a java property.
     */
    public void putIntoPropsDict(String key, String value) {
        propsDict.put(key, value);
    }

    /**
     * Adds an entry to the class path Vector object.
     */
    public void addToClassPath(String entry) {
        classPathVector.add(entry);
    }

    /**
     * Returns an enumeration of the javaPropsDict keys.
     */
    public Enumeration<String> javaDictKeys() {
        return javaPropsDict.keys();
    }

    /**
     * Returns an enumeration of the propsDict keys.
     */
    public Enumeration<String> propsDictKeys() {
        return propsDict.keys();
    }

    /**
     * Returns an enumeration of the classPathVector elements.
     */
    public Enumeration<String> classPathVectorKeys() {
        return classPathVector.elements();
    }

    /**
     * Hashtable rejects null keys and values, so the put methods throw NullPointerException on
     * null.
     */
    protected Hashtable<String, String>        javaPropsDict  = new Hashtable<String, String>();
    protected Hashtable<String, String>        propsDict      = new Hashtable<String, String>();
    protected Vector<String>  classPathVector = new Vector<String>();
}
