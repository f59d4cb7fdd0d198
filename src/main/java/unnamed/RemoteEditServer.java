package unnamed;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Remote interface of the UM edit server that UmClientImpl looks up as "UmClientEditServer".
 */
public interface RemoteEditServer extends Remote
{
    /**
     * Returns a String that the other calls take as their token argument.
     */
    public String login(String clientName, String clientHostAddress) throws RemoteException;

    /**
     * As on every Remote interface, each call may throw RemoteException when the remote call
     * fails.
     */
    public void logout(String token) throws RemoteException;

    public Vector getDeviceInfos(String selection, String token) throws RemoteException;

    public Vector getDeviceDetails(String selection, String token) throws RemoteException;

    public SnmpParameters getTarget(String ip, String token) throws RemoteException;

    public SnmpParameters getUserTarget(String ip, String user, String token) throws RemoteException;

} // interface RemoteEditServer
