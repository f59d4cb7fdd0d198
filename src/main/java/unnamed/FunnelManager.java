package unnamed;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class FunnelManager {

    /** the worker thread that returns results to the calling tasks queues*/
    public AsynchWorkerThread asyncWorker = null;

    /** the funneling mechanism into the OS SnmpStack*/
    public PollingFunnel pollingFunnel = null;

    /** the send channel to the Thread that controls the OS SnmpStack*/
    public Channel sendChannel = null;


    public void start(Map environment){

        final String FUNNEL_CHANNEL = "FUNNEL_CHANNEL";
        final String FUNNEL_SIZE = "funnelSize";
        final String RETURN_CHANNEL = "RETURN_CHANNEL";

        Channel funnelChannel = (Channel)environment.get(FUNNEL_CHANNEL);
        // All three entries are required; funnelSize must already be an Integer.
        if (funnelChannel == null)
        throw new IllegalArgumentException("funnel channel not present in env");

        Integer funnelSize = (Integer)environment.get(FUNNEL_SIZE);
        if (funnelSize == null)
        throw new IllegalArgumentException("funnel size not present in env");

        Channel returnChannel = (Channel)environment.get(RETURN_CHANNEL);
        if (returnChannel == null)
        throw new IllegalArgumentException("work channel not present in env");

        sendChannel = new MessageQueue();

        /* set FunnelMangers returned sendChannel as the MibSpaceFactories
         * funnel Channel*/
        MibSpaceFactory.funnelChannel = sendChannel;


        Map params = new HashMap(13);
        params.put("FUNNEL_CHANNEL", funnelChannel);
        // PollingFunnel expects a Long, so the Integer is converted here.
        params.put(FUNNEL_SIZE, new Long(funnelSize.intValue()));
        params.put("SEND_CHANNEL", sendChannel);


        pollingFunnel = new PollingFunnel();
        pollingFunnel.configure(params);

        Hashtable asyncWorkerEnv = new Hashtable(11);
        // The worker reads SEND_CHANNEL from params, which is the funnel's output; for example,
        // with funnelSize 10 at most 10 operations are in flight between the two.
        asyncWorkerEnv.putAll(params);
        asyncWorkerEnv.put(RETURN_CHANNEL, returnChannel);
        asyncWorkerEnv.put("POLLING_FUNNEL", pollingFunnel);

        /**
         * create the thread that returns the requests to the
         * calling Tasks queues.
         */
        asyncWorker = new AsynchWorkerThread(asyncWorkerEnv);
        // The worker is started before the funnel, so it is already taking when the first request
        // is forwarded.
        asyncWorker.start();

        /**
         * start the OS funnel thread
         */
        pollingFunnel.start();
    }

    public void stop(){
        asyncWorker.interrupt();
        pollingFunnel.stop();
    }

}
