package unnamed;

import jaltatia.launch.CancelException;
import jaltatia.launch.ProgressListener;

import java.awt.Component;
import java.util.Map;

/**
 * A module that a ConfigApplet runs: started once, then shown through its view and told of the
 * applet's start, stop and destroy.
 */
public interface AppModule {

    /**
     * Called once, before getView and the other calls. A CancelException means the start was
     * cancelled.
     */
    public void start(ConfigApplet applet, Map settings, Component parent, ProgressListener progress)
            throws CancelException, Exception;

    public MenuPanelProvider getView();

    public void onStart();

    public void onStop();

    public void onDestroy();

    /**
     * Returns false when the module must not be closed now.
     */
    public boolean canDestroy();
}
