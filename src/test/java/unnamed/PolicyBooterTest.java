package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import jaltatia.policy.control.PolicyBooter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

import standin.router.StandInRouter;

/**
 * The program started as a user starts it, with the settings of the stand-in router: discovery
 * fills the Inventory tree with the router's PBR and next-hop lists. Needs a display.
 */
public class PolicyBooterTest {

    private static final OID PBR_NAMES = new OID("1.3.6.1.4.1.81.36.1.1.3.1");
    private static final OID NH_NAMES = new OID("1.3.6.1.4.1.81.31.1.17.1.1.2");

    private StandInRouter router;

    @Before
    public void start() throws Exception {
        router = new StandInRouterFixture().router;
    }

    @After
    public void stop() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Frame[] frames = Frame.getFrames();
                for (int i = 0; i < frames.length; i++)
                    frames[i].dispose();
            }
        });
        router.stop();
    }

    @Test
    public void inventoryShowsTheRoutersLists() throws Exception {
        PolicyBooter.main(new String[] { "IP=127.0.0.1", "Port=" + router.getPort(),
            "RCommunity=public", "WCommunity=private" });

        TreeSet expected = new TreeSet();
        Iterator it = router.getData().getObjects().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            OID oid = (OID) e.getKey();
            String name = ((Variable) e.getValue()).toString();
            if (oid.startsWith(PBR_NAMES) || oid.startsWith(NH_NAMES))
                expected.add((oid.startsWith(PBR_NAMES) ? "PBR " : "NH ") + name + " (" + oid.last() + ")");
        }

        TreeSet shown = new TreeSet();
        for (int i = 0; i < 60 && !shown.equals(expected); i++) {
            Thread.sleep(500);
            shown = listsInInventory();
        }
        assertEquals(expected, shown);
    }

    /** "group label (id)" of every list node of the Inventory tree, read on the event thread. */
    private TreeSet listsInInventory() throws Exception {
        final TreeSet lists = new TreeSet();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Frame[] frames = Frame.getFrames();
                for (int i = 0; i < frames.length; i++) {
                    JTree tree = findTree(frames[i], "Inventory");
                    if (tree != null)
                        collect((DefaultMutableTreeNode) tree.getModel().getRoot(), null, lists);
                }
            }
        });
        return lists;
    }

    private static void collect(DefaultMutableTreeNode node, String group, TreeSet lists) {
        ListSource data = (ListSource) node.getUserObject();
        if (data instanceof ListEntry)
            lists.add(group + " " + data.getText());
        for (int i = 0; i < node.getChildCount(); i++)
            collect((DefaultMutableTreeNode) node.getChildAt(i), data.getText(), lists);
    }

    private static JTree findTree(Component c, String name) {
        if (c instanceof JTree && name.equals(c.getName()))
            return (JTree) c;
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                JTree found = findTree(children[i], name);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
