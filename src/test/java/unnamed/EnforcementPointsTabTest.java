package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The program's "Policy Enforcement Points" tab of the stand-in router: the Active PBR cell of an
 * interface row is changed and Apply or Revert pressed; the router's object
 * .36.10.1.11.ifIndex.1.0 and the Active Policies tree are read back, and the Policy Lists tab
 * after its Refresh. Needs a display.
 */
public class EnforcementPointsTabTest {

    /**
     * Column name with its padding, as the header holds it.
     */
    private static final String ACTIVE = " Active PBR            ";
    private static final String ACTIVE_LISTS = "1.3.6.1.4.1.81.36.10.1.11";

    private StandInRouterFixture fixture;
    private EnforcementPointsTab tab;
    private ConfigTable model;

    @Before
    public void start() throws Exception {
        fixture = new StandInRouterFixture();
        fixture.startProgram();
        fixture.select("standin-router - 127.0.0.1");
        tab = (EnforcementPointsTab) fixture.tab("Policy Enforcement Points");
        model = (ConfigTable) tab.table.getModel();
    }

    @After
    public void stop() throws Exception {
        fixture.stop();
    }

    @Test
    public void appliesTheSecondListAndThenNone() throws Exception {
        // Interface 12 gets list 802; interface 11 keeps 801 from the router data.
        choose(12, 802);
        apply();
        assertEquals("{11.1.0=801, 12.1.0=802, 13.1.0=200}", fixture.objects(ACTIVE_LISTS).toString());
        // Interface 13, at 200, has no list in the tree.
        assertEquals("{FastEthernet 0/1=Voice-Route (801), FastEthernet 0/2=Data-Route (802)}", activePolicies());

        // <none> (200) clears the interface's list
        choose(11, 200);
        apply();
        assertEquals("{11.1.0=200, 12.1.0=802, 13.1.0=200}", fixture.objects(ACTIVE_LISTS).toString());
        assertEquals("{FastEthernet 0/2=Data-Route (802)}", activePolicies());

        // the device's Policy Lists, read again: only a list that is not active can be deleted
        PolicyListForm lists = (PolicyListForm) fixture.tab("Policy Lists");
        final ConfigTable shown = (ConfigTable) lists.table.getModel();
        // A new first row object shows the lists were read again.
        final Object first = shown.getRows().get(0);
        fixture.press("Refresh");
        fixture.waitFor("lists read again", new StandInRouterFixture.Condition() {
            public boolean holds() {
                return shown.getRows().get(0) != first;
            }
        });
        // the lists' nodes are read again too; their replies redraw the table, clearing a selection
        fixture.idle();
        // Voice-Route is no longer active once interface 11 is cleared. Data-Route is still active
        // on 12, so Delete stays off.
        assertEquals("Active false, Delete enabled", shownList(lists, "Voice-Route"));
        assertEquals("Active true, Delete disabled", shownList(lists, "Data-Route"));
    }

    @Test
    public void revertBeforeApplyRestoresTheColumn() throws Exception {
        // The cell before the change, compared after Revert.
        final Object before = cell(13);
        choose(13, 801);
        assertEquals(801, ((PbrEntry) cell(13)).getType());
        fixture.press("Revert");
        assertEquals(before, cell(13));
        assertFalse(tab.hasChanges());
        // Revert sends nothing, so the router keeps its data values.
        assertEquals("{11.1.0=801, 12.1.0=200, 13.1.0=200}", fixture.objects(ACTIVE_LISTS).toString());
    }

    @Test
    public void aReplyForTheEntityOfAnEarlierDiscoveryLeavesTheInventoryAlone() throws Exception {
        // The result whose entity is handed to refreshEntity after the new discovery.
        final DiscoveryResult before = fixture.program.getResult();
        fixture.press("Refresh");
        fixture.waitFor("discovery done again", new StandInRouterFixture.Condition() {
            public boolean holds() {
                return fixture.program.getResult() != before;
            }
        });
        // Lets the new discovery's updates finish, so the check below sees only what refreshEntity
        // does.
        fixture.idle();
        // the rows of the earlier entity, as the tab's Apply reply hands them to the trees
        StandInRouterFixture.onEventThread(new Runnable() {
            public void run() {
                fixture.program.getMainWindow().getInventoryView()
                    .refreshEntity((EntityInfo) before.getEntities().get(0));
            }
        });
        DefaultMutableTreeNode device = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) fixture.program
            .getMainWindow().inventoryTree.getModel().getRoot()).getChildAt(0);
        // The device keeps its text and its PBR and NH nodes.
        assertEquals("standin-router - 127.0.0.1 [PBR, NH]", text(device) + " " + java.util.Collections.list(device.children()));
    }

    @Test
    public void appliesNoneAndShowsNoListOnARouterWithoutPbrLists() throws Exception {
        // list 802 left out and list 801 made a list of another kind (300): the router has no PBR
        // list, and interface 11 names a list that is none of them
        List lines = new ArrayList();
        for (Iterator i = Files.readAllLines(Paths.get("stubs/router.data")).iterator(); i.hasNext();) {
            String line = (String) i.next();
            // Drops every line of list 802's row in the .36.1.1 table. The replace turns list
            // 801's type value into 300.
            if (!line.matches(".*\\.36\\.1\\.1\\.[0-9]+\\.1\\.802 .*"))
                lines.add(line.replace(".2.1.801 INTEGER 801", ".2.1.801 INTEGER 300"));
        }
        restart(lines);

        choose(13, 200);
        apply();
        // Interface 11 still names 801 on the router, since only 13 was applied.
        assertEquals("{11.1.0=801, 12.1.0=200, 13.1.0=200}", fixture.objects(ACTIVE_LISTS).toString());
        // the Active Policies tree shows the three interfaces and no list
        assertEquals("{}", activePolicies());
        // The first device node still has its three interface nodes.
        assertEquals(3, ((DefaultMutableTreeNode) fixture.program.getMainWindow().policyTree.getModel().getRoot())
            .getChildAt(0).getChildCount());
    }

    @Test
    public void ordersAnInterfacesBindPointsByDirectionThenSubIndex() throws Exception {
        // interface 11 gets a second direction and a sub-interface 12 of its first one
        List lines = new ArrayList(Files.readAllLines(Paths.get("stubs/router.data")));
        // The new indexes are added after the existing lines, so their order in the data does not
        // give the order checked below.
        String[] added = { "11.2.0", "11.1.12" };
        for (int i = 0; i < added.length; i++) {
            String index = added[i];
            lines.add(".1.3.6.1.4.1.81.36.10.1.1." + index + " INTEGER 1");
            lines.add(".1.3.6.1.4.1.81.36.10.1.2." + index + " INTEGER 1");
            lines.add(".1.3.6.1.4.1.81.36.10.1.3." + index + " INTEGER 1");
            lines.add(".1.3.6.1.4.1.81.36.10.1.4." + index + " STRING \"" + index + "\"");
            // 200: no list on the new bind points.
            lines.add(".1.3.6.1.4.1.81.36.10.1.11." + index + " INTEGER 200");
        }
        restart(lines);

        DefaultMutableTreeNode binding = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) fixture.program
            .getMainWindow().policyTree.getModel().getRoot()).getChildAt(0).getChildAt(0);
        StringBuffer order = new StringBuffer();
        for (int i = 0; i < binding.getChildCount(); i++)
            order.append(((PbrNodeData) ((DefaultMutableTreeNode) binding.getChildAt(i)).getUserObject()).item.label).append(' ');
        // Direction first, then sub-index: 11.1.0, 11.1.12, 11.2.0.
        assertEquals("11.1.0 11.1.12 11.2.0 ", order.toString());
    }

    /** Starts the router on these lines of data in place of the data file, and the program. */
    private void restart(List lines) throws Exception {
        // The old router and program are stopped before the new ones start.
        fixture.stop();
        Path data = Files.createTempFile("router", ".data");
        // The file is removed when the JVM exits, not when the test ends.
        data.toFile().deleteOnExit();
        Files.write(data, lines);
        fixture = new StandInRouterFixture(data.toFile());
        fixture.startProgram();
        fixture.select("standin-router - 127.0.0.1");
        tab = (EnforcementPointsTab) fixture.tab("Policy Enforcement Points");
        model = (ConfigTable) tab.table.getModel();
    }

    /** Presses Apply and waits for the tab to have taken the reply: no rows left changed. */
    private void apply() throws Exception {
        fixture.press("Apply");
        fixture.waitFor("applied rows", new StandInRouterFixture.Condition() {
            public boolean holds() {
                return !tab.hasChanges();
            }
        });
    }

    /** Selects the list's row in the Policy Lists tab; returns its Active cell and the toolbar's Delete. */
    private String shownList(final PolicyListForm lists, final String name) throws Exception {
        final String[] shown = new String[1];
        StandInRouterFixture.onEventThread(new Runnable() {
            public void run() {
                ConfigTable model = (ConfigTable) lists.table.getModel();
                for (int i = 0; i < model.getRowCount(); i++)
                    if (name.equals(model.getValueAt(i, model.findColumn(" Name                         ")))) {
                        lists.table.setRowSelectionInterval(i, i);
                        shown[0] = "Active " + model.getValueAt(i, model.findColumn(" Active "));
                    }
                // Read after the selection, in the same event-thread task. When no row matched,
                // the result starts with "null".
                shown[0] += fixture.program.getMainWindow().actionManager.find("Delete").getButton().isEnabled()
                    ? ", Delete enabled" : ", Delete disabled";
            }
        });
        return shown[0];
    }

    /** Picks the list of the given type in the interface row's Active PBR cell, as its combo box does. */
    private void choose(final int ifIndex, final int type) throws Exception {
        StandInRouterFixture.onEventThread(new Runnable() {
            public void run() {
                int row = row(ifIndex);
                Object[] legal = ((RuleContainer) model.getRows().get(row)).getChild(ACTIVE).getLegalValues();
                for (int i = 0; i < legal.length; i++)
                    if (((PbrEntry) legal[i]).getType() == type)
                        model.setValueAt(legal[i], row, model.findColumn(ACTIVE));
            }
        });
    }

    private Object cell(int ifIndex) {
        return model.getValueAt(row(ifIndex), model.findColumn(ACTIVE));
    }

    private int row(int ifIndex) {
        for (int i = 0; i < model.getRows().size(); i++)
            if (((DirectedInterfaceInfo) ((RuleContainer) model.getRows().get(i)).getValue()).getIfIndex() == ifIndex)
                return i;
        return -1;
    }

    /** The lists of the Active Policies tree, interface name to list name, read on the event thread. */
    private String activePolicies() throws Exception {
        final Map lists = new TreeMap();
        StandInRouterFixture.onEventThread(new Runnable() {
            public void run() {
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) fixture.program.getMainWindow().policyTree
                    .getModel().getRoot();
                for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                    if (node.getUserObject() instanceof ListEntry)
                        lists.put(text(node.getParent().getParent()), text(node));
                }
            }
        });
        return lists.toString();
    }

    private static String text(Object node) {
        return ((ListSource) ((DefaultMutableTreeNode) node).getUserObject()).getText();
    }
}
