/*
 * Shows a device's policy rules in a table and drives editing of them through toolbar actions.
 * load fills the shared requestInfo descriptor from params and registers a SequenceState with the
 * PolicyController, naming this panel as its handler. handle then moves the result onto the Swing
 * event thread: a List payload fills the table, and any other payload may trigger a refresh. The
 * actions are BaseActions handed to the "tool bar manager" registry from the context, and
 * removeButton rebinds a toolbar item to the inert noAction. initialize must run before load and
 * before any selection change. The enabled flag gates handle and selectRow, and reset clears it.
 */
package unnamed;

import java.awt.Rectangle;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * Displays the rules table.
 */
public class RulesPanel extends BasePolicyForm implements EventHandler {
    public Map context;
    public Map params;
    /**
     * Starts true, but the selectionListener initializer sets it to false during construction.
     * After that it tracks whether a row is selected and decides whether Cut and Copy are enabled.
     */
    public boolean hasSelection = true;
    public boolean enabled = false;
    public PolicyController controller = null;
    /**
     * The most recent request registered with the controller; each load, refresh and apply
     * replaces it with a new SequenceState.
     */
    public SequenceState pendingUpdate = null;
    /**
     * One descriptor reused by every request: load fills it and apply sets its target, and later
     * refreshes send the same object.
     */
    public SnmpDescriptor requestInfo = new SnmpDescriptor(null, null, null, null);


    public JScrollPane scrollPane = new JScrollPane();
    /**
     * Must stay declared above selectionListener, because field initializers run in order and that
     * listener's initializer calls table.getSelectionModel().
     */
    public FirewallRuleTable table = new FirewallRuleTable();

    /**
     * Inert handler with an empty execute, never enabled or checked, and a null key and state.
     * removeButton swaps it into toolbar items instead of removing them.
     */
    public final PolicyHandler noAction =
            new PolicyHandler() {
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
     * Expects the context to hold the PolicyController under "policy main controller". handle,
     * load, refresh and apply all use controller, so this must run first.
     */
    public void initialize(Map context) {
        setTitle("Rules");
        setTable(table);
        this.context = context;
        controller = (PolicyController) context.get("policy main controller");

    }


    /**
     * Returns false at once if the panel is inactive; otherwise it schedules the work with
     * invokeLater and returns true before that work runs.
     */
    public boolean handle(final SequenceState request) {

        if (!isActive()) return false;

        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {

                        // Checked again on the event thread, because reset may have deactivated
                        // the panel between scheduling and running.
                        if (!isActive()) return;

                        // A Boolean FALSE payload shows an error dialog. A Boolean is not a List,
                        // so execution then also falls into the else branch below.
                        if (request.getPayload() instanceof Boolean && ((Boolean) request.getPayload()).equals(Boolean.FALSE))
                            JOptionPane.showMessageDialog(controller.getMainWindow().getPanel(), "Failed to update device", "Error", JOptionPane.ERROR_MESSAGE);


                        if (request.getPayload() instanceof List) {

                            MainWindow mainWindow = controller.getMainWindow();

                            // params must already hold a PbrEntry under "List Info" and an
                            // EntityInfo under "Entity Info", as stored by load.
                            PbrEntry pbrEntry = (PbrEntry) params.get("List Info");
                            EntityInfo entityInfo = (EntityInfo) params.get("Entity Info");
                            table.setRuleContext(pbrEntry, entityInfo);
                            table.setRows((List) request.getPayload());
                            scrollPane.setViewportView(table);


                            // Editable only when the entity mode is not 2, the list type is none
                            // of 0, 300, 400 or 800, and the list is not enabled. For example,
                            // mode 1 with type 100 and a disabled list gets the full toolbar,
                            // while type 300 gets read-only with Refresh only.
                            if (entityInfo.getMode() != 2 &&
                                    pbrEntry.getType() != 0 &&
                                    pbrEntry.getType() != 300 &&
                                    pbrEntry.getType() != 400 &&
                                    pbrEntry.getType() != 800 &&
                                    !pbrEntry.isEnabled()) {
                                setReadOnly(false);
                                mainWindow.getStatusBar().setReadOnly(false);
                                table.setCopyEnabled(true);
                                addAllButtons();
                            } else {
                                setReadOnly(true);
                                mainWindow.getStatusBar().setReadOnly(true);
                                table.setCopyEnabled(false);
                                addRefreshButton();
                            }


                            // If we need to select a row, select.
                            TabPanelBase current = (TabPanelBase) controller.getMainWindow().getCurrentPanel();
                            // A row is reselected only on a PolicyRoutingPanel whose Simulate tab
                            // is active, and only when its rule index is not -1; applyAction sets
                            // -1, so a reload after Apply selects nothing.
                            if (current instanceof PolicyRoutingPanel) {
                                SimulateTab simulate = (SimulateTab) current.getTabs().get("Simulate");
                                if (simulate.isActive()) {
                                    int ruleIndex = simulate.getRuleIndex();
                                    if (ruleIndex != -1)
                                        selectRow(ruleIndex);
                                }
                            }
                        }

                        else {
                            // Any payload that is not a List, including Boolean TRUE or FALSE,
                            // re-registers a read through refreshAction and asks the routing panel
                            // for list info. This happens only when the current panel is a
                            // PolicyRoutingPanel.
                            TabPanelBase current = (TabPanelBase) controller.getMainWindow().getCurrentPanel();
                            if (current instanceof PolicyRoutingPanel) {
                                refreshAction.execute();
                                PolicyRoutingPanel routingPanel = (PolicyRoutingPanel) current;
                                routingPanel.requestListInfo();
                            }

                        }
                    }
                }
        );

        return true;
    }


    /**
     * Have the rule at specified index selected, if it exists.
     * <p/>
     * The index is the rule Id (line).
     *
     * @param ruleIndex rule index.
     */
    public int selectRow(int ruleIndex) {

        // Returns -1 without touching the table when the panel is inactive.
        if (!isActive()) return -1;

        Vector rows = ((ColumnModel) getTableModel()).getRows();
        int i;

        for (i = 0; i < rows.size(); i++) {
            RuleContainer row = (RuleContainer) rows.get(i);
            // Matches on each row's "Id" child value, not on its position. With Ids 10, 20 and 30
            // and ruleIndex 20, the loop stops at i = 1, which is selected and returned.
            Integer val = (Integer) row.getChild("Id").getValue();
            if (val.intValue() == ruleIndex)
                break;
        }

        // No rule with that Id.
        if (i == rows.size())
            return -1;

        table.setRowSelectionInterval(i, i);
        Rectangle rect = table.getCellRect(i, 1, true);
        table.scrollRectToVisible(rect);
        return i;
    }


    /**
     * Cancels any in-progress cell edit before returning the model, so callers such as selectRow
     * and applyAction read it with no editor open.
     */
    public Object getTableModel() {
        table.editingCanceled(null);
        return table.getModel();
    }


    public void load(Map params) {
        this.params = params;
        requestInfo.setAttributes(params);
        requestInfo.setAddress((String) params.get("IP"));
        requestInfo.setPolicyVersion((String) params.get("Policy Version"));
        requestInfo.setKind("rules configuration");
        // Each load replaces pendingUpdate and registers this panel again for the new request.
        pendingUpdate = new SequenceState(requestInfo);
        controller.registerHandler(pendingUpdate, this);
    }


    public ListSelectionListener selectionListener =
            new ListSelectionListener() {
                {
                    // Runs during construction: it attaches this listener to the table's selection
                    // model and resets hasSelection to false.
                    table.getSelectionModel().addListSelectionListener(this);
                    hasSelection = false;
                }

                // Each selection change calls refreshAll on the toolbar registry, so Cut and Copy
                // can re-read hasSelection. context must already be set by initialize.
                public void valueChanged(ListSelectionEvent e) {
                    if (table.getSelectedRow() == -1)
                        hasSelection = false;
                    else
                        hasSelection = true;
                    ((HandlerRegistry) context.get("tool bar manager")).refreshAll();
                }
            };


    public void addRefreshButton() {
        ((HandlerRegistry) context.get("tool bar manager")).dispatch(refreshAction);
    }


    /**
     * Registers the nine editing actions for an editable list; a read-only list gets only Refresh,
     * through addRefreshButton.
     */
    public void addAllButtons() {
        HandlerRegistry menu = (HandlerRegistry) context.get("tool bar manager");
        menu.dispatch(revertAction);
        menu.dispatch(addAction);
        menu.dispatch(deleteAction);
        menu.dispatch(cutAction);
        menu.dispatch(copyAction);
        menu.dispatch(pasteAction);
        menu.dispatch(refreshAction);
        menu.dispatch(applyAction);
        menu.dispatch(selectAllAction);
    }


    public void removeAllButtons() {
        removeButton(revertAction);
        removeButton(addAction);
        removeButton(deleteAction);
        removeButton(cutAction);
        removeButton(copyAction);
        removeButton(pasteAction);
        removeButton(refreshAction);
        removeButton(applyAction);
        removeButton(selectAllAction);
    }


    /**
     * Deactivates first so that queued runnables and later handle calls stop, then empties the
     * view, the toolbar and the rows.
     */
    public void reset() {
        setActive(false);
        scrollPane.setViewportView(null);
        removeAllButtons();
        table.clearRows();
    }


    public JComponent getComponent() {
        return scrollPane;
    }


    public final PolicyHandler revertAction =
            new BaseAction("Revert") {
                public void execute() {
                    table.editingCanceled(null);
                    ((AbstractEditableTableModel) table.getModel()).applyChanges();
                }
            };


    public final PolicyHandler addAction =
            new BaseAction("Add") {
                public void execute() {
                    table.editingCanceled(null);
                    ((RuleTableModel) table.getModel()).addRow(table.getSelectedObject());
                }
            };


    public final PolicyHandler deleteAction =
            new BaseAction("Delete") {
                public void execute() {
                    table.editingCanceled(null);
                    AbstractEditableTableModel model = (AbstractEditableTableModel) table.getModel();
                    // Collects the selected objects first and deletes by object, so indices
                    // shifting during the loop do not cause rows to be skipped.
                    Vector victims = table.getSelectedObjects();
                    for (int i = 0; i < victims.size(); i++)
                        model.deleteRow(victims.get(i));
                }
            };


    public final PolicyHandler cutAction =
            new BaseAction("Cut") {
                public void execute() {
                    table.editingCanceled(null);
                    table.cutSelection();
                    // Clearing the selection fires selectionListener, which sets hasSelection to
                    // false and disables Cut and Copy until a row is chosen again.
                    table.clearSelection();
                }


                public boolean isEnabled() {
                    return hasSelection;
                }
            };


    public final PolicyHandler copyAction =
            new BaseAction("Copy") {
                public void execute() {
                    table.editingCanceled(null);
                    table.copySelection();
                    table.clearSelection();
                }


                public boolean isEnabled() {
                    return hasSelection;
                }
            };


    public final PolicyHandler pasteAction =
            new BaseAction("Paste") {
                public void execute() {
                    table.editingCanceled(null);
                    table.pasteSelection();
                }


                // Paste is enabled only while the table's clipboard holds something.
                public boolean isEnabled() {
                    return !table.isClipboardEmpty();
                }
            };


    public final PolicyHandler refreshAction =
            new BaseAction("Refresh") {
                public void execute() {
                    // Sends the shared requestInfo again as a new request, changing neither its
                    // depth nor its target.
                    pendingUpdate = new SequenceState(requestInfo);
                    controller.registerHandler(pendingUpdate, RulesPanel.this);
                }
            };


    public final PolicyHandler applyAction =
            new BaseAction("Apply") {
                public void execute() {
                    // Assumes the current panel is a PolicyRoutingPanel with a "Simulate" tab.
                    SimulateTab simulate = (SimulateTab) ((PolicyRoutingPanel) controller.getMainWindow().getCurrentPanel()).getTabs().get("Simulate");
                    // Clearing the rule index stops handle from reselecting a row when the rules
                    // reload after Apply.
                    if (simulate.isActive()) simulate.setRuleIndex(-1);

                    // Depth 2 and a target on the descriptor mark this request as a write; refresh
                    // and load send at depth 1, whose poll reads no target.
                    pendingUpdate = new SequenceState(requestInfo);
                    pendingUpdate.setDepth(2);
                    // The target is the live table model, read through getTableModel, which first
                    // cancels any open cell edit.
                    requestInfo.setTarget(getTableModel());
                    controller.registerHandler(pendingUpdate, RulesPanel.this);
                }
            };


    public final PolicyHandler selectAllAction =
            new BaseAction("Select All") {
                public void execute() {
                    if (getTable().getRowCount() != 0)
                        getTable().selectAll();
                }
            };


    /**
     * Finds the first toolbar item whose key equals the action's key and points it at noAction; if
     * no key matches, nothing changes. Each item's key must be non-null.
     */
    public void removeButton(PolicyHandler action) {

        MenuAction[] items = ((HandlerRegistry) context.get("tool bar manager")).getAll();
        for (int i = 0; i < items.length; i++) {
            if (items[i].getKey().equals(action.getKey())) {
                items[i].setHandler(noAction);
                break;
            }
        }

    }

    public boolean isActive() {
        return enabled;
    }

    public void setActive(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * Only a TableModelBase can report changes; any other model yields false.
     */
    public boolean hasChanges() {
        TableModel model = getTable().getModel();
        if (model instanceof TableModelBase)
            return ((TableModelBase) model).hasChanges();
        return false;
    }
}
