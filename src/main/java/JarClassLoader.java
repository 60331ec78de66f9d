import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Loads classes from the entries of a jar file, for JarInspector. Classes the jar does not hold
 * come from the parent loader.
 */
public class JarClassLoader extends ClassLoader {
    private final JarFile jarFile;

    public JarClassLoader(JarFile jarFile) {
        this.jarFile = jarFile;
    }

    /**
     * Finds "a.b.C" in the entry "a/b/C.class".
     */
    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        // A nested class "a.B$C" is looked up as the entry "a/B$C.class".
        JarEntry entry = jarFile.getJarEntry(name.replace('.', '/') + ".class");
        if (entry == null) throw new ClassNotFoundException(name);

        // Only the entry's stream is closed here; the jar file stays open and belongs to the
        // caller.
        try (InputStream in = jarFile.getInputStream(entry)) {
            byte[] bytes = in.readAllBytes();
            // The class is defined under the requested name, so an entry holding a different class
            // fails with NoClassDefFoundError.
            return defineClass(name, bytes, 0, bytes.length);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
