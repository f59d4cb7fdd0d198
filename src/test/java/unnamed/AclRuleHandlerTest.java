package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The program's "Rules" tab of a PBR list that the test makes through the program: in the device
 * view's "Policy Lists" tab, File > New List > NH List and PBR List are picked, the new rows named
 * "NH-Test" (2) and "Test-Route" (803) and Apply pressed; then the new list's node is selected and
 * its rules added with Add, edited in their cells, deleted with Delete, copied with Edit > Copy and
 * Paste, and sent with Apply or dropped with Revert. The router's rules and the rows that the tab
 * reloads after Apply are read back. Needs a display.
 */
public class AclRuleHandlerTest {

    /**
     * Column names keep their padding, as the table's headers hold them.
     */
    private static final String NEXT_HOP = " Next-Hop             ";
    private static final String RULES = "1.3.6.1.4.1.81.36.2.1.";
    /**
     * Names of the operations, keyed by operation. routerRules maps each rule's operation through
     * it.
     */
    private static final String OPERATIONS = "1.3.6.1.4.1.81.36.8.1.4.1.803";
    /**
     * Keyed by list index ("803"). It gives the list's default operation, whose name OPERATIONS
     * holds.
     */
    private static final String DEFAULT_OPERATION = "1.3.6.1.4.1.81.36.1.1.7.1";

    private StandInRouterFixture fixture;
    private RulesPanel tab;

    @Before
    public void start() throws Exception {
        fixture = new StandInRouterFixture();
        fixture.startProgram();
        fixture.select("standin-router - 127.0.0.1");
        final PolicyListForm lists = (PolicyListForm) fixture.tab("Policy Lists");
        fixture.menu("NH List");
        fixture.menu("PBR List");
        // The row edits run on the event thread, as Swing models need.
        StandInRouterFixture.onEventThread(new Runnable() {
            public void run() {
                ConfigTable rows = (ConfigTable) lists.table.getModel();
                // the new rows are the NH list 2 and the PBR list 803, named in their Name cells
                for (int i = 0; i < rows.getRowCount(); i++) {
                    Object index = ((RuleContainer) rows.getRows().get(i)).getChild(" Index ").getValue();
                    // Only rows 2 and 803 are renamed. Comparing with Integer.equals assumes the
                    // Index cell holds an Integer.
                    if (index.equals(new Integer(2)))
                        rows.setValueAt("NH-Test", i, rows.findColumn(" Name                         "));
                    if (index.equals(new Integer(803)))
                        rows.setValueAt("Test-Route", i, rows.findColumn(" Name                         "));
                }
            }
        });
        fixture.press("Apply");
        // Waits for both: Apply's changes taken, and the tree showing the list as name and index.
        StandInRouterFixture.waitFor("node Test-Route (803)", new StandInRouterFixture.Condition() {
            public boolean holds() {
                return !lists.hasChanges() && node("Test-Route (803)");
            }
        });

        fixture.select("Test-Route (803)");
        tab = (RulesPanel) fixture.tab("Rules");
        // Tests press Add at once, so this waits until the rules model is loaded and Add is
        // enabled.
        StandInRouterFixture.waitFor("rules of Test-Route", new StandInRouterFixture.Condition() {
            public boolean holds() {
                return tab.table.getModel() instanceof RuleTableModel && fixture.program.getMainWindow()
                    .actionManager.find("Add").getButton().isEnabled();
            }
        });
    }

    @After
    public void stop() throws Exception {
        fixture.stop();
    }

    @Test
    public void appliesAddedEditedAndDeletedRules() throws Exception {
        // a new list's default next hop (rule 10000) is no operation yet: 0
        assertEquals("[10000 0.0.0.0 256 0]", rows());
        fixture.press("Add");
        fixture.press("Add");
        set(0, " Dst IP Address ", "10.9.9.9");
        set(0, " Protocol ", "udp");
        set(0, NEXT_HOP, "NH-Test");
        set(1, " Dst IP Address ", "10.2.3.4");
        // Apply gives the rules Ids 1 and 2. "udp" shows as 17. The rule left unset shows 256 and
        // next hop NH-List-1.
        apply("[1 10.9.9.9 17 NH-Test, 2 10.2.3.4 256 NH-List-1, 10000 0.0.0.0 256 0]");
        // Rule 10000, the list's default, is not among the router's rules of list 803.
        assertEquals("{1=10.9.9.9 17 NH-Test, 2=10.2.3.4 256 NH-List-1}", routerRules());

        // rule 2 edited, rule 1 deleted; the list's default next hop (rule 10000) set
        set(1, " Dst IP Address ", "10.5.5.5");
        // Delete keeps the row in the model until Apply, so rule 10000 is still row 2 below.
        select(0);
        fixture.press("Delete");
        set(2, NEXT_HOP, "NH-Test");
        apply("[2 10.5.5.5 256 NH-List-1, 10000 0.0.0.0 256 NH-Test]");
        assertEquals("{2=10.5.5.5 256 NH-List-1}", routerRules());
        // DEFAULT_OPERATION gives list 803's operation, and OPERATIONS gives that operation's
        // name.
        assertEquals("NH-Test", fixture.objects(OPERATIONS).get(fixture.objects(DEFAULT_OPERATION).get("803")));
    }

    @Test
    public void editsAreCheckedCopiedAndReverted() throws Exception {
        fixture.press("Add");
        set(0, " Dst IP Address ", "10.9.9.9");
        apply("[1 10.9.9.9 256 NH-List-1, 10000 0.0.0.0 256 0]");
        // The rows as loaded after Apply, compared after Revert.
        String loaded = rows();
        // the address cell refuses an address out of range and keeps its value
        set(0, " Dst IP Address ", "300.1.1.1");
        // The model refuses the value without an error, so the old value is the only sign.
        assertEquals("10.9.9.9", model().getValueAt(0, model().findColumn(" Dst IP Address ")));

        // Edit > Copy and Paste: a copy of rule 1 is pasted after the selected rule 1 as a new rule
        select(0);
        fixture.menu("Copy");
        select(0);
        fixture.menu("Paste");
        // The pasted rule has Id 0 until Apply gives it one.
        assertEquals("[1 10.9.9.9 256 NH-List-1, 0 10.9.9.9 256 NH-List-1, 10000 0.0.0.0 256 0]", rows());
        assertEquals(3, model().getRowState(model().getRow(1)));

        // Revert drops the new row and restores the edited one
        set(0, " Dst IP Address ", "10.2.3.4");
        fixture.press("Revert");
        assertEquals(loaded, rows());
        assertFalse(tab.hasChanges());
    }

    /** The tab's model, which every load of the rules builds anew. */
    private RuleTableModel model() {
        return (RuleTableModel) tab.table.getModel();
    }

    /**
     * Presses Apply and waits for the tab's handle() to have taken the reply and refreshed the
     * rules: a new model, without changes, showing these rows.
     */
    private void apply(final String shown) throws Exception {
        // Apply's reply builds a new model. Without the identity check, the edited model could
        // already match the rows before the reply.
        final RuleTableModel edited = model();
        fixture.press("Apply");
        StandInRouterFixture.waitFor("rules " + shown, new StandInRouterFixture.Condition() {
            public boolean holds() {
                return model() != edited && !tab.hasChanges() && shown.equals(rows());
            }
        });
    }

    /**
     * Sets the cell as its editor does: through the model, which asks the rule's field whether the
     * value is legal. A Next-Hop is picked among the cell's choices, the list's composite operations.
     */
    private void set(final int row, final String column, final Object value) throws Exception {
        StandInRouterFixture.onEventThread(new Runnable() {
            public void run() {
                Object pick = value;
                Object[] legal = ((RuleContainer) model().getRow(row)).getChild(column).getLegalValues();
                // Only Next-Hop values are swapped for the matching legal object. Other columns,
                // or a name with no match, get the value as given.
                for (int i = 0; column.equals(NEXT_HOP) && i < legal.length; i++)
                    if (legal[i].toString().equals(value))
                        pick = legal[i];
                model().setValueAt(pick, row, model().findColumn(column));
            }
        });
    }

    /** Clicks the row, as the user does. */
    private void select(final int row) throws Exception {
        StandInRouterFixture.onEventThread(new Runnable() {
            public void run() {
                tab.table.setRowSelectionInterval(row, row);
            }
        });
    }

    /** The router's rules of list 803: rule to dst address, protocol and the name of its operation. */
    private String routerRules() {
        Map dst = fixture.objects(RULES + "6.1.803");
        Map protocol = fixture.objects(RULES + "8.1.803");
        Map operation = fixture.objects(RULES + "14.1.803");
        Map names = fixture.objects(OPERATIONS);
        StringBuffer sb = new StringBuffer("{");
        for (Iterator i = dst.keySet().iterator(); i.hasNext();) {
            Object rule = i.next();
            // The rule's operation is turned into its name through OPERATIONS.
            sb.append(rule).append('=').append(dst.get(rule)).append(' ').append(protocol.get(rule)).append(' ')
                .append(names.get(operation.get(rule))).append(i.hasNext() ? ", " : "");
        }
        return sb.append('}').toString();
    }

    /** The rows the tab shows: Id, Dst IP, protocol number and Next-Hop. */
    private String rows() {
        StringBuffer sb = new StringBuffer("[");
        for (Iterator i = model().getRows().iterator(); i.hasNext();) {
            RuleContainer r = (RuleContainer) i.next();
            sb.append(r.getChild("Id").getValue()).append(' ')
                .append(r.getChild(" Dst IP Address ").getValue()).append(' ')
                .append(r.getChild(" Protocol Number").getValue()).append(' ')
                .append(r.getChild(NEXT_HOP).getValue()).append(i.hasNext() ? ", " : "");
        }
        return sb.append(']').toString();
    }

    /** Whether the Inventory tree has a node of that text. */
    private boolean node(String text) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) fixture.program.getMainWindow().inventoryTree
            .getModel().getRoot();
        // Every node, the root included, is cast to ListSource.
        for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();)
            if (text.equals(((ListSource) ((DefaultMutableTreeNode) e.nextElement()).getUserObject()).getText()))
                return true;
        return false;
    }
}
