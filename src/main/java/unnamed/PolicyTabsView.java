/*
 * Tabbed view that holds one enforcement-points form and guards against leaving it with unsaved
 * edits. initialize builds the form, and load adds its tab when the selected tree node has data.
 * Tab changes reset the old form and activate the new one, asking first when the old form has
 * changes. release resets the current form, clears the tabs and detaches the Refresh action that
 * load attached. lastIndex links these steps by naming the tab whose form is loaded.
 */
package unnamed;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;

public class PolicyTabsView extends TabPanelBase {
    /**
     * Do-nothing handler that detach puts on the toolbar item in place of refreshAction.
     */
    public final PolicyHandler placeholderAction = new PolicyHandler() {
        public String getKey() {
            return null;
        }

        public void execute() {}

        public boolean isChecked() {
            return false;
        }

        public boolean isEnabled() {
            return false;
        }

        @Override
        public ChoiceState getState() {
            return null;
        }
    };
    /**
     * Uses the controller field that initialize fills.
     */
    public final PolicyHandler refreshAction = new BaseAction("Refresh") {
        public void execute() {
            controller.startDiscovery();
        }
    };
    public Map services;
    /**
     * Properties of the node passed to load. The network root has none, so hasData then checks the
     * whole discovery result; a device node's map supplies "Entity Info".
     */
    public Map selectedProperties;
    /**
     * Index of the tab whose form is loaded, or -1 when none is loaded.
     */
    public int lastIndex = -1;

    public PolicyTabsView() {
        tabbedPane = new JTabbedPane();
        // Registered here and re-registered in release(), so exactly one listener stays attached.
        tabbedPane.addChangeListener(this);
    }

    public JComponent getComponent() {
        return tabbedPane;
    }

    /**
     * Must run before load, since load reads the tabs map that buildTabs creates here.
     */
    public void initialize(Map services) {
        super.initialize(services);
        this.services = services;
        controller = (PolicyController)services.get("policy main controller");
        buildTabs();
    }

    /**
     * The map key must equal the title the form gives itself in initialize, because later lookups
     * use the title read back from the tabbed pane.
     */
    public void buildTabs() {
        tabs = new HashMap();
        BasePolicyForm panel = new EnforcementPointsTab();
        panel.initialize(services);
        setHelpId(panel.getComponent(), "Policy_Enforcement_Points");
        tabs.put("Policy Enforcement Points", panel);
    }

    public void setHelpId(Component c, String helpId) {
        HelpSupport.setHelpId(c, helpId);
    }

    /**
     * The tab is added only when the form has interfaces to show; adding it to the empty pane
     * selects it, and stateChanged then activates the form. Refresh is attached and true is
     * returned in either case.
     */
    public boolean load(ListSource source) {
        selectedProperties = source.getProperties();
        BasePolicyForm panel = (BasePolicyForm)tabs.get("Policy Enforcement Points");
        if (((EnforcementPointsTab)panel).hasData(selectedProperties))
            tabbedPane.add(panel.getComponent(), panel.getTitle());
        attachRefresh();
        return true;
    }

    /**
     * The loaded form is reset while its tab still exists, since its title is read from the pane.
     * lastIndex is cleared before removeAll, so change events fired during removal find no
     * previous form to reset.
     */
    public void release() {
        detachRefresh();
        if (lastIndex != -1) {
            String title = tabbedPane.getTitleAt(lastIndex);
            Configurable selected = (Configurable)tabs.get(title);
            selected.reset();
            lastIndex = -1;
        }
        tabbedPane.removeAll();
        tabbedPane.updateUI();
        tabbedPane.removeChangeListener(this);
        tabbedPane.addChangeListener(this);
    }

    /**
     * Marks the form active and loads it with null properties.
     */
    public void activateTab(String title) {
        Configurable selected = (Configurable)tabs.get(title);
        selected.setActive(true);
        selected.load(null);
    }

    /**
     * Example: lastIndex is 0, the user picks tab 1, and form 0 has changes. Cancel restores tab 0
     * without a new event and returns with lastIndex still 0. OK, or closing the dialog, which is
     * not CANCEL_OPTION, resets form 0, sets lastIndex to 1 and activates tab 1.
     */
    public void stateChanged(ChangeEvent e) {
        int selectedIndex = tabbedPane.getSelectedIndex();
        if (lastIndex != -1) {
            String title = tabbedPane.getTitleAt(lastIndex);
            Configurable panel = (Configurable)tabs.get(title);
            if (panel.hasChanges()) {
                MainWindow mainWindow = controller.getMainWindow();
                int answer = JOptionPane.showConfirmDialog(mainWindow.getPanel(), "Lose changes?", "Warning", JOptionPane.OK_CANCEL_OPTION);
                switch (answer) {
                    case JOptionPane.CANCEL_OPTION:
                        // keep the previous tab selected without firing another change
                        tabbedPane.removeChangeListener(this);
                        tabbedPane.setSelectedIndex(lastIndex);
                        tabbedPane.addChangeListener(this);
                        return;
                    default:
                        break;
                }
            }
            panel.reset();
        }
        // Set before activateTab so a later change knows which form to discard.
        lastIndex = selectedIndex;
        if (selectedIndex != -1) {
            String title = tabbedPane.getTitleAt(selectedIndex);
            activateTab(title);
        }
    }

    /**
     * Hands refreshAction to the registry stored under "tool bar manager"; release detaches it
     * again.
     */
    public void attachRefresh() {
        HandlerRegistry toolbar = (HandlerRegistry)services.get("tool bar manager");
        toolbar.dispatch(refreshAction);
    }

    public void detachRefresh() {
        detach(refreshAction);
    }

    /**
     * Replaces the handler of the first toolbar item whose key equals the action's key; later
     * matches are left as they are.
     */
    public void detach(PolicyHandler action) {
        HandlerRegistry toolbar = (HandlerRegistry)services.get("tool bar manager");
        MenuAction items[] = toolbar.getAll();
        for (int ii = 0; ii < items.length; ++ii)
            if (items[ii].getKey().equals(action.getKey())) {
                items[ii].setHandler(placeholderAction);
                break;
            }
    }

    /**
     * Asks the same question as stateChanged but resets nothing; a true answer leaves the reset to
     * release. Example: with no loaded tab, or no changes, it returns true without asking.
     */
    public boolean canChangeSelection() {
        if (lastIndex != -1) {
            String title = tabbedPane.getTitleAt(lastIndex);
            Configurable selected = (Configurable)tabs.get(title);
            if (selected.hasChanges()) {
                MainWindow mainWindow = controller.getMainWindow();
                int answer = JOptionPane.showConfirmDialog(mainWindow.getPanel(), "Lose changes?", "Warning", JOptionPane.OK_CANCEL_OPTION);
                switch (answer) {
                    case JOptionPane.CANCEL_OPTION:
                        return false;
                    default:
                        break;
                }
            }
        }
        return true;
    }
}
