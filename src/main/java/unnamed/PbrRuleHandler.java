/*
 * Reads and writes one policy-based routing rule on a device over SNMP. poll and apply turn the
 * descriptor's "Entity Id" attribute into a dotted instance suffix. poll reads three rule columns
 * through getQueryValues, which follows the entry value into a second table through
 * getCompositeOp. apply writes the rule's match fields as a single SET request through
 * setQueryValues.
 */
package unnamed;

import jaltatia.policy.control.PolicyBooter;
import jaltatia.snmp.SNMP_Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Policy Handler for Policy Based Routing entries
 */
public class PbrRuleHandler extends BasePolicyHandler
{
	public PbrRuleHandler()
	{
		super();
	}

	public List poll( SnmpDescriptor aReq)
	{
		SNMP_Session aSession = getSession(aReq.getAddress());
		Map aHash = aReq.getAttributes();
		
		String inst = "."+aHash.get("Entity Id");
		PbrEntry entry = (PbrEntry)aHash.get("List Info");
		
		return getQueryValues( aSession, inst, entry );
	}
	
	public Object apply(SnmpDescriptor aReq)
	{
		SNMP_Session aSession = getSession(aReq.getAddress());
		Map aHash = aReq.getAttributes();
		
		String inst = "."+aHash.get("Entity Id");
		
		// The "List Id" attribute is the value setQueryValues writes to the rule's type column.
		Integer listId = (Integer)aHash.get("List Id");
		Object property = aReq.getTarget();

		if( setQueryValues( aSession, inst, property, listId ) )
		{
			return Boolean.TRUE;
		}
		
		return Boolean.FALSE;
	}
	
	/**
	 * Builds one SET request from the property map, keyed by the padded labels below. The source
	 * and destination addresses, both ports and the directed interface info are always sent; the
	 * other fields are sent only when present. Logs and returns false if the request fails, and
	 * returns true otherwise.
	 */
	public boolean setQueryValues( SNMP_Session aSession, String inst,
			Object property, Integer typeId )
	{
		Map props = (Map)property;
		
		Vector vexp = new Vector();
		VarBind vb = null;
		IpAddress aIP = null;
		IndexedValue selection = null;		
		Integer num=null;
		DirectedInterfaceInfo iface = null;

		//For type...
		vb = new VarBind(".1.3.6.1.4.1.81.36.5.1.2"+inst);
		vb.setValue(typeId);
		vexp.addElement(vb);

		//For Source
		vb = new VarBind( ".1.3.6.1.4.1.81.36.5.1.3"+inst );
		// Calling toString on the map value means a missing source or destination address throws
		// instead of being skipped.
		aIP = new IpAddress( props.get(" Src IP Address ").toString() );		
		vb.setValue(aIP);
		vexp.addElement(vb);
		
		//for destination
		vb = new VarBind( ".1.3.6.1.4.1.81.36.5.1.4"+inst );
		aIP = new IpAddress( props.get(" Dst IP Address ").toString() );
		vb.setValue(aIP);
		
		vexp.addElement(vb);

		//protocol
		selection = (IndexedValue)props.get(" Protocol");
		if(selection!=null)
		{
			// A selection is sent as its index within the choice list, not as its label.
			num = new Integer(selection.index);
			
			vb = new VarBind( ".1.3.6.1.4.1.81.36.5.1.5"+inst );
			vb.setValue(num);
	
			vexp.addElement(vb);
		}		
		

		//source port
		vb = new VarBind( ".1.3.6.1.4.1.81.36.5.1.6"+inst );
		vb.setValue((Integer)props.get(" SrcPort"));
		vexp.addElement(vb);

		//destination port
		vb = new VarBind( ".1.3.6.1.4.1.81.36.5.1.7"+inst );
		vb.setValue((Integer)props.get(" DstPort"));
		vexp.addElement(vb);

		//establish flag
		num = (Integer)props.get(" Established ");
		if(num!=null)
		{			
			vb = new VarBind( ".1.3.6.1.4.1.81.36.5.1.8"+inst );
			vb.setValue(num);
			vexp.addElement(vb);
		}
		

		//DSCP
		num = (Integer)props.get(" DSCP            ");
		if(num!=null)
		{
			vb = new VarBind( ".1.3.6.1.4.1.81.36.5.1.9"+inst );
			vb.setValue(num);
			vexp.addElement(vb);
		}
		
		//802.1P priority
		num = (Integer)props.get(" 802.1p Priority ");
		if(num!=null)
		{
			vb = new VarBind( ".1.3.6.1.4.1.81.36.5.1.13"+inst );
			vb.setValue(num);
			vexp.addElement(vb);
		}

		
		//ICMP type/code
		selection = (IndexedValue)props.get(" ICMP type/code ");
		if(selection!=null)
		{
			num = new Integer( selection.index );
			
			vb = new VarBind( ".1.3.6.1.4.1.81.36.5.1.16"+inst );
			vb.setValue(num);
			vexp.addElement(vb);
		}

		
		//IP Fragment
		selection = (IndexedValue)props.get(" IP Fragments ");
		if(selection!=null)
		{
			num = new Integer( selection.index );
			
			vb = new VarBind( ".1.3.6.1.4.1.81.36.5.1.17"+inst );
			vb.setValue(num);
			vexp.addElement(vb);
		}

		
		//IP Option
		Boolean bval = (Boolean)props.get(" IP Option ");		
		if(bval!=null)
		{
			num = null;
			// The Boolean is encoded in the SNMP TruthValue style, 1 for true and 2 for false.
			if(bval.booleanValue())
				num = new Integer(1);
			else
				num = new Integer(2);
			vb = new VarBind( ".1.3.6.1.4.1.81.36.5.1.18"+inst );
			vb.setValue(num);
			vexp.addElement(vb);
		}
		
		
		Integer upI = null;
		Integer downI = null;
		// Directed Interfaces
		iface = (DirectedInterfaceInfo)props.get(" DirectedInterfaceInfo ");		
		upI = new Integer(iface.getUpInterface());			
		vb = new VarBind(".1.3.6.1.4.1.81.36.5.1.14"+inst);
		vb.setValue(upI);
		vexp.addElement(vb);
		
		downI = new Integer(iface.getDownInterface());			
		vb = new VarBind(".1.3.6.1.4.1.81.36.5.1.15"+inst);
		vb.setValue(downI);
		vexp.addElement(vb);


		
		SnmpPdu req = SnmpPdu.createSetRequest(vexp);

		try
		{
			aSession.sendSimpleRequest(req);
		}
		catch(SnmpException e)
		{
			PolicyBooter.log.error("Failed in method : " + "setQueryValues ", e);
			return false;
		}
		
		return true;
	}
	
	/**
	 * On success, returns four elements in a fixed order: the entry value, the forward value, the
	 * notify value, and the row from getCompositeOp, which is null if that read failed. If the
	 * first GET fails, it returns an empty list.
	 */
	public List getQueryValues(SNMP_Session aSession, String inst, PbrEntry entry)
	{
		SnmpPdu req = null;
		SnmpResponse resp = null;
		Vector vexp = new Vector();
		List result = new ArrayList();
		
		SnmpOid eOid = new  SnmpOid(".1.3.6.1.4.1.81.36.5.1.10");
		SnmpOid fwdOid = new  SnmpOid(".1.3.6.1.4.1.81.36.5.1.12");
		// The notify column is added after the forward column, so response element 1 is forward
		// and element 2 is notify, matching the reads below.
		SnmpOid notifyOid = new  SnmpOid(".1.3.6.1.4.1.81.36.5.1.11");
		
		vexp.addElement(SnmpOid.appendInstance(eOid,inst));
		vexp.addElement(SnmpOid.appendInstance(fwdOid, inst));
		vexp.addElement(SnmpOid.appendInstance(notifyOid, inst));
		
		req = SnmpPdu.createGetRequest(vexp);
		
		try
		{
			resp = aSession.sendSimpleRequest(req);
		}
		catch(SnmpException e)
		{
			PolicyBooter.log.error("Failed in method : " + "getQueryValues ", e);
			return result;
		}
		
		Vector vb = null;
		VarBind entryVb = null;
		VarBind fwdVb = null;
		VarBind notifyVb = null;
		RuleContainer entryRow = null;
		Integer eVal = null;
		Integer fwdVal = null;
		Integer notifyVal = null;	
		
		vb = resp.getVariables();
		
		//get the id
		entryVb = (VarBind)vb.elementAt(0);
		
		eVal = (Integer)entryVb.getValue();
		
		result.add( eVal );

		//get the entry row
		entryRow = getCompositeOp( aSession, (inst+"."+entry.getType()+"."+eVal), entry );
		
		//get the forward priority
		fwdVb = (VarBind)vb.elementAt(1);
		fwdVal = (Integer)fwdVb.getValue();
		result.add( fwdVal );
		
		//get the notify
		notifyVb = (VarBind)vb.elementAt(2);
		notifyVal = (Integer)notifyVb.getValue();
		result.add( notifyVal );

		result.add( entryRow );
		
		return result;
	}
	
	/**
	 * Reads five columns of one row and fills a QosPolicyTable built from aEntry. It sets the
	 * index and the name, plus whichever of priority, access, DSCP and notify the row has. Returns
	 * null after logging if the GET fails.
	 */
	public RuleContainer getCompositeOp( SNMP_Session aSession, String inst, PbrEntry aEntry )
	{
		SnmpPdu req = null;
		SnmpResponse resp = null;
		Vector vexp = new Vector();
		
		SnmpOid nameOid = new  SnmpOid(".1.3.6.1.4.1.81.36.8.1.4");
		SnmpOid priorityOid = new  SnmpOid(".1.3.6.1.4.1.81.36.8.1.5");
		SnmpOid accessOid = new  SnmpOid(".1.3.6.1.4.1.81.36.8.1.6");
		SnmpOid dscpOid = new  SnmpOid(".1.3.6.1.4.1.81.36.8.1.7");
		SnmpOid notifyOid = new  SnmpOid(".1.3.6.1.4.1.81.36.8.1.9");
			
		vexp.addElement(SnmpOid.appendInstance(nameOid,inst));
		vexp.addElement(SnmpOid.appendInstance(priorityOid,inst));
		vexp.addElement(SnmpOid.appendInstance(accessOid,inst));
		vexp.addElement(SnmpOid.appendInstance(dscpOid, inst));
		vexp.addElement(SnmpOid.appendInstance(notifyOid, inst));
		
		req = SnmpPdu.createGetRequest(vexp);
		
		try
		{
			resp = aSession.sendSimpleRequest(req);
		}
		catch(SnmpException e)
		{
			PolicyBooter.log.error("Failed in method : " + "getCompositeOp ", e);
			return null;
		}
		
		Vector vb = null;
		VarBind nameVb = null;
		VarBind priorityVb = null;
		VarBind accessVb = null;
		VarBind dscpVb = null;
		VarBind notifyVb = null;
		RuleContainer row = null;
		
		String name = null;		
		Integer index = null;
		Integer columnValue = null;
		IndexedValue selection = null;
		
		vb = resp.getVariables();
		
		nameVb = (VarBind)vb.elementAt(0);
		priorityVb = (VarBind)vb.elementAt(1);
		accessVb = (VarBind)vb.elementAt(2);
		dscpVb = (VarBind)vb.elementAt(3);
		notifyVb = (VarBind)vb.elementAt(4);	
		
		//index
		index = new Integer(nameVb.getIndex().getLastSubId());
		
		//new obj, default init vals
		row = new QosPolicyTable(aEntry);
		
		//set the index manually
		row.getChild(" Index ").setBaseValue(index);
		
		//name
		name = (nameVb.getValue()).toString();
		row.getChild(" Name                      ").setBaseValue(name);
		
		//priority
		if(row.hasChild(" Priority              "))
		{	
			columnValue = (Integer)priorityVb.getValue();
			// Priority and access values from the device start at 1, so value 1 selects array
			// element 0.
			selection = QosPolicyTable.fwdPriorityValues[columnValue.intValue()-1];
			row.getChild(" Priority              ").setBaseValue(selection);
		}
		
		//access
		if(row.hasChild(" Access           "))
		{
			columnValue = (Integer)accessVb.getValue();
			selection = QosPolicyTable.accessActions[columnValue.intValue()-1];
			row.getChild(" Access           ").setBaseValue(selection);
		}
		
		// dscp
		if(row.hasChild(" DSCP        "))
		{
			// DSCP values shift up by one, so device value 0 selects element 1, and device value
			// 64 gives 65, which wraps to element 0.
			int iDscp = ((Integer)dscpVb.getValue()).intValue() + 1;
			if( iDscp == 65 )
			{
				iDscp = 0;
			}
			
			selection = QosPolicyTable.dscpValues[iDscp];
			row.getChild(" DSCP        ").setBaseValue(selection);
		}

		//notify
		if(row.hasChild(" Notify           "))
		{
			int notifyIndex = (Integer)notifyVb.getValue();
			// Notify values above the array length are clamped to the last entry; with three
			// actions, device value 7 selects element 2.
			if( notifyIndex > QosPolicyTable.notifyActions.length )
			{
				notifyIndex = QosPolicyTable.notifyActions.length;
			}
			selection = QosPolicyTable.notifyActions[ notifyIndex - 1];			
			row.getChild(" Notify           ").setBaseValue(selection);
		}

		return row;
	}
}
