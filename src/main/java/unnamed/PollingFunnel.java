package unnamed;

import java.util.Map;

public class PollingFunnel{
    /** Channel over which Tasks submit Snmp requests */
    public Channel funnelChannel = null;

    /** Channel over which this thread submits Snmp requests to the OS SnmpStack*/
    public Channel sendChannel = null;

    /** plain old Thread, the funneling mechanism */
    public Thread funnelThread = null;

    /** This semephore limits the requests passed on to the send channel; it is
     * released when an SnmpOperation completes */
    public CountingSemaphore funnelSemaphore = null;

    public CountingSemaphore getFunnelSemaphore(){
        return funnelSemaphore;
    }

    /**
     * set up the funnel environment.
     */
    public void configure(Map environment){

        final String sendChannelName = "SEND_CHANNEL";
        final String funnelChannelName = "FUNNEL_CHANNEL";
        final String funnelSizeName = "funnelSize";

        this.funnelChannel = (Channel)
        environment.get(funnelChannelName);

        if (funnelChannel == null)
            throw new IllegalArgumentException(
                  "funnel channel not present in env");

        this.sendChannel = (Channel)
        environment.get(sendChannelName);

        if (sendChannel == null)
            throw new IllegalArgumentException(
                  "send channel not present in env");

        // Throws NullPointerException when the size is missing, or ClassCastException when it is
        // not a Long.
        Long funnelSize = (Long) environment.get(funnelSizeName);
        funnelSemaphore = new CountingSemaphore(funnelSize.longValue());

        // The thread is only created here; start() must be called separately.
        createThread();
    }

    /**
     * Start the associated funnel thread
     */
    public void start(){
        funnelThread.start();
    }

    /**
     * stop the associated funnel thread.
     */
    public void stop() {
        funnelThread.interrupt();
    }

    /**
     * create the funneling thread
     */
    public void createThread(){

        funnelThread = new Thread(){

            public void run() {

                SnmpOperation task = null;

                try{
                    while(true){

                        // The next take happens before acquire, so one task can be held by this
                        // thread while it waits for a free slot.
                        task = (SnmpOperation) funnelChannel.take();

                        // Blocks once funnelSize operations are outstanding; a slot is freed when
                        // AsynchWorkerThread finishes or fails an operation.
                        funnelSemaphore.acquire();
                        sendChannel.put(task);
                    }

                } catch(InterruptedException inex){
                    // Interrupt is the normal stop path; any other exception also ends the thread
                    // and is not retried.
                    System.out.println(getName() + " Stopped.");

                } catch(Exception ex){
                    /*
                     * here nothing special happens
                     */
                    System.out.println(getName() + " Terminating");
                }
            }
        };

        funnelThread.setName("FunnelManagerThread");
    }

}
