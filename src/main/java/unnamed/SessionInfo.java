package unnamed;

/**
 * The state of one session's security, as kept by UsmSecurity.
 */
public interface SessionInfo {

    /**
     * SNMPv3 session encode to string, name reflect snmpv3 encrypted security information
     * @return Encryption String
     */
    public String encode();

    /**
     * Security level of the session.
     */
    public int getSecurityLevel();
}
