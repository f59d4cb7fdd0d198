package unnamed;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.StringTokenizer;

/**
 * <P>
 * Methods for encoding OCTSTR, INTEGER, OID, NULL, IPADDRESS, the unsigned types and SEQUENCE
 * into a byte array; the counterpart of PacketReader.
 *
 * <P>
 * Data is encoded using the BER algorithm, definite lengths only. A constructed value is
 * written by encoding its content into a writer of its own and passing that content's bytes to
 * writeSequence.
 */
public class PacketWriter {

    /**
     * Every write appends to this one buffer. toByteArray returns a copy of the buffer.
     */
    private ByteArrayOutputStream data = new ByteArrayOutputStream();

    public final byte[] toByteArray() {
        return data.toByteArray();
    }

    /**
     * Short form below 128, else 0x80 + count followed by the length octets, most significant
     * first: 5 gives 0x05 and 256 gives 0x82 0x01 0x00.
     */
    public final void writeLength(int length) {
        if (length < 128) {
            data.write(length);
            return;
        }
        int octCount = 0;
        // Counts significant octets: 256 takes two passes, so octCount is 2.
        for (int l = length; l != 0; l >>>= 8)
            octCount++;
        data.write(0x80 | octCount);
        // The post-decrement writes the high octet first: with 2 octets, shifts of 8 and then 0.
        while (octCount-- > 0)
            data.write((length >>> (8 * octCount)) & 0xff);
    }

    /**
     * The tag is written as a single byte, so only one-byte tags fit.
     */
    private void writeTlv(int type, byte[] content) {
        data.write(type);
        writeLength(content.length);
        data.write(content, 0, content.length);
    }

    /**
     * Writes a constructed value: tag 48 (0x30) for a SEQUENCE, or a PDU's context tag
     * (0xA0...0xA8) around the already encoded content.
     */
    public final void writeSequence(int tag, byte[] content) {
        writeTlv(tag, content);
    }

    /**
     * Two's complement, shortest form: 255 gives 0x00 0xFF and -1 gives 0xFF.
     */
    public final void writeInteger(long value) {
        // BigInteger gives at least one byte, so 0 encodes as 0x02 0x01 0x00.
        writeTlv(2, BigInteger.valueOf(value).toByteArray());
    }

    public final void writeOctetString(byte[] value) {
        writeTlv(4, value);
    }

    public final void writeNull() {
        // Zero-length content gives the two bytes 0x05 0x00.
        writeTlv(5, new byte[0]);
    }

    public final void writeIpAddress(byte[] address) {
        writeTlv(64, address);
    }

    /**
     * COUNTER (0x41), GAUGE (0x42), TIMETICKS (0x43) or UINT32 (0x47); a value with its top bit
     * set gets a leading zero byte, which PacketReader skips.
     */
    public final void writeUnsignedInt(int type, long value) {
        // Masked to 32 bits first: -1 becomes 4294967295 and encodes as 00 FF FF FF FF.
        writeTlv(type, BigInteger.valueOf(value & 0xffffffffL).toByteArray());
    }

    /**
     * The first two sub-identifiers are packed as X * 40 + Y; each sub-identifier is written in
     * base 128, most significant group first, with the top bit set on all bytes but its last.
     * The text may start with a dot.
     */
    public final void writeOid(String oid) {
        StringTokenizer st = new StringTokenizer(oid, ".");
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // Missing arcs count as 0. ".1.3.6" packs 1 * 40 + 3 = 43 (0x2B), then 6.
        long first = st.hasMoreTokens() ? Long.parseLong(st.nextToken()) : 0;
        long second = st.hasMoreTokens() ? Long.parseLong(st.nextToken()) : 0;
        writeSubId(content, first * 40 + second);
        while (st.hasMoreTokens())
            writeSubId(content, Long.parseLong(st.nextToken()));
        writeTlv(6, content.toByteArray());
    }

    private static void writeSubId(ByteArrayOutputStream out, long subid) {
        int groups = 1;
        // Counts 7-bit groups: 300 needs two groups and is written as 0x82 0x2C.
        for (long s = subid >>> 7; s != 0; s >>>= 7)
            groups++;
        while (groups-- > 1)
            out.write((int) (0x80 | ((subid >>> (7 * groups)) & 0x7f)));
        out.write((int) (subid & 0x7f));
    }
}
