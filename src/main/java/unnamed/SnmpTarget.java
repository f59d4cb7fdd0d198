package unnamed;

import jaltatia.snmp.SNMP_SessionListener;

import java.net.InetAddress;

/**
 * Settings of one SNMP agent: where to send, how often to retry and which credentials to use.
 */
public interface SnmpTarget {

    /**
     * get the host name
     */
    public String getHostName();

    /**
     * Get internet-address of target
     */
    public InetAddress getAddress();

    /**
     * Get the port of the target
     */
    public int getPort();

    /**
     * Get the SNMP version
     */
    public int getVersion();

    /**
     * Get the credentials which the target holds
     */
    public CommunityHolder getSecurity();

    /**
     * Get the context engine id
     */
    public byte[] getContextEngineId();

    /**
     * Method for acquiring a context which the target holds
     */
    public byte[] getContextName();    

    public SessionInfo getSecurityToken();

    public boolean isActive();

    public void connect(SNMP_SessionListener listener);

}
