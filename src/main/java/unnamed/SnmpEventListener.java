/*
 * Callbacks for one SNMP session: a response, or the PDU paired with an error or a timeout.
 */
package unnamed;

import jaltatia.snmp.SNMP_Session;

public interface SnmpEventListener {		
		
	public void onResponse(SNMP_Session session, SnmpPdu response);
	public void onError(SNMP_Session session, SnmpPdu response, SnmpException error);
	public void onTimeout(SNMP_Session session, SnmpPdu response, SnmpException error);
	
}
