package jaltatia.snmp;

/**
 * Told when an SNMP session's connect finishes: state 3 ready, 2 failed (with the cause).
 */
public interface SNMP_SessionListener {

    /**
     * ex carries the cause when state is 2, a failed connect.
     */
    public void stateChanged(int state, Exception ex);
}
