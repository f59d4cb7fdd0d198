package com.qualelio.services.protocol.snmp;

import java.net.UnknownHostException;

import unnamed.CommunityHolder;
import unnamed.SnmpSession;
import unnamed.SnmpSessionException;

/**
 * 
 * SNMP session for which the remote
 * agent is authoritative.
 *
 */
public class SnmpRemoteAuthoritativeSession extends SnmpSession {
  /**
   * Always opens as version 3 with the supplied context engine ID and context name.
   */
  public SnmpRemoteAuthoritativeSession(String hostname, int port, byte[] contextEngineID, byte[] contextName, CommunityHolder community) 
    throws UnknownHostException, IllegalArgumentException, SnmpSessionException {
    super();
    
    //  Open the connection with SNMP version 3
    this.open(hostname, port, 3, contextEngineID, contextName, community);
  }

  /**
   * Version is caller-chosen here, and both engine IDs are empty.
   */
  public SnmpRemoteAuthoritativeSession(String hostname, int port, int version, CommunityHolder community)
    throws UnknownHostException, IllegalArgumentException, SnmpSessionException {
    super();
    
    //  Empty engine ID
    byte[] emptyEngineId = new byte[]{};
    
    //  Open the connection
    this.open(hostname, port, version, emptyEngineId, emptyEngineId, community);
  }
  
  public boolean isActive() {
    return true;
  } 
} /* end com.qualelio.services.protocol.snmp.SnmpRemoteAuthoritativeSession */
