/*
 * Builds SNMP sessions from a host, port and security settings, and reads a session's address,
 * port, timeout and security back. Each creator casts its SecurityInfo to CommunityHolder, so a
 * SecurityInfo that does not implement it (SecurityParams does) fails with ClassCastException. The
 * readers keep no state and pass the call on to the session or target, except the timeout.
 */
package unnamed;

import com.qualelio.services.protocol.snmp.SnmpLocalAuthoritativeSession;
import com.qualelio.services.protocol.snmp.SnmpRemoteAuthoritativeSession;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Opens the stack's sessions and reads their settings back.
 */
public class SessionFactory {

    /** the default request timeout, in milliseconds */
    public static final int DEFAULT_TIMEOUT = 5000;

    /**
     * Takes no version; the context engine id and name go to the session unchanged.
     */
    public SnmpTarget createRemoteSessionWithContext(String host, int port, byte[] contextEngineId,
                                                     byte[] contextName, SecurityInfo info)
        throws UnknownHostException, SnmpSessionException {
        return new SnmpRemoteAuthoritativeSession(host, port, contextEngineId, contextName, (CommunityHolder) info);
    }

    public SnmpTarget createRemoteSession(String host, int port, int version, SecurityInfo info)
        throws UnknownHostException, SnmpSessionException {
        return new SnmpRemoteAuthoritativeSession(host, port, version, (CommunityHolder) info);
    }

    public SnmpTarget createLocalSession(String host, int port, int version, SecurityInfo info)
        throws UnknownHostException, SnmpSessionException {
        return new SnmpLocalAuthoritativeSession(host, port, version, (CommunityHolder) info);
    }

    public InetAddress getAddress(SnmpSession session) {
        return session.getAddress();
    }

    public int getPort(SnmpSession session) {
        return session.getPort();
    }

    /**
     * Ignores the session, so every session reports 5000 ms.
     */
    public int getTimeout(SnmpSession session) {
        return DEFAULT_TIMEOUT;
    }

    public Object getSecurityOptions(SnmpSession session) {
        return session.getSecurity();
    }

    public CommunityHolder getHolder(SnmpTarget target) {
        return target.getSecurity();
    }
}
