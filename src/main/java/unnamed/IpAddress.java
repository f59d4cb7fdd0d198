package unnamed;

import java.net.InetAddress;

/**
 * An IPv4 address as an SNMP value; prints as dotted text.
 */
public class IpAddress {

    /**
     * Four bytes from the dotted constructor. An InetAddress may give sixteen for IPv6.
     */
    private byte[] address;

    /**
     * Takes only a literal dotted address; anything else (a host name) throws.
     */
    public IpAddress(String dotted) {
        // The -1 limit keeps trailing empty parts: "1.2.3." gives four parts, and parseInt rejects
        // the empty last one.
        String[] parts = dotted.trim().split("\\.", -1);
        if (parts.length != 4)
            throw new IllegalArgumentException("Not an IP address: " + dotted);
        address = new byte[4];
        for (int i = 0; i < 4; i++) {
            int v = Integer.parseInt(parts[i]);
            if (v < 0 || v > 255)
                throw new IllegalArgumentException("Not an IP address: " + dotted);
            // Values above 127 wrap, so 200 is stored as -56.
            address[i] = (byte) v;
        }
    }

    public IpAddress(InetAddress inet) {
        address = inet.getAddress();
    }

    public IpAddress(byte[] bytes) {
        address = (byte[]) bytes.clone();
    }

    public byte[] getBytes() {
        return address;
    }

    public String toString() {
        return ByteUtil.toDottedString(address);
    }

    public boolean equals(Object o) {
        return (o instanceof IpAddress) && toString().equals(o.toString());
    }

    /**
     * Compares with an address in dotted text, such as "0.0.0.0".
     */
    public boolean equals(String dotted) {
        return toString().equals(dotted);
    }

    public int hashCode() {
        return toString().hashCode();
    }
}
