package unnamed;

/**
 * A model that secures nothing: a remote session under it stays unconnected until setSession.
 */
public abstract class NullSecurityModel implements SecurityModel {

    public SessionInfo createAuth(SnmpTarget target) {
        return null;
    }
}
