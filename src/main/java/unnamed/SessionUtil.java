package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Random;

/**
 * Connects SNMPv3 sessions: engine discovery for a USM user (RFC 3414, 4).
 */
public class SessionUtil {

    /** how often discovery sends each of its messages before it gives up */
    private static final int TRIES = 2;

    /** the Report of a request outside the agent's time window, which carries its time */
    private static final String NOT_IN_TIME_WINDOWS = ".1.3.6.1.6.3.15.1.1.2.0";

    /**
     * One generator serves all discoveries and supplies the request ids of both messages.
     */
    private static Random messageIds = new Random();

    /**
     * Reports the outcome of the connect to the callback, from a thread of its own. An
     * unauthenticated request asks the agent for its engine id, which it names in a Report with its
     * boots and time; the token is the user's UsmSecurity for that engine. For a user with
     * authentication an authenticated request then checks the keys and sets the clock (a Report of
     * usmStatsNotInTimeWindows carries the agent's time). A failure comes as the program's
     * SnmpException: 129 for a user or keys the agent refuses, 6 for no answer.
     */
    public static void openSession(final InetAddress address, final int port, final int timeout, final SecurityInfo info,
                                   final SessionCallback callback) {
        // Each call starts its own thread, so the callback runs on that thread and not on the
        // caller's. It is called once, with either a token and a null error or a null token and an
        // error.
        new Thread("SessionUtil") {
            public void run() {
                UsmSecurity token = null;
                Exception error = null;
                try {
                    // A SecurityInfo that is not SecurityParams throws ClassCastException here,
                    // which the second catch reports under status 5.
                    token = discover(address, port, timeout, (SecurityParams) info);
                } catch (SnmpException e) {
                    // Keeps the status of the failure and only adds the agent's address and port
                    // to the message.
                    error = new SnmpException(e.getMessage() + " from " + ByteUtil.toDottedString(address) + ":" + port,
                                              e.getErrorStatus());
                } catch (Exception e) {
                    error = new SnmpException("SNMPv3 engine discovery at " + ByteUtil.toDottedString(address) + ":" + port
                                              + " failed: " + e.getMessage(), 5);
                }
                callback.onSessionReady(token, error);
            }
        }.start();
    }

    private static UsmSecurity discover(InetAddress address, int port, int timeout, SecurityParams user)
        throws Exception {
        DatagramSocket socket = new DatagramSocket();
        try {
            // The timeout applies to each receive. With TRIES of 2 and a timeout of 5000 ms, a
            // silent agent is given up after about 10 seconds; stray packets restart the wait.
            socket.setSoTimeout(timeout);
            SnmpPdu probe = new SnmpPdu("Get");
            // The bound keeps the id between 0 and 2147483646, never negative.
            probe.requestId = messageIds.nextInt(0x7fffffff);
            byte[] report = exchange(socket, address, port, UsmSecurityModel.encode(probe, null, new byte[0], new byte[0]),
                                     probe.requestId);
            UsmSecurityModel.Header header = UsmSecurityModel.readHeader(new PacketReader(report));
            // An answer without an engine id gives nothing to build the token from.
            if (header.engineId.length == 0)
                throw new SnmpException("No engine id in the agent's answer", 5);
            UsmSecurity token = new UsmSecurity(user, new EngineInfo(header.engineId,
                                                                     new BootTimestamp(header.boots, header.time)));
            if (user.getSecurityLevel() != 0) {
                // A fresh id, so a late copy of the first Report cannot be taken for the answer to
                // this request.
                probe.requestId = messageIds.nextInt(0x7fffffff);
                SnmpPdu answer = UsmSecurityModel.open(exchange(socket, address, port,
                                                                UsmSecurityModel.encode(probe, token, new byte[0], new byte[0]),
                                                                probe.requestId), token);
                // Any Report but usmStatsNotInTimeWindows is a refusal; an answer of another type
                // is accepted.
                if ("Report".equals(answer.getType()) && !NOT_IN_TIME_WINDOWS.equals(UsmSecurityModel.reportOid(answer)))
                    throw UsmSecurityModel.refusal(answer);
            }
            return token;
        } finally {
            socket.close();
        }
    }

    /**
     * Sends the message until the answer of the same msgID comes, or the tries run out.
     */
    private static byte[] exchange(DatagramSocket socket, InetAddress address, int port, byte[] message, int messageId)
        throws IOException, SnmpException {
        // Sized for the largest UDP datagram, and reused for every receive.
        byte[] buffer = new byte[65535];
        for (int i = 0; i < TRIES; i++) {
            socket.send(new DatagramPacket(message, message.length, address, port));
            try {
                while (true) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    // Copied out because the next receive overwrites the shared buffer.
                    byte[] data = new byte[packet.getLength()];
                    System.arraycopy(packet.getData(), packet.getOffset(), data, 0, data.length);
                    try {
                        // Only the header is read to match the msgID. Packets that fail to parse
                        // are skipped and the wait goes on.
                        if (UsmSecurityModel.readHeader(new PacketReader(data)).messageId == messageId)
                            return data;
                    } catch (Exception e) {
                        // not an SNMPv3 message: not the answer
                    }
                }
            } catch (SocketTimeoutException e) {
                // sent again while tries are left
            }
        }
        // Both tries timed out without a matching answer.
        throw new SnmpException(SnmpErrors.getErrorMessage(SnmpErrors.TIMEOUT), SnmpErrors.TIMEOUT);
    }

    /**
     * The localized authentication key of a USM session; none for other tokens, or a user without
     * authentication.
     */
    public static byte[] getSessionKey(SessionInfo token) {
        if (!(token instanceof UsmSecurity))
            return null;
        UsmSecurity usm = (UsmSecurity) token;
        SecurityParams user = usm.getSecurityInfo();
        // Level 0 means there is no authentication key to localize, as in discover.
        if (user.getSecurityLevel() == 0)
            return null;
        try {
            return UsmSecurity.localizeKey(user.getAuthKey(), usm.getEngineInfo().getEngineId(), user.getAuthScheme());
        } catch (SnmpException e) {
            // A failure to localize also gives null, so callers cannot tell it apart from a user
            // without authentication.
            return null;
        }
    }
}
