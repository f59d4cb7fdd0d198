/*
 * Abstract base for SNMP policy handlers. initialize takes the shared PolicyController from the
 * context map, and getSession relies on it, so initialize must run before any session lookup.
 */
package unnamed;

import jaltatia.snmp.SNMP_Session;

import java.util.List;
import java.util.Map;

public abstract class BasePolicyHandler{
		
	public PolicyController policyController ;
	
	public BasePolicyHandler()
	{
		
	}
	
	public void initialize( Map context )
	{
		policyController = (PolicyController)context.get("policy main controller");	
	}
	
	public abstract List poll( SnmpDescriptor entry ) ;
	
	public abstract Object apply( SnmpDescriptor entry ) ;
	
	public SNMP_Session getSession(String address)
	{
		return policyController.getSession(address);
	}
	
}
