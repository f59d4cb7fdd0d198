/*
 * Client operations on a remote device service: connect, optionally with SNMPv3 user credentials,
 * fetch device records or details by a get call followed by next calls, look up SNMP parameters
 * for an address, and disconnect.
 */
package unnamed;

import java.rmi.RemoteException;

public interface UmClient {
  public int    connect(String client) throws RemoteException;
  public int    connectWithCredentials(String client, String user, String priv, String auth) throws RemoteException;

  public int         disconnect() throws RemoteException;
  public DeviceInfo      getDeviceInfo(String selection) throws RemoteException;
  public DeviceInfo      nextDeviceInfo() throws RemoteException;
  public OidDeviceInfo   getDeviceDetail(String selection) throws RemoteException;
  public OidDeviceInfo   nextDeviceDetail() throws RemoteException;
  public SnmpParameters getTarget(String ipAddress) throws RemoteException;
}
