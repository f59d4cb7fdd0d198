package unnamed;

/**
 * A session that cannot be opened or secured.
 */
public class SnmpSessionException extends Exception {

    /**
     * The message is the only detail carried; there is no status code.
     */
    public SnmpSessionException(String msg) {
        super(msg);
    }
}
