/*
 * Writes the active PBR list of interfaces over SNMP, one SET per changed row, to the device that
 * owns each interface; poll returns null. apply returns Boolean.TRUE when no write failed, else
 * the StringList of failure messages.
 */
package unnamed;

import jaltatia.snmp.SNMP_Session;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class PbrActiveHandler extends BasePolicyHandler
{
  public List poll(SnmpDescriptor snmpDesc)
  {
    return null;
  }

  public Object apply(SnmpDescriptor snmpDesc)
  {
    StringList issueList = applyPbrActive((List)snmpDesc.getTarget());
    if(issueList.getItems().isEmpty())
    {
      return Boolean.TRUE;
    }
    return issueList;
  }
  /**
   * Each row's value must be a DirectedInterfaceInfo; its suffix is interface index, direction and
   * sub-index, e.g. ".5.1.0". A failed SET reverts that row and records a message, and the loop
   * goes on with the remaining rows.
   */
  public StringList applyPbrActive(List rows)
  {
    VarBind    varBind = null;
    SNMP_Session sess = null;
    Vector     varbinds = null;
    StringList issueList = new StringList();
    Iterator rowi = rows.iterator();
    while(rowi.hasNext())
    {
      varbinds = new Vector();
      RuleContainer r = (RuleContainer)rowi.next();
      DirectedInterfaceInfo iface = (DirectedInterfaceInfo)r.getValue();
      int ifIndex = iface.getInterface().getIfIndex();
      String entryOid = "." + ifIndex + "." + iface.getDirection() + "." + iface.getSubIndex();
      String address = iface.getInterface().getDeviceAddress();
      Property p = r.getChild(" Active PBR            ");
      if ((p != null) && p.isModified())
      {
        PbrEntry list = (PbrEntry)p.getValue();
        varBind = new VarBind(".1.3.6.1.4.1.81.36.10.1.11" + entryOid);
        // The device receives the list's type number, not the list itself.
        varBind.setValue(new Integer(list.getType()));
        varbinds.addElement(varBind);
      }

      if (varbinds.size() != 0)
      {
        sess = getSession(address);
        SnmpPdu setReq = SnmpPdu.createSet(varbinds);
        try
        {
          sess.sendSimpleRequest(setReq);
        }
        catch(SnmpException ex)
        {
          r.revert();
          issueList.addItem(sess.getAddress() + " : Failed to set PBR active list for interface: " + iface.getName());
        }
        varbinds.clear();
      }
    }
    return issueList;
  }
}
