package unnamed;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Default no-op behaviour for tab views; subclasses fill panels, tabs and controller in init.
 */
public abstract class TabPanelBase implements SelectionGuard, ChangeListener {
    public Map panels;
    public JTabbedPane tabs;
    public PolicyController controller;

    public Map getPanels() {
        return panels;
    }

    /**
     * Empty listener body, so tab changes are ignored unless a subclass overrides it.
     */
    public void stateChanged(ChangeEvent event) {
    }

    public boolean select(ListSource source) {
        return true;
    }

    public void leave() {
    }

    public void activatePanel(String title) {
    }

    public abstract JComponent getView();

    public void init(Map services) {
    }

    public JTabbedPane getTabs() {
        return tabs;
    }
}
