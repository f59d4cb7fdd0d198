/*
 * Edits the discovered interfaces as table rows and sends the changed rows to the controller.
 * initialize takes the controller and prepares the table. load picks the interfaces of one device
 * or of the whole discovery result, hides or shows the device columns and puts Refresh, Revert and
 * Apply on the toolbar; reset undoes this. Apply sends the rows in state 2 as a request that this
 * tab handles when it returns, committing the table and then updating the inventory and
 * active-policy trees. The services map kept by initialize is read by later methods, so initialize
 * must run first.
 */
package unnamed;

import jaltatia.policy.control.PolicyBooter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Serves both as a tab form and as the handler the controller calls back once an Apply request
 * finishes.
 */
public class EnforcementPointsTab extends BasePolicyForm implements EventHandler {

    // services
    public Map context = null;
    // actions
    public final PolicyHandler placeholderAction = new PolicyHandler() {
        // Do-nothing handler that detach puts on a toolbar item in place of one of this tab's
        // actions; its key and state are null and it reports neither checked nor enabled.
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
     * Replaced on each Apply; it wraps the shared descriptor and is registered with the controller
     * together with this tab.
     */
    public SequenceState request = null;
    /**
     * Set through setActive and cleared by reset.
     */
    public boolean active = false;
    /**
     * One descriptor is reused for every Apply: load sets its version and kind, and applyAction
     * sets its target to the current changed rows.
     */
    public SnmpDescriptor descriptor = new SnmpDescriptor(null, null, null, null);
    // GUI elements
    public JScrollPane scrollPane = new JScrollPane();
    /**
     * Hides the JTable field of the base class; initialize hands it to setTable so setReadOnly and
     * hasChanges, which read the base field, see this same table.
     */
    public RowStateTable table = new RowStateTable();
    public static final Border EMPTY_BORDER = new EmptyBorder(0, 0, 0, 0);
    public PolicyController controller = null;

    /**
     * Keeps services in context for the later lookups done by load, hasData and the toolbar
     * methods; the controller must be stored under "policy main controller" or later calls through
     * it fail.
     */
    public void initialize(Map services) {
        context = services;
        controller = (PolicyController)services.get("policy main controller");
        setTitle("Policy Enforcement Points");
        setTable(table);
        // Uses an empty interface as the prototype row and makes the model editable before any
        // rows are loaded.
        table.setRowSource(new DeviceInfoNode(new DirectedInterfaceInfo()));
        ((ColumnModel)table.getModel()).setEditable(true);
    }

    /**
     * Called with the result of an Apply request; a StringList payload is shown to the user as an
     * error dialog listing its items, and true is returned whatever the payload.
     */
    public boolean handle(SequenceState state) {
        if (state.getPayload() instanceof StringList) {
            StringList list = (StringList)state.getPayload();
            MainWindow mainWindow = controller.getMainWindow();
            JOptionPane.showMessageDialog(mainWindow.getPanel(), list.getItems(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        // The table and the trees are touched later on the Swing event thread, not on the thread
        // that delivered the result.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The rows in state 2, which are the same selection collectChanges sent, are read
                // before commit; if commit throws, the error is logged and the trees are still
                // synchronised with these rows.
                Vector newRows = ((ConfigTable)table.getModel()).getRowsWithState(2);
                try {
                    ((ConfigTable)table.getModel()).commit(true);
                } catch (Exception e) {
                    PolicyBooter.log.error("Failed in method : handleEvent ", e);
                }
                syncTree(newRows);
            }
        });
        return true;
    }

    /**
     * Makes two passes over the committed rows. The first runs only while the inventory tree is
     * the active one and rebuilds each row's device node. The second updates the active-policies
     * view for each row. Every row must hold a DirectedInterfaceInfo whose entity is a
     * DeviceEntity.
     */
    public void syncTree(List newEntries) {
        MainWindow mainWindow = controller.getMainWindow();
        Iterator iterator = newEntries.iterator();
        if (mainWindow.getActiveTree().equals(mainWindow.getInventoryTree())) {
            InventoryTreeView content = mainWindow.getInventoryView();
            for (; iterator.hasNext();) {
                // update the inventory tree first
                DirectedInterfaceInfo directedInterfaceInfo = (DirectedInterfaceInfo)((RuleContainer)iterator.next()).getValue();
                DeviceEntity deviceEntity = (DeviceEntity)directedInterfaceInfo.getEntity();
                content.refreshEntity(deviceEntity);
            }
        }
        // A new iterator is needed because the first pass may have used up the previous one.
        iterator = newEntries.iterator();
        for (; iterator.hasNext();) {
            RuleContainer row = (RuleContainer)iterator.next();
            DirectedInterfaceInfo directedInterfaceInfo = (DirectedInterfaceInfo)row.getValue();
            EntityInfo deviceEntity = (DeviceEntity)directedInterfaceInfo.getEntity();
            // The interface's value in field 7 is the id of the list it is bound to.
            int listId = directedInterfaceInfo.getFieldValue(7);
            // No matching list (200 = none): the tree gets an entry of that id, which clears it.
            PbrEntry pbrEntry = new PbrEntry(listId, deviceEntity);
            {
                // look up the entity's list with the matching id
                List lists = deviceEntity.getLists(7);
                Iterator it = lists.iterator();
                for (; it.hasNext();) {
                    PbrEntry list = (PbrEntry)it.next();
                    // The first list whose type equals the id wins. Example: an id of 12 with
                    // entity lists of types 5 and 12 picks the stored type-12 entry; with no such
                    // type, the new entry built above is kept.
                    if (list.getType() == listId) {
                        pbrEntry = list;
                        break;
                    }
                }
            }
            mainWindow.getActivePoliciesView().updateListNode(pbrEntry, directedInterfaceInfo);
        }
    }

    /**
     * Cancelling first removes any open cell editor and drops its unsaved value, so only edits
     * already in the model are collected; the result is the model's rows in state 2.
     */
    public Object collectChanges() {
        table.editingCanceled(null);
        return ((ConfigTable)table.getModel()).getRowsWithState(2);
    }

    /**
     * With properties, the rows are one device's interfaces, taken from "Entity Info"; without
     * them, they are all interfaces in the discovery result. The table is editable again and the
     * toolbar actions are attached each time the form is loaded.
     */
    public void load(Map properties) {
        PolicyController policyController = (PolicyController)context.get("policy main controller");
        DiscoveryResult result = policyController.getResult();
        MainWindow mainWindow = policyController.getMainWindow();
        setReadOnly(false);
        mainWindow.getStatusBar().setReadOnly(false);
        attachActions();

        List newInterfaces = null;
        if (properties != null) {
            DeviceEntity deviceEntity = (DeviceEntity)properties.get("Entity Info");
            newInterfaces = deviceEntity.getInterfaces();
        }
        else
            newInterfaces = result.getInterfaces();
        List rows = toRows(newInterfaces);
        table.setRows(rows);
        ColumnHider helper = table.getHelper();
        // Only the Device Name column is tested, because the three device columns are always
        // hidden or shown together; the names must match the column headers exactly, padding
        // included.
        if (properties != null) {
            if (!helper.isHidden(" Device Name     ")) {
                helper.hideColumn(" Device Name     ");
                helper.hideColumn(" Device IP          ");
                helper.hideColumn(" Type                 ");
            }
        }
        else {
            if (helper.isHidden(" Device Name     ")) {
                helper.showColumn(" Device Name     ");
                helper.showColumn(" Device IP          ");
                helper.showColumn(" Type                 ");
            }
        }
        // reset cleared the viewport, so the table is put back on every load.
        scrollPane.setViewportView(table);
        descriptor.setPolicyVersion("V4");
        descriptor.setKind("active list");
    }

    /**
     * Chooses its source as load does and answers whether it holds any interface; without
     * properties and before any discovery result exists, it returns false instead of failing.
     */
    public boolean hasData(Map properties) {
        PolicyController policyController = (PolicyController)context.get("policy main controller");
        DiscoveryResult result = policyController.getResult();
        List newInterfaces = new ArrayList();
        if (properties != null) {
            DeviceEntity deviceEntity = (DeviceEntity)properties.get("Entity Info");
            newInterfaces = deviceEntity.getInterfaces();
        }
        else {
            if (result == null) return false;
            newInterfaces = result.getInterfaces();
        }
        return !newInterfaces.isEmpty();
    }

    /**
     * Wraps each interface in a DeviceInfoNode, keeping the list order; an empty list gives an
     * empty row list, and any element that is not a DirectedInterfaceInfo throws
     * ClassCastException.
     */
    public List toRows(List interfaces) {
        List rows = new ArrayList();
        for (int ii = 0; ii < interfaces.size(); ++ii) {
            DirectedInterfaceInfo iface = (DirectedInterfaceInfo)interfaces.get(ii);
            rows.add(new DeviceInfoNode(iface));
        }
        return rows;
    }

    /**
     * Hands the three actions to the registry stored under "tool bar manager"; detachActions
     * undoes this.
     */
    public void attachActions() {
        HandlerRegistry toolbar = (HandlerRegistry)context.get("tool bar manager");
        toolbar.dispatch(refreshAction);
        toolbar.dispatch(revertAction);
        toolbar.dispatch(applyAction);
    }

    public void detachActions() {
        detach(refreshAction);
        detach(revertAction);
        detach(applyAction);
    }

    /**
     * Cancels the open cell edit before calling the model's applyChanges, so a half-typed value is
     * not carried into it.
     */
    public final PolicyHandler revertAction = new BaseAction("Revert") {

        public void execute() {
            table.editingCanceled(null);
            ((AbstractEditableTableModel)table.getModel()).applyChanges();
        }
    };
    /**
     * Sets depth 2 on a fresh request, points the shared descriptor at the rows changed so far,
     * and registers the request with this tab as its handler, so the result comes back through
     * handle.
     */
    public final PolicyHandler applyAction = new BaseAction("Apply") {

        public void execute() {
            request = new SequenceState(descriptor);
            request.setDepth(2);
            descriptor.setTarget(collectChanges());
            controller.registerHandler(request, EnforcementPointsTab.this);
        }
    };
    /**
     * Asks the controller to run discovery again.
     */
    public final PolicyHandler refreshAction = new BaseAction("Refresh") {
        public void execute() {
            controller.startDiscovery();
        }
    };

    /**
     * Reverses load: the open edit is dropped, the form is marked inactive, the table leaves the
     * scroll pane, and its toolbar actions are replaced.
     */
    public void reset() {
        table.editingCanceled(null);
        setActive(false);
        scrollPane.setViewportView(null);
        detachActions();
    }

    public JComponent getComponent() {
        return scrollPane;
    }

    /**
     * Replaces the handler of the first toolbar item whose key equals the action's key with the
     * do-nothing handler; later items with the same key are left as they are.
     */
    public void detach(PolicyHandler action) {
        HandlerRegistry toolbar = (HandlerRegistry)context.get("tool bar manager");
        MenuAction items[] = toolbar.getAll();
        for (int ii = 0; ii < items.length; ++ii)
            if (items[ii].getKey().equals(action.getKey())) {
                items[ii].setHandler(placeholderAction);
                break;
            }
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Reads the base-class table, which initialize set, and asks its model whether anything has
     * changed.
     */
    public boolean hasChanges() {
        return ((TableModelBase)getTable().getModel()).hasChanges();
    }
}
