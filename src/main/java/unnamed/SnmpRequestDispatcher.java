package unnamed;

import jaltatia.snmp.SNMP_Session;
import jaltatia.snmp.SNMP_SessionListener;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.Vector;

/**
 * Carries one request of an SNMP_Session to its agent and its outcome back to the listener: picks
 * the session's read connection (its write connection for a community Set), encodes the message
 * with that connection's community, and has the service send it with the session's timeout and
 * retries.
 * The answer, or the timeout, is delivered to the listener on a clerk thread. An SNMPv3 (USM)
 * connection is first connected by engine discovery; its messages are the USM model's.
 */
public class SnmpRequestDispatcher implements SnmpClerkHandler {

    public SnmpPdu request;
    public SNMP_Session session;
    public SnmpResponseListener listener;
    public SnmpTarget target;
    public DatagramPacket packet;
    public int requestId;
    public int triesLeft;
    public int timeout;

    /**
     * This can run twice for one request. For an SNMPv3 connection not yet in state 3, it returns
     * after connect and runs again from the listener once state 3 arrives.
     */
    public void dispatch(SnmpPdu pdu, SNMP_Session session, SnmpResponseListener listener,
                         ExceptionCollector delegate, boolean preferBlocking, Vector oldEventListeners) {
        this.request = pdu;
        this.session = session;
        this.listener = listener;
        try {
            boolean isWrite = "Set".equals(pdu.getType());
            // The agent's engine is authoritative for a USM user's reads and writes alike, so a V3
            // Set takes the read connection.
            if (isWrite && !"V3".equals(session.snmpVersion)) {
                SecurityConfig config = pdu.getSecurityConfig();
                target = session.getConnection(config != null ? config : session.getSecurityConfig(), false);
            } else {
                target = session.getRequestConnection(pdu);
            }
            SnmpSession connection = (SnmpSession) target;
            if (connection.snmpVersion == 3 && connection.getState() != 3) {
                // the request goes out once the connection is connected
                target.connect(new SNMP_SessionListener() {
                    public void stateChanged(int state, Exception ex) {
                        if (state == 3) {
                            dispatch(pdu, session, listener, delegate, preferBlocking, oldEventListeners);
                            return;
                        }
                        // A failure to connect reaches the listener as an SnmpException, with
                        // status 5 (genErr) when none came with it.
                        SnmpException error = ex instanceof SnmpException ? (SnmpException) ex
                            : new SnmpException("SNMP request to " + session.host + " failed: " + ex, 5);
                        session.notifyListeners(SNMP_Session.typeReport, pdu, error);
                        deliver(new SnmpResponse(pdu, null, error));
                    }
                });
                return;
            }
            SnmpServiceImpl service = (SnmpServiceImpl) SnmpServices.getService();

            // The id is taken only after any connect, so it matches the request actually sent.
            requestId = service.nextRequestId();
            pdu.requestId = requestId;
            byte[] message;
            if (connection.snmpVersion == 3) {
                message = UsmSecurityModel.encode(pdu, (UsmSecurity) target.getSecurityToken(), target.getContextEngineId(),
                                                  target.getContextName());
            } else {
                SnmpCommunity community = (SnmpCommunity) target.getSecurity();
                message = pdu.encode(connection.snmpVersion,
                                     isWrite ? community.getWriteCommunity() : community.getReadCommunity());
            }
            packet = new DatagramPacket(message, message.length, target.getAddress(), target.getPort());
            // retries counts repeats, so 2 retries means 3 sends.
            triesLeft = session.retries + 1;
            timeout = session.timeout;
            service.send(this);
        } catch (Exception e) {
            deliver(new SnmpResponse(pdu, null, new SnmpException("SNMP request to " + session.host
                    + " failed: " + e.getMessage(), 5)));
        }
    }

    public boolean isFrom(InetAddress address, int port) {
        // Source address and port must both match the target's.
        return target.getAddress().equals(address) && target.getPort() == port;
    }

    /**
     * The agent answered; the answer is handed on by a clerk.
     */
    public void answered(SnmpPdu answer) {
        // decode read only the msgID of an SNMPv3 answer, so the target's USM security token reads
        // the rest here.
        if (answer.version == 3) {
            try {
                answer = UsmSecurityModel.decode(answer.message, (UsmSecurity) target.getSecurityToken());
            } catch (SnmpException e) {
                // the agent's USM refused the request (a Report), or the answer failed its checks
                if ("Set".equals(request.getType()))
                    new SnmpModificationClerk(this, requestId).setStatus(e.getErrorStatus());
                else
                    new SnmpInformClerk(this, requestId).setStatus(e.getErrorStatus());
                return;
            }
        }
        // Sets go through a modification clerk, and every other request through an inform clerk.
        if ("Set".equals(request.getType()))
            new SnmpModificationClerk(this, requestId).setPdu(answer);
        else
            new SnmpInformClerk(this, requestId).setPdu(answer);
    }

    /**
     * No answer came within the timeout on any try.
     */
    public void timedOut() {
        if ("Set".equals(request.getType()))
            new SnmpModificationClerk(this, requestId).setStatus(SnmpErrors.TIMEOUT);
        else
            new SnmpInformClerk(this, requestId).setStatus(SnmpErrors.TIMEOUT);
    }

    /**
     * The SNMPv1 status an SNMPv2 error-status stands for (RFC 2576, 4.3), so that errors keep the
     * codes the program knows (Constants 2001-2005; 6 is the stack's timeout).
     */
    public static int v1Status(int status) {
        // For example, noAccess (6) gives noSuchName (2), wrongValue (10) gives badValue (3), and
        // commitFailed (14) gives genErr (5). Statuses 0-5 pass unchanged.
        switch (status) {
        case 6: case 11: case 16: case 17: case 18:
            return 2;
        case 7: case 8: case 9: case 10: case 12:
            return 3;
        case 13: case 14: case 15:
            return 5;
        default:
            return status;
        }
    }

    public void deliverPdu(int requestId, Pdu pdu) {
        SnmpPdu answer = (SnmpPdu) pdu;
        SnmpResponse response = new SnmpResponse(request, answer, null);
        // An answer with a non-zero status is still delivered with its bindings, plus the
        // exception.
        if (answer.errorStatus != 0) {
            int status = v1Status(answer.errorStatus);
            response.exception = new SnmpException(SnmpErrors.getErrorMessage(status) + " ("
                    + response.getRequestOid() + ") from " + session.host, status);
        }
        // Session listeners hear of the outcome before the response listener does.
        session.notifyListeners(response.exception == null ? SNMP_Session.typeSend : SNMP_Session.typeSendWithError,
                                request, response.exception);
        deliver(response);
    }

    public void deliverStatus(int requestId, int status) {
        SnmpException error = new SnmpException(SnmpErrors.getErrorMessage(status) + " from "
                + session.host + ":" + session.port, status);
        session.notifyListeners(SNMP_Session.typeReport, request, error);
        deliver(new SnmpResponse(request, null, error));
    }

    private void deliver(SnmpResponse response) {
        // With no listener, the outcome is dropped.
        if (listener != null)
            listener.onResponse(response);
    }
}
