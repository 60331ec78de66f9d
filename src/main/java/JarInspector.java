/*
 * Inspects a jar file. Each constructor opens or takes a JarFile, and initWithJarFile then builds
 * a JarClassLoader over it; both are kept in the protected fields. getMainClasses scans every
 * .class entry, loads it through that loader and collects the classes that expose a static void
 * main. getManifestMainClass reads the Main-Class attribute instead. The static DEBUG level
 * controls progress output.
 */
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Provides services on .jar files.
 *
 */
public class JarInspector {
    /**
     * At 0 nothing is printed. Above 0 the scan prints its progress and matches, exactly 2 adds
     * one line per method, and above 1 the manifest errors print stack traces.
     */
    private static int DEBUG = 0;

    public JarInspector(JarFile jarFile) {
        this.jarFile = jarFile;
        initWithJarFile(jarFile);
    }

    public JarInspector(File file) throws IOException {
        jarFile = new JarFile(file);
        initWithJarFile(jarFile);
    }

    public JarInspector(String path) throws IOException {
        jarFile = new JarFile(path);
        initWithJarFile(jarFile);
    }

    /**
     * Creates a new JarClassLoader for the jarFile.
     */
    private void initWithJarFile(JarFile jarFile) {
        jarClassLoader = new JarClassLoader(jarFile);
    }

    public JarClassLoader getClassLoader() {
        return jarClassLoader;
    }

    public JarFile getJarFile() {
        return jarFile;
    }

    public String getManifestMainClass() {
        try {
            // A jar without a manifest gives null from getManifest, which ends in the
            // NullPointerException caught below. A manifest that lacks Main-Class returns null
            // directly.
            return jarFile.getManifest()
                          .getMainAttributes()
                          .getValue(Attributes.Name.MAIN_CLASS);
        } catch (IOException ioe) {
            if (JarInspector.DEBUG > 1) ioe.printStackTrace();
        } catch (NullPointerException npe) {
            /* Jar doesn't have a Manifest. */
            if (JarInspector.DEBUG > 1) npe.printStackTrace();
        }
        return null;
    }

    public Vector<String> getMainClasses() {
        if (DEBUG > 0) System.out.println("locateClasses()");

        Vector<String> mainClasses = new Vector<>();
        Enumeration<JarEntry> entries = jarFile.entries();

        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            String className = entry.getName();
            if (!className.endsWith(".class")) continue;
            // Cuts at the first ".class" and turns slashes into dots, so "com/x/App.class" becomes
            // "com.x.App".
            className = className.substring(0, className.indexOf(".class"));
            className = className.replace('/', '.');

            if (DEBUG > 0) System.out.println("Examining " + className);
            Class<?> thisClass = null;
            try {
                thisClass = jarClassLoader.loadClass(className);
            } catch (java.lang.ClassNotFoundException e) {
                System.out.println(e);
            } catch (NoClassDefFoundError e) {
                System.out.println(e);
            }
            if (thisClass == null) continue;

            Method[] methods = null;
            try {
                // getMethods returns only public methods, including static ones inherited from
                // superclasses, so a subclass of a class with main is listed too. Resolving the
                // signature types can throw NoClassDefFoundError.
                methods = thisClass.getMethods();
            } catch (NoClassDefFoundError er) {
                System.out.println("Caught NoClassDefFoundError [" + className + "], Continuing...");
                continue;
            }

            for (Method m : methods) {
                Class[] params = m.getParameterTypes();

                if (DEBUG == 2) System.out.println("  Examining method " + m.getName());
                // Both main() and main(String[]) are accepted, while a single parameter of any
                // other type is rejected. A class that has both overloads is added twice.
                if ("main".equals(m.getName()) &&
                    java.lang.reflect.Modifier.isStatic(m.getModifiers()) &&
                    "void".equals(m.getReturnType().getName()) &&
                    params.length <= 1 &&
                    !(params.length == 1 && !params[0].getName().equals("[Ljava.lang.String;"))) {

                    if (DEBUG > 0) System.out.println("*** Found one: " + className + " : " + m);
                    mainClasses.addElement(className);
                }
            }
        }

        return mainClasses;
    }

    public static void main(String[] args) {
        JarInspector.DEBUG = 1;
        if (args.length != 1) {
            System.out.println("Usage: JarInspector < file>");
            return;
        }

        JarInspector inspector = null;
        try {
            inspector = new JarInspector(args[0]);
        } catch (IOException e) {
            System.out.println(e);
            return;
        }
        // The returned names are discarded, and the scan reports matches through its DEBUG output.
        inspector.getMainClasses();
    }

    public void printEntries() {
        printEntries(System.out);
    }

    public void printEntries(OutputStream out) {
        Enumeration<JarEntry> entries = jarFile.entries();
        PrintStream pout = new PrintStream(out);

        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            pout.println(entry.getName());
        }
    }

    protected JarFile        jarFile        = null;
    protected JarClassLoader jarClassLoader = null;
}
