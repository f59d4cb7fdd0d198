package unnamed;

import java.util.Map;

import javax.swing.JComponent;

/**
 * Life cycle of a tab form: init once, load on activation, discard on leave.
 */
public interface Configurable {
    public void init(Map services);

    /**
     * A null map is allowed; EnforcementPointsTab then shows all results.
     */
    public void load(Map properties);

    public void discard();

    public void setTitle(String title);

    public String getTitle();

    public JComponent getComponent();

    public boolean isActive();

    public void setActive(boolean active);

    public boolean hasChanges();
}
