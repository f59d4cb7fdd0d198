package unnamed;

import java.awt.Component;
import java.awt.Frame;

/**
 * The view of an AppModule: the panel for the centre of the applet and the menu bar above it.
 */
public interface MenuPanelProvider {

    /**
     * The centre panel. Only getNorth is documented as possibly null.
     */
    public Component getCenter();

    /**
     * May be null.
     */
    public Component getNorth();

    /**
     * The frame that holds the view, for dialogs.
     */
    public Frame getFrame();
}
