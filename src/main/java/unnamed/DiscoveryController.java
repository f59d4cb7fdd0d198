package unnamed;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class DiscoveryController {

    public UmbLearnTask discovery;

    public LearnerFactory learnerFactory;

    public Channel sendChannel = null;

    public Channel workChannel = null;

    public Channel resultChannel = null;

    public WorkersPool workersPool = null;

    public FunnelManager funnelManager = null;

    public Map pendingRequests = null;

    public Map environment = null;

    /**
     * Builds the shared channels, worker pool and funnel first, then creates the learn task that
     * uses them; run() must come after this.
     */
    public void start(Map environment, String taskName, List addresses, int mode) {

        initialize();
        prepare(environment, taskName, addresses, mode);

    }

    /**
     * create various channels and all WorkerThreads and FunnelManager
     */
    public void initialize() {

        final String WORKER_THREAD_CLASS =  "WORKER_THREAD_CLASS";

        // Every setting below is read from this map; if the properties file cannot be loaded it is
        // null and the get calls throw.
        Map globalEnv = loadProperties();
        String className = (String) globalEnv.get(WORKER_THREAD_CLASS);

        String nOfWorkers = (String) globalEnv.get("numOfWorkers");
        String funnelSize = (String) globalEnv.get("funnelSize");

        String maxOidsInPDU = (String) globalEnv.get("maxOidsInPDU");
        // Without the setting the factory keeps -1, and created MibSpaces are left with their own
        // default.
        if (maxOidsInPDU != null){
            MibSpaceFactory.setMaxOidsInPdu(Integer.parseInt(maxOidsInPDU));
        }

        /* results queue */
        resultChannel = new MessageQueue();

        /* requests to the OS SnmpStack */
        sendChannel = new MessageQueue();

        /* re-use Device Learners */
        workChannel = new MessageQueue();

        /* pending SnmpOperations */
        pendingRequests = Collections.synchronizedMap(new HashMap());

        /* construct the environment to pass to worker threads */
        environment = new HashMap();
        environment.put("WORK_CHANNEL", workChannel);
        environment.put("SEND_CHANNEL", sendChannel);
        environment.put("RESULT_CHANNEL", resultChannel);
        environment.put("DISCOVERY_CONTROLLER", this);

        Class clazz = null;

        try {
            if (className == null)
                clazz = Class.forName("jaltatia.discovery.WorkerThread");
            else
                clazz = Class.forName(className);

            // Uses five workers when numOfWorkers is absent; a non-numeric value throws
            // NumberFormatException, which is only printed.
            if (nOfWorkers == null)
                workersPool = new WorkersPool(5, clazz, environment);
            else
                workersPool = new WorkersPool(Integer.parseInt(nOfWorkers),
                        clazz,
                        environment);

            // Workers start before the funnel exists, so they may take work while the funnel is
            // still being set up.
            workersPool.start();

            Map funnelEnv = new HashMap();
            funnelEnv.put("FUNNEL_CHANNEL", sendChannel);
            funnelEnv.put("RETURN_CHANNEL", workChannel);
            // FunnelManager.start throws when funnelSize is absent, so this property is in effect
            // required; the exception is printed and funnelManager stays unstarted.
            if (funnelSize != null)
                funnelEnv.put("funnelSize", new Integer(Integer.parseInt(
                        funnelSize)));

            funnelManager = new FunnelManager();
            funnelManager.start(funnelEnv);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void prepare(Map environment, 
                        String name, 
                        List addresses, 
                        int mode) {
        discovery = new UmbLearnTask();
        discovery.init(environment, name, addresses);
        discovery.setLearnMode(mode);
        // Results from the task come back through postResult on this controller.
        discovery.resultSink = this;
    }

    public void run() {
        discovery.run();
    }

    public void stop() {
        // Throws NullPointerException if initialize failed before the pool or the funnel was
        // built.
        workersPool.shutdown();
        funnelManager.stop();
    }

    /**
     * getter for the result Channel.
     *
     * @return the result channel
     */
    public Channel getResultChannel() {
        return resultChannel;
    }

    public void postResult(NamedValue result) {
        try {
            resultChannel.put(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * register the DeviceLearner as a pending request with its operation
     * as a "key" and post the operation on the send channel
     * @param learner
     */
    public void submitRequest(DeviceLearner learner) {
        // Registers the learner before its operation is queued, so a fast reply can still find it
        // through removePending.
        pendingRequests.put(learner.getOperation(), learner);
        try {
            sendChannel.put(learner.getOperation());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public Task removePending(SnmpOperation op) {
        // The map is keyed by operation, so op must be that same operation object for the lookup
        // to succeed.
        return (DeviceLearner) pendingRequests.remove(op);
    }

    public void postWork(DeviceLearner deviceLearner) {
        try {
            workChannel.put(deviceLearner);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * sets the global learner factory
     */
    public void setLearnerFactory(LearnerFactory factory) {
        this.learnerFactory = factory;
    }

    /**
     * Gets the global learner factory
     */
    public LearnerFactory getLearnerFactory() {
        return learnerFactory;
    }

    /**
     * reads netDiscovery.properties from the class path into a map
     * with trimmed keys and values
     */
    public Map loadProperties() {

        Properties props = null;
        Map envProps = null;
        final String file = "netDiscovery.properties";

        props = new Properties();
        // The resource is null when the file is not on the class path; load then throws, the error
        // is printed and null is returned.
        InputStream stream = this.getClass().getClassLoader()
              .getResourceAsStream(file);

        try {
            props.load(stream);

            envProps = new Hashtable();

            for(Iterator it = props.keySet().iterator(); it.hasNext();){
                String key = (String)it.next();
                String value = props.getProperty(key);
                key = key.trim();
                value = value.trim();
                // Keys are trimmed after reading, so two keys that differ only in surrounding
                // spaces collapse and the later one wins.
                envProps.put(key,value);
                System.out.println(key+"="+value);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (stream != null)
                    stream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return envProps;
    }

}
