package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.math.BigInteger;

/**
 * <P>
 * Methods for decoding OCTSTR, INTEGER, OID, NULL, UINT32 and SEQUENCE and the
 * SNMPv2 exceptions from a byte array.
 * 
 * <P>
 * We assume data is encoded using the BER algorithm
 */
public class PacketReader {

    /**
     * Index of the next unread byte; every read advances it, and peek is the only accessor that
     * leaves it in place.
     */
    private int offset;
    private byte[] data;

    /**
     * The array is kept as given and reading starts at index 0.
     */
    public PacketReader(byte[] _data) {
        this.data = _data;
        offset = 0;
    }

    /**
     * Length of the content of the outer SEQUENCE at the start of the data, e.g. 0x30 0x82 0x01
     * 0x00 gives 256; the read position is not moved.
     */
    public final int getContentLength() throws AsnException, IOException {
        int saved = offset;
        try {
            offset = 0;
            readByte();
            return readLength();
        } finally {
            offset = saved;
        }
    }

    /**
     * Number of octets the outer SEQUENCE's length takes: 1 in short form, 1 + count in long form.
     */
    public final int getLengthSize() throws IOException {
        if (data.length < 2) {
            throw new EOFException();
        }
        byte octet = data[1];
        return (octet & 0x80) == 0 ? 1 : 1 + (octet & 0x7f);
    }

    public final int getPosition()
    {
      return offset;
    }

    /**
     * Returns the next byte without consuming it; reading past the end raises EOFException rather
     * than an index error.
     */
    public final byte peek() throws IOException {
        try {
            return data[offset];
        } catch (ArrayIndexOutOfBoundsException ae) {
            throw new EOFException();
        }
    }

    public final byte readByte() throws  IOException {
         try {
            return data[offset++];
        } catch (ArrayIndexOutOfBoundsException ae) {
            throw new EOFException();
        }
    }

    /**
     * Decodes BER length octets and leaves offset on the first content byte, e.g. 0x05 gives 5 and
     * 0x82 0x01 0x00 gives 256.
     */
    public final int readLength() throws AsnException, IOException {
        try {
            byte octet = data[offset++];

            /*
            * If the high order bit of the first length octet is zero then
            * the length is short form.
            */
            if ((octet & 0x80) == 0) {

                return checkLength(octet);

            } else {

                /*
                 * If the high order bit of the first length octet is 1 then
                 * the length is long form.
                 */
                int length = 0;

                // The low seven bits give how many length octets follow.
                byte octCount = (byte) (octet & 0x7f);

                // A count of 0, which is the indefinite form 0x80, is rejected, and so are counts
                // above 4, which would not fit in an int.
                if (octCount <= 0 || octCount > 4) {
                    throw new AsnException("Length "
                            + octCount
                            + " not supported");
                }

                while (octCount-- > 0) {

                    // Shift in each octet masked to 0..255, most significant first; a four-octet
                    // value with the top bit set turns negative and checkLength rejects it.
                    length = length << 8;
                    length |= (0x000000ff & data[offset++]);
                }

                return checkLength(length);
            }
        } catch (ArrayIndexOutOfBoundsException ae) {
            throw new EOFException();
        }
    }

    /**
     * Rejects negative lengths and any length longer than the bytes left after the length octets,
     * so the arraycopy calls below stay in bounds.
     */
    private int checkLength(int length) throws AsnException, IOException {
        if (length < 0) {
            throw new AsnException("Length " + length + " not supported");
        }
        if (length > data.length - offset) {
            throw new EOFException();
        }
        return length;
    }

    public final int readSequence() throws AsnException, IOException {
        try {
            // Tag 48 is 0x30, the constructed universal SEQUENCE tag.
            byte tag = readByte();

        /*
         * ASN.1 tag classes (bits 8 and 7 of the tag octet).
         *
         * bits
         * 8 7 | Class       | Encoding
         * ----+-------------+----------
         * 0 0 | UNIVERSAL   | 0
         * 0 1 | APPLICATION | 1
         * 1 0 | CONTEXT     | 2
         * 1 1 | PRIVATE     | 3
         */
            if (tag != 48) {
                throw new AsnException("Type is not an ASN.1 SEQUENCE");
            }

            // Only the tag and length are consumed, so the caller reads the sequence elements next
            // and the returned length covers all of them.
            return readLength();

        } catch (ArrayIndexOutOfBoundsException ae) {
            throw new EOFException();
        }
    }

    /**
     * Read an SNMPv2 exception. Since exceptions have no data based on the
     * ASN.1 encoding rules we simply read the type and the length.
     *
     * @throws AsnException
     * @throws IOException
     */
    public final void readSnmpv2Exception() throws AsnException, IOException {
        try {
            byte type = readByte();

            // As signed bytes these are 0x80, 0x81 and 0x82.
            if (type != -128 &&
                    type != -127 &&
                    type != -126) {
                throw new AsnException("Type is not a SNMPv2 exception");
            }

            // Any content bytes after the length are not skipped, so a non-zero length leaves
            // offset on them.
            readLength();

        } catch (ArrayIndexOutOfBoundsException ae) {
            throw new EOFException();
        }
    }

    /**
     * Read an ASN.1 NULL value. NULL values take the form tag (byte) length
     * (byte) followed by length bytes. NULL values always have a length of
     * zero so we simply read the tag and the length.
     *
     * @throws AsnException
     * @throws IOException
     */
    public final void readNull() throws AsnException, IOException {
        try {
            if (readByte() != 5) {
                throw new AsnException("Type is not an ASN.1 NULL");
            }

            // A non-zero length is not skipped, so offset stays on the content bytes.
            readLength();

        } catch (ArrayIndexOutOfBoundsException ae) {
            throw new EOFException();
        }
    }

    /**
     * Read an ASN.1 IPADDRESS value. An IPADDRESS takes the same form as an
     * OCTET STRING.
     *
     * @return a byte array that holds an IP address.
     * @throws AsnException
     * @throws IOException
     */
    public final byte[] readIpAddress() throws AsnException, IOException {
        try {
            byte type = readByte();

            // Tag 64 is 0x40; the length is not checked, so the array need not hold four bytes.
            if (type != 64) {
                throw new AsnException("Type is not an ASN.1 IPADDRESS");
            }

            int length = readLength();
            // checkLength has already ensured that length bytes remain.
            byte[] bytesIntegers = new byte[length];

            System.arraycopy(data, offset, bytesIntegers, 0, length);
            offset += length;

            return bytesIntegers;

        } catch (ArrayIndexOutOfBoundsException ae) {
            throw new EOFException();
        }
    }

    /**
     * Read an ASN.1 OPAQUE value. An OPAQUE takes the same form as an OCTET STRING.
     *
     * @return a byte array that holds the opaque value.
     * @throws AsnException
     * @throws IOException
     */
    public final byte[] readOpaque() throws AsnException, IOException {
        try {
            byte type = readByte();

            if (type != 68) {
                throw new AsnException("Type is not an ASN.1 OPAQUE");
            }

            int length = readLength();
            byte[] bytesIntegers = new byte[length];

            System.arraycopy(data, offset, bytesIntegers, 0, length);
            offset += length;

            return bytesIntegers;

        } catch (ArrayIndexOutOfBoundsException ae) {
            throw new EOFException();
        }
    }

    /**
     * Read an ASN.1 GAUGE, COUNTER, TIMETICKS or UINT32 value from the
     * protocol data unit.
     *
     * @return a Long containing the counter.
     * @throws AsnException
     * @throws IOException
     */
    public final Long readUnsignedInt() throws AsnException, IOException {
        try {
            byte type = readByte();

            // As hex these tags are 0x41, 0x42, 0x43 and 0x47.
            if (type != 65 &&
                    type != 66 &&
                    type != 67 &&
                    type != 71){
                throw new AsnException("Type is not an ASN.1 "
                        + "(COUNTER,GAUGE,TIMETICKS,UINT32)");
            }

            int length = readLength();

            /*
             * With 5-byte long UINT32 types the most significant byte is 0x00.
             * Skip this byte if we encounter it.
             */
            if (length > 4) {

                    // Only one leading zero byte is dropped, so a length of 5 becomes 4.
                    if (data[offset] != 0x00) {
                        throw new AsnException("Length of ASN.1 "
                                + "(COUNTER,GAUGE,TIMETICKS,UINT32) "
                                + "greater than 4 octets");
                    }

                    SnmpLog.getInstance().debug("ASN.1 InputStream contains a 4-byte "
                            + "integer whose length was set to 5-bytes");

                    offset++;
                    length--;
            }

            long counter = 0L;

            // Big-endian unsigned accumulation: 0xFF gives 255, not -1, and 0x01 0x00 gives 256.
            while (length-- > 0) {

                counter = (counter << 8)
                        | ((0xff & data[offset++]) & 0xffffffff);
            }

            return new Long(counter);

        } catch (ArrayIndexOutOfBoundsException ae) {
            throw new EOFException();
        }
    }

    /**
     * Read an ASN.1 COUNTER64 value.
     *
     * @return a BigInteger containing the counter.
     * @throws AsnException
     * @throws IOException
     */
    public final java.math.BigInteger readCounter64() throws AsnException, IOException {
        try {
            byte type = readByte();

            if (type != 70) {
                throw new AsnException("Type is not an ASN.1 COUNTER64");
            }

            int length = readLength();

            byte[] bytesIntegers = new byte[length];

            System.arraycopy(data, offset, bytesIntegers, 0, length);
            offset += length;

            // BigInteger reads the bytes as signed two's complement, so a value whose first byte
            // has the top bit set comes out negative. An empty array makes it throw
            // NumberFormatException.
            return new java.math.BigInteger(bytesIntegers);

        } catch (ArrayIndexOutOfBoundsException ae) {
            throw new EOFException();
        }
    }

    /**
     * Read an ASN.1 INTEGER value from the protocol data unit. The value is
     * decoded as a signed two's-complement number of any length using
     * Java's BigInteger class.
     *
     * @return the integer.
     * @throws AsnException
     * @throws IOException
     */
    public final java.math.BigInteger readInteger() throws AsnException, IOException {
        try {
            byte type = readByte();

            if (type != 2) {
                throw new AsnException("Type is not an ASN.1 INTEGER");
            }

            int length = readLength();

            byte[] bytesIntegers = new byte[length];

            System.arraycopy(data, offset, bytesIntegers, 0, length);
            offset += length;

            // Signed decoding: 0xFF gives -1 and 0x00 0xFF gives 255. A zero length makes
            // BigInteger throw NumberFormatException rather than AsnException.
            return new java.math.BigInteger(bytesIntegers);

        } catch (ArrayIndexOutOfBoundsException ae) {
            throw new EOFException();
        }
    }

    /**
     * Read an ASN.1 OID value from the protocol data unit.
     *
     * Each subid is encoded in base 128, seven bits per byte, most
     * significant group first. Every byte of a subid except the last has its
     * most significant bit set; a byte with the most significant bit clear
     * ends the subid.
     *
     * The very first subid encodes the first two OID components as
     * X * 40 + Y.
     *
     * @return a String containing the OID.
     * @throws AsnException
     * @throws IOException
     */
    public final String readOid() throws AsnException, IOException {
        try {
            byte type = readByte();

            if (type != 6) {
                throw new AsnException("Type is not an ASN.1 OID");
            }

            int length = readLength();

            // An empty OID decodes to the empty string.
            if (length == 0) {
                return new String("");
            }

            StringBuffer oid = new StringBuffer();

            long currentByte = 0;
            long subid = 0;
            int i = 0;

            // A negative byte means the top bit is set, so another byte of the same subid follows.
            do {
                currentByte = data[offset++];
                subid = (subid << 7) + (currentByte & 0x7f);

                length--;

                /*
                 * Don't over do it with OID subids!
                 */
                i++;

                // Nine bytes carry at most 63 bits, which still fits in a long.
                if (i > 9) {
                    throw new AsnException("OID subidentifier too large");
                }

            } while (currentByte < 0);

            // The first subid packs two components: 43 gives "1.3".
            long rem = subid % 40;
            oid.append((subid - rem) / 40);

            // The second component is left out only when it is 0 and nothing follows, so a lone 40
            // gives "1" and not "1.0".
            if (rem != 0 || length > 0) {
                oid.append('.');
                oid.append(rem);
            }

            // Each later subid is prefixed with a dot until all length bytes are consumed.
            while (length > 0) {

                subid = 0;
                i = 0;

                do {
                    currentByte = data[offset++];
                    subid = (subid << 7) | (currentByte & 0x7f);

                    length--;

                    /*
                     * Don't over do it with OID subids!
                     */
                     i++;

                    if (i > 9) {
                        throw new AsnException("OID subidentifier too large");
                    }

                } while (currentByte < 0);

                oid.append('.');
                oid.append(subid);
            }

            return oid.toString();

        } catch (ArrayIndexOutOfBoundsException ae) {
            throw new EOFException();
        }
    }

    /**
     * Read an ASN.1 OCTSTR value from the protocol data unit.
     *
     * @return a byte array that holds the string.
     * @throws AsnException
     * @throws IOException
     */
    public final byte[] readOctetString() throws AsnException, IOException {
        try {

            byte type = readByte();

            if (type != 4) {
                throw new AsnException("Type is not an ASN.1 OCTSTR");
            }

            int length = readLength();

            byte[] bytesStrings = new byte[length];

            System.arraycopy(data, offset, bytesStrings, 0, length);
            offset += length;

            return bytesStrings;

        } catch (ArrayIndexOutOfBoundsException ae) {
            throw new EOFException();
        }
    }

}
