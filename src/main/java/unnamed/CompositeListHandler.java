/*
 * Reads and writes the rows of one composite list on a device over SNMP, appending to every table
 * OID a suffix built from the descriptor's "Entity Id" and "List Id" attributes. poll builds that
 * suffix and hands it to fetchCompositeOps. That method first collects the values of one column as
 * used indices, then walks seven columns together and turns each returned row into a
 * QosPolicyTable filled with base values. apply builds the same suffix and passes the edited
 * ConfigTable to applyCompositeOps, which sends up to three SET requests in a fixed order. A
 * failed request is logged and makes the write return false.
 */
package unnamed;

import jaltatia.policy.control.PolicyBooter;
import jaltatia.snmp.SNMP_Session;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class CompositeListHandler extends BasePolicyHandler
{
  /**
   * Reads the list at the descriptor's address; the "List Info" attribute must hold a PbrEntry,
   * and every fetched row is built from it.
   */
  public List poll(SnmpDescriptor snmpDesc)
  {
    SNMP_Session sess = getSession(snmpDesc.getAddress());
    // With Entity Id 3 and List Id 7 the suffix built below is ".3.7", and each column OID gets it
    // appended.
    Map attrs = snmpDesc.getAttributes();

    /* Get the OIDS needed for this poll */
    String oidSuffix = "." + attrs.get("Entity Id") + "." +
          						 attrs.get("List Id");

    PbrEntry entry = (PbrEntry)attrs.get("List Info");

    return fetchCompositeOps(sess, oidSuffix, entry);
  }

  /**
   * The target must be a ConfigTable or the cast in applyCompositeOps fails; the boolean result is
   * returned boxed as Boolean.TRUE or Boolean.FALSE.
   */
  public Object apply(SnmpDescriptor snmpDesc)
  {
    SNMP_Session sess = getSession(snmpDesc.getAddress());
    Map attrs = snmpDesc.getAttributes();
    Object target = snmpDesc.getTarget();

    /* Get the OIDS needed for this request */

    String oidSuffix = "." + attrs.get("Entity Id") + "." +
          				       attrs.get("List Id");

    boolean ret = applyCompositeOps(sess, oidSuffix, target);
    if(ret)
      return Boolean.TRUE;
    else
      return Boolean.FALSE;
  }


  /**
   * Each row is addressed by the suffix plus its " Index " value, so with suffix ".3.7" and index
   * 12 the OID is the column base followed by ".3.7.12". The requests go out in order, and the
   * first SnmpException returns false, so later steps stay unsent while earlier ones remain
   * applied on the device. A table with no rows in states 4, 3 or 2 sends nothing and returns
   * true.
   */
  public boolean applyCompositeOps(SNMP_Session session, String oidSuffix, Object model)
  {
    VarBind    varBind;
    // Shared by all steps and cleared after each sent request, so that bindings already sent are
    // not repeated.
    Vector     varbinds  = new Vector();
    String     entryOid = null;

    ConfigTable table = (ConfigTable)model;

    /*
     * processing deleted items
     */
    Vector toDelete = table.getRowsWithState(4);
    // Each row in state 4 gets a row-state binding with value 6, and all of them go out in a
    // single SET.
    Enumeration deleted = toDelete.elements();
    while ( deleted.hasMoreElements() )
    {
      RuleContainer r = (RuleContainer)deleted.nextElement();
      Integer idx = (Integer)r.getChild(" Index ").getValue();
      entryOid = oidSuffix + "." + idx.intValue();

      /* Row state of a deleted entry */

      varBind = new VarBind(".1.3.6.1.4.1.81.36.8.1.10" + entryOid);
      varBind.setValue(new Integer(6));
      varbinds.addElement(varBind);
    }
    // Sent only when at least one row matched, so a state with no rows skips its request.
    if (varbinds.size() != 0)
    {
      SnmpPdu setReq = SnmpPdu.createSet(varbinds);
      try
      {
        session.sendSimpleRequest(setReq);
      }
      catch(SnmpException e)
      {
        PolicyBooter.log.error("Failed in method : setCompositeOp ", e);
        return false;
      }
      varbinds.clear();
    }

    /*
     * processing added items
     */
    Vector toAdd = table.getRowsWithState(3);
    // Each row in state 3 gets a row-state binding with value 4, sent as its own SET before any
    // column values are written for those rows.
    Enumeration added = toAdd.elements();
    while ( added.hasMoreElements() )
    {
      RuleContainer r = (RuleContainer)added.nextElement();
      Integer idx = (Integer)r.getChild(" Index ").getValue();
      entryOid = oidSuffix + "." + idx.intValue();

      /* Row state of an added entry */
      varBind = new VarBind(".1.3.6.1.4.1.81.36.8.1.10" + entryOid);
      varBind.setValue(new Integer(4));
      varbinds.addElement(varBind);
    }
    if (varbinds.size() != 0)
    {
      SnmpPdu setReq = SnmpPdu.createSet(varbinds);
      try
      {
        session.sendSimpleRequest(setReq);
      }
      catch(SnmpException e)
      {
        PolicyBooter.log.error("Failed in method : setCompositeOp ", e);
        return false;
      }
      varbinds.clear();
    }

    // Second pass over the state 3 rows, now for their column values; these bindings stay in
    // varbinds and go out together with the modified rows in the last request.
    Enumeration e = table.getRowsWithState(3).elements();
    while ( e.hasMoreElements() )
    {
      RuleContainer r = (RuleContainer)e.nextElement();
      Integer index = (Integer)r.getChild(" Index ").getValue();
      entryOid = oidSuffix + "." + index.intValue();

      /* Processing editable children */

      Property prop = null;
      IndexedValue idxVal = null;

      // Name is read without a null check, so every such row must carry it; the other children are
      // optional and skipped when absent.
      prop = r.getChild(" Name                      ");

      varBind = new VarBind(".1.3.6.1.4.1.81.36.8.1.4" + entryOid);
      varBind.setValue(prop.getValue());
      varbinds.addElement(varBind);

      prop = null;
      prop = r.getChild(" Priority              ");

      if (prop != null)
      {
        // Optional columns send the numeric index of the chosen IndexedValue, not its label.
        idxVal = (IndexedValue)prop.getValue();

        varBind = new VarBind(".1.3.6.1.4.1.81.36.8.1.5" + entryOid);
        varBind.setValue(new Integer(idxVal.index));
        varbinds.addElement(varBind);
      }

      prop = null;
      prop = r.getChild(" CoS              ");

      if (prop != null)
      {
        idxVal = (IndexedValue)prop.getValue();

        varBind = new VarBind(".1.3.6.1.4.1.81.36.8.1.5" + entryOid);
        varBind.setValue(new Integer(idxVal.index));
        varbinds.addElement(varBind);
      }

      prop = null;
      prop = r.getChild(" Access           ");

      if (prop != null)
      {
        idxVal = (IndexedValue)prop.getValue();

        varBind = new VarBind(".1.3.6.1.4.1.81.36.8.1.6" + entryOid);
        varBind.setValue(new Integer(idxVal.index));
        varbinds.addElement(varBind);
      }

      prop = null;
      prop = r.getChild(" DSCP        ");

      if (prop != null)
      {
        idxVal = (IndexedValue)prop.getValue();

        varBind = new VarBind(".1.3.6.1.4.1.81.36.8.1.7" + entryOid);
        varBind.setValue(new Integer(idxVal.index));
        varbinds.addElement(varBind);
      }

      prop = null;
      prop = r.getChild(" Notify           ");

      if (prop != null)
      {
        idxVal = (IndexedValue)prop.getValue();

        varBind = new VarBind(".1.3.6.1.4.1.81.36.8.1.9" + entryOid);
        varBind.setValue(new Integer(idxVal.index));
        varbinds.addElement(varBind);
      }

      prop = null;
      prop = r.getChild(" Error Reply ");

      if (prop != null)
      {
        idxVal = (IndexedValue)prop.getValue();

        varBind = new VarBind(".1.3.6.1.4.1.81.36.8.1.11" + entryOid);
        varBind.setValue(new Integer(idxVal.index));
        varbinds.addElement(varBind);
      }

    }

    /*
     * processing editable children of modified items
     */
    Vector toModify = table.getRowsWithState(2);
    // Rows in state 2 send only children whose isModified() is true, so an unchanged row adds no
    // bindings.
    e = toModify.elements();
    while ( e.hasMoreElements() )
    {
      RuleContainer r = (RuleContainer)e.nextElement();
      Integer index = (Integer)r.getChild(" Index ").getValue();
      entryOid = oidSuffix + "." + index.intValue();

      /* Processing editable children */

      Property prop = null;

      prop = r.getChild(" Name                      ");

      // Name is again read without a null check, so each modified row must carry it.
      if (prop.isModified())
      {
        varBind = new VarBind(".1.3.6.1.4.1.81.36.8.1.4" + entryOid);
        varBind.setValue(prop.getValue());
        varbinds.addElement(varBind);
      }

      Property idxProp = null;

      idxProp = null;
      idxProp = r.getChild(" Priority              ");

      // An optional child adds a binding only when it is both present and changed.
      if ( (idxProp != null) && (idxProp.isModified()) )
      {
        IndexedValue idxVal = (IndexedValue)idxProp.getValue();

        varBind = new VarBind(".1.3.6.1.4.1.81.36.8.1.5" + entryOid);
        varBind.setValue(new Integer(idxVal.index));
        varbinds.addElement(varBind);
      }

      idxProp = null;
      idxProp = r.getChild(" CoS              ");

      if ( (idxProp != null) && (idxProp.isModified()) )
      {
        IndexedValue idxVal = (IndexedValue)idxProp.getValue();

        varBind = new VarBind(".1.3.6.1.4.1.81.36.8.1.5" + entryOid);
        varBind.setValue(new Integer(idxVal.index));
        varbinds.addElement(varBind);
      }

      idxProp = null;
      idxProp = r.getChild(" Access           ");

      if ( (idxProp != null) && (idxProp.isModified()) )
      {
        IndexedValue idxVal = (IndexedValue)idxProp.getValue();

        varBind = new VarBind(".1.3.6.1.4.1.81.36.8.1.6" + entryOid);
        varBind.setValue(new Integer(idxVal.index));
        varbinds.addElement(varBind);
      }

      idxProp = null;
      idxProp = r.getChild(" DSCP        ");

      if ((idxProp != null) && (idxProp.isModified()) )
      {
        IndexedValue idxVal = (IndexedValue)idxProp.getValue();

        varBind = new VarBind(".1.3.6.1.4.1.81.36.8.1.7" + entryOid);
        varBind.setValue(new Integer(idxVal.index));
        varbinds.addElement(varBind);
      }

      idxProp = null;
      idxProp = r.getChild(" Notify           ");

      if ( (idxProp != null) && (idxProp.isModified()) )
      {
        IndexedValue idxVal = (IndexedValue)idxProp.getValue();

        varBind = new VarBind(".1.3.6.1.4.1.81.36.8.1.9" + entryOid);
        varBind.setValue(new Integer(idxVal.index));
        varbinds.addElement(varBind);
      }

      idxProp = null;
      idxProp = r.getChild(" Error Reply ");

      if ( (idxProp != null) && (idxProp.isModified()) )
      {
        IndexedValue idxVal = (IndexedValue)idxProp.getValue();

        varBind = new VarBind(".1.3.6.1.4.1.81.36.8.1.11" + entryOid);
        varBind.setValue(new Integer(idxVal.index));
        varbinds.addElement(varBind);
      }
    }

    // One SET carries column values for added rows and changed values for modified rows; it is
    // skipped when there are none, and the method then returns true.
    if (varbinds.size() != 0)
    {
      SnmpPdu setReq = SnmpPdu.createSet(varbinds);
      try
      {
        session.sendSimpleRequest(setReq);
      }
      catch(SnmpException ex)
      {
        PolicyBooter.log.error("Failed in method : setCompositeOp ", ex);
        return false;
      }
    }
    return true;
  }

  /**
   * Builds one QosPolicyTable per row returned by the column walk, in returned order. An
   * SnmpException in either query is only logged: a failed first query leaves no row marked used,
   * and a failed second query returns the rows built so far, possibly none.
   */
  public List fetchCompositeOps(SNMP_Session session, String oidSuffix,
                              PbrEntry entry)
  {
    SnmpQuery q;
    Iterator vbList;
    List rows = new ArrayList();
    RuleContainer row = null;
    // Holds the values returned by the first query; a fetched row whose own index is in this set
    // gets its " Used " child set to true.
    Set usedIndices = new HashSet();

    Vector vars = new Vector();

    q = new SnmpQuery(session);
    // The first query walks a single column under the suffix and stores each returned value, not
    // its OID, as a used index.
    vars.addElement(SnmpOid.append(new SnmpOid(".1.3.6.1.4.1.81.36.2.1.14"), oidSuffix));
    q.setVariables(vars);
    try
    {
      vbList = q.getRows().iterator();
      Vector vBind;
      while ( vbList.hasNext() )
      {
        vBind = (Vector)vbList.next();
        VarBind vb = (VarBind)vBind.elementAt(0);
        usedIndices.add((Integer)vb.getValue());
      }
    }
    catch(SnmpException ex)
    {
      PolicyBooter.log.error("Failed in method : getCompositeOp ", ex);
    }
    // The vector is reused for the second query, so it is cleared first.
    vars.clear();

    q = new SnmpQuery(session);

    SnmpOid OmpQosCompListOpName      = new SnmpOid(".1.3.6.1.4.1.81.36.8.1.4");
  	SnmpOid OmpQosCompListOpFwdPrio   = new SnmpOid(".1.3.6.1.4.1.81.36.8.1.5");
  	SnmpOid OmpQosCompListOpAccess    = new SnmpOid(".1.3.6.1.4.1.81.36.8.1.6");
  	SnmpOid OmpQosCompListOpMarking   = new SnmpOid(".1.3.6.1.4.1.81.36.8.1.7");
  	SnmpOid OmpQosCompListOpNotify    = new SnmpOid(".1.3.6.1.4.1.81.36.8.1.9");
    SnmpOid OmpQosCompListOpErrorReply= new SnmpOid(".1.3.6.1.4.1.81.36.8.1.11");
    SnmpOid OmpQosCompListOpTrustDscp = new SnmpOid(".1.3.6.1.4.1.81.36.8.1.12");

  	// The columns are added in a fixed order, and the loop below reads each row's bindings by that
  	// position, 0 for name through 6 for trust.
  	vars.addElement(SnmpOid.append(OmpQosCompListOpName,      oidSuffix));
    vars.addElement(SnmpOid.append(OmpQosCompListOpFwdPrio,   oidSuffix));
    vars.addElement(SnmpOid.append(OmpQosCompListOpAccess,    oidSuffix));
    vars.addElement(SnmpOid.append(OmpQosCompListOpMarking,   oidSuffix));
    vars.addElement(SnmpOid.append(OmpQosCompListOpNotify,    oidSuffix));
    vars.addElement(SnmpOid.append(OmpQosCompListOpErrorReply,oidSuffix));
    vars.addElement(SnmpOid.append(OmpQosCompListOpTrustDscp, oidSuffix));
    q.setVariables(vars);

    try
    {
      vbList = q.getRows().iterator();
      Vector vBind;
      /*
       *  oidSuffix is the same for all vbs in this pdu, so the index is the
       *  same
       */
      VarBind vbName, vbFwdPrio, vbAccess, vbMarking, vbNotify, vbErrorReply,
              vbTrustDscp;
      Integer index;
      while ( vbList.hasNext() )
      {
        vBind = (Vector)vbList.next();
        vbName        = (VarBind)vBind.elementAt(0);
        vbFwdPrio     = (VarBind)vBind.elementAt(1);
        vbAccess      = (VarBind)vBind.elementAt(2);
        vbMarking     = (VarBind)vBind.elementAt(3);
        vbNotify      = (VarBind)vBind.elementAt(4);
        vbErrorReply  = (VarBind)vBind.elementAt(5);
        vbTrustDscp   = (VarBind)vBind.elementAt(6);

        // The index comes from the last sub-identifier of the name binding's OID, e.g. 12 for an
        // OID ending ".3.7.12".
        index = new Integer(vbName.getOid().getLastSubId());
        // The caller's PbrEntry decides which optional children the row has, and the hasChild
        // checks below fill only those.
        row = new QosPolicyTable(entry);

        Property p = row.getChild(" Index ");
        p.setBaseValue(index);

        if (usedIndices.contains(index))
          row.getChild(" Used ").setBaseValue(Boolean.TRUE);


        String name = vbName.getValue().toString();
        p = row.getChild(" Name                      ");
  			p.setBaseValue(name);

        int vbIndexValue;

        if (row.hasChild(" Priority              "))
        {
          // Device values start at 1 while the arrays start at 0, so a value of 3 selects element
          // 2.
          vbIndexValue = ((Integer)vbFwdPrio.getValue()).intValue() - 1;
          IndexedValue idxVal = QosPolicyTable.fwdPriorityValues[vbIndexValue];
          p = row.getChild(" Priority              ");
          p.setBaseValue(idxVal);
        }

        if (row.hasChild(" CoS              "))
        {
          // CoS is read from the same forward-priority binding, lowered by one in the same way,
          // and looked up in cosValues.
          vbIndexValue = ((Integer)vbFwdPrio.getValue()).intValue() - 1;
          IndexedValue idxVal = QosPolicyTable.cosValues[vbIndexValue];
          p = row.getChild(" CoS              ");
          p.setBaseValue(idxVal);
        }

        if (row.hasChild(" Access           "))
        {
          vbIndexValue = ((Integer)vbAccess.getValue()).intValue() - 1;
          IndexedValue idxVal = QosPolicyTable.accessActions[vbIndexValue];
          p = row.getChild(" Access           ");
          p.setBaseValue(idxVal);
        }

        if (row.hasChild(" DSCP        "))
        {
          // DSCP values are raised by one to index dscpValues, and a result of 65 wraps to element
          // 0: device value 5 selects element 6, device value 64 selects element 0.
          vbIndexValue = ((Integer)vbMarking.getValue()).intValue() + 1;
          if(vbIndexValue == 65) vbIndexValue = 0;
          IndexedValue idxVal = QosPolicyTable.dscpValues[vbIndexValue];
          p = row.getChild(" DSCP        ");
          p.setBaseValue(idxVal);
        }

        if (row.hasChild(" Notify           "))
        {
          // A value above the array length is clamped to the length before the one-based lookup;
          // with four actions a value of 9 becomes 4 and selects element 3. Error Reply below
          // follows the same rule.
          vbIndexValue = ((Integer)vbNotify.getValue()).intValue();
          if(vbIndexValue > QosPolicyTable.notifyActions.length)
            vbIndexValue = (QosPolicyTable.notifyActions).length;
          IndexedValue idxVal = QosPolicyTable.notifyActions[vbIndexValue - 1];
          p = row.getChild(" Notify           ");
          p.setBaseValue(idxVal);
        }

        if (row.hasChild(" Error Reply "))
        {
          vbIndexValue = ((Integer)vbErrorReply.getValue()).intValue();
          if(vbIndexValue > QosPolicyTable.errorReplyModes.length)
            vbIndexValue = (QosPolicyTable.errorReplyModes).length;
          IndexedValue idxVal = QosPolicyTable.errorReplyModes[vbIndexValue - 1];
          p = row.getChild(" Error Reply ");
          p.setBaseValue(idxVal);
        }

        if (row.hasChild(" Trust-DSCP        "))
        {
          vbIndexValue = ((Integer)vbTrustDscp.getValue()).intValue();
          // Values outside 1 to the array length fall back to 1, so element 0 is the default trust
          // mode.
          if(vbIndexValue < 1 || vbIndexValue > QosPolicyTable.trustModes.length)
            vbIndexValue = 1;
          IndexedValue idxVal = QosPolicyTable.trustModes[vbIndexValue - 1];
          p = row.getChild(" Trust-DSCP        ");
          p.setBaseValue(idxVal);
        }

        // A row is added only after each of its present children has been set.
        rows.add(row);
      }
    }
    catch(SnmpException ex)
    {
      PolicyBooter.log.error("Failed in method : getCompositeOp ", ex);
    }

  	return rows;
  }
}
