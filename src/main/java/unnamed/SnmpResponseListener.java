package unnamed;

/**
 * Receives the outcome of an SNMP request, on the stack's delivery thread.
 */
public interface SnmpResponseListener {

    /**
     * Called for successes and failures alike; check isSuccess before reading the bindings.
     */
    public void onResponse(SnmpResponse response);
}
