package unnamed;

import java.io.IOException;

/**
 * The user-based security model of SNMPv3 (USM, RFC 3414), registered for version 3 beside the
 * community model. A session under it stays unconnected until engine discovery (SessionUtil)
 * gives it its UsmSecurity token. The model writes and reads the SNMPv3 message (RFC 3412):
 * msgGlobalData, the USM security parameters, and the scoped PDU, encrypted (authPriv) and
 * authenticated (authNoPriv, authPriv) with the token's keys.
 */
public class UsmSecurityModel extends NullSecurityModel {

    /** the msgFlags bit that asks the agent for a Report when it refuses the message */
    private static final int REPORTABLE = 4;

    /** the largest message taken in: a UDP datagram's payload */
    private static final int MAX_SIZE = 65507;

    /** the agent's usmStats counters, which its Reports name */
    private static final String USM_STATS = ".1.3.6.1.6.3.15.1.1.";

    public int getVersion() {
        return 3;
    }

    public boolean supportsVersion(int version) {
        return version == 3;
    }

    /**
     * The header of a message: msgGlobalData and the USM security parameters; authAt is where the
     * 12 octets of the digest lie in the message.
     */
    static class Header {
        int messageId;
        int flags;
        byte[] engineId;
        int boots;
        int time;
        byte[] authParams;
        int authAt;
        byte[] privParams;
    }

    /**
     * Reads the header and leaves the reader on msgData.
     */
    static Header readHeader(PacketReader reader) throws AsnException, IOException {
        Header header = new Header();
        reader.readSequence();
        reader.readInteger();
        reader.readSequence();
        header.messageId = reader.readInteger().intValue();
        reader.readInteger();
        byte[] flags = reader.readOctetString();
        // Only the first octet of msgFlags counts. Its low two bits give the level, read as flags
        // & 3.
        header.flags = flags.length > 0 ? flags[0] : 0;
        reader.readInteger();
        // msgSecurityParameters: an OCTET STRING that holds the BER of the USM parameters
        reader.readByte();
        reader.readLength();
        reader.readSequence();
        header.engineId = reader.readOctetString();
        header.boots = reader.readInteger().intValue();
        header.time = reader.readInteger().intValue();
        // The user name is read and dropped.
        reader.readOctetString();
        header.authParams = reader.readOctetString();
        // This is where the digest's octets begin. If reading ends at 80 with 12 octets, authAt is
        // 68.
        header.authAt = reader.getPosition() - header.authParams.length;
        header.privParams = reader.readOctetString();
        return header;
    }

    /**
     * The whole SNMPv3 message of the PDU, its request id as msgID. Without a token it is the
     * discovery message: noAuthNoPriv, from no user to no engine. With one, the message goes to the
     * token's engine at its boots and time as the token reckons them now, at the user's level. An
     * empty context engine id stands for the agent's engine.
     */
    public static byte[] encode(SnmpPdu pdu, UsmSecurity token, byte[] contextEngineId, byte[] contextName)
        throws SnmpException {
        byte[] engineId = new byte[0];
        byte[] userName = new byte[0];
        int level = 0;
        int boots = 0;
        int time = 0;
        if (token != null) {
            engineId = token.getEngineInfo().getEngineId();
            userName = token.getSecurityInfo().getUserNameBytes();
            level = token.getSecurityInfo().getSecurityLevel();
            Pair now;
            synchronized (token) {
                // Boots and time are read as one pair under the token's lock, the lock open holds
                // when it moves the clock.
                now = token.getEngineInfo().getBootsAndTime();
            }
            boots = ((Integer) now.first).intValue();
            time = ((Integer) now.second).intValue();
        }

        PacketWriter scoped = new PacketWriter();
        // An empty context engine id becomes the authoritative engine's id, which is itself empty
        // in a discovery message.
        scoped.writeOctetString(contextEngineId.length > 0 ? contextEngineId : engineId);
        scoped.writeOctetString(contextName);
        pdu.writePdu(scoped);
        byte[] privParams = new byte[0];
        PacketWriter message = new PacketWriter();
        message.writeInteger(3);

        PacketWriter global = new PacketWriter();
        global.writeInteger(pdu.requestId);
        global.writeInteger(MAX_SIZE);
        // The security level sits in the low bits with the reportable bit added: authPriv (3)
        // gives flags 7, and discovery gives 4.
        global.writeOctetString(new byte[] {(byte) (level | REPORTABLE)});
        global.writeInteger(3);
        message.writeSequence(48, global.toByteArray());

        byte[] encrypted = null;
        if (level == 3) {
            PacketWriter plain = new PacketWriter();
            plain.writeSequence(48, scoped.toByteArray());
            byte[] data = plain.toByteArray();
            // DES takes whole blocks of 8 octets; what pads the scoped PDU is not read
            byte[] padded = new byte[(data.length + 7) / 8 * 8];
            System.arraycopy(data, 0, padded, 0, data.length);
            // the token's cipher and salt serve one message at a time
            synchronized (token) {
                privParams = token.buildPrivParams();
                try {
                    encrypted = token.encrypt(padded, privParams);
                } catch (SnmpException e) {
                    // Whatever the token reports, a failed encryption surfaces as 130.
                    throw new SnmpException(SnmpErrors.getErrorMessage(130), 130);
                }
            }
        }

        PacketWriter usm = new PacketWriter();
        usm.writeOctetString(engineId);
        usm.writeInteger(boots);
        usm.writeInteger(time);
        usm.writeOctetString(userName);
        // the digest is computed over the message with these 12 octets zero
        usm.writeOctetString(new byte[level == 0 ? 0 : 12]);
        usm.writeOctetString(privParams);
        PacketWriter security = new PacketWriter();
        security.writeSequence(48, usm.toByteArray());
        message.writeOctetString(security.toByteArray());

        if (encrypted != null)
            message.writeOctetString(encrypted);
        else
            message.writeSequence(48, scoped.toByteArray());

        PacketWriter whole = new PacketWriter();
        whole.writeSequence(48, message.toByteArray());
        byte[] data = whole.toByteArray();
        if (level != 0) {
            try {
                // The finished message is parsed again to find the placeholder, because the nested
                // lengths decide its offset.
                int at = readHeader(new PacketReader(data)).authAt;
                // The digest is computed over the message with the placeholder still zero, and its
                // first 12 octets are written over it.
                System.arraycopy(token.computeMac(data, data.length), 0, data, at, 12);
            } catch (Exception e) {
                throw new SnmpException(SnmpErrors.getErrorMessage(129), 129);
            }
        }
        return data;
    }

    /**
     * Reads a message that answers a request secured with the token, and returns its PDU, a
     * Report included: checks the digest of an authenticated message (which also sets the token's
     * clock to the agent's boots and time) and decrypts an encrypted one. A Response below the
     * user's level, or with a wrong digest, ends in an authentication failure (129); a scoped PDU
     * that does not decrypt in an encryption failure (130).
     */
    static SnmpPdu open(byte[] data, UsmSecurity token) throws SnmpException {
        try {
            PacketReader reader = new PacketReader(data);
            Header header = readHeader(reader);
            // The level comes from the answer's own flags, not from the token.
            int level = header.flags & 3;
            if (level != 0) {
                // The check runs on a copy with the digest field zeroed, as it was when the digest
                // was made. At most 12 octets are cleared.
                byte[] zeroed = data.clone();
                for (int i = 0; i < header.authParams.length && i < 12; i++)
                    zeroed[header.authAt + i] = 0;
                boolean authentic = false;
                try {
                    // A message claiming authentication fails as 129 if there is no token or the
                    // token's user has no authentication.
                    authentic = token != null && token.getSecurityInfo().getSecurityLevel() != 0
                        && token.verifyMac(zeroed, zeroed.length, header.authParams);
                } catch (SnmpException e) {
                    // a digest of the wrong size
                }
                if (!authentic)
                    throw new SnmpException(SnmpErrors.getErrorMessage(129), 129);
                // The time window is checked only after the digest matched, so an unauthenticated
                // message never moves the token's clock.
                synchronized (token) {
                    token.checkTimeWindow(header.boots, header.time);
                }
            }
            if ((level & 2) != 0) {
                byte[] plain;
                try {
                    synchronized (token) {
                        plain = token.decrypt(reader.readOctetString(), header.privParams);
                    }
                } catch (SnmpException e) {
                    throw new SnmpException(SnmpErrors.getErrorMessage(130), 130);
                }
                reader = new PacketReader(plain);
            }
            reader.readSequence();
            // The context engine id and context name are read and ignored.
            reader.readOctetString();
            reader.readOctetString();
            SnmpPdu pdu = SnmpPdu.readPdu(reader);
            pdu.version = 3;
            // Reports pass at any level, so discovery and USM refusals can be read. Any other PDU
            // below the user's level is refused.
            if (!"Report".equals(pdu.getType()) && token != null
                && level < token.getSecurityInfo().getSecurityLevel())
                throw new SnmpException(SnmpErrors.getErrorMessage(129), 129);
            return pdu;
        } catch (AsnException e) {
            // Any parse failure becomes a general error (5).
            throw new SnmpException("Undecodable SNMPv3 message: " + e.getMessage(), 5);
        } catch (IOException e) {
            throw new SnmpException("Undecodable SNMPv3 message: " + e.getMessage(), 5);
        }
    }

    /**
     * The counter a Report names.
     */
    static String reportOid(SnmpPdu report) {
        // A Report with no bindings gives "", which refusal maps to 5.
        return report.variables.isEmpty() ? "" : ((VarBind) report.variables.elementAt(0)).getOid().toString();
    }

    /**
     * The error of a Report: the agent's USM refused the request's user, keys or time (129), or
     * could not decrypt it (130); else a general error (5).
     */
    static SnmpException refusal(SnmpPdu report) {
        String oid = reportOid(report);
        // .1.3.6.1.6.3.15.1.1.6.0 gives 130, any other usmStats OID such as .4.0 gives 129, and
        // anything else gives 5.
        int status = oid.equals(USM_STATS + "6.0") ? 130 : oid.startsWith(USM_STATS) ? 129 : 5;
        return new SnmpException(SnmpErrors.getErrorMessage(status) + " (report " + oid + ")", status);
    }

    /**
     * Reads the answer to a request secured with the token; a Report ends in its error.
     */
    public static SnmpPdu decode(byte[] data, UsmSecurity token) throws SnmpException {
        // Here a Report always ends in an exception; open hands Reports back for callers that need
        // them.
        SnmpPdu pdu = open(data, token);
        if ("Report".equals(pdu.getType()))
            throw refusal(pdu);
        return pdu;
    }
}
