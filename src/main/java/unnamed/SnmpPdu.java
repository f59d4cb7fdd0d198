package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * One SNMP request or response: its type ("Get", "GetNext", "GetBulk", "Set", "Response"), request
 * id, error status and index, and variable bindings. Encodes itself into, and decodes itself from, a
 * community (v1/v2c) message; an SNMPv3 message carries it in its scoped PDU (UsmSecurityModel).
 */
public class SnmpPdu implements Pdu {

    /**
     * A PDU's context tag is 0xA0 plus its index here, so "Set" is 0xA3 and "GetBulk" 0xA5. The
     * order must not change.
     */
    private static final String[] TYPES = {
        "Get", "GetNext", "Response", "Set", "Trap", "GetBulk", "Send Inform", "Trap2", "Report"
    };

    public String type;
    /**
     * Holds VarBinds, in the order they are encoded.
     */
    public Vector variables = new Vector();
    public int requestId = 0;
    public int errorStatus = 0;
    public int errorIndex = 0;
    /** GetBulk only: repetitions for each binding; non-repeaters are always 0 */
    public int maxRepetitions = 0;
    public SecurityConfig securityConfig = null;
    /** of a decoded message: its version */
    public int version = 0;
    /** of an SNMPv3 message, which decode leaves to the security model: the whole of it */
    public byte[] message = null;

    public SnmpPdu(String type) {
        this.type = type;
    }

    public SnmpPdu(String type, VarBind vb) {
        this.type = type;
        variables.addElement(vb);
    }

    public SnmpPdu(String type, Vector varBinds) {
        this.type = type;
        variables.addAll(varBinds);
    }

    /**
     * A GET of the given OIDs.
     */
    public static SnmpPdu create(Vector oids) {
        SnmpPdu pdu = new SnmpPdu("Get");
        for (int i = 0; i < oids.size(); i++)
            pdu.variables.addElement(new VarBind((SnmpOid) oids.elementAt(i)));
        return pdu;
    }

    public static SnmpPdu createGet(Vector oids) {
        return create(oids);
    }

    public static SnmpPdu createGetRequest(Vector oids) {
        return create(oids);
    }

    /**
     * A SET of the given bindings.
     */
    public static SnmpPdu createSet(Vector varBinds) {
        return new SnmpPdu("Set", varBinds);
    }

    public static SnmpPdu createSetRequest(Vector varBinds) {
        return createSet(varBinds);
    }

    public String getType() {
        return type;
    }

    public Vector getVariables() {
        return variables;
    }

    public SecurityConfig getSecurityConfig() {
        return securityConfig;
    }

    public void setFresh(boolean fresh) {
        // each request is built anew, so there is nothing to mark
    }

    /**
     * The whole message: SEQUENCE { version, community, PDU }.
     */
    public byte[] encode(int version, byte[] community) {
        // Version, then community, then the PDU, all wrapped in one SEQUENCE (tag 48, 0x30).
        PacketWriter message = new PacketWriter();
        message.writeInteger(version);
        message.writeOctetString(community);
        writePdu(message);

        // The outer SEQUENCE is written last, once the length of its content is known.
        PacketWriter whole = new PacketWriter();
        whole.writeSequence(48, message.toByteArray());
        return whole.toByteArray();
    }

    /**
     * The PDU itself, as a community message and an SNMPv3 scoped PDU carry it.
     */
    public void writePdu(PacketWriter message) {
        PacketWriter bindings = new PacketWriter();
        for (int i = 0; i < variables.size(); i++) {
            VarBind vb = (VarBind) variables.elementAt(i);
            PacketWriter one = new PacketWriter();
            one.writeOid(vb.getOid().toString());
            // Only Set and Response carry values. A request's bindings go out as NULL whatever
            // value they hold.
            writeValue(one, "Set".equals(type) || "Response".equals(type) ? vb.getValue() : null);
            bindings.writeSequence(48, one.toByteArray());
        }
        PacketWriter pdu = new PacketWriter();
        pdu.writeInteger(requestId);
        // A GetBulk carries non-repeaters and max-repetitions where the others carry the error.
        pdu.writeInteger("GetBulk".equals(type) ? 0 : errorStatus);
        pdu.writeInteger("GetBulk".equals(type) ? maxRepetitions : errorIndex);
        pdu.writeSequence(48, bindings.toByteArray());
        message.writeSequence(0xA0 + tagOf(type), pdu.toByteArray());
    }

    private static int tagOf(String type) {
        for (int i = 0; i < TYPES.length; i++)
            if (TYPES[i].equals(type))
                return i;
        // A null or unlisted type throws, so a PDU decoded from SNMPv3 (type null) cannot be
        // encoded here.
        throw new IllegalArgumentException("Unknown PDU type " + type);
    }

    /**
     * An Integer becomes INTEGER and a Long becomes tag 66 (Gauge32). Any other object is sent as
     * the ISO-8859-1 octets of its text.
     */
    private static void writeValue(PacketWriter w, Object value) {
        if (value == null)
            w.writeNull();
        else if (value instanceof Integer)
            w.writeInteger(((Integer) value).intValue());
        else if (value instanceof Long)
            w.writeUnsignedInt(66, ((Long) value).longValue());
        else if (value instanceof IpAddress)
            w.writeIpAddress(((IpAddress) value).getBytes());
        else if (value instanceof SnmpOid)
            w.writeOid(value.toString());
        else if (value instanceof byte[])
            w.writeOctetString((byte[]) value);
        else
            w.writeOctetString(toOctets(value.toString()));
    }

    private static byte[] toOctets(String s) {
        try {
            // ISO-8859-1 maps each char below 256 to one octet, matching how readPdu turns octets
            // back into chars.
            return s.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    /**
     * Reads a community (v1/v2c) message. OCTET STRINGs become Strings (one char per octet),
     * INTEGERs Integers, the unsigned types Longs; an SNMPv2 exception leaves the value null with
     * error status noSuchName (2). Of an SNMPv3 message only the msgID is read, as the request
     * id; the security model of the session it answers reads the rest (UsmSecurityModel.decode).
     */
    public static SnmpPdu decode(byte[] data) throws AsnException, IOException {
        PacketReader reader = new PacketReader(data);
        reader.readSequence();
        int version = reader.readInteger().intValue();
        // SNMPv3 has version 3; a community message carries 0 or 1.
        if (version == 3) {
            // Enters msgGlobalData, whose first INTEGER is msgID.
            reader.readSequence();
            SnmpPdu message = new SnmpPdu(null);
            message.version = 3;
            message.requestId = reader.readInteger().intValue();
            message.message = data;
            return message;
        }
        // The community is read and discarded.
        reader.readOctetString();
        SnmpPdu pdu = readPdu(reader);
        pdu.version = version;
        return pdu;
    }

    /**
     * Reads the PDU itself, from its context tag on.
     */
    public static SnmpPdu readPdu(PacketReader reader) throws AsnException, IOException {
        // Masking with 0xff makes the byte unsigned, so context tags compare as 0xA0 and up.
        int tag = reader.readByte() & 0xff;
        // Tag 0xA4 is the SNMPv1 Trap, whose layout differs from the others, so it is refused.
        // Tags past 0xA8 fall outside TYPES.
        if (tag < 0xA0 || tag - 0xA0 >= TYPES.length || tag == 0xA4) {
            throw new AsnException("Not a community PDU: " + Integer.toHexString(tag));
        }
        reader.readLength();
        SnmpPdu pdu = new SnmpPdu(TYPES[tag - 0xA0]);
        pdu.requestId = reader.readInteger().intValue();
        pdu.errorStatus = reader.readInteger().intValue();
        pdu.errorIndex = reader.readInteger().intValue();
        // readSequence gives the bindings' length, and adding the current position gives where
        // they end.
        int end = reader.readSequence() + reader.getPosition();
        while (reader.getPosition() < end) {
            reader.readSequence();
            VarBind vb = new VarBind(new SnmpOid(reader.readOid()));
            // Tags are 2 INTEGER, 4 OCTET STRING, 5 NULL, 6 OID, 64 IpAddress, 68 Opaque and 70
            // Counter64. 65-67 and 71 are the unsigned 32-bit types. Anything else is taken as an
            // SNMPv2 exception.
            switch (reader.peek()) {
            case 2:
                vb.value = new Integer(reader.readInteger().intValue());
                break;
            case 4:
                vb.value = new String(reader.readOctetString(), "ISO-8859-1");
                break;
            case 5:
                reader.readNull();
                break;
            case 6:
                vb.value = new SnmpOid(reader.readOid());
                break;
            case 64:
                vb.value = new IpAddress(reader.readIpAddress());
                break;
            case 65: case 66: case 67: case 71:
                vb.value = reader.readUnsignedInt();
                break;
            case 68:
                vb.value = reader.readOpaque();
                break;
            case 70:
                vb.value = reader.readCounter64();
                break;
            default:
                reader.readSnmpv2Exception();
                vb.errorStatus = 2;
            }
            pdu.variables.addElement(vb);
        }
        // The binding the agent named in error-index carries the error status.
        if (pdu.errorStatus != 0 && pdu.errorIndex > 0 && pdu.errorIndex <= pdu.variables.size())
            ((VarBind) pdu.variables.elementAt(pdu.errorIndex - 1)).errorStatus = pdu.errorStatus;
        return pdu;
    }
}
