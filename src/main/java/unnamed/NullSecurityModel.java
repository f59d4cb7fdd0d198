package unnamed;

import java.net.DatagramPacket;

/**
 * A model that secures nothing: a remote session under it stays unconnected until setSession.
 */
public class NullSecurityModel implements SecurityModel {

    public int getVersion() {
        return 0;
    }

    public Job buildResponse(SnmpTarget target, int messageId, byte[] request, byte[] security) {
        return null;
    }

    public byte[] parsePacket(SnmpTarget target, DatagramPacket packet) {
        return null;
    }

    public SessionInfo createAuth(SnmpTarget target) {
        return null;
    }

    public boolean supportsVersion(int version) {
        return true;
    }
}
