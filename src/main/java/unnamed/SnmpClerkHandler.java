package unnamed;

/**
 * Receives, on a clerk's pool thread, the answer to a request or the status it ended with.
 */
public interface SnmpClerkHandler {

    /**
     * requestId is the id the dispatcher stamped on the request it sent.
     */
    public void deliverPdu(int requestId, Pdu pdu);

    /**
     * status uses SnmpErrors codes: an SNMPv1 error status, or 6 for a timeout.
     */
    public void deliverStatus(int requestId, int status);
}
