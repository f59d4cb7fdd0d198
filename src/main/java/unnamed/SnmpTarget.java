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
     * Get the number of send retries allowed
     */
    public int getRetries();

    /**
     * Get the credentials which the target holds
     */
    public CommunityHolder getSecurity();

    /**
     * Get credentials which the target holds
     */
    public byte[] getCommunity();

    /**
     * Method for acquiring a context which the target holds
     */
    public byte[] getContext();    

    public SessionInfo getPduData();

    public boolean isActive();

    public void setSession(SNMP_SessionListener session);

}
