/*
 * Runs the application. start fills the shared context, builds the main window, starts the event
 * dispatcher thread and then starts a discovery thread that runs NetworkDiscovery, passing it this
 * controller. handle() receives discovery progress as SequenceState events keyed by depth. It
 * counts devices down to zero and then hands the final DiscoveryResult to the window. A depth-5
 * payload replaces the SNMP session map that getSession reads. Shutdown stops discovery first and
 * then the dispatcher thread.
 */
package unnamed;

import jaltatia.launch.CancelException;
import jaltatia.launch.ProgressListener;
import jaltatia.policy.control.PolicyBooter;
import jaltatia.snmp.SNMP_Session;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import lucent.util.ViewUtils;

/**
 * <code>PolicyController</code> Implements {@link AppModule}, {@link EventHandler}, {@link PolicyService}
 * <p/>
 * The main controller of the application.
 * Responsible to :
 * <ol>
 *      <li> Building the main window of the application.</li>
 *      <li> updating the main window according
 *      to information discovered on the network.</li>
 * </ol>
 */
public class PolicyController

        implements AppModule, EventHandler, PolicyService {


    public MainWindow mainWindow;
    public EventDispatcher dispatcher;
    public Map context;
    /**
     * The options given to start; the discovery thread reads them.
     */
    public Map options;
    public Map sessions;

    /**
     * Devices still expected in the current discovery; a depth-3 event sets it, and each depth-2
     * or depth-4 event lowers it by one.
     */
    public int pendingCount = 0;
    public int completedCount = 0;
    public Thread discoveryThread = null;
    public DiscoveryResult result = null;

    /**
     * Constructor of the <code>PolicyController</code>.
     */
    public PolicyController() {
        context = new HashMap();
        sessions = new HashMap();
    }

    /**
     * Initiate a new thread which inspects the network.
     */
    public void startDiscovery() {
        Runnable runnable = new Runnable() {
            private final PolicyController controller;

            {
                controller = PolicyController.this;
            }

            public void run() {
                NetworkDiscovery discovery = new NetworkDiscovery();
                discovery.discoverNetwork("Policy Based Routing", controller.options, controller);
            }
        };
        // A discovery that is already running is left alone, so restartDiscovery does nothing
        // until the previous thread has ended.
        if (discoveryThread != null && discoveryThread.isAlive())
            return;
        discoveryThread = new Thread(runnable);
        discoveryThread.setName("Discovery Thread");
        discoveryThread.start();
    }

    public void stopDiscovery() {
        // Only sets the interrupt flag on the discovery thread.
        if (discoveryThread != null && discoveryThread.isAlive())
            discoveryThread.interrupt();
    }

    public void restartDiscovery() {
        startDiscovery();
    }

    /**
     * Return the result of the last discovery.
     *
     * @return DiscoveryResult The result of the last discovery
     */
    public DiscoveryResult getResult() {
        return result;
    }

    /**
     * Update the discovery progress according to the depth of the sequence state
     */
    public boolean handle(SequenceState evt) {
        switch (evt.getDepth()) {
            case 2:
                // Depths 2 and 4 take the same path. For example, after a depth-3 count of 3,
                // three such events move pendingCount to 2, 1, 0 and completedCount to 1, 2, 3.
                // Only the third event's payload becomes the result and reaches the window, and
                // the progress bar then resets to 0.
                pendingCount--;
                completedCount++;
                mainWindow.getStatusBar().setProgress(completedCount);
                if (pendingCount == 0) {
                    result = (DiscoveryResult)evt.getPayload();
                    mainWindow.updateResults(result);
                    mainWindow.getStatusBar().setProgress(0);
                    PolicyBooter.log.info("done! ");
                }
                break;
            case 3:
            {
                Integer count = (Integer)evt.getPayload();
                // Starts a new count: the payload is the number of devices and also becomes the
                // progress bar's maximum.
                pendingCount = count.intValue();
                completedCount = 0;
                mainWindow.getStatusBar().setProgressMax(count.intValue());
                PolicyBooter.log.info((new StringBuffer()).append("num of devices ").append(count).toString());
            }
            break;
            case 4:
                pendingCount--;
                completedCount++;
                mainWindow.getStatusBar().setProgress(completedCount);
                if (pendingCount == 0) {
                    result = (DiscoveryResult)evt.getPayload();
                    mainWindow.updateResults(result);
                    mainWindow.getStatusBar().setProgress(0);
                    PolicyBooter.log.info("done! ");
                }
                break;
            case 5:
                // Replaces the session map wholesale; until the first depth-5 event the map is
                // empty, and getSession returns null for every address.
                sessions = (Map)evt.getPayload();
                PolicyBooter.log.info("start! ");
                break;
            case 6:
            {
                // An error clears the count; only a new depth-3 event sets it again.
                pendingCount = 0;
                mainWindow.getStatusBar().setProgress(pendingCount);
                Object payload = evt.getPayload();
                // The message defaults to "Discovery Error: " plus the payload's text; an Integer
                // payload is instead turned into a message by Constants.getMessage.
                String errorMsg = (new StringBuffer()).append("Discovery Error: ").append(payload.toString()).toString();
                if (payload instanceof Integer) {
                    errorMsg = Constants.getMessage(((Integer)payload).intValue());
                }
                JOptionPane.showMessageDialog(mainWindow.getPanel(), errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
                PolicyBooter.log.error(errorMsg);
            }
            break;
            default:
                PolicyBooter.log.error((new StringBuffer()).append("No such event - ").append(evt.getDepth()).toString());
                break;
        }
        // Always reports the event as handled, including unknown depths, which are only logged.
        return true;
    }

    public MainWindow getMainWindow() {
        return mainWindow;
    }

    public MenuPanelProvider getView() {
        return mainWindow;
    }

    public SNMP_Session getSession(String ip) {
        return (SNMP_Session)sessions.get(ip);
    }

    public void registerHandler(SequenceState evt, EventHandler listener) {
        dispatcher.registerListener(evt, listener);
    }

    public void registerListeners(SequenceState evt, List listeners) {
        dispatcher.registerListeners(evt, listeners);
    }

    public boolean isReady() {
        return true;
    }

    public void stop() {
        dispatcher.stopThread();
    }

    /**
     * Nothing to do: start() has already begun the discovery.
     */
    public void onStart() {
    }

    public void onStop() {
        stopDiscovery();
    }

    public void onDestroy() {
        stopDiscovery();
        stop();
    }

    /**
     * Asks the panel on show whether it may be left; it asks the user about unapplied changes.
     */
    public boolean canDestroy() {
        SelectionGuard panel = mainWindow.getCurrentPanel();
        // With no panel on show there are no unapplied changes to ask about, so destruction is
        // allowed.
        return panel == null || panel.canChangeSelection();
    }

    public void start(ConfigApplet applet, Map options, Component progressComp, ProgressListener listener)
            throws CancelException, Exception {
        ViewUtils.initialize();
        this.options = options;
        // The context is filled before the window is built because buildLayout reads "AllowExit"
        // and "RMIAddress", and the menu handlers read "policy bootetr".
        context.putAll(options);
        context.put("policy bootetr", applet);
        context.put("policy main controller", this);
        mainWindow = new MainWindow(context);
        mainWindow.buildLayout();
        // The dispatcher is created after the window because its cursor methods reach the window
        // through "policy main controller". Discovery starts last, once the dispatcher thread is
        // running.
        dispatcher = new EventDispatcher(context);
        dispatcher.startThread();
        startDiscovery();
    }

}
