package unnamed;

import java.net.InetAddress;

/**
 * Connects SNMPv3 sessions: engine discovery for a USM user.
 */
public class SessionUtil {

    /**
     * Reports the outcome of the connect to the callback, from a thread of its own.
     * SNMPv3 engine discovery is not part of this stack yet, so the connect fails.
     */
    public static void openSession(InetAddress address, int port, int timeout, SecurityInfo info,
                                   final SessionCallback callback) {
        new Thread("SessionUtil") {
            public void run() {
                callback.onSessionReady(null, new SnmpSessionException("SNMPv3 engine discovery is not available"));
            }
        }.start();
    }

    /**
     * The localized authentication key of a USM session; none for other tokens.
     */
    public static byte[] getSessionKey(SessionInfo token) {
        return null;
    }
}
