package unnamed;

/**
 * A model that secures nothing: a remote session under it stays unconnected until connect.
 */
public abstract class NullSecurityModel implements SecurityModel {

    /**
     * Returns null for every target; no authentication data is created.
     */
    public SessionInfo createAuth(SnmpTarget target) {
        return null;
    }
}
