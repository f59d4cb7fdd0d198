package jaltatia.launch;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * An applet that also runs on its own: in a browser it gets its settings from the page, and
 * launchStandAlone gives it a frame and settings from the command line.
 */
public abstract class LApplet extends Applet {

    /**
     * Starts the applet's module with the given settings; parent is the component that holds
     * the applet.
     */
    public abstract void init(Map settings, Component parent, ProgressListener progress) throws CancelException, Exception;

    public abstract String getTitle();

    /**
     * Returns false when the applet must not be closed now.
     */
    public abstract boolean confirmDestroy();

    /**
     * Runs the applet in a frame of its own. Each argument of the form key=value becomes a
     * setting; for example "IP=127.0.0.1 AllowExit=true". Closing the frame is the same as
     * Launcher.destroy(applet, true).
     */
    public void launchStandAlone(String[] argv) {
        Map settings = new HashMap();
        for (int i = 0; i < argv.length; i++) {
            // Splits at the first '=', so the value may hold more: "a=b=c" gives key "a" and value
            // "b=c".
            int eq = argv[i].indexOf('=');
            // Greater than 0, so an argument that starts with '=' is skipped too and no setting
            // has an empty key. A value may be empty, as in "Title=".
            if (eq > 0)
                settings.put(argv[i].substring(0, eq), argv[i].substring(eq + 1));
            else
                System.err.println("Ignoring argument " + argv[i] + ": not key=value");
        }

        JFrame frame = new JFrame(getTitle());
        // Closing is left to the listener below, so a false confirmDestroy keeps the frame open.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.getContentPane().add(this, BorderLayout.CENTER);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                Launcher.destroy(LApplet.this, true);
            }
        });
        try {
            // init runs before the frame is shown, and it gets no progress listener here.
            init(settings, frame, null);
        } catch (CancelException e) {
            frame.dispose();
            // A cancel ends the program quietly with status 0. Any other failure is shown and ends
            // it with status 1.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
            frame.dispose();
            System.exit(1);
        }
        frame.setSize(800, 600);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        // Called here because no browser starts the applet when it runs on its own.
        start();
    }
}
