/*
 * Pushes edits of a device policy group to the device with SNMP SETs, while poll does nothing and
 * returns null. apply builds the instance suffix from the entity id and casts the descriptor's
 * target to a PolicyGroupNode. It then wraps the result of updateDeviceConfiguration as
 * Boolean.TRUE or Boolean.FALSE. That method sends a Policy Manager change in its own SET. It then
 * batches Trusted Fields and Active Policy changes into a second SET and finally regenerates the
 * group's document.
 */
package unnamed;

import jaltatia.policy.control.PolicyBooter;
import jaltatia.snmp.SNMP_Session;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DevicePolicyHandler extends BasePolicyHandler{
	
	public DevicePolicyHandler( )
	{ }
	
	public List poll( SnmpDescriptor entry  )
	{
		return null ;
	}

	public Object apply( SnmpDescriptor entry )
	{			
		SNMP_Session session = getSession(entry.getAddress());
		Map attributes = entry.getAttributes();
		// The leading dot lets the id be appended directly to column OIDs, e.g. entity id 3 gives
		// suffix .3 and OID .1.3.6.1.4.1.81.36.3.1.3.3.
		String entityId = "." + attributes.get("Entity Id");
		Object value = entry.getTarget();
		
		if ( updateDeviceConfiguration( session, entityId, value) == true )
			return Boolean.TRUE;
		else
			return Boolean.FALSE;
	}
	
	// Policy Manager, trusted fields and active policy changes
	public boolean updateDeviceConfiguration(SNMP_Session session,
			String entityId, Object value)
	{
	    VarBind vb = null;
	    PolicyGroupNode policyGp = (PolicyGroupNode) value;
	    Vector toBeUpdatedVBs = new Vector();

	    // Policy manager
	    Property prop = policyGp.getChild(" Policy Manager ");
	    if (prop.isModified())
	    {

		vb = new VarBind(".1.3.6.1.4.1.81.36.3.1.3" + entityId);
		IndexedValue indexVal = (IndexedValue) prop.getValue();
		// The device receives the index of the chosen value, not its text.
		vb.setValue(new Integer(indexVal.index));
		toBeUpdatedVBs.addElement(vb);

		// send the setrequest
		SnmpPdu request = SnmpPdu.createSetRequest(toBeUpdatedVBs);
		SnmpResponse response = null;

		try
		{
		    response = session.sendSimpleRequest(request);
		}
		catch (SnmpException se)
		{
		    PolicyBooter.log.error("Failed in method : updateDeviceConfiguration ",se);
		    return false;
		}
		// Clearing keeps the already sent Policy Manager binding out of the second SET below.
		toBeUpdatedVBs.clear();
	    }

	    // trusted field
	    prop = policyGp.getChild(" Trusted Fields ");
	    if (prop != null && prop.isModified())
	    {
		vb = new VarBind(".1.3.6.1.4.1.81.36.6.1.3" + entityId);
		IndexedValue indexVal = (IndexedValue) prop.getValue();
		vb.setValue(new Integer(indexVal.index));
		toBeUpdatedVBs.addElement(vb);
	    }

	    prop = policyGp.getChild(" Active Policy ");
	    if (prop != null && prop.isModified())
	    {
			ConfigurablePolicy config = (ConfigurablePolicy) policyGp.getValue();
			// V2 devices other than model P333R-LB take the active policy in column .36.10.1.5
			// under entity id then .0.1; every other device uses column .36.3.1.2 under the entity
			// id alone.
			if (("V2".equals(config.getVersion())) && !(config.getModelName().equals("P333R-LB")))
			{
			    PbrEntry info = (PbrEntry) prop.getValue();
			    vb = new VarBind(".1.3.6.1.4.1.81.36.10.1.5" + entityId + ".0" + ".1");
			    vb.setValue(new Integer(info.getType()));
			    toBeUpdatedVBs.addElement(vb);
			}
			else
			{
			    PbrEntry info = (PbrEntry) prop.getValue();
			    vb = new VarBind(".1.3.6.1.4.1.81.36.3.1.2" + entityId);
			    vb.setValue(new Integer(info.getType()));
			    toBeUpdatedVBs.addElement(vb);
			}
	    }

	    // send the setrequest
	    SnmpPdu request = null;
	    // Nothing is sent when neither Trusted Fields nor Active Policy changed.
	    if (toBeUpdatedVBs.size() != 0)
	    {
		request = SnmpPdu.createSetRequest(toBeUpdatedVBs);
		SnmpResponse response = null;
	    
		try
		{
		    response = session.sendSimpleRequest(request);
		}
		catch (SnmpException se)
		{
		    PolicyBooter.log.error("Failed in method : updateDeviceConfiguration ",se);
		    return false;
		}
	    }
	    // A createDocument failure is only logged; the SETs have already gone out, so the method
	    // still returns true.
	    try
	    {
			policyGp.createDocument();
	    }
	    catch (Exception e)
	    {
			PolicyBooter.log.error("Failed in method : updateDeviceConfiguration ",e);
	    }

	    return true;
	}
}
