package unnamed;

import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * The SNMP service: one per program, started on first use. Its implementation, SnmpServiceImpl,
 * owns the UDP socket that requests go out on and answers come back on, and the registry of
 * security models; this class hands it out, with the session factory and the socket settings.
 */
public abstract class SnmpServices implements SnmpService {

    private static SnmpServices service = null;
    private static SessionFactory sessionFactory = new SessionFactory();

    /**
     * Synchronized so that concurrent first calls create one service, with one socket and one
     * receiver thread.
     */
    public static synchronized SnmpServices getService() throws SocketException {
        if (service == null)
            service = new SnmpServiceImpl();
        return service;
    }

    public static SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    /**
     * The service's settings (the jsnmp.* properties).
     */
    public static ServiceConfiguration getServiceConfiguration(SnmpService service) {
        return new ServiceConfiguration();
    }

    /**
     * Applies jsnmp.socketBufferSize, when one was accepted, to both of the socket's buffers.
     */
    public static void setSocketBufferSizes(DatagramSocket socket) {
        int size = new ServiceConfiguration().getSocketBufferSize();
        // Zero or a negative size means none was accepted, so the platform's buffer sizes stay.
        if (size <= 0)
            return;
        try {
            // If the send size is taken and the receive size refused, the send size stays set.
            socket.setSendBufferSize(size);
            socket.setReceiveBufferSize(size);
        } catch (SocketException e) {
            SnmpLog.getInstance().warn("Could not set the SNMP socket buffer size: " + e.getMessage());
        }
    }

    public abstract SecurityModelRegistry getSecurityModels();
}
