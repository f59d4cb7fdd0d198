package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Test;

/**
 * The program started as a user starts it, with the settings of the stand-in router: discovery
 * fills the Inventory tree with the router's PBR and next-hop lists. Needs a display.
 */
public class PolicyBooterTest {

    private StandInRouterFixture fixture;

    @After
    public void stop() throws Exception {
        fixture.stop();
    }

    @Test
    public void inventoryShowsTheRoutersLists() throws Exception {
        fixture = new StandInRouterFixture();
        fixture.startProgram();

        final TreeSet expected = new TreeSet();
        // The expected names come from the router's own tables, so the test follows the stub data.
        names(expected, "PBR ", fixture.objects("1.3.6.1.4.1.81.36.1.1.3.1"));
        names(expected, "NH ", fixture.objects("1.3.6.1.4.1.81.31.1.17.1.1.2"));
        final TreeSet shown = new TreeSet();
        // Discovery fills the tree asynchronously, so the nodes are collected afresh on every
        // poll.
        StandInRouterFixture.waitFor("the router's lists " + expected + " in the Inventory tree", new StandInRouterFixture.Condition() {
            public boolean holds() {
                shown.clear();
                collect((DefaultMutableTreeNode) fixture.program.getMainWindow().inventoryTree.getModel().getRoot(),
                    null, shown);
                return shown.equals(expected);
            }
        });
        // Two PBR lists and one NH list. Without this check, two empty sets would also pass the
        // wait.
        assertEquals(3, shown.size());
    }

    /** "group name (id)" of each list of the router, its id to its name. */
    private static void names(TreeSet into, String group, Map lists) {
        for (Iterator i = lists.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            into.add(group + e.getValue() + " (" + e.getKey() + ")");
        }
    }

    /** "group label (id)" of every list node of the Inventory tree. */
    private static void collect(DefaultMutableTreeNode node, String group, TreeSet lists) {
        ListSource data = (ListSource) node.getUserObject();
        // Only list nodes are counted. Their group is the parent node's text, so a parent labelled
        // "PBR" matches "PBR " in the expected names.
        if (data instanceof ListEntry)
            lists.add(group + " " + data.getText());
        for (int i = 0; i < node.getChildCount(); i++)
            collect((DefaultMutableTreeNode) node.getChildAt(i), data.getText(), lists);
    }
}
