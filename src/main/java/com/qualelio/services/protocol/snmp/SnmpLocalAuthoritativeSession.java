package com.qualelio.services.protocol.snmp;

import java.net.UnknownHostException;

import unnamed.CommunityHolder;
import unnamed.SnmpSession;
import unnamed.SnmpSessionException;

/**
 * 
 * SNMP session for which the local side
 * is authoritative. It is opened with
 * empty engine IDs.
 *
 */
public class SnmpLocalAuthoritativeSession extends SnmpSession {
  public SnmpLocalAuthoritativeSession(String hostname, int port, int version, CommunityHolder community)
    throws UnknownHostException, IllegalArgumentException, SnmpSessionException {
    // Opened with empty authoritative and context engine IDs.
    super();
    
    //  Empty engine ID
    byte[] emptyEngineId = new byte[] {};
    
    //  Open the connection
    this.open(hostname, port, version, emptyEngineId, emptyEngineId, community);
  }
  
  public boolean isActive() {
    // Reports false, while the remote-authoritative session reports true.
    return false;
  }  
}
