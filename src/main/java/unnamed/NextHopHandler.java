/*
 * Reads and writes the next-hop list of one policy-based routing list on a device over SNMP. poll
 * and apply take the device address and the "List Id" attribute from the descriptor, then pass the
 * id on as a dotted instance suffix. Reading first collects the interface indices offered as
 * choices and stores them on NextHopRecord, then builds one NextHopRecord per hop row. Writing
 * renumbers the table's rows so their ids run 1, 2, 3 in table order, and sends the change as up
 * to three SET requests.
 */
package unnamed;

import jaltatia.policy.control.PolicyBooter;
import jaltatia.snmp.SNMP_Session;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Handler for Next-Hop table
 */
public class NextHopHandler extends BasePolicyHandler
{
	public NextHopHandler()
	{
		super();
	}

	public List poll( SnmpDescriptor aReq)
	{
		SNMP_Session aSession = getSession(aReq.getAddress());		
		Map aHash = aReq.getAttributes();

		// The leading dot turns the list id into an OID instance suffix, so list id 7 becomes
		// ".7", which is appended after each column OID.
		return getNextHopRules( aSession, "."+aHash.get("List Id"),
				(PbrEntry)aHash.get("List Info"));
	}

	public Object apply(SnmpDescriptor aReq)
	{
		SNMP_Session aSession = getSession(aReq.getAddress());		
		Map aHash = aReq.getAttributes();
		String listId  = "."+aHash.get("List Id");
		
		// The target must be a ConfigTable of RuleContainer rows, since setNextHopRules casts it
		// without a check.
		Object property = aReq.getTarget();

		if( setNextHopRules( aSession, listId, property ) )
		{
			return Boolean.TRUE;
		}
		
		return Boolean.FALSE;
	}

	/**
	 * Sends the destroys first, then createAndWait for added rows, then the address or interface
	 * values. Destroys go first so an id freed by a deleted or renumbered row can be created again
	 * in the same pass. Creation goes before the values so the rows exist when their columns are
	 * set. A failed request logs and returns false at once, and any request already sent stays
	 * applied. Row states and the " Id " of added rows are changed in place on the table.
	 */
	public boolean setNextHopRules( SNMP_Session aSession, String listId, Object property )
	{
		ConfigTable nextHops = (ConfigTable)property;		

		// existing maps the ids of kept rows (unchanged or edited) whose device index the
		// renumbering below has not yet claimed.
		Hashtable existing = new Hashtable();
		VarBind vb = null;
		Vector v = new Vector();
		// pending holds every row that is not deleted, in table order; that order decides the new
		// ids.
		Vector pending = new Vector(10);
		Vector added = new Vector();
		Vector edited = new Vector();
		RuleContainer row = null;		
		Integer key = null;
		Integer nextKey = null;
		String inst = "";
		int localState = 3;

		// row states: 1 unchanged, 2 edited, 3 added, 4 deleted
		// turn the rule into a hash
		for( java.util.Iterator itr = nextHops.getRows().iterator();
		itr.hasNext(); )
		{
			row = (RuleContainer)itr.next();

			localState = nextHops.getRowState( row );
			key = (Integer)row.getChild(" Id ").getValue();
			inst = listId + "." + key.intValue();

			if( localState == 4 )
			{
				//set the row status to destroy				
				vb = new VarBind(".1.3.6.1.4.1.81.31.1.17.2.1.6" + inst );
				vb.setValue( new Integer(6) );
				
				v.addElement( vb );
			}
			else
			{	
				pending.addElement(row);
				
				if( localState == 1 || localState == 2 )
				{
					existing.put( row.getChild(" Id ").getValue(), row );
				}
			}
		}

		int x = 0;
		// nextKey is the id the current pending row must end up with; it rises by one per row, so
		// the ids come out dense from 1.
		nextKey = new Integer(1);
		Object newRow = null;

		while( pending.size() != 0 )
		{
			//for each row
			row = (RuleContainer)pending.remove(0);
			
			// A kept row whose id is not its place in the table (a row before it was deleted) is
			// destroyed there and re-marked as added, so it is re-created under the next id.
			key = (Integer)row.getChild(" Id ").getValue();
			// With rows 1, 2 and 3 and row 2 deleted, pending holds rows 1 and 3. Row 1 matches
			// nextKey 1 and is left alone. Row 3 meets nextKey 2, so index 3 is destroyed and the
			// row is created again as id 2.
			if( nextHops.getRowState(row) != 3 && !nextKey.equals(key) )
			{
				vb = new VarBind(".1.3.6.1.4.1.81.31.1.17.2.1.6" + listId + "." + key );
				vb.setValue( new Integer(6) );
				v.addElement( vb );
				
				existing.remove(key);
				nextHops.setRowState( row, 3 );
			}
			
			if( nextHops.getRowState(row) == 3 )
			{
				//assign it an id
				if( existing.containsKey(nextKey) )
				{	
					inst = listId + "." + nextKey;

					//delete the next hops
					vb = new VarBind(".1.3.6.1.4.1.81.31.1.17.2.1.6" + inst );
	
					vb.setValue( new Integer(6) );
					v.addElement( vb );
					
					//take it from the existing rows and mark it as added
					newRow = existing.remove(nextKey);
					nextHops.setRowState( newRow, 3 );
				}
				
				//set the new calapsed id
				row.getChild(" Id ").setBaseValue( nextKey );
				
				added.addElement(row);
			}
			else if( nextHops.getRowState(row) == 1 )
			{
				key = (Integer)row.getChild(" Id ").getValue();
				
				existing.remove(key);
			}
			else if( nextHops.getRowState(row) == 2  )
			{
				key = (Integer)row.getChild(" Id ").getValue();
				
				existing.remove(key);
				
				edited.addElement(row);
			}
			
			nextKey = new Integer( nextKey.intValue() + 1 );
		}

		//send the destroy requests
		if( v.size() != 0 )
		{
			SnmpPdu req = SnmpPdu.createSetRequest( v );

			try
			{
				aSession.sendSimpleRequest( req );
			}
			catch( SnmpException e )
			{
				PolicyBooter.log.error("Failed in method : " + "setNextHopRules ", e);
				return false;
			}
			//done		
			v.clear();
		}



		// Each added row is created under its new id before any of its columns are set.
		for( java.util.Iterator itr = added.iterator();
		itr.hasNext(); )
		{
			row = (RuleContainer)itr.next();
			nextKey = (Integer)row.getChild(" Id ").getValue();

			inst = listId + "." + nextKey.intValue();

			//set the row status to createAndWait
			vb = new VarBind(".1.3.6.1.4.1.81.31.1.17.2.1.6" + inst );
			vb.setValue( new Integer(5) );
			v.addElement( vb );
		}

		if( v.size() != 0 )
		{
			//create the added rows
			SnmpPdu req = SnmpPdu.createSetRequest( v );

			try
			{
				aSession.sendSimpleRequest( req );
			}
			catch( SnmpException e )
			{
				PolicyBooter.log.error("Failed in method : " + "setNextHopRules ", e);
				return false;
			}		

			v.clear();
		}

		//for each added row
		for( java.util.Iterator itr = added.iterator(); itr.hasNext(); )
		{
			row = (RuleContainer)itr.next();

			nextKey = (Integer)row.getChild(" Id ").getValue();
			inst = listId + "." + nextKey.intValue();


			//turn the row into a var bind
			String val = null;
			Property p = null;

			p = row.getChild(" Type                 ");

			// ip or interface
			x = ((IndexedValue)p.getValue()).index;

			// Type index 1 selects the IP address column; any other type writes the interface name
			// column, and only that one column is sent per row.
			if( x == 1 )
			{
				p = row.getChild( " IP Address\t  " );

				vb = new VarBind( ".1.3.6.1.4.1.81.31.1.17.2.1.3"+inst);
				val = (String)p.getValue();
				vb.setValue( new IpAddress( val ) );

				v.addElement( vb );			
			}
			else
			{
				p = row.getChild( " Interface                        " );

				vb = new VarBind( ".1.3.6.1.4.1.81.31.1.17.2.1.4"+inst);
				vb.setValue( (String)p.getValue() );

				v.addElement( vb );
			}		
		}

		for( java.util.Iterator itr = edited.iterator(); itr.hasNext(); )
		{
			row = (RuleContainer)itr.next();

			x = ((Integer)row.getChild(" Id ").getValue()).intValue();
			inst = listId + "." + x;
	
			Property p = row.getChild(" Type                 ");
			boolean ip = (((IndexedValue)p.getValue()).index == 1);
			
			if( ip )
			{
				p = row.getChild( " IP Address\t  " );
				
				// Only a modified address or interface is sent, so an edited row with neither
				// column changed adds nothing.
				if(p.isModified())
				{
					vb = new VarBind( ".1.3.6.1.4.1.81.31.1.17.2.1.3"+inst);
					String val = (String)p.getValue();
					vb.setValue( new IpAddress( val ) );				
					v.addElement( vb );	
				}
			}
			else
			{
				p = row.getChild( " Interface                        " );

				//just changed the interface
				if( p.isModified() )
				{
					vb = new VarBind( ".1.3.6.1.4.1.81.31.1.17.2.1.4"+inst);
					vb.setValue( (String)p.getValue() );
					v.addElement( vb );
				}
			}			
		}

		if( v.size() != 0 )
		{
			//set the addresses and interfaces
			SnmpPdu req = SnmpPdu.createSetRequest( v );

			try
			{
				aSession.sendSimpleRequest( req );
			}
			catch( SnmpException e )
			{
				PolicyBooter.log.error("Failed in method : " + "setNextHopRules ", e);
				return false;
			}
		}

		// done
		return true;
	}

	/**
	 * Collects interface indices in state 4 or 0x10 from the first table and state 3 from the
	 * second, registers them with NextHopRecord, then reads the hops under listId. Each query
	 * failure is logged and the method goes on with what it has.
	 */
	public List getNextHopRules( SNMP_Session aSession, String listId, PbrEntry entry )
	{
		List hops = new ArrayList();
		Vector vexp = new Vector();
		//interface indices found on the device
		Vector ids = new Vector();
		
		SnmpQuery iq = new SnmpQuery(aSession);
		vexp.add( new SnmpOid( ".1.3.6.1.4.1.81.31.1.2.1.3"));
		vexp.add( new SnmpOid( ".1.3.6.1.4.1.81.31.1.2.1.4"));
				
		iq.execute(vexp);		
		try
		{							
			for( java.util.Iterator itr = iq.getResults().iterator(); itr.hasNext(); )
			{				
				// Each result row holds its bindings in the order the OIDs were added: element 0
				// is the index column and element 1 is the state column.
				Vector offset = (Vector)itr.next();
				
				VarBind index = (VarBind)offset.elementAt(0);
				VarBind state = (VarBind)offset.elementAt(1);
				
				// ids is kept free of duplicates by value, so an index seen in both tables is
				// listed once, at its first position.
				if( ids.contains( index.getValue() ) )
				{
					continue;
				}
				
				if( ((Integer)state.getValue()).intValue() == 4 )
				{
					ids.add(index.getValue());
				}
				else if( ((Integer)state.getValue()).intValue() == 0x10 )
				{
					ids.add(index.getValue());
				}
			}
		}
		catch( SnmpException e)
		{
			PolicyBooter.log.error("Failed in method : " + "getNextHopRules ", e);
		}
		
		SnmpQuery q = new SnmpQuery(aSession);		
		Vector oids = new Vector();
		oids.add( new SnmpOid( ".1.3.6.1.4.1.81.31.9.1.1.2"));
		oids.add( new SnmpOid( ".1.3.6.1.4.1.81.31.9.1.1.3"));
		
		q.execute(oids);
					
		try
		{							
			for( java.util.Iterator itr = q.getResults().iterator(); itr.hasNext(); )
			{				
				Vector offset = (Vector)itr.next();
				
				VarBind index = (VarBind)offset.elementAt(0);
				VarBind state = (VarBind)offset.elementAt(1);
				
				if( ids.contains( index.getValue() ) )
				{
					continue;
				}
				
				if( ((Integer)state.getValue()).intValue() == 3 )
				{
					ids.add(index.getValue());
				}				
			}
		}
		catch( SnmpException e)
		{		
			PolicyBooter.log.error("Failed in method : " + "getNextHopRules ", e);
		}

		// The choices are stored before any record is built; after a failed query above, only the
		// indices gathered so far are stored.
		NextHopRecord.setInterfaceChoices( ids.toArray() );
		
		//read the next-hop entries
			SnmpQuery nq = new SnmpQuery(aSession);	

			//create oid
			SnmpOid typeOid = new  SnmpOid(".1.3.6.1.4.1.81.31.1.17.2.1.2");		
			SnmpOid addressOid = new  SnmpOid(".1.3.6.1.4.1.81.31.1.17.2.1.3");
			SnmpOid interfaceOid = new  SnmpOid(".1.3.6.1.4.1.81.31.1.17.2.1.4");		
			SnmpOid statusOid = new  SnmpOid(".1.3.6.1.4.1.81.31.1.17.2.1.5");
			
			String inst = listId;
			oids.clear();
			oids.addElement(SnmpOid.appendInstance(typeOid,inst));
			oids.addElement(SnmpOid.appendInstance(addressOid,inst));
			oids.addElement(SnmpOid.appendInstance(interfaceOid, inst));
			oids.addElement(SnmpOid.appendInstance(statusOid, inst));
									
			nq.execute(oids);							

			try
			{							
				for( java.util.Iterator itr = nq.getResults().iterator(); 
				itr.hasNext(); )
				{				
					Vector offset = (Vector)itr.next();
				
					VarBind vbEType = (VarBind)offset.elementAt(0);
					VarBind vbAddress = (VarBind)offset.elementAt(1);
					VarBind vbName = (VarBind)offset.elementAt(2);
					VarBind vbStatus = (VarBind)offset.elementAt(3);
					
					RuleContainer ipHop = new NextHopRecord();
					
					IndexedValue selection = null;
					
					String s = null;										
					
					//index
					Integer iVal = new Integer(vbEType.getIndex().getLastSubId());								
					// The hop id is the last sub-identifier of the type binding's OID.
					ipHop.getChild(" Id ").setBaseValue(iVal);
										
					// type
					Integer iType = null;				
					iType = (Integer)vbEType.getValue();
					// The raw type and status integers index typeValues and statusValues directly,
					// so device values must fall inside those arrays.
					selection = NextHopRecord.typeValues[iType.intValue()];
					ipHop.getChild(" Type                 ").setBaseValue(selection);
					
					s = (vbAddress.getValue()).toString();
					ipHop.getChild(" IP Address\t  ").setBaseValue(s);
					
					s = (vbName.getValue()).toString();
					ipHop.getChild(" Interface                        ").setBaseValue(s);
					
					Integer status = (Integer)vbStatus.getValue();
					selection = NextHopRecord.statusValues[status.intValue()];
					ipHop.getChild(" Status ").setBaseValue(selection);
					
					hops.add(ipHop);
				}
			}
			catch( SnmpException e)
			{	
				PolicyBooter.log.error("Failed in method : " + "getNextHopRules ", e);
			}
			
		
		
		return hops;
	}
}
