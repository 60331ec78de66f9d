import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Loads a class from a .class file in one folder, for ClassInspector. The class is defined under
 * the name the file holds, package included, whatever the file is called.
 */
public class AppBuilderClassLoader extends ClassLoader {
    private final File directory;

    public AppBuilderClassLoader(String directory) {
        this.directory = new File(directory);
    }

    /**
     * A name ending in ".class", such as "App.class", is a file in the folder; any other name is
     * a class name, loaded as usual.
     */
    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        if (!name.endsWith(".class")) return super.loadClass(name);

        try {
            byte[] bytes = Files.readAllBytes(new File(directory, name).toPath());
            // A null name makes defineClass take the class name from the bytes, so "Renamed.class"
            // holding demo.App defines demo.App.
            return defineClass(null, bytes, 0, bytes.length);
        } catch (IOException e) {
            // A missing or unreadable file is reported as a class not found, with the read error
            // as its cause.
            throw new ClassNotFoundException(name, e);
        }
    }
}
