/*
 * Reads and writes a DSCP mapping table of 64 rows on a device over SNMP, using the same "Entity
 * Id"/"List Id" OID suffix. fetchDscpMap first walks a name column to build the choices a row can
 * map to, then issues one GET for the name and map columns of rows 0 to 63. It turns each pair of
 * bindings into a DscpMapTable row. applyDscpMap sends one SET with the changed map and name
 * values of the given rows.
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

public class DscpMapHandler extends BasePolicyHandler
{
  public List poll(SnmpDescriptor snmpDesc)
  {
    SNMP_Session sess = getSession(snmpDesc.getAddress());
    Map attrs = snmpDesc.getAttributes();

    /* Get the OIDS needed for this poll */

    String oidSuffix = "." + attrs.get("Entity Id") + "." +
          					 attrs.get("List Id");

    return fetchDscpMap(sess, oidSuffix);
  }

  public Object apply(SnmpDescriptor snmpDesc)
  {
    SNMP_Session sess = getSession(snmpDesc.getAddress());
    Map attrs = snmpDesc.getAttributes();
    List target = (List)snmpDesc.getTarget();

    /* Get the OIDS needed for this request */

    String oidSuffix = "." + attrs.get("Entity Id") + "." +
          				       attrs.get("List Id");

    boolean ret = applyDscpMap(sess, oidSuffix, target);
    if(ret)
      return Boolean.TRUE;
    else
      return Boolean.FALSE;
  }

  /**
   * Each row is addressed by the suffix plus its " DSCP " value, and only children whose
   * isModified() is true add bindings; an SnmpException is logged and yields false.
   */
  public boolean applyDscpMap(SNMP_Session session, String oidSuffix, List rows)
  {
    VarBind    varBind;
    Vector     varbinds  = new Vector();

    Iterator e = rows.iterator();
    String     rowOid = null;

    while ( e.hasNext() )
    {
      RuleContainer r = (RuleContainer)e.next();
      Integer index = (Integer)r.getChild(" DSCP ").getValue();
      rowOid = oidSuffix + "." + index.intValue();

      Property prop = null;
      prop = r.getChild(" Map to                  ");
      // Map to and Name are read without null checks, so every row must carry both children.
      if (prop.isModified())
      {
        IndexedValue idxVal = (IndexedValue)prop.getValue();

        varBind = new VarBind(".1.3.6.1.4.1.81.36.9.1.4" + rowOid);
        varBind.setValue(new Integer(idxVal.index));
        varbinds.addElement(varBind);
      }

      prop = r.getChild(" Name              ");
      if (prop.isModified())
      {
        varBind = new VarBind(".1.3.6.1.4.1.81.36.9.1.5" + rowOid);
        varBind.setValue(prop.getValue());
        varbinds.addElement(varBind);
      }
    }

    SnmpPdu setReq = SnmpPdu.createSet(varbinds);
    try
    {
      session.sendSimpleRequest(setReq);
      return true;
    }
    catch(SnmpException ex)
    {
      PolicyBooter.log.error("Failed in method : setDSCPMapV4 ", ex);
      return false;
    }
  }

  public List fetchDscpMap(SNMP_Session session, String oidSuffix)
  {
    SnmpQuery q;
    Iterator e, vbList;
    VarBind vbName;
    Integer index;
    List rows = new ArrayList();
    DscpMapTable map = null;
    // Lets a fetched map value be turned back into the choice that has the same index.
    HashMap operationsByIndex = new HashMap();
    Vector operations = new Vector();
    Vector varbinds = new Vector();

/**************************************** GET DSCP NAMES ***********************/

    q = new SnmpQuery(session);
    SnmpOid oidGetDscp = new SnmpOid(".1.3.6.1.4.1.81.36.8.1.4");
    varbinds.addElement(SnmpOid.append(oidGetDscp, oidSuffix));
    q.setVariables(varbinds);

    try
    {
      vbList = q.getRows().iterator();
      Vector vBind;
      while ( vbList.hasNext() )
      {
        vBind = (Vector)vbList.next();
        vbName      = (VarBind)vBind.elementAt(0);
        index = new Integer(vbName.getOid().getLastSubId());
        String name = (String)vbName.getValue();

        // Indices 10 and 11 are left out of the choices, so map values that point to them fall
        // back to plain numeric entries below.
        if(index.intValue() == 10 || index.intValue() == 11) continue;
        IndexedValue dscp = new IndexedValue(index, name);
        operations.addElement(dscp);
        operationsByIndex.put(index,dscp);
      }
    }
    catch(SnmpException ex)
    {
      PolicyBooter.log.error("Failed in method : getDSCPMapV4fixed ", ex);
    }
/**************************************** GET MAPS *****************************/
    SnmpOid oidName   = new SnmpOid(".1.3.6.1.4.1.81.36.9.1.5");
    SnmpOid oidLocal  = new SnmpOid(".1.3.6.1.4.1.81.36.9.1.4");

    varbinds.clear();

    // Pairs are added name first, then map, for each row from 0 to 63: 128 bindings in one GET,
    // and the read loop relies on this order.
    for (int i = 0; i < 64; i++)
    {
      varbinds.addElement(SnmpOid.append(oidName, oidSuffix + "." + i));
      varbinds.addElement(SnmpOid.append(oidLocal, oidSuffix + "." + i));
    }
    SnmpPdu getReq = SnmpPdu.createGet(varbinds);
    SnmpResponse getRes = null;

    try
    {
      getRes = session.sendSimpleRequest(getReq);
    }
    catch(SnmpException ex)
    {
      PolicyBooter.log.error("Failed in method : getDSCPMapV4fixed ", ex);
      // If the GET fails, an empty list is returned even when the name walk succeeded.
      return rows;
    }
    map = new DscpMapTable();
    map.setMapValues(operations.toArray());
    e = getRes.getVarBinds().iterator();
    VarBind vbMap;

    while ( e.hasNext() )
    {
      vbName = (VarBind)e.next();
      // Two bindings are taken per pass, matching the name-then-map order of the request.
      vbMap  = (VarBind)e.next();

      String name = vbName.getValue().toString();
      // The row's DSCP number is the last sub-identifier of the name binding's OID, from 0 to 63.
      index = new Integer(vbName.getOid().getLastSubId());

      Integer mapValue = (Integer)vbMap.getValue();
      IndexedValue dscpValue = (IndexedValue)operationsByIndex.get(mapValue);
      // A map value with no matching choice becomes a new IndexedValue labelled with its own
      // number, e.g. 10 gets the label "10".
      if(dscpValue == null)
        dscpValue = new IndexedValue(mapValue, mapValue.toString());

      map = new DscpMapTable();
      Property prop = map.getChild(" DSCP ");
      prop.setBaseValue(index);

      prop = map.getChild(" Map to                  ");
      prop.setBaseValue(dscpValue);

      prop = map.getChild(" Name              ");
      prop.setBaseValue(name);

      rows.add(map);
    }

  	return rows;
  }
}
