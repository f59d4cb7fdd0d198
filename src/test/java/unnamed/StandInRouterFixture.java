package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jaltatia.policy.control.PolicyBooter;

import org.junit.Assert;
import org.snmp4j.smi.OID;

import standin.router.StandInRouter;

/**
 * The stand-in router started on a data file, the settings of a V2C session to it, and its
 * discovery with the session map handed to a PolicyController, as the program does. Or the
 * program itself started on these settings, as PolicyBooter.main starts it, with the screen
 * worked as a user works it: nodes and tabs selected and actions pressed on the event thread.
 */
public class StandInRouterFixture {

    /** How long a wait for the program or the router lasts before it fails, in ms. */
    public static final long WAIT = 5000;

    public final StandInRouter router;
    public final Map settings = new HashMap();
    public final PolicyController controller = new PolicyController();
    /** The program started by startProgram(), and the controller it built. */
    public PolicyBooter booter;
    public PolicyController program;

    /** A state of the program or the router that a test waits for. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    public StandInRouterFixture() throws IOException {
        // Relative to the working directory the tests run in.
        this(new File("stubs/router.data"));
    }

    public StandInRouterFixture(File data) throws IOException {
        router = router(data);
        settings.put("IP", "127.0.0.1");
        // The port is whatever router.start(0) returns, so the session follows the router wherever
        // it listens.
        settings.put("Port", Integer.toString(router.start(0)));
        settings.put("SNMPVersion", "V2C");
        settings.put("RCommunity", "public");
        settings.put("WCommunity", "private");
        settings.put("Timeout", "1000");
        settings.put("Retries", "1");
    }

    /** The router, not started, on a startup file of its own that does not exist yet. */
    public static StandInRouter router(File data) throws IOException {
        // createTempFile makes the file, and it is deleted at once so that the router starts with
        // no startup file. deleteOnExit still removes one the router writes there later.
        File startup = File.createTempFile("router", ".startup");
        startup.delete();
        startup.deleteOnExit();
        return new StandInRouter(data, startup, "public", "private");
    }

    /** Discovers the router; returns its entity. */
    public EntityInfo discover() {
        // discoverNetwork must call the handler at depth 2 before it returns; if it does not,
        // result[0] is still null and the last line throws NullPointerException.
        final DiscoveryResult[] result = new DiscoveryResult[1];
        new NetworkDiscovery().discoverNetwork("Policy Based Routing", settings, new EventHandler() {
            public boolean handle(SequenceState state) {
                if (state.getDepth() == 5)
                    controller.handle(state);
                if (state.getDepth() == 2)
                    result[0] = (DiscoveryResult) state.getPayload();
                return true;
            }
        });
        // Only the first entity is taken: the settings name one router.
        return (EntityInfo) result[0].getEntities().get(0);
    }

    /** The context that ConfigDispatcher and the tabs are given. */
    public Map context() {
        Map context = new HashMap();
        context.put("policy main controller", controller);
        return context;
    }

    /** The attributes of the entity's node, or of its list's node when a list is given. */
    public static Map attributes(EntityInfo entity, PbrEntry list) {
        Map attrs = new HashMap();
        attrs.put("IP", entity.getIp());
        attrs.put("Policy Version", entity.getPolicyVersion());
        attrs.put("Entity Id", new Integer(entity.getId()));
        attrs.put("Entity Info", entity);
        if (list != null) {
            attrs.put("List Id", new Integer(list.getType()));
            attrs.put("List Info", list);
        }
        return attrs;
    }

    /** A request of the kind for the node, as the tabs send it. */
    public static SnmpDescriptor request(String kind, EntityInfo entity, PbrEntry list) {
        SnmpDescriptor request = new SnmpDescriptor(entity.getIp(), null, kind, entity.getPolicyVersion());
        request.setAttributes(attributes(entity, list));
        return request;
    }

    /**
     * Starts the program as PolicyBooter.main does, with the settings as its arguments, and waits
     * until its discovery has filled the Inventory tree. Returns the controller the program built.
     */
    public PolicyController startProgram() throws Exception {
        // One "key=value" argument per setting. The HashMap gives them in no fixed order.
        String[] argv = new String[settings.size()];
        Iterator it = settings.entrySet().iterator();
        for (int i = 0; it.hasNext(); i++) {
            Map.Entry e = (Map.Entry) it.next();
            argv[i] = e.getKey() + "=" + e.getValue();
        }
        booter = new PolicyBooter();
        booter.launchStandAlone(argv);
        program = (PolicyController) booter.currentApp;
        // Both must hold: a result, and at least one child under the tree's root.
        waitFor("discovery to fill the Inventory tree", new Condition() {
            public boolean holds() {
                return program.getResult() != null && program.getMainWindow().inventoryTree.getModel()
                    .getChildCount(program.getMainWindow().inventoryTree.getModel().getRoot()) > 0;
            }
        });
        return program;
    }

    /** Clicks the Inventory node of that text, as the user does; returns the panel shown. */
    public TabPanelBase select(final String text) throws Exception {
        final boolean[] found = new boolean[1];
        // The tree is read and selected on the event thread. The preorder search stops at the
        // first match, so of two nodes with the same text the upper one is chosen. Every node's
        // user object must be a ListSource, or the cast throws.
        onEventThread(new Runnable() {
            public void run() {
                JTree tree = program.getMainWindow().inventoryTree;
                Enumeration e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
                while (e.hasMoreElements() && !found[0]) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                    found[0] = text.equals(((ListSource) node.getUserObject()).getText());
                    if (found[0])
                        tree.setSelectionPath(new TreePath(node.getPath()));
                }
            }
        });
        // invokeAndWait has returned by now, so found[0] is final.
        Assert.assertTrue("no node " + text + " in the Inventory tree", found[0]);
        return (TabPanelBase) program.getMainWindow().getCurrentPanel();
    }

    /** Picks the tab of that title in the panel shown; returns the tab's form. */
    public Configurable tab(final String title) throws Exception {
        final TabPanelBase panel = (TabPanelBase) program.getMainWindow().getCurrentPanel();
        onEventThread(new Runnable() {
            public void run() {
                JTabbedPane tabs = panel.tabbedPane;
                // An unknown title gives index -1, which JTabbedPane takes as clearing the
                // selection rather than as an error.
                tabs.setSelectedIndex(tabs.indexOfTab(title));
            }
        });
        return (Configurable) panel.getTabs().get(title);
    }

    /** Presses the toolbar button of the action of that name (its menu item runs the same). */
    public void press(final String action) throws Exception {
        final boolean[] enabled = new boolean[1];
        onEventThread(new Runnable() {
            public void run() {
                AbstractButton button = program.getMainWindow().actionManager.find(action).getButton();
                // Read before the click, because a disabled button's doClick fires no action and
                // the test would otherwise go on silently.
                enabled[0] = button.isEnabled();
                // A press time of 0 keeps doClick from sleeping on the event thread.
                button.doClick(0);
            }
        });
        Assert.assertTrue(action + " is enabled", enabled[0]);
    }

    /** The button of that text inside the component, or null. */
    public static AbstractButton button(Component in, String text) {
        if (in instanceof AbstractButton && text.equals(((AbstractButton) in).getText()))
            return (AbstractButton) in;
        // Depth-first; the first match found is returned, and null if none.
        Component[] children = in instanceof Container ? ((Container) in).getComponents() : new Component[0];
        AbstractButton found = null;
        for (int i = 0; i < children.length && found == null; i++)
            found = button(children[i], text);
        return found;
    }

    /** Waits, reading on the event thread every 10 ms for at most WAIT ms; fails if it never holds. */
    public static void waitFor(String what, final Condition condition) throws Exception {
        final boolean[] holds = new boolean[1];
        final Exception[] error = new Exception[1];
        Runnable check = new Runnable() {
            public void run() {
                try {
                    holds[0] = condition.holds();
                } catch (Exception e) {
                    error[0] = e;
                }
            }
        };
        long end = System.currentTimeMillis() + WAIT;
        // Sleeps before every check, so even a condition that already holds costs 10 ms. It is
        // checked at least once, past the deadline too.
        do {
            Thread.sleep(10);
            onEventThread(check);
        } while (!holds[0] && System.currentTimeMillis() < end);
        if (!holds[0])
            throw new AssertionError("no " + what + " within " + WAIT + " ms", error[0]);
    }

    /** Runs on the Swing event thread and returns when it is done. */
    public static void onEventThread(Runnable r) throws Exception {
        // invokeAndWait throws an Error when called on the event thread itself, so these helpers
        // must be called from the test thread. An exception thrown by r comes back wrapped in
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Waits until every request sent is answered and the EventDispatcher is done with the last
     * reply: it sets the window's wait cursor before a reply and the default one once its
     * screens have taken it.
     */
    public void idle() throws Exception {
        final java.awt.Window window = SwingUtilities.getWindowAncestor(program.getMainWindow().getPanel());
        waitFor("the last reply taken", new Condition() {
            public boolean holds() {
                // Both are needed: an empty listener list alone can come before the screens have
                // taken the last reply.
                return program.dispatcher.listeners.isEmpty()
                    && window.getCursor().getType() == java.awt.Cursor.DEFAULT_CURSOR;
            }
        });
    }

    /** The router's objects under the prefix, the rest of the OID to the value's text. */
    public Map objects(String prefix) {
        // Example: prefix 1.3.6.1.2.1.1 and object 1.3.6.1.2.1.1.5.0 give the key "5.0". Keys sort
        // as text, so "10.0" comes before "2.0".
        OID base = new OID(prefix);
        Map values = new TreeMap();
        // The router's objects are read under the router's monitor, and a TreeMap copy is
        // returned, so callers never touch the router's map.
        synchronized (router) {
            Iterator it = router.getData().getObjects().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                OID oid = (OID) e.getKey();
                if (oid.startsWith(base))
                    values.put(new OID(oid.getValue(), base.size(), oid.size() - base.size()).toString(),
                        e.getValue().toString());
            }
        }
        return values;
    }

    /** Stops the program, once its requests are answered, and closes its window; then the router. */
    public void stop() throws Exception {
        try {
            if (program != null) {
                try {
                    // Waits for pending replies first, so that destroy does not cut off requests
                    // in flight. The finally still shuts the program down if that wait fails.
                    idle();
                } finally {
                    booter.destroy();
                    onEventThread(new Runnable() {
                        public void run() {
                            SwingUtilities.getWindowAncestor(booter).dispose();
                        }
                    });
                    // Each join waits at most WAIT ms and does not fail if the thread is still
                    // alive.
                    program.dispatcher.dispatchThread.join(WAIT);
                    if (program.discoveryThread != null)
                        program.discoveryThread.join(WAIT);
                }
            }
        } finally {
            // The router is stopped last and always, even when the program's shutdown throws.
            router.stop();
        }
    }

    /** Picks the menu item of the action of that name, as from File > New List; fails if it is disabled. */
    public void menu(final String action) throws Exception {
        final boolean[] enabled = new boolean[1];
        onEventThread(new Runnable() {
            public void run() {
                JMenuItem item = program.getMainWindow().actionManager.find(action).getMenuItem();
                // Read before the click, for the same reason as in press.
                enabled[0] = item.isEnabled();
                item.doClick(0);
            }
        });
        Assert.assertTrue(action + " is enabled", enabled[0]);
    }
}
