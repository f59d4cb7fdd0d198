package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The program's "Policy Lists" tab of the stand-in router: lists are added with File > New List >
 * PBR List / NH List, named in the Name cell, deleted with Delete and sent with Apply, or dropped
 * with Revert; the router's list tables and the Inventory tree are read back. Needs a display.
 */
public class PolicyListFormTest {

    /**
     * The column label, spaces included, is used as written both as a child key and as a column
     * name.
     */
    private static final String NAME = " Name                         ";
    private static final String PBR_NAMES = "1.3.6.1.4.1.81.36.1.1.3.1";
    private static final String PBR_STATUS = "1.3.6.1.4.1.81.36.1.1.6.1";
    private static final String NH_NAMES = "1.3.6.1.4.1.81.31.1.17.1.1.2";

    private StandInRouterFixture fixture;
    private PolicyListForm form;
    private ConfigTable model;

    @Before
    public void start() throws Exception {
        fixture = new StandInRouterFixture();
        fixture.startProgram();
        fixture.select("standin-router - 127.0.0.1");
        form = (PolicyListForm) fixture.tab("Policy Lists");
        // The model is read once. Rows added, edited or deleted later all go through this same
        // model.
        model = (ConfigTable) form.table.getModel();
    }

    @After
    public void stop() throws Exception {
        fixture.stop();
    }

    @Test
    public void appliesNewListsAndADeletion() throws Exception {
        fixture.menu("PBR List");
        fixture.menu("NH List");
        // The new PBR list gets index 803, after 801 and 802, and the new NH list gets 2, after 1.
        name(803, "Video-Route");
        name(2, "NH-Backup");
        apply("Video-Route (803)", true);
        assertEquals("{801=Voice-Route, 802=Data-Route, 803=Video-Route}", fixture.objects(PBR_NAMES).toString());
        assertEquals("{1=NH-List-1, 2=NH-Backup}", fixture.objects(NH_NAMES).toString());
        // the new PBR list is left in createAndWait: it reads back as not enabled
        assertEquals("{801=1, 802=2, 803=2}", fixture.objects(PBR_STATUS).toString());
        assertTrue(nodes().contains("NH-Backup (2)"));

        // an enabled list's Delete is disabled; the new list's is not
        select(801);
        assertFalse(fixture.program.getMainWindow().actionManager.find("Delete").getButton().isEnabled());
        select(803);
        fixture.press("Delete");
        // Delete marks the row with state 4 and leaves it in the table until Apply.
        assertEquals(4, model.getRowState(row(803)));
        apply("Video-Route (803)", false);
        assertEquals("{801=Voice-Route, 802=Data-Route}", fixture.objects(PBR_NAMES).toString());
        assertEquals("{801=1, 802=2}", fixture.objects(PBR_STATUS).toString());
    }

    @Test
    public void refusesAUsedNameAndRevertsUnappliedChanges() throws Exception {
        fixture.menu("PBR List");
        // the Name cell refuses a name used by another PBR list of the device
        name(803, "Data-Route");
        // The refused name leaves the new row's default name unchanged.
        assertEquals("PBR List #803", row(803).getChild(NAME).getValue());

        // Revert drops the new row and restores the renamed and the deleted ones
        name(1, "NH-Renamed");
        // Renaming marks the row with state 2.
        assertEquals(2, model.getRowState(row(1)));
        select(802);
        fixture.press("Delete");
        fixture.press("Revert");
        // Revert removes the unapplied row 803 and brings back the old NH name and list 802.
        assertEquals("[NH-List-1, Voice-Route, Data-Route]", names());
        assertFalse(form.hasChanges());
        // None of these changes reached the router.
        assertEquals("{801=Voice-Route, 802=Data-Route}", fixture.objects(PBR_NAMES).toString());
    }

    /**
     * Presses Apply and waits for the tab's handle() to have taken the reply (no row left changed)
     * and for the Inventory tree to show, or no longer show, the node; then for the program to
     * have taken every reply, as the lists' info replies redraw the table.
     */
    private void apply(final String node, final boolean shown) throws Exception {
        fixture.press("Apply");
        StandInRouterFixture.waitFor("applied lists and node " + node, new StandInRouterFixture.Condition() {
            public boolean holds() {
                return !form.hasChanges() && nodes().contains(node) == shown;
            }
        });
        fixture.idle();
    }

    /** Types the name in the row's Name cell, as its editor does: through the table's model. */
    private void name(final int index, final String name) throws Exception {
        StandInRouterFixture.onEventThread(new Runnable() {
            public void run() {
                // The row's position is looked up each time, because adding rows shifts positions.
                model.setValueAt(name, model.indexOfRow(row(index)), model.findColumn(NAME));
            }
        });
    }

    /** Clicks the row of the list, as the user does. */
    private void select(final int index) throws Exception {
        StandInRouterFixture.onEventThread(new Runnable() {
            public void run() {
                // The selection is in view indices, so the model index is converted first.
                int i = form.table.convertRowIndexToView(model.indexOfRow(row(index)));
                form.table.setRowSelectionInterval(i, i);
            }
        });
    }

    private RuleContainer row(int index) {
        for (Iterator i = model.getRows().iterator(); i.hasNext();) {
            RuleContainer r = (RuleContainer) i.next();
            // Integer.equals matches only an Integer value, so the Index cell must hold an
            // Integer.
            if (r.getChild(" Index ").getValue().equals(new Integer(index)))
                return r;
        }
        // Null when no row has that index.
        return null;
    }

    private String names() {
        StringBuffer sb = new StringBuffer("[");
        for (Iterator i = model.getRows().iterator(); i.hasNext();)
            sb.append(((RuleContainer) i.next()).getChild(NAME).getValue()).append(i.hasNext() ? ", " : "");
        return sb.append(']').toString();
    }

    /** The texts of the Inventory tree's nodes. */
    private Set nodes() {
        Set texts = new TreeSet();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) fixture.program.getMainWindow().inventoryTree
            .getModel().getRoot();
        // The preorder walk includes the root's own text.
        for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();)
            texts.add(((ListSource) ((DefaultMutableTreeNode) e.nextElement()).getUserObject()).getText());
        return texts;
    }
}
