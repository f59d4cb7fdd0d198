package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The SNMP service: sends each request from one UDP socket, matches the answers that come back to
 * their requests by request id, and resends or gives up on a request when its timeout passes.
 * The community security model (CommunitySecurityModel) is registered for versions 1 and 2c, the
 * user-based one (UsmSecurityModel) for version 3.
 */
public class SnmpServiceImpl extends SnmpServices implements Runnable {

    private DatagramSocket socket;
    private HashSecurityModelRegistry securityModels = new HashSecurityModelRegistry();
    /** request id to the dispatcher waiting for its answer */
    private Hashtable pending = new Hashtable();
    private Timer timer = new Timer("SnmpServiceTimer", true);
    /**
     * Ids start at a random multiple of 0x10000 below 0x7fff0000. A draw of 3 starts at 0x30000,
     * so the first id issued is 0x30001.
     */
    private int nextRequestId = new Random().nextInt(0x7fff) * 0x10000;

    public SnmpServiceImpl() throws SocketException {
        securityModels.register(new CommunitySecurityModel());
        securityModels.register(new UsmSecurityModel());
        socket = new DatagramSocket();
        SnmpServices.setSocketBufferSizes(socket);
        Thread receiver = new Thread(this, "SnmpServiceReceiver");
        // Delivery threads the receiver starts are daemons too, so the service never keeps the
        // program alive.
        receiver.setDaemon(true);
        receiver.start();
    }

    public SecurityModelRegistry getSecurityModels() {
        return securityModels;
    }

    public synchronized int nextRequestId() {
        // The mask keeps ids non-negative. After 0x7fffffff the next id is 0, then 1.
        nextRequestId = (nextRequestId + 1) & 0x7fffffff;
        return nextRequestId;
    }

    /**
     * Registers the request under its id and sends its first try.
     */
    public void send(SnmpRequestDispatcher request) throws IOException {
        // The request is registered before it is sent, so an answer that arrives at once finds its
        // dispatcher.
        pending.put(new Integer(request.requestId), request);
        try {
            transmit(request);
        } catch (IOException e) {
            // socket.send failed before the timer was scheduled, so nothing will expire this
            // request; it only has to be unregistered.
            pending.remove(new Integer(request.requestId));
            throw e;
        }
    }

    private void transmit(final SnmpRequestDispatcher request) throws IOException {
        // Tries are counted before each send. A request with triesLeft 2 gets the first send and
        // one resend, then times out.
        request.triesLeft--;
        if (ServiceConfiguration.isDumpPackets())
            SnmpLog.getInstance().debug("OUTGOING PACKET\n" + ByteUtil.toHexString(request.packet.getData()) + "\n");
        socket.send(request.packet);
        // Every try schedules its own expiry. A stale expiry stops at the identity check in expire
        // once the request is answered or resent.
        timer.schedule(new TimerTask() {
            public void run() {
                expire(request);
            }
        }, request.timeout);
    }

    /**
     * The request's try got no answer in time: send it again while tries are left, else end it
     * with a timeout.
     */
    private void expire(SnmpRequestDispatcher request) {
        Integer id = new Integer(request.requestId);
        synchronized (pending) {
            // The identity check means an answered or already ended request is left alone, even if
            // its id were reused.
            if (pending.get(id) != request)
                return;
            if (request.triesLeft > 0) {
                try {
                    transmit(request);
                    return;
                } catch (IOException e) {
                    SnmpLog.getInstance().warn("SNMP resend failed: " + e.getMessage());
                }
            }
            pending.remove(id);
        }
        // The timeout is delivered outside the pending lock, so the callback cannot hold up the
        // receiver or other expiries.
        request.timedOut();
    }

    public void run() {
        // One buffer serves every receive. Each datagram is copied out before the next receive
        // overwrites it.
        byte[] buffer = new byte[65535];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                SnmpLog.getInstance().error("SNMP service socket failed: " + e.getMessage());
                // A socket failure ends the receiver for good. Requests still pending can then
                // only time out.
                return;
            }
            byte[] data = new byte[packet.getLength()];
            System.arraycopy(packet.getData(), packet.getOffset(), data, 0, data.length);
            if (ServiceConfiguration.isDumpPackets())
                SnmpLog.getInstance().debug("INCOMING PACKET\n" + ByteUtil.toHexString(data) + "\n");
            SnmpPdu answer;
            try {
                answer = SnmpPdu.decode(data);
            } catch (Exception e) {
                SnmpLog.getInstance().warn("SNMP service discarded an undecodable packet from "
                        + ByteUtil.toDottedString(packet.getAddress()) + ": " + e.getMessage());
                continue;
            }
            // an SNMPv3 message is opened by the request it answers
            if (answer.version != 3 && !"Response".equals(answer.getType())) {
                // A new packet is built around the copied bytes, because the shared buffer is
                // reused by the next receive.
                processTrap(new DatagramPacket(data, data.length, packet.getAddress(), packet.getPort()), socket.getLocalPort());
                continue;
            }
            SnmpRequestDispatcher request;
            Integer id = new Integer(answer.requestId);
            synchronized (pending) {
                request = (SnmpRequestDispatcher) pending.get(id);
                // Only the agent the request went to may answer it.
                if (request == null || !request.isFrom(packet.getAddress(), packet.getPort()))
                    continue;
                // Removed under the lock, so a concurrent expiry finds it gone and does not also
                // time it out.
                pending.remove(id);
            }
            // Delivered outside the lock, like timeouts.
            request.answered(answer);
        }
    }

    /**
     * A trap or inform reached the service; it is logged, as nothing in the program subscribes to
     * them.
     */
    public void processTrap(DatagramPacket packet, int port) {
        SnmpLog.getInstance().info("SNMP notification from " + ByteUtil.toDottedString(packet.getAddress())
                + ":" + packet.getPort() + " on port " + port + " ignored");
    }
}
