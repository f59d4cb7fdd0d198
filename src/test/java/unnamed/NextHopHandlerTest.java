package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The program's "Next Hop" tab of the stand-in router's list "NH-List-1" (1): entries are added
 * and deleted with the toolbar's Add and Delete, their cells edited in the tab's table and Apply
 * pressed; the router's next hops .31.1.17.2.1.col.1.hop and the rows shown after Refresh are read
 * back. Needs a display.
 */
public class NextHopHandlerTest {

    // model columns of NextHopTable: row state, Id, Type, IP Address, Interface, Status
    private static final int TYPE = 2, IP = 3, INTERFACE = 4;
    /**
     * Prefix of the next-hop table: the tests append ".2.1", ".3.1" or ".4.1" to read column 2, 3
     * or 4 of list 1, keyed by hop.
     */
    private static final String NEXT_HOPS = "1.3.6.1.4.1.81.31.1.17.2.1";

    private StandInRouterFixture fixture;
    private NextHopTab tab;

    @Before
    public void start() throws Exception {
        fixture = new StandInRouterFixture();
        fixture.startProgram();
        fixture.select("NH-List-1 (1)");
        tab = (NextHopTab) fixture.tab("Next Hop");
        // The model becomes a RowFormatter only once the next hops are shown, and model() casts to
        // it, so the tests must not start before then.
        StandInRouterFixture.waitFor("next hops shown", new StandInRouterFixture.Condition() {
            public boolean holds() {
                return tab.nextHopTable.getModel() instanceof RowFormatter;
            }
        });
    }

    @After
    public void stop() throws Exception {
        fixture.stop();
    }

    @Test
    public void appliesAddedEditedAndDeletedEntries() throws Exception {
        assertEquals(Arrays.asList(new Object[] {"1 IP Address 10.0.0.1", "2 Interface FastEthernet 0/2"}), shown());
        RowFormatter model = model();
        // the Interface choices are the router's interface names
        assertEquals(Arrays.asList(new Object[] {"FastEthernet 0/1", "FastEthernet 0/2", "Serial 1/1", "Null0"}),
                Arrays.asList(((RuleContainer) model.getRows().get(0)).getChild(" Interface                        ")
                    .getLegalValues()));
        // only the field of the entry's type is editable
        assertTrue(model.isCellEditable(0, IP));
        assertFalse(model.isCellEditable(0, INTERFACE));
        assertFalse(model.isCellEditable(1, IP));
        assertTrue(model.isCellEditable(1, INTERFACE));

        // edit entry 1's address, add an interface entry and an IP-address entry, delete entry 2
        edit(0, IP, "10.0.0.2");
        fixture.press("Add");
        // Add appends the new entry after the existing rows, so it is row 2. Type option 1 is
        // Interface and option 0 is IP Address, as the rows read back below show.
        edit(2, TYPE, NextHopRecord.getTypeOptions()[1]);
        edit(2, INTERFACE, "Serial 1/1");
        fixture.press("Add");
        edit(3, TYPE, NextHopRecord.getTypeOptions()[0]);
        edit(3, IP, "10.0.0.9");
        // Row 1 is entry 2, the FastEthernet 0/2 interface. After Apply the added entries take ids
        // 2 and 3.
        selectRow(1);
        fixture.press("Delete");
        apply();
        assertEquals("{1=1, 2=2, 3=1}", fixture.objects(NEXT_HOPS + ".2.1").toString());
        assertEquals("{1=10.0.0.2, 2=0.0.0.0, 3=10.0.0.9}", fixture.objects(NEXT_HOPS + ".3.1").toString());
        assertEquals("{1=, 2=Serial 1/1, 3=}", fixture.objects(NEXT_HOPS + ".4.1").toString());
        assertEquals(Arrays.asList(new Object[] {"1 IP Address 10.0.0.2", "2 Interface Serial 1/1", "3 IP Address 10.0.0.9"}),
                refresh());

        // a new entry is Null0; deleting the first entry leaves the others compacted from 1 in
        // table order, and the Null0 entry comes back as Null0
        fixture.press("Add");
        // After the Add the new Null0 row is row 3, and row 0 is entry 1.
        selectRow(0);
        fixture.press("Delete");
        apply();
        // The Null0 entry has type 3. Ids are renumbered from 1 in table order, so the old entries
        // 2 and 3 become 1 and 2.
        assertEquals("{1=2, 2=1, 3=3}", fixture.objects(NEXT_HOPS + ".2.1").toString());
        assertEquals("{1=Serial 1/1, 2=, 3=Null0}", fixture.objects(NEXT_HOPS + ".4.1").toString());
        assertEquals(Arrays.asList(new Object[] {"1 Interface Serial 1/1", "2 IP Address 10.0.0.9", "3 Null0 Null0"}),
                refresh());
    }

    /**
     * Valid only after the wait in start(). Before that the model is not a RowFormatter.
     */
    private RowFormatter model() {
        return (RowFormatter) tab.nextHopTable.getModel();
    }

    /** Sets the cell as its editor does, on the event thread. */
    private void edit(final int row, final int column, final Object value) throws Exception {
        // Swing models and tables are touched only on the event dispatch thread.
        StandInRouterFixture.onEventThread(new Runnable() {
            public void run() {
                model().setValueAt(value, row, column);
            }
        });
    }

    private void selectRow(final int row) throws Exception {
        StandInRouterFixture.onEventThread(new Runnable() {
            public void run() {
                tab.nextHopTable.setRowSelectionInterval(row, row);
            }
        });
    }

    /** Presses Apply and waits for the tab to have taken the reply: its rows read again, none changed. */
    private void apply() throws Exception {
        fixture.press("Apply");
        StandInRouterFixture.waitFor("applied next hops", new StandInRouterFixture.Condition() {
            public boolean holds() {
                // No changed row remains once the tab has taken the reply to Apply.
                return !tab.hasChanges();
            }
        });
    }

    /** Presses Refresh; returns the rows shown once the tab has read them again. */
    private List refresh() throws Exception {
        // The tab installs a new model when it reads the rows again, so a change of identity marks
        // the reply.
        final TableModel before = model();
        fixture.press("Refresh");
        StandInRouterFixture.waitFor("next hops read again", new StandInRouterFixture.Condition() {
            public boolean holds() {
                return tab.nextHopTable.getModel() != before;
            }
        });
        return shown();
    }

    /** The rows shown, as Id, Type and the field of the type. */
    private List shown() {
        List rows = new ArrayList();
        for (Iterator i = model().getRows().iterator(); i.hasNext();) {
            RuleContainer r = (RuleContainer) i.next();
            // An IP Address row shows its address. Any other type shows its Interface field, which
            // for a Null0 entry reads Null0.
            String type = r.getChild(" Type                 ").getValue().toString();
            rows.add(r.getChild(" Id ").getValue() + " " + type + " "
                    + r.getChild(type.equals("IP Address") ? " IP Address\t  " : " Interface                        ").getValue());
        }
        return rows;
    }
}
