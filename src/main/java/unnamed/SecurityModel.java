package unnamed;

/**
 * A security model, registered by its version in a SecurityModelRegistry.
 */
public interface SecurityModel {

    public int getVersion();

    public SessionInfo createAuth(SnmpTarget target) throws SnmpSessionException;

    public boolean supportsVersion(int version);
}
