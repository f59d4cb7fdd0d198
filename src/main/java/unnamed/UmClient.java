package unnamed;

import java.rmi.RemoteException;

public interface UmClient {
  public int    connect(String param1) throws RemoteException;
  public int    connectWithCredentials(String param1, String param2, String param3, String param4) throws RemoteException;

  public int         disconnect() throws RemoteException;
  public DeviceInfo      getDeviceInfo(String param1) throws RemoteException;
  public DeviceInfo      nextDeviceInfo() throws RemoteException;
  public OidDeviceInfo   getDeviceDetail(String param1) throws RemoteException;
  public OidDeviceInfo   nextDeviceDetail() throws RemoteException;
  public SnmpParameters getTarget(String param1) throws RemoteException;
}
