/*
 * Reads and writes an entity's lists over SNMP. poll rebuilds the EntityInfo's entry collection in
 * place and returns the new list. apply passes the descriptor's target to updateListConfiguration
 * and wraps the result as a Boolean. Global lists live in table .31.1.17.1.1, indexed by list id
 * alone. The entity's own lists live in table .36.1.1, indexed by entity id then list id. Every
 * read and write picks the table through isGlobalList.
 */
package unnamed;

import jaltatia.policy.control.PolicyBooter;
import jaltatia.snmp.SNMP_Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ListPolicyHandler extends BasePolicyHandler{
	
	public ListPolicyHandler()
	{ }
	
	/**
	 * Rebuilds the entity's list set from two tables: first the global lists, then the entity's
	 * own lists with ids 800 to 899. Existing PbrEntry objects are looked up by type and reused.
	 * On any SNMP failure it returns null and leaves the entity unchanged.
	 */
	public List poll( SnmpDescriptor entry )
	{
		SNMP_Session session = getSession(entry.getAddress());
		Map attributes = entry.getAttributes();
		String entityId = attributes.get("Entity Id").toString();
		EntityInfo entity = (EntityInfo)attributes.get("Entity Info");
		List listInfos = new ArrayList() ;
	    
		Vector snmpOids = new Vector() ;
		
		Vector bindings = null ;
		PbrEntry listInfo = null ;
		SnmpQuery snmpQuery = null ;	
		
		Vector info = null ;
		
		VarBind idVb = null ;
		VarBind nameVb = null ;
		VarBind statusVb = null ;
		
		Integer id = null ;
		// Maps each known entry by its type, so an entry already on the entity is updated in place
		// rather than replaced by a new object.
		Map infoMap = new HashMap() ;
		Iterator iter = entity.getEntries().iterator() ;
		while( iter.hasNext() )
		{
		   PbrEntry known = (PbrEntry)iter.next() ;
		   infoMap.put( new Integer( known.getType() ), known ) ;
		}
		SnmpOid listIdOid = new SnmpOid(".1.3.6.1.4.1.81.31.1.17.1.1.1");
		SnmpOid listNameOid = new SnmpOid(".1.3.6.1.4.1.81.31.1.17.1.1.2");
		SnmpOid listStatusOid = new SnmpOid(".1.3.6.1.4.1.81.31.1.17.1.1.4");
		snmpOids.clear();
		snmpOids.addElement(listIdOid);
		snmpOids.addElement(listNameOid);
		snmpOids.addElement(listStatusOid);

		snmpQuery = new SnmpQuery(session);
		snmpQuery.setColumns(snmpOids);
		
		try 
		{	
			info = snmpQuery.getRows();	
		} 
		catch (SnmpException se) 
		{
			PolicyBooter.log.error("Failed in method : doPolling ",se);
			return null;
		}

		for (int j = 0; j < info.size(); j++) 
		{
			bindings = (Vector) info.elementAt(j);
			idVb = (VarBind) bindings.elementAt(0);
			nameVb = (VarBind) bindings.elementAt(1);
			statusVb = (VarBind) bindings.elementAt(2);		
			
			id = (Integer) idVb.getValue(); // Returns the listId of List
			  
			// The int key autoboxes to Integer, matching the Integer keys stored above.
			listInfo = (PbrEntry)infoMap.get(id.intValue());			
			if( listInfo == null )
			{
				listInfo = new PbrEntry(entity);
			}
	
			// Fields are overwritten from the device whether the entry is new or reused.
			listInfo.setType(((Integer) idVb.getValue()).intValue());
			listInfo.setLabel((String) nameVb.getValue());
			listInfo.setEnabled(((Integer) statusVb.getValue()).intValue() == 1);
			listInfos.add(listInfo);
		}

		snmpOids.clear();
		// Each column OID carries the entity id, so the walk covers only that entity's rows.
		// Column .3 is read as the label and .6 as the status, the same columns
		// updateListConfiguration writes names and create/delete states to.
		SnmpOid pictId =  new SnmpOid(".1.3.6.1.4.1.81.36.1.1.2." + entityId) ;
		SnmpOid pictType = new SnmpOid(".1.3.6.1.4.1.81.36.1.1.3." + entityId) ;
		SnmpOid pictPriority = new SnmpOid(".1.3.6.1.4.1.81.36.1.1.7." +entityId) ;
		SnmpOid pictMetric = new SnmpOid(".1.3.6.1.4.1.81.36.1.1.4." + entityId) ;
		SnmpOid pictStatus = new SnmpOid(".1.3.6.1.4.1.81.36.1.1.6." + entityId) ;
		SnmpOid pictDetails = new SnmpOid(".1.3.6.1.4.1.81.36.1.1.11." + entityId) ;
		
		snmpOids.addElement(pictId);
		snmpOids.addElement(pictType);
		snmpOids.addElement(pictPriority);
		snmpOids.addElement(pictMetric);
		snmpOids.addElement(pictStatus);
		snmpOids.addElement(pictDetails);
		
		snmpQuery = new SnmpQuery(session);
		snmpQuery.setColumns(snmpOids);
		
		try 
		{	
			info = snmpQuery.getRows();	
		} 
		catch (SnmpException se) 
		{
			PolicyBooter.log.error("Failed in method : doPolling ",se);
			return null;
		}	
			
		for (int j = 0; j < info.size(); j++)
		{
			bindings = (Vector) info.elementAt(j);
			idVb = (VarBind) bindings.elementAt(0);
			nameVb = (VarBind) bindings.elementAt(1);
			VarBind priorityVb = (VarBind) bindings.elementAt(2);
			VarBind metricVb = (VarBind) bindings.elementAt(3);
			statusVb = (VarBind) bindings.elementAt(4);
			VarBind detailVb = (VarBind) bindings.elementAt(5);
	
			id = (Integer) idVb.getValue(); // Returns the listId of List
			if ( id.intValue() <800 || id.intValue() >=900 )
				continue ;
					  
			listInfo = (PbrEntry)infoMap.get( id );			
			if( listInfo == null )
			{
				listInfo = new PbrEntry(entity);
			}
			
			listInfo.setType(((Integer) idVb.getValue()).intValue());
			listInfo.setLabel((String) nameVb.getValue());
			listInfo.setPriority(((Integer) priorityVb.getValue()).intValue());
			listInfo.setMetric(((Integer) metricVb.getValue()).intValue());
			listInfo.setEnabled(((Integer) statusVb.getValue()).intValue() == 1);
			listInfo.setDetail((String) detailVb.getValue());
			listInfos.add(listInfo);
		}					
		// Entries the device no longer reports drop out here, while reused entries keep their
		// object identity.
		entity.getEntries().clear();
		entity.getEntries().addAll( listInfos );
		return listInfos ;
	}

	public Object apply( SnmpDescriptor entry )
	{			
		SNMP_Session session = getSession(entry.getAddress());
		Map attributes = entry.getAttributes();
		String entityId = attributes.get("Entity Id").toString();
		Object value = entry.getTarget();
		
		if ( updateListConfiguration( session,entityId,value) == true )
			return Boolean.TRUE;
		else
			return Boolean.FALSE;
	}

	/**
	 * value is either a single RuleFieldSet, treated as edited, or a ConfigTable whose rows are
	 * split by state: 2 edited (name only), 3 new (created, then named), 4 deleted. Each phase goes out as its own SET, and the
	 * method stops at the first failure, so earlier phases stay applied on the device.
	 */
	public boolean updateListConfiguration(SNMP_Session session, String entityId, Object value)
	{
	    Vector addedGroups = new Vector();
	    Vector deletedGroups = new Vector();
	    Vector editedGroups = new Vector();
	    Vector toBeUpdatedVBs = new Vector();
	    RuleFieldSet list =null ;
	    PbrEntry info =null ;
	    Property defaultOperationProp = null;
	    IndexedValue indexVal ;
	    // A single RuleFieldSet has no create or delete phase, because only editedGroups gets
	    // filled.
	    if( value instanceof RuleFieldSet )
	    	editedGroups.addElement(value);			
	    else
	    {
	    	ConfigTable table = (ConfigTable)value;
	    	// These calls replace the empty vectors, so each phase below sees only the rows in its
	    	// own state.
	    	editedGroups = table.getRowsWithState(2) ;
	    	addedGroups = table.getRowsWithState(3) ;
	    	deletedGroups = table.getRowsWithState(4) ;
	    }
	    Iterator iter = editedGroups.iterator( );
	    while( iter.hasNext() )
	    {
	    	list = (RuleFieldSet)iter.next() ;
	    	info = (PbrEntry)list.getValue() ;
	    	
	    	Property listNameProp = null; 
			VarBind vb = null;
			String suffix = null;
			if( info.isGlobalList() )
			{
				// For global lists the OID string has no trailing dot, so the suffix starts with
				// one. For the entity's own lists, the OID ends with a dot and the suffix starts
				// with the entity id.
				suffix = "." + list.getChild(" Index ").getValue() ;
				// The child is found by its exact padded label, spaces included.
				listNameProp = list.getChild(" Name                         ") ;
				if( listNameProp.isModified() )
				{
					vb = new VarBind( ".1.3.6.1.4.1.81.31.1.17.1.1.2"+suffix );
				}
			}
			else
			{
				suffix = entityId+"." + list.getChild(" Index ").getValue() ;
				listNameProp = list.getChild(" Name                         ") ;
				if( listNameProp.isModified() )
				{
					vb = new VarBind( ".1.3.6.1.4.1.81.36.1.1.3."+suffix );
				}
				
			}
			// vb is set here only because both branches above create it under the same isModified
			// test.
			if( listNameProp.isModified() )
			{
				vb.setValue( listNameProp.getValue().toString() );
				toBeUpdatedVBs.addElement( vb );
			}
			
			defaultOperationProp = list.getChild(" Default Operation ");
			if (defaultOperationProp != null && defaultOperationProp.isModified())
			{				
				// The default operation always goes to column .7 of the entity table, indexed by
				// entity id and list index, even for a global list.
				vb = new VarBind(".1.3.6.1.4.1.81.36.1.1.7." + entityId + "." + list.getChild(" Index ").getValue());
				 indexVal = (IndexedValue) defaultOperationProp.getValue();
				vb.setValue(new Integer(indexVal.index));

				toBeUpdatedVBs.addElement(vb);
			}
		}

		// send the setrequest
	    if( toBeUpdatedVBs.size() != 0 )
	    {
			SnmpPdu request = SnmpPdu.createSetRequest(toBeUpdatedVBs);
			SnmpResponse response = null;
			try
			{
			    response = session.sendSimpleRequest(request);
			}
			catch (SnmpException se)
			{
			    PolicyBooter.log.error("Failed in method : updateListConfiguration ",se);
			    return false;
			}
			// Cleared so the create phase starts with an empty batch.
			toBeUpdatedVBs.clear();
	    }

	    // create the new lists: 4 for global lists, 5 otherwise
	    iter = addedGroups.iterator( );
	    while( iter.hasNext() )
	    {
	    	list = (RuleFieldSet)iter.next() ;
	    	info = (PbrEntry)list.getValue() ;
	    	VarBind vb = null;
	    	if( info.isGlobalList() )
			{
				String suffix = "." + list.getChild(" Index ").getValue() ;	
				vb = new VarBind(".1.3.6.1.4.1.81.31.1.17.1.1.3" + suffix) ;
				vb.setValue(new Integer(4));
			}
			else
			{
				String suffix = entityId+"." + list.getChild(" Index ").getValue() ;	
			    vb = new VarBind(".1.3.6.1.4.1.81.36.1.1.6."+ suffix);						
				vb.setValue(new Integer(5));
			}				
			toBeUpdatedVBs.addElement(vb);
	    }
	    // send the setrequest
	    if( toBeUpdatedVBs.size() != 0 )
	    {
			// Rows have to exist on the device before they are named, so this creation SET goes
			// out before the naming pass below.
			SnmpPdu request = SnmpPdu.createSetRequest(toBeUpdatedVBs);
			SnmpResponse response = null;
			try
			{
			    response = session.sendSimpleRequest(request);
			}
			catch (SnmpException se)
			{
			    PolicyBooter.log.error("Failed in method : updateListConfiguration ",se);
			    return false;
			}
			toBeUpdatedVBs.clear();
	    }

	   // Second pass over the same added rows, batching name, default operation and, for static
	   // lists, a 0 in column .8 into one SET.
	   iter = addedGroups.iterator( );
	   while( iter.hasNext() )
	   {
	    		
	    	list = (RuleFieldSet)iter.next() ;
	    	info = (PbrEntry)list.getValue() ;
	    	VarBind vb = null;
			String suffix = null;				
			if( info.isGlobalList() ) {
				suffix = "." + list.getChild(" Index ").getValue() ;	
				vb = new VarBind(".1.3.6.1.4.1.81.31.1.17.1.1.2"+suffix);
				
			}
			else {
				suffix = entityId+"." + list.getChild(" Index ").getValue() ;
				vb = new VarBind(".1.3.6.1.4.1.81.36.1.1.3."+suffix);
			}
			
			// For new lists the name is always sent, whether or not it changed.
			vb.setValue(list.getChild(" Name                         ").getValue().toString());
			
			toBeUpdatedVBs.addElement(vb);
			defaultOperationProp = list.getChild(" Default Operation ");
			if (defaultOperationProp != null && defaultOperationProp.isModified())
			{				
				vb = new VarBind(".1.3.6.1.4.1.81.36.1.1.7." + entityId + "." + list.getChild(" Index ").getValue());
				 indexVal = (IndexedValue) defaultOperationProp.getValue();
				vb.setValue(new Integer(indexVal.index));
				toBeUpdatedVBs.addElement(vb);
			}		
			if( info.isStaticList() )	{
				vb = new VarBind( ".1.3.6.1.4.1.81.36.1.1.8." + suffix );
				vb.setValue( new Integer(0) );
				toBeUpdatedVBs.addElement( vb );
			}
	    }

	    // send the setrequest
	    if( toBeUpdatedVBs.size() != 0 )
	    {
			SnmpPdu request = SnmpPdu.createSetRequest(toBeUpdatedVBs);
			SnmpResponse response = null;
			try
			{
			    response = session.sendSimpleRequest(request);
			}
			catch (SnmpException se)
			{
			    PolicyBooter.log.error("Failed in method : updateListConfiguration ",se);
			    return false;
			}
			toBeUpdatedVBs.clear();
	    }	    
	    iter = deletedGroups.iterator( );
	    while( iter.hasNext() )
	    {
	    	list = (RuleFieldSet)iter.next() ;
	    	info = (PbrEntry)list.getValue() ;
	    	VarBind vb = null;
			String suffix = null;
			if( info.isGlobalList() ) {
				suffix = "." + list.getChild(" Index ").getValue() ;
				vb = new VarBind( ".1.3.6.1.4.1.81.31.1.17.1.1.3"+suffix);				
			}
			else
			{
				suffix = entityId+"." + list.getChild(" Index ").getValue() ;
			    vb = new VarBind(  ".1.3.6.1.4.1.81.36.1.1.6." + suffix );				
			}
			// Deletion writes 6 to the same status column that creation wrote 4 or 5 to.
			vb.setValue( new Integer(6) );
			toBeUpdatedVBs.addElement(vb);
	    }
	    // send the setrequest
	    if( toBeUpdatedVBs.size() != 0 )
	    {
			SnmpPdu request = SnmpPdu.createSetRequest(toBeUpdatedVBs);
			SnmpResponse response = null;
			try
			{
			    response = session.sendSimpleRequest(request);
			}
			catch (SnmpException se)
			{
			    PolicyBooter.log.error("Failed in method : updateListConfiguration ",se);
			    return false;
			}
			toBeUpdatedVBs.clear();
	    }    
	    
		// Only a single edited set gets its document regenerated; table updates skip
		// createDocument. A failure here is only logged and does not change the true result.
		if( value instanceof RuleFieldSet )
		{
			list = (RuleFieldSet)value ;
			try
			{
				list.createDocument();
			}
			catch( Exception e )
			{
				PolicyBooter.log.error("Failed in method : updateListConfiguration ",e);
			}
		}
		return true;
	}
		
}
