package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JMenuItem;

/**
 * The program's help: a JavaHelp help set read from the class path, and the help ids of its
 * components. Without the help set nothing is shown, and no call fails.
 */
public class HelpSupport {

    public HelpSet helpSet = null;
    public HelpBroker helpBroker = null;

    /**
     * @param helpSetName the class-path name of the help set, for example "help/g350/g350.hs"
     */
    public HelpSupport(String helpSetName) {
        try {
            ClassLoader loader = HelpSupport.class.getClassLoader();
            // Null when no help set of that name is found through the loader.
            URL url = HelpSet.findHelpSet(loader, helpSetName);
            if (url == null) {
                System.err.println("Help set not found: " + helpSetName);
                // Leaves helpSet and helpBroker null, so every later call does nothing.
                return;
            }
            helpSet = new HelpSet(loader, url);
            helpBroker = helpSet.createHelpBroker();
        } catch (Exception e) {
            // Any failure to load also leaves both fields null.
            System.err.println("Help set " + helpSetName + " not loaded: " + e);
        }
    }

    /**
     * The item opens the help at its home page.
     */
    public void attachHelp(JMenuItem item) {
        if (helpBroker != null)
            helpBroker.enableHelpOnButton(item, helpSet.getHomeID().id, helpSet);
    }

    /**
     * Opens the help at the help id of c (or of the nearest of its parents that has one). When
     * none has one, the user picks the item to be helped on by clicking it.
     */
    public void showHelp(Component c) {
        if (helpBroker == null)
            return;
        String id = CSH.getHelpIDString(c);
        if (id == null) {
            new CSH.DisplayHelpAfterTracking(helpBroker).actionPerformed(
                    new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "Help On"));
            return;
        }
        // The id is set before the window is shown, so it opens at that page.
        helpBroker.setCurrentID(id);
        helpBroker.setDisplayed(true);
    }

    /**
     * Gives c the help id that the help opens at for it.
     */
    public static void setHelpId(Component c, String helpId) {
        // Static: it needs no loaded help set, so ids can be set before loading or without it.
        CSH.setHelpIDString(c, helpId);
    }
}
