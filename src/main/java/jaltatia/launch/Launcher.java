package jaltatia.launch;

import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Closes applets.
 */
public class Launcher {

    /**
     * Stops and destroys the applet unless it refuses (confirmDestroy), and closes the window that
     * holds it.
     *
     * @param exit true to end the program as well
     */
    public static void destroy(LApplet applet, boolean exit) {
        // A refusal leaves the applet running and its window open, and exit is then ignored.
        if (!applet.confirmDestroy())
            return;
        applet.stop();
        applet.destroy();
        // An applet outside any window has nothing to close.
        Window window = SwingUtilities.getWindowAncestor(applet);
        if (window != null)
            window.dispose();
        if (exit)
            System.exit(0);
    }
}
