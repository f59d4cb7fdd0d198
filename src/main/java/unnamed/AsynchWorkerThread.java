package unnamed;

import java.util.Hashtable;
import java.util.Map;

/**
 *  takes SnmpOperations from the send channel and either sends their
 *  next pdu or returns them on the return channel.
 */
public class AsynchWorkerThread extends Thread {

    public Channel sendChannel = null;

    public PollingFunnel pollingFunnel = null;

    /** environment Map holding the channels and the polling funnel */
    public Map environment = null;

    /**
     * channel on which finished operations are returned
     */
    public Channel returnChannel = null;


    /**
     * constructs the thread and reads its channels from the given environment
     */
    public AsynchWorkerThread(Hashtable ht) {
        super();
        setName("AsynchWorkerThread");
        setChannels(ht);
    }

    public void run() {

        SnmpOperation op = null;

        do {
            try {
                if (isInterrupted()) {
                    throw new InterruptedException();
                }

                // An operation stays on this channel while it has PDUs: the sender is assumed to
                // put it back after each reply, and it is handed on only once it is done.
                op = (SnmpOperation) sendChannel.take();

                if(op.hasNextPdu()){

                    SnmpPdu pdu = op.nextPdu();
                    op.getSession().sendAsync(pdu,op);
                }else{
                    // The permit is released before the handoff, so the funnel can admit the next
                    // operation right away.
                    pollingFunnel.getFunnelSemaphore().release();
                    returnChannel.put(op);
                }

            } catch (InterruptedException ex) {
                System.out.println(getName() + " Stopped.");
                return;
            } catch(SnmpOperationException ex){

                System.err.println(ex.getMessage());
                ex.printStackTrace();
                // A failed send also frees its permit and returns the aborted operation with its
                // error status.
                pollingFunnel.getFunnelSemaphore().release();
                op.abort();
                op.setErrorStatus(ex.getCode());
                try{
                    returnChannel.put(op);
                }catch(Exception exx){
                    exx.printStackTrace();
                }
            } catch(Exception ex){
                ex.printStackTrace();
                System.out.println(">>>___>>> AsyncWorkerThread" + ":  " + this +
                      "  - Terminating");

                // Frees one permit on any other failure; this thread then exits, so later
                // operations on the channel are no longer processed.
                pollingFunnel.getFunnelSemaphore().release();
                return;
            }
        } while (!Thread.interrupted());

        System.out.println(">>>___>>> AsyncWorkerThread:  " + getName() + "" +
                           "  - was interupted");
    }

     /**
     * set the environment variables.
     *
     * @param environment
     * @throws IllegalArgumentException if a channel or the polling funnel is missing
     *
     */
    public void setChannels(Map environment) throws IllegalArgumentException {
        this.environment = environment;

        this.sendChannel = (Channel)
        this.environment.get("SEND_CHANNEL");

        if (sendChannel == null)
            throw new IllegalArgumentException("missing send Channel");

        this.returnChannel = (Channel)
        this.environment.get("RETURN_CHANNEL");

        if (returnChannel == null)
            throw new IllegalArgumentException("missing return Channel");

        pollingFunnel = (PollingFunnel) this.environment.get(
              "POLLING_FUNNEL");

        if(pollingFunnel == null)
            throw new IllegalArgumentException("missing polling funnel");

    }
}
