/*
 * Base for tab views: it keeps the tabs map, the tabbed pane and the controller, and its
 * selection, load, release and activation methods do nothing, so a subclass overrides only what it
 * needs.
 */
package unnamed;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Default no-op behaviour for tab views; subclasses fill tabs, tabbedPane and controller in initialize.
 */
public abstract class TabPanelBase implements SelectionGuard, ChangeListener {
    /**
     * Maps tab titles to their forms; null until a subclass fills it.
     */
    public Map tabs;
    public JTabbedPane tabbedPane;
    public PolicyController controller;

    /**
     * Returns the same map as getTabs.
     */
    public Map getPanels() {
        return tabs;
    }

    public void stateChanged(ChangeEvent event) {
    }

    public boolean load(ListSource source) {
        return true;
    }

    public void release() {
    }

    public void activateTab(String title) {
    }

    public abstract JComponent getComponent();

    public void initialize(Map services) {
    }

    public Map getTabs() {
        return tabs;
    }
}
