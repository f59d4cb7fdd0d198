package lucent.util;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Swing helpers: the program's images, found by file name alone, and window look-ups.
 */
public class ViewUtils {

    /** The class-path folder of the program's images. */
    public static final String IMAGE_FOLDER = "images/";

    /**
     * Keyed by image name and guarded by the class lock in loadImage and initialize.
     */
    private static Map images = new HashMap();

    /**
     * Empties the image cache, so images are read afresh.
     */
    public static synchronized void initialize() {
        // Replaces the map rather than clearing it. Images already handed out stay as they are.
        images = new HashMap();
    }

    /**
     * The location of the named image. Never null: for an image that is not there it is a location
     * that loads as an empty image.
     */
    public static URL getImageLocation(String name) {
        // Resolved by the class loader, so the name is relative to the class-path root, not to
        // this package.
        URL url = ViewUtils.class.getClassLoader().getResource(IMAGE_FOLDER + name);
        if (url == null) {
            System.err.println("Image not found: " + name);
            try {
                // Resolved against this class's own file, which gives a location under its package
                // instead of the root, so callers still get a URL.
                url = new URL(ViewUtils.class.getResource("ViewUtils.class"), IMAGE_FOLDER + name);
            } catch (Exception e) {
                // Reached only when this class has no URL or the name makes a malformed one.
                throw new IllegalArgumentException(name);
            }
        }
        return url;
    }

    public static URL getImageResource(String name) {
        return getImageLocation(name);
    }

    public static URL getIconResource(String name) {
        return getImageLocation(name);
    }

    public static URL loadIcon(String name) {
        return getImageLocation(name);
    }

    public static synchronized Image loadImage(String name) {
        // A missing image is cached too, so "Image not found" is printed once per name until
        // initialize is called.
        Image image = (Image) images.get(name);
        if (image == null) {
            // Toolkit.getImage returns at once, and the image may still be loading when it is
            // returned.
            image = Toolkit.getDefaultToolkit().getImage(getImageLocation(name));
            images.put(name, image);
        }
        return image;
    }

    public static Image getImage(String name) {
        return loadImage(name);
    }

    /**
     * Runs r at once on this thread, with the wait cursor on c meanwhile.
     */
    public static void runWithWaitCursor(Runnable r, Component c) {
        // With c null, no cursor changes and r still runs.
        Cursor old = (c == null) ? null : c.getCursor();
        setCursor(c, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            r.run();
        } finally {
            // Restored even if r throws.
            setCursor(c, old);
        }
    }

    public static Frame getFrame(Component c) {
        if (c instanceof Frame)
            return (Frame) c;
        // Returns the nearest Frame ancestor, or null when there is none.
        return (c == null) ? null : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, c);
    }

    public static JRootPane getRootPane(Component c) {
        return SwingUtilities.getRootPane(c);
    }

    public static void setCursor(Component c, Cursor cursor) {
        if (c != null)
            c.setCursor(cursor);
    }

    public static int showDialog(Component parent, Object message, String title, int optionType, int messageType) {
        return JOptionPane.showConfirmDialog(parent, message, title, optionType, messageType);
    }
}
