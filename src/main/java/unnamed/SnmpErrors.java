package unnamed;

/**
 * Texts of the SNMP error statuses and of the stack's own security errors.
 */
public class SnmpErrors {

    /** the stack's code for a request that got no answer in time */
    public static final int TIMEOUT = 6;

    /** the SNMPv1 statuses, which SNMPv2 answers are mapped onto, and the timeout */
    private static final String[] STATUS = {
        "No error", "Response too big", "No such name", "Bad value", "Read only",
        "General error", "No response from agent (timeout)"
    };

    /**
     * Codes 0 to 6 index STATUS, with 6 being TIMEOUT. 129 and 130 are the stack's security
     * errors. Any other code, such as 7, gives "SNMP error 7".
     */
    public static String getErrorMessage(int code) {
        if (code >= 0 && code < STATUS.length)
            return STATUS[code];
        if (code == 129)
            return "Authentication failure (wrong key or digest)";
        if (code == 130)
            return "Encryption failure";
        return "SNMP error " + code;
    }
}
