package unnamed;

import java.util.Map;

import javax.swing.JComponent;

/**
 * Life cycle of a tab form: initialize once, load on activation, reset on leave.
 */
public interface Configurable {
    public void initialize(Map services);

    /**
     * A null map is allowed; EnforcementPointsTab then shows all results.
     */
    public void load(Map properties);

    public void reset();

    public void setTitle(String title);

    public String getTitle();

    public JComponent getComponent();

    public boolean isActive();

    public void setActive(boolean active);

    public boolean hasChanges();
}
