/*
 * Asks a socket server for a device's SNMP parameters. fetchTarget sends a getFullSnmpParams
 * request carrying the IP and the stored community under SnmpParameterMapper.secretKeyName, then
 * maps the reply back into SnmpParameters.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class SecretClient {

    public String community = null;
    public SocketConnection sc = null;

    public SecretClient(String community, int port) {
        this(community, "127.0.0.1", port);
    }

    public SecretClient(String community, String host, int port) {
        super();
        try {
            setCommunity(community);
            // A negative port falls back first to the socket.cvdb system property and then to
            // 2002. A property that is missing or not a number is ignored.
            if (port < 0) {
                try {
                    port = Integer.parseInt(System.getProperty("socket.cvdb"));
                } catch(Exception e) {
                    // System property not defined...
                }
            }
            if (port < 0) {
                port = 2002;
            }
            sc = new SocketConnection(host, port);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public SnmpParameters fetchTarget(String ip) throws Exception {
        Map cmd = new HashMap();
        cmd.put("IP", ip);
        cmd.put(SnmpParameterMapper.secretKeyName, community);
        SnmpParameters ret = SnmpParameterMapper.fromMap(sc.sendRequest("getFullSnmpParams", cmd));
        // A null result from the mapper is reported as an error reaching the socket server.
        if (ret == null)
            throw new Exception("Error accessing socket server");
        else
            return ret;
    }
}
