package lucent.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * A string table read from a properties file on the class path (or, failing that, a file of that
 * name). The constructor with a file name alone fails when the file is absent; the other ways of
 * loading leave the table empty instead.
 */
public class StringLoader extends Properties {

    /**
     * Created empty by the first getInstance call and filled through load.
     */
    private static StringLoader instance = null;

    public StringLoader() {
    }

    /**
     * @throws IOException when the file is absent or unreadable
     */
    public StringLoader(String name) throws IOException {
        // A null name fails here as well.
        if (!read(name, null))
            throw new FileNotFoundException(name);
    }

    /**
     * An absent file leaves the table empty. A null loader means this class's own loader.
     */
    public StringLoader(String name, ClassLoader loader) {
        try {
            read(name, loader);
        } catch (IOException e) {
            // Only read errors reach this point; an absent file is skipped silently.
            System.err.println("Failed in loading " + name + ", Reason: " + e.getMessage());
        }
    }

    /**
     * A string table from the named file, empty when the file is absent.
     */
    public static StringLoader fromFile(String name) {
        return new StringLoader(name, null);
    }

    /**
     * The shared string table.
     */
    public static synchronized StringLoader getInstance() {
        if (instance == null)
            instance = new StringLoader();
        return instance;
    }

    /**
     * Adds the named file's strings to this table; an absent file adds nothing.
     */
    public void load(String name) {
        try {
            read(name, null);
        } catch (IOException e) {
            System.err.println("Failed in loading " + name + ", Reason: " + e.getMessage());
        }
    }

    /**
     * Same as load.
     */
    public void loadMap(String name) {
        load(name);
    }

    public String getString(String key) {
        return getProperty(key);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return getProperty(key, defaultValue);
    }

    /**
     * The string under key with {0} replaced by arg.
     */
    public String format(String key, String arg) {
        // MessageFormat treats a single quote as quoting, so "don''t" shows as "don't".
        return MessageFormat.format(getProperty(key), new Object[] {arg});
    }

    /**
     * @return false when the file is absent
     */
    private boolean read(String name, ClassLoader loader) throws IOException {
        if (name == null)
            return false;
        if (loader == null)
            loader = StringLoader.class.getClassLoader();
        // The class path is tried first. A file of that name, relative to the working directory,
        // is read only when no resource is found.
        InputStream in = loader.getResourceAsStream(name);
        if (in == null && new File(name).isFile())
            in = new FileInputStream(name);
        if (in == null)
            return false;
        try {
            // Properties.load reads ISO-8859-1. A key loaded again replaces the earlier value.
            load(in);
        } finally {
            // Closed even when load throws.
            in.close();
        }
        return true;
    }
}
