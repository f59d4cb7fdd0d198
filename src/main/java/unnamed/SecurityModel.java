package unnamed;

import java.net.DatagramPacket;

/**
 * A security model, registered by its version in a HandlerRegistry2.
 */
public interface SecurityModel {

    public int getVersion();

    public Job buildResponse(SnmpTarget target, int messageId, byte[] request, byte[] security) throws SnmpSessionException;

    public byte[] parsePacket(SnmpTarget target, DatagramPacket packet) throws SnmpSessionException;

    public SessionInfo createAuth(SnmpTarget target) throws SnmpSessionException;

    public boolean supportsVersion(int version);
}
