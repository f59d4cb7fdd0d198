/*
 * apply picks a commit procedure from the entity info's type: a DefaultComponent uses
 * saveModularPolicy, and anything else uses savePolicyConfig. The two differ only in how they find
 * the rows to copy. The modular path reads column .2.1.1.3 and matches integer types 2 and 1. The
 * other reads column .2.1.1.2 and matches the strings startup-config and running-config. Both then
 * work on row entityId.6 of table .1.2.1: source and target first, then 2 in column 3, then the
 * status poll, then the column 12 check.
 */
package unnamed;

import jaltatia.policy.control.PolicyBooter;
import jaltatia.snmp.SNMP_Session;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Commits a policy configuration on a device over SNMP. It picks the source and destination
 * configuration rows, asks the device to copy between them, polls until the status column reads
 * ACTIVE_STATUS (at most MAX_STATUS_POLLS times), and then reads the last-commit result. poll
 * always returns null, so all the work happens in apply.
 */
public class PolicyCommitHandler extends BasePolicyHandler{
	
	/**
	 * ACTIVE_STATUS and DONE_STATUS both hold 1, but they are compared against different columns,
	 * 3 and 12.
	 */
	public static final Integer ACTIVE_STATUS = new Integer(1);	
	public static final Integer DONE_STATUS = new Integer(1) ;	
	/**
	 * With the one-second sleep before each read, this caps the wait at roughly 60 seconds.
	 */
	public static final int MAX_STATUS_POLLS = 60 ;

	public PolicyCommitHandler()
	{ }

	public List poll(SnmpDescriptor entry)
	{
		return null ;
	}

	public Object apply(SnmpDescriptor entry)
	{
		boolean result = false;
		SNMP_Session session = getSession(entry.getAddress());
		Map attributes = entry.getAttributes();
		// The leading dot lets the id be appended to OIDs, e.g. id 5 gives lookup suffix .5 and
		// row tail .5.6.
		String entityId = "." + attributes.get("Entity Id");
		Object entityInfo = attributes.get("Entity Info");

		if (entityInfo instanceof DefaultComponent) 
			result = saveModularPolicy(session, entityId);
		else
			result = savePolicyConfig(session, entityId);

		if (result == true)
			return Boolean.TRUE;
		else
			return Boolean.FALSE;
	}

	public boolean saveModularPolicy(SNMP_Session session, String entityId)
	{
	    // If no row carries a matching type, the index stays -1 and is written to the device as it
	    // is.
	    int fromIndex = -1;
	    int toIndex = -1;
	    Integer migrationType = new Integer(2);
	    Integer sourceType = new Integer(1);
	    Vector rows = null;
	    VarBind vb = null;
	    SnmpOid o = null;
	    SnmpQuery query = new SnmpQuery(session);

	    // look up the source and destination configuration indexes
	    o = new SnmpOid(".1.3.6.1.4.1.1751.2.53.2.1.1.3");
	    query.setColumn(SnmpOid.append(o, entityId));

	    try
	    {
		rows = query.getRows();

		int size = rows.size();
		for (int i = 0; i < size; i++)
		{
		    Vector row = (Vector) rows.elementAt(i);
		    vb = (VarBind) row.elementAt(0);
		    // The configuration index is the last arc of the matching row's OID; if several rows
		    // match, the last one wins.
		    if (vb.getValue().equals(migrationType))
			toIndex = vb.getOid().getLastIndex();

		    if (vb.getValue().equals(sourceType))
			fromIndex = vb.getOid().getLastIndex();
		}
	    }
	    catch (SnmpException se)
	    {
		// A failed lookup returns false without logging, unlike the later steps.
		return false;
	    }

	    // send the commit request
	    Vector vars = new Vector();
            // Columns 4 and 5 of the same row take the source and target indexes. column++ moves from
            // 4 to 5, so the source binding must be built before the target.
            int column = 4;
	    // Every column below is addressed in the same row: entity id followed by 6.
	    String tail = entityId + ".6";
	    VarBind vbSource = new VarBind(".1.3.6.1.4.1.1751.2.53.1.2.1." + column
		    + tail);
	    vbSource.setValue(new Integer(fromIndex));
	    vars.addElement(vbSource);

	    column++;
	     VarBind vbTarget = new VarBind(".1.3.6.1.4.1.1751.2.53.1.2.1." + column
		    + tail);
	    vbTarget.setValue(new Integer(toIndex));
	    vars.addElement(vbTarget);

	    SnmpPdu request = SnmpPdu.createSetRequest(vars);
	    SnmpResponse response = null;

	    try
	    {
		response = session.sendSimpleRequest(request);

	    }
	    catch (SnmpException se)
	    {
		PolicyBooter.log.error("Failed in method : saveModularPolicyConfig ", se);
		return false;
	    }

	    // set commit attribute
	    vars.clear();
	    // The commit value goes out in its own SET, sent only after the source and target SET
	    // succeeded.
	    int commit = 2 ;
	    column = 3;

	    VarBind vbStatusSet = new VarBind(".1.3.6.1.4.1.1751.2.53.1.2.1." + column
		    + tail);
	    vbStatusSet.setValue(new Integer(commit));
	    vars.addElement(vbStatusSet);

	    request = SnmpPdu.createSetRequest(vars);
	    try
	    {
		response = session.sendSimpleRequest(request);
	    }
	    catch (SnmpException se)
	    {
		PolicyBooter.log.error("Failed in method : saveModularPolicyConfig ", se);
		return false;
	    }

	    // get status = active
	    SnmpOid statusOid = new SnmpOid(".1.3.6.1.4.1.1751.2.53.1.2.1."
		    + column + tail);
	    // statusOid is built while column is still 3, so the poll reads the same cell the commit
	    // value was written to.
	    VarBind statusVb = null;
	    // Polls column 3 once a second. The loop ends when the value equals ACTIVE_STATUS, the
	    // thread is interrupted, an SNMP error occurs, or after MAX_STATUS_POLLS polls.
	    int polls = 0;
	    while (true)
	    {
		try
		{
		    Thread.sleep(1000);
		}
		catch (InterruptedException ie)
		{

		    PolicyBooter.log.error("Failed in method : saveModularPolicyConfig ", ie);
		    return false;
		}
		try
		{
		    statusVb = session.getValue(statusOid);
		}
		catch (SnmpException se)
		{
		    PolicyBooter.log.error("Failed in method : saveModularPolicyConfig ", se);
		    return false;
		}
		if (((Integer) statusVb.getValue()).equals(ACTIVE_STATUS))
		    break;
		// The counter rises only after a non-active read, so the 60th such read fails the commit.
		if (++polls == MAX_STATUS_POLLS)
		{
		    PolicyBooter.log.error("Failed in method : saveModularPolicyConfig : the commit did not end");
		    return false;
		}
	    }

	    // check lastCommit value

	    column = 12;
	    // Column 12 of the same row holds the last-commit result that decides the return value.
	    String lastCommitStr = ".1.3.6.1.4.1.1751.2.53.1.2.1." + column + tail;
	    SnmpOid lastCommitOid = new SnmpOid(lastCommitStr);
	    VarBind lastCommitVb;
	    try
	    {
		lastCommitVb = session.getValue(lastCommitOid);
	    }
	    catch (SnmpException se)
	    {
		PolicyBooter.log.error("Failed in method : saveModularPolicyConfig ", se);
		return false;
	    }

	    // Any value other than DONE_STATUS returns false without logging.
	    if (((Integer) lastCommitVb.getValue()).equals(DONE_STATUS))
	    {
		PolicyBooter.log.info("Commit Done");
		return true;
	    }
	    else
		return false;
    }

	public boolean savePolicyConfig(SNMP_Session session, String entityId)
	{
	    int fromIndex = -1;
	    int toIndex = -1;
	    Vector rows =null;
	    SnmpResponse response = null ;
	    // Rows are matched with equals against these exact strings, so the device's values must
	    // match them character for character.
	    String sourceType = "running-config";
	    String destType = "startup-config";
	    VarBind vb =null;  
	    SnmpOid o = null;
	    SnmpQuery query = new SnmpQuery(session);

	    // look up the source and destination configuration indexes
	    o = new SnmpOid(".1.3.6.1.4.1.1751.2.53.2.1.1.2");
	    query.setColumn(SnmpOid.append(o, entityId));

	    try
	    {
		rows = query.getRows();

		int size = rows.size();
		for (int i = 0; i < size; i++)
		{
		    Vector row = (Vector) rows.elementAt(i);
		    vb = (VarBind) row.elementAt(0);
		    if (vb.getValue().equals(destType))
			toIndex = vb.getOid().getLastIndex();

		    if (vb.getValue().equals(sourceType))
			fromIndex = vb.getOid().getLastIndex();
		}
	    }
	    catch (SnmpException se)
	    {
		return false;
	    }

	    // send the commit request

	    Vector vars = new Vector();
	    // Same order as saveModularPolicy: the source in column 4 is built before column++ moves
	    // to the target in column 5.
	    int column = 4;
	    String tail = entityId + ".6";
	    
	    VarBind vbSource = new VarBind(".1.3.6.1.4.1.1751.2.53.1.2.1." + column
		    + tail);
	    vbSource.setValue(new Integer(fromIndex));
	    vars.addElement(vbSource);

	    column++;

	    VarBind vbTarget = new VarBind(".1.3.6.1.4.1.1751.2.53.1.2.1." + column+ tail);
	    vbTarget.setValue(new Integer(toIndex));
	    vars.addElement(vbTarget);

	    SnmpPdu request = SnmpPdu.createSetRequest(vars);

	    try
	    {
		response = session.sendSimpleRequest(request);
	    }
	    catch (SnmpException se)
	    {
		PolicyBooter.log.error("Failed in method : savePolicyConfig ", se);
		return false;
	    }

	    // set commit attribute
	    vars.clear();
	    int commit = 2 ;
	    column = 3;
	
	    VarBind vbStatusSet = new VarBind(".1.3.6.1.4.1.1751.2.53.1.2.1." + column+ tail);
	    vbStatusSet.setValue(new Integer(commit));
	    vars.addElement(vbStatusSet);

	    request = SnmpPdu.createSetRequest(vars);
	    try
	    {
		response = session.sendSimpleRequest(request);
	    }
	    catch (SnmpException se)
	    {
		PolicyBooter.log.error("Failed in method : savePolicyConfig ", se);
		return false;
	    }

	    // get status = active
	    SnmpOid statusOid = new SnmpOid(".1.3.6.1.4.1.1751.2.53.1.2.1." + column + tail);
	    VarBind statusVb = null;
	    // Counts non-active reads; the loop gives up when it reaches MAX_STATUS_POLLS.
	    int polls = 0;
	    while (true)
	    {
		try
		{
		    Thread.sleep(1000);
		}
		catch (InterruptedException ie)
		{
		    PolicyBooter.log.error("Failed in method : savePolicyConfig ", ie);
		    return false;
		}
		try
		{
		    statusVb = session.getValue(statusOid);
		}
		catch (SnmpException se)
		{
		    PolicyBooter.log.error("Failed in method : savePolicyConfig ", se);
		    return false;
		}
		if (((Integer) statusVb.getValue()).equals(ACTIVE_STATUS))
		    break;
		if (++polls == MAX_STATUS_POLLS)
		{
		    PolicyBooter.log.error("Failed in method : savePolicyConfig : the commit did not end");
		    return false;
		}
	    }

	    // check lastCommit value

	    column = 12;
	    String lastCommitStr = ".1.3.6.1.4.1.1751.2.53.1.2.1." + column + tail;

	    SnmpOid lastCommitOid = new SnmpOid(lastCommitStr);

	    VarBind lastCommitVb;
	    try
	    {
		lastCommitVb = session.getValue(lastCommitOid);
	    }
	    catch (SnmpException se)
	    {
		PolicyBooter.log.error("Failed in method : savePolicyConfig ", se);
		return false;
	    }

	    // True only when column 12 reads DONE_STATUS; any other value returns false silently.
	    if (((Integer) lastCommitVb.getValue()).equals(DONE_STATUS))
	    {
		PolicyBooter.log.info("Commit Done");
		return true;
	    }
	    else
		return false;
	}

}
