/*
 * Implements UmClient over Java RMI. connect looks up a RemoteEditServer named UmClientEditServer,
 * logs in, and keeps the session token that each later server call passes along. Device queries
 * store the whole returned Vector in results, and the next methods walk it by dropping its head,
 * so a get call must come before the matching next calls, and both kinds of query share one list.
 * Credentials saved by connectWithCredentials change how getTarget builds its result.
 */
package unnamed;

import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

public class UmClientImpl implements UmClient {

    public RemoteEditServer server = null;

    public String baseUrl = null;

    public String hostAddress = null;

    public String sessionToken = null;

    public boolean connected = false;

    public Vector results = null;

    public Hashtable cache = new Hashtable();

    private boolean usingCredentials = false;
    private String userName = null;
    private String authKey = null;
    private String privKey = null;

    /**
     * Only a String is used as the RMI base URL, and the service name is appended to it directly.
     * Any other value leaves baseUrl null, so connect builds one from the local host.
     */
    public UmClientImpl(Object serverAddress) {
        if (serverAddress instanceof String)
            baseUrl = (String) serverAddress;
        else
            baseUrl = null;
    }

    public int connect(String client) throws RemoteException {

        // A second connect while already connected returns -5 without contacting the server.
        if (connected) return -5;

        // Without a base URL, the local host's address and the cv.jum.rmi.port property are used,
        // with the port defaulting to 2843, giving a URL of the form //host:2843/.
        if (baseUrl == null) {
            try {
                baseUrl = InetAddress.getLocalHost().getHostAddress();
                String port = null;
                try {
                    port = System.getProperty("cv.jum.rmi.port");
                } catch (Exception e) {
                }
                if (port == null)
                    port = "2843";
                baseUrl = "//" + baseUrl + ":" + port + "/";
            } catch (Exception e) {
                throw new java.rmi.RemoteException("client not initialize : " + e.getMessage());
            }
        }
        String url = baseUrl + "UmClientEditServer";
        try {
            server = (RemoteEditServer) Naming.lookup(url);
            // The login sends the local host's address along with the client name. The returned
            // token is kept for every later call.
            sessionToken = server.login(client,InetAddress.getLocalHost().getHostAddress());
        } catch (Exception e) {
            e.printStackTrace();
            throw new java.rmi.RemoteException("client not initialize : " + e.getMessage());
        }

        connected = true;
        return 0;
    }

    public int connectWithCredentials(String client, String user, String priv, String auth) throws RemoteException {
        usingCredentials = true;
        userName = user;
        privKey = priv;
        authKey = auth;
        return connect(client);
    }

    public int disconnect() throws RemoteException {
        try {
            // Logout errors are swallowed, including the one from a null server when connect never
            // succeeded. The return value depends only on the connected flag: 0 after clearing it,
            // or -6 if it was already clear.
            server.logout(sessionToken);
        } catch (Exception e) { }
        if (connected) {
            server = null;
            connected = false;
            return 0;
        } else {
            return -6;
        }
    }

    public DeviceInfo getDeviceInfo(String selection) throws RemoteException {
        results = server.getDeviceInfos(selection,sessionToken);
        if (results == null || results.isEmpty())
            return null;
        return (DeviceInfo) results.firstElement();
    }

    public DeviceInfo nextDeviceInfo() throws RemoteException {
        if (results == null || results.isEmpty())
            return null;
        // Drops the element returned last, so each call moves one step and returns null once the
        // list runs out.
        results.removeElementAt(0);
        if (!results.isEmpty())
            return (DeviceInfo) results.firstElement();
        else
            return null;
    }

    public OidDeviceInfo getDeviceDetail(String selection) throws RemoteException {
        results = server.getDeviceDetails(selection,sessionToken);
        if (results == null || results.isEmpty())
            return null;
        return (OidDeviceInfo) results.firstElement();
    }

    public OidDeviceInfo nextDeviceDetail() throws RemoteException {
        if (results == null || results.isEmpty())
            return null;
        results.removeElementAt(0);
        if (!results.isEmpty())
            return (OidDeviceInfo) results.firstElement();
        else
            return null;
    }

    public SnmpParameters getTarget(String ipAddress) throws RemoteException {
        SnmpParameters params;
        if (usingCredentials) {
            params = server.getUserTarget(ipAddress, userName, sessionToken);
            // Credentials are applied only when the server returns SnmpParametersV3. Any other
            // result is passed through unchanged.
            if (params instanceof SnmpParametersV3) {
                ((SnmpParametersV3)params).setAuthPass(authKey);
                ((SnmpParametersV3)params).setPrivPass(privKey);
                ((SnmpParametersV3)params).setUser(userName);
                // The level follows which keys are non-null: both keys give AuthPriv, an auth key
                // alone gives AuthNoPriv, and anything else gives NoAuthNoPriv, so a priv key
                // without an auth key still yields NoAuthNoPriv.
                if (authKey != null && privKey != null)
                    ((SnmpParametersV3)params).setSecurityLevel("AuthPriv");
                else if (authKey != null)
                    ((SnmpParametersV3)params).setSecurityLevel("AuthNoPriv");
                else
                    ((SnmpParametersV3)params).setSecurityLevel("NoAuthNoPriv");
            }
        } else
            params = server.getTarget(ipAddress, sessionToken);
        return params;
    }
}
