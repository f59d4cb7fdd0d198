package unnamed;

/**
 * An SNMP request that failed; carries the raw error-status of the response (6 for a timeout,
 * which Constants shows as 2006).
 */
public class SnmpException extends Exception {

    public int errorStatus = 0;

    public SnmpException(String msg) {
        super(msg);
    }

    public SnmpException(String msg, int errorStatus) {
        super(msg);
        this.errorStatus = errorStatus;
    }

    public int getErrorStatus() {
        return errorStatus;
    }

    /**
     * An error that repeating the request cannot cure: the object is unknown, refused or not
     * writable (tooBig, genErr and a timeout may pass).
     */
    public static boolean isFatalError(int status) {
        // Statuses 2-4 and every status from 7 up are fatal. Statuses 0, 1 (tooBig), 5 (genErr), 6
        // (timeout) and negatives are not.
        return status == 2 || status == 3 || status == 4 || status >= 7;
    }
}
