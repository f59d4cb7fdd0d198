/*
 * Holds application-wide constants; VERSION is the "Version ..." text that MainWindow passes to
 * the About dialog.
 */
package unnamed;

import java.awt.Color;

public class AppDefaults {

    public static final String VERSION;
    public static Color BACKGROUND_COLOR;
    public static int DEFAULT_SIZE;

    static {
        VERSION = new StringBuffer().append("Version ").append(VersionInfo.getVersion("PolicyBasedRouting", true)).toString();
        BACKGROUND_COLOR = Color.black;
        DEFAULT_SIZE = 32;
    }

    public AppDefaults() {
    }

}
