/*
 * Policy routing view that keeps a map of four configurable tabs and shows some of them in a
 * tabbed pane inside one outer panel. initialize stores the settings, takes the controller from
 * them and builds every tab. load then adds the tabs the list supports and, for a nonzero list id,
 * puts the Simulate action on the tool bar. The panel listens to its own tabbed pane: on each
 * selection change it resets the previously selected tab, asking first if it has changes, and
 * loads the list data into the new one. Simulate shows its tab below the tabbed pane in a split
 * pane, and release takes down what load built.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

/**
 * Main policy routing panel holding all tabs.
 */
public class PolicyRoutingPanel extends TabPanelBase {

    /**
     * Handler given to detached tool bar items: it has no key, does nothing when run and reports
     * itself as neither enabled nor checked.
     */
    public final PolicyHandler nullItem = new PolicyHandler() {

        public String getKey() {
            return null;
        }

        public void execute() {
        }

        public boolean isChecked() {
            return false;
        }

        public boolean isEnabled() {
            return false;
        }

        public ChoiceState getState() {
            return null;
        }
    };

    /**
     * Tool bar action keyed "Simulate"; detach finds its tool bar item by this same key.
     */
    public final BaseAction simulateItem = new BaseAction("Simulate") {

        public void execute() {
            Configurable tab = (Configurable) PolicyRoutingPanel.tabsOf(PolicyRoutingPanel.this).get("Simulate");

            // A second run while the Simulate tab is active does nothing, so the tab is neither
            // reloaded nor laid out again.
            if (tab.isActive()) {
                return;
            }
            tab.setActive(true);

            tab.load(listData);

            showTabWithSplit(tab);
        }
    };
    
    public final ApplicationsEditorAction applicationsEditorAction = new ApplicationsEditorAction();

    public Map settings;
    public Map listData;
    public JPanel panel = new JPanel();
    public JSplitPane splitPane = new JSplitPane();
    public static final EmptyBorder EMPTY_BORDER = new EmptyBorder(0, 0, 0, 0);
    /**
     * Index of the tab whose data is loaded, or -1 when there is none; stateChanged uses it to
     * find the tab to reset before switching.
     */
    public int selectedTab = -1;

    /**
     * Constructor
     *
     */
    public PolicyRoutingPanel() {
        super.tabbedPane = new JTabbedPane();
        // Registering here means every selection change reaches stateChanged, including the one
        // caused by adding the first tab in load.
        super.tabbedPane.addChangeListener(this);
        panel.setLayout(new BorderLayout());
    }

    /**
     *
     * @return panel
     */
    public JComponent getComponent() {
        return this.panel;
    }

    /**
     *
     * @param settings Map
     */
    public void initialize(Map settings) {
        super.initialize(settings);
        this.settings = settings;
        super.controller = (PolicyController) settings.get("policy main controller");

        // buildTabs must come after this.settings is assigned above, because each tab is
        // initialized with it.
        buildTabs();

        applicationsEditorAction.setContext(settings);
        ((HandlerRegistry) settings.get("tool bar manager")).dispatch(applicationsEditorAction);

    }

    /**
     *  all tabs are built here and add to Map
     */
    public void buildTabs() {
        // Tabs are keyed by fixed names here, but lookups from the tabbed pane use the tab title,
        // so a tab is only found that way if its title is also a key.
        super.tabs = new HashMap();

        Configurable tab = new RulesPanel();
        tab.initialize(this.settings);
        this.setHelpId(tab.getComponent(), "PBR_Rules_List");
        super.tabs.put("Rules", tab);

        tab = new ConfigurationTab();
        tab.initialize(this.settings);
        this.setHelpId(tab.getComponent(), "List_Configuration_Screen");
        super.tabs.put("Configuration", tab);

        tab = new NextHopTab();
        tab.initialize(this.settings);
        this.setHelpId(tab.getComponent(), "NH_Lists");
        super.tabs.put("Next Hop", tab);

        tab = new SimulateTab();
        tab.initialize(this.settings);
        this.setHelpId(tab.getComponent(), "IP Simulate");
        super.tabs.put("Simulate", tab);

    }

    /**
     *
     * @param c component
     * @param name
     */
    public void setHelpId(Component c, String name) {
        HelpSupport.setHelpId(c, name);
    }

    /**
     *
     * @param info
     * @return true
     */
    public boolean load(ListSource info) {

        // listData must be set before tabs are added: adding the first tab to the empty pane
        // selects it, which runs stateChanged and loads listData into that tab.
        listData = info.getProperties();
        Integer id = (Integer) listData.get("List Id");

        ListEntry entry = (ListEntry) info;

        Configurable tab;

        PbrEntry listInfo = (PbrEntry) listData.get("List Info");

        // Tabs are added in a fixed order: Rules if the list is PBR, Next Hop if it is NHL, and
        // Configuration always; a list that is both gets three tabs, at indexes 0, 1 and 2.
        if (listInfo.isPbr()) {
            //Add Rules Panel
            tab = (Configurable) super.tabs.get("Rules");
            tab.setTitle("Policy Based Routing Rules");
            // The Rules tab is also stored under its new title so that stateChanged, which looks
            // tabs up by title, can find it.
            super.tabs.put(tab.getTitle(), tab);
            super.tabbedPane.add(tab.getComponent(), tab.getTitle());

        }
        if (listInfo.isNhl()) {
            tab = (Configurable) super.tabs.get("Next Hop");
            super.tabbedPane.add(tab.getComponent(), tab.getTitle());

        }

        tab = (Configurable) super.tabs.get("Configuration");
        super.tabbedPane.add(tab.getComponent(), tab.getTitle());

        //manage Simulate button
        if (id.intValue() != 0) {
            // Reached only for a nonzero List Id; with id 0 the Simulate action stays off the tool
            // bar.
            showSimulateButton();
        }

        panel.add(super.tabbedPane, BorderLayout.CENTER);

        panel.revalidate();
        panel.repaint();

        return true;
    }

    /**
     *  requests the info of the current list
     */
    public void requestListInfo() {
        // The descriptor carries the whole list data map as attributes, plus its IP and Policy
        // Version entries, with kind "list info"; it is wrapped in a SequenceState and registered
        // with the controller together with the main window's inventory view.
        SnmpDescriptor descriptor = new SnmpDescriptor(null, null, null, null);
        descriptor.setAttributes(listData);
        descriptor.setAddress((String) listData.get("IP"));
        descriptor.setPolicyVersion((String) listData.get("Policy Version"));
        descriptor.setKind("list info");

        SequenceState sequence = new SequenceState(descriptor);
        InventoryTreeView handle = super.controller.getMainWindow().getInventoryView();
        super.controller.registerHandler(sequence, handle);
    }

    // Tabbed Pane section
    /**
     * Hides the Simulate button, resets the shown tabs and removes them.
     */
    public void release() {
        hideSimulateButton();

        // Resetting and then clearing selectedTab keeps later change events from resetting a tab
        // that is no longer shown.
        if (selectedTab != -1) {
            String tabName = super.tabbedPane.getTitleAt(selectedTab);
            Configurable tab = (Configurable) super.tabs.get(tabName);

            tab.reset();
            selectedTab = -1;
        }
        // The Simulate tab is never added to the tabbed pane, so selectedTab cannot point to it;
        // it is reset here on its own.
        Configurable tab = (Configurable) super.tabs.get("Simulate");
        tab.reset();

        super.tabbedPane.removeAll();
        super.tabbedPane.updateUI();
        super.tabbedPane.removeChangeListener(this);
        super.tabbedPane.addChangeListener(this);

        panel.removeAll();
        panel.revalidate();
        panel.repaint();
    }

    /**
     * Marks the given tab as modified and loads the list data into it.
     * @param tabName the tab name
     */
    public void activateTab(String tabName) {
        Configurable tab = (Configurable) super.tabs.get(tabName);

        tab.setActive(true);
        tab.load(listData);
    }

    /**
     * Change listener for the Tabbed Pane
     * @param e   the change event
     */
    public void stateChanged(ChangeEvent e) {
        // -1 means the pane has no selection, as after all tabs are removed; nothing is reset or
        // loaded then.
        int index = super.tabbedPane.getSelectedIndex();

        if (index == -1) {
            return;
        }

        if (selectedTab != -1) {
            String tabName = super.tabbedPane.getTitleAt(selectedTab);
            Configurable tab = (Configurable) super.tabs.get(tabName);

            if (tab.hasChanges()) {
                // Only the Cancel button keeps the old tab. OK, and closing the dialog, which
                // returns CLOSED_OPTION, both discard the changes through the reset below.
                int option = JOptionPane.showConfirmDialog(super.controller.getMainWindow().getPanel(), "Lose changes?", "Warning", JOptionPane.OK_CANCEL_OPTION);

                if (option == JOptionPane.CANCEL_OPTION) {
                    // The listener is removed while the old index is restored, so this method does
                    // not run again for that change made in code.
                    super.tabbedPane.removeChangeListener(this);
                    super.tabbedPane.setSelectedIndex(selectedTab);
                    super.tabbedPane.addChangeListener(this);
                    return;
                }
            }
            tab.reset();
        }


        // Example: moving from tab 0 to tab 2 with no changes resets tab 0, sets selectedTab to 2
        // and loads listData into the tab titled at index 2.
        selectedTab = index;
        String tabName = super.tabbedPane.getTitleAt(index);

        activateTab(tabName);
    }

    public void showSimulateButton() {
        ((HandlerRegistry) settings.get("tool bar manager")).dispatch(simulateItem);
    }

    public void hideSimulateButton() {
        detach(simulateItem);
    }

    /**
     * Replaces the handler of the tool bar item with the action's key by a handler that does nothing.
     * @param action
     */
    public void detach(PolicyHandler action) {
        // The loop stops at the first tool bar item whose key matches, and only that item gets the
        // empty handler.
        MenuAction[] items = ((HandlerRegistry) settings.get("tool bar manager")).getAll();
        for (int i = 0; i < items.length; i++) {
            if (items[i].getKey().equals(action.getKey())) {
                items[i].setHandler(nullItem);
                break;
            }
        }
    }

    public void showTabWithSplit(Configurable tab) {

        // The tabbed pane moves from the outer panel into the top of the split pane and the given
        // tab fills the bottom; the outer panel then holds only the split pane.
        splitPane.removeAll();
        splitPane.setBorder(EMPTY_BORDER);
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

        splitPane.setBottomComponent(tab.getComponent());
        splitPane.setTopComponent(super.tabbedPane);

        splitPane.setOneTouchExpandable(true);
        splitPane.updateUI();

        panel.removeAll();
        panel.add(splitPane, BorderLayout.CENTER);
        panel.revalidate();
        panel.repaint();
    }

    /**
     *
     * @param tab
     */
    public void showTabAlone(Configurable tab) {
        // Resets the given tab and makes the tabbed pane the outer panel's only child again,
        // undoing the layout of showTabWithSplit.
        tab.reset();
        panel.removeAll();
        panel.add(super.tabbedPane, BorderLayout.CENTER);
        panel.revalidate();
        panel.repaint();
    }

    /**
     *
     * @return true when no cancel
     */
    public boolean canChangeSelection() {

        // Asks the same question as stateChanged for the selected tab but changes no selection;
        // the caller acts on the returned answer.
        String tabName = super.tabbedPane.getTitleAt(selectedTab);

        if (((Configurable) super.tabs.get(tabName)).hasChanges()) {

            int option = JOptionPane.showConfirmDialog(super.controller.getMainWindow().getPanel(), "Lose changes?", "Warning", JOptionPane.OK_CANCEL_OPTION);

            if (option == JOptionPane.CANCEL_OPTION) {
                return false;
            }
        }
        return true;
    }

    /**
     * Static accessor for the inherited tabs map, used by the simulateItem action.
     */
    public static Map tabsOf(PolicyRoutingPanel panel) {
        return panel.tabs;
    }
}
