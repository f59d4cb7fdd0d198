/*
 * Refreshes one list's state from the device on poll, while apply does nothing and returns
 * Boolean.FALSE. poll updates the PbrEntry from the attributes in place. It reads index, metric
 * and detail through refreshListInfo for static lists, and the enabled flag through
 * refreshListStatus for global lists. It then returns the entity info followed by that entry.
 * Failures in either refresh are logged and ignored, so the entry comes back with whatever values
 * it already held.
 */
package unnamed;

import jaltatia.policy.control.PolicyBooter;
import jaltatia.snmp.SNMP_Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ListInfoHandler extends BasePolicyHandler{
	
	public ListInfoHandler()
	{ }
	
	public List poll( SnmpDescriptor entry )
	{
		SNMP_Session session = getSession(entry.getAddress());
		Map attributes = entry.getAttributes();
		// Instance suffix is entity id then list id, e.g. entity 2 and list 801 give 2.801,
		// appended to column OIDs that already end with a dot.
		String entityListId = attributes.get("Entity Id").toString() + "." +
							  attributes.get("List Id").toString() ;
		
		PbrEntry listInfo = (PbrEntry)attributes.get( "List Info" ) ;	
		if( listInfo.isStaticList() )
		{
			refreshListInfo( session, entityListId, listInfo );
		}
		
		if( listInfo.isGlobalList() )
		{
			refreshListStatus( session, listInfo );
		}
		
		List pollResponse = new ArrayList() ;
		pollResponse.add(attributes.get( "Entity Info" ));
		pollResponse.add(listInfo);
		return pollResponse ;
	}
	
	public Object apply( SnmpDescriptor entry )
	{
		return Boolean.FALSE ;
	}
	
	public boolean refreshListInfo( SNMP_Session session, String entityListId,
									 PbrEntry listInfo )
	{
		Vector snmpOids = new Vector();
	    SnmpPdu snmpPdu = null ;	
	    SnmpResponse snmpRspn = null ;
	    
		SnmpOid pictIndex  = new SnmpOid( ".1.3.6.1.4.1.81.36.1.1.9.");
		SnmpOid pictMetric = new SnmpOid(".1.3.6.1.4.1.81.36.1.1.4.");
		SnmpOid pictDetails = new SnmpOid(".1.3.6.1.4.1.81.36.1.1.11.");
		
		snmpOids.addElement(SnmpOid.append(pictIndex, entityListId));
		snmpOids.addElement(SnmpOid.append(pictMetric, entityListId));
		snmpOids.addElement(SnmpOid.append(pictDetails, entityListId));
		
		snmpPdu = SnmpPdu.createGetRequest(snmpOids);	
		Vector response = null ;
		boolean bNeedUpdate = false ;
		// repeat the query while the list reports state 4
		do
		{
			try
			{
				snmpRspn = session.sendSimpleRequest(snmpPdu);
			}
			catch (SnmpException se)
			{
				PolicyBooter.log.error("Failed in method : updateListInfo ",se);
				return false ;
			}
			
			response = snmpRspn.getVarBinds();
			// Bindings come back in request order: index, metric, detail.
			listInfo.setIndex(((Integer)((VarBind) response.elementAt(0)).getValue()).intValue()) ;
			listInfo.setMetric(((Integer)((VarBind) response.elementAt(1)).getValue()).intValue());
			listInfo.setDetail(((String)((VarBind) response.elementAt(2)).getValue()));
			// A metric of 4 makes shouldRetry wait 1.5 seconds and the same GET is repeated; there
			// is no count limit, so the loop ends only when the metric changes or a request fails.
			bNeedUpdate = shouldRetry( listInfo.getMetricValue() ) ;
		}while( bNeedUpdate == true ) ;
			
		return true ;
	}

	public boolean refreshListStatus( SNMP_Session session, PbrEntry listInfo )
	{
		// The global list's type is used as the row index of the status column.
		SnmpOid snmpOid = new SnmpOid(".1.3.6.1.4.1.81.31.1.17.1.1.4."+ listInfo.getType());	
		try
		{
			VarBind statusVb = session.getValue(snmpOid);
			// Status 1 means enabled; any other value sets it disabled.
			listInfo.setEnabled( ((Integer)statusVb.getValue()).intValue() == 1);
		}
		catch (SnmpException se)
		{
			PolicyBooter.log.error("Failed in method : updateListInfo ",se);
			return false ;
		}
		
		return true ;
	}
	
	public boolean shouldRetry(int metricValue)
	{
		if ( metricValue == 4 )
		{
			try
			{
				Thread.sleep(1500);
			}
			catch (InterruptedException intExcp)
			{
			}	
			return true ;
		}
		else
			return false ;
	}
}
