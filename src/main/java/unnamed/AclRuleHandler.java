/*
 * Reads and writes the rules of one access list on a device over SNMP, where each rule is a
 * RuleContainer whose properties map to columns of a rule table indexed by entity, list and rule
 * Id. poll and apply both build the index suffix from the descriptor's "Entity Id" and "List Id"
 * attributes and pass it to readRules or writeRules. writeRules turns the row states of a
 * ConfigTable into up to three SET batches, sent in order: row destroys, row creates, then column
 * values. After that it queries one column. readRules first loads the next-hop choices, then walks
 * the rule columns row by row, building one AclRecord per row, and appends a record with Id 10000
 * for the list's default next hop.
 */
package unnamed;

import jaltatia.policy.control.PolicyBooter;
import jaltatia.snmp.SNMP_Session;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Handler for the rule table of one list. It declares no fields, so each call works only from its
 * arguments and the session that getSession returns for the descriptor's address.
 */
public class AclRuleHandler extends BasePolicyHandler
{
	/**
	 * Passes the whole configuration map to the base class unchanged.
	 */
	@Override public void initialize(Map conf)
	{
		super.initialize(conf);
	}


	/**
	 * Builds the index suffix (Entity Id 3 and List Id 7 give ".3.7") and returns readRules' list.
	 * "List Info" must hold a PbrEntry and "Entity Info" an EntityInfo, or the casts throw
	 * ClassCastException; readRules calls supports on the entity info at once.
	 */
	@Override
	public List poll(SnmpDescriptor desc)
	{
		SNMP_Session session = getSession(desc.getAddress());
		Map attr = desc.getAttributes();

		StringBuffer idbuf = new StringBuffer();
		idbuf.append(".").append(attr.get("Entity Id"));
		idbuf.append(".").append(attr.get("List Id"));

		PbrEntry listInfo = (PbrEntry)attr.get("List Info");
		EntityInfo entityInfo = (EntityInfo)attr.get("Entity Info");

		return readRules(session, idbuf.toString(), listInfo, entityInfo);
	}

	/**
	 * Uses the same ".entity.list" suffix as poll and hands the descriptor's target, which
	 * writeRules casts to ConfigTable, to writeRules; the boolean outcome is boxed because the
	 * method returns Object.
	 */
	@Override
	public Object apply(SnmpDescriptor desc)
	{
		SNMP_Session session = getSession(desc.getAddress());
		Map attr = desc.getAttributes();

		StringBuffer idbuf = new StringBuffer();
		idbuf.append(".").append(attr.get("Entity Id"));
		idbuf.append(".").append(attr.get("List Id"));

		if (writeRules(session, idbuf.toString(), desc.getTarget()))
			return Boolean.TRUE;
		else
			return Boolean.FALSE;
	}

	/**
	 * Pushes the edited table to the device in ordered SET batches and returns false as soon as
	 * one batch throws SnmpException; batches already sent stay applied on the device. keys is the
	 * ".entity.list" suffix, and each rule row is addressed as keys plus "." plus its Id.
	 */
	public boolean writeRules(SNMP_Session session, String keys, Object target)
	{
		ConfigTable rules = (ConfigTable)target;
		// Maps an Id to the row of each kept existing rule (states 1 and 2), so a new rule can
		// find and displace a row that still holds the Id it is about to take.
		Hashtable ruleRefs = new Hashtable();
		// Bindings of the batch being built; it is cleared after each successful send so batches
		// do not mix.
		Vector vb = new Vector();

		VarBind vbrow = null;
		VarBind vbId = null;

		// pending keeps table order for every row not deleted; added and edited then split those
		// rows for the create pass and the update pass.
		Vector<RuleContainer> pending = new Vector<RuleContainer>(10);
		Vector<RuleContainer> added = new Vector<RuleContainer>();
		Vector<RuleContainer> edited = new Vector<RuleContainer>();

		StringBuffer idbuf = new StringBuffer();
		Integer Id;
		Integer Itmp;
		String Str;
		IpAddress addr;

		for (RuleContainer rc : (Vector<RuleContainer>) rules.getRows())
		{	
			// The state is read per row: state 4 rows are only destroyed, every other row goes to
			// pending, and only states 1 and 2 are registered in ruleRefs by their Id.
			int tagstate = rules.getRowState(rc);

			Id = (Integer)rc.getChild("Id").getValue();
			idbuf.setLength(0);
			idbuf.append(keys).append(".").append(Id.intValue());

			if (tagstate == 4)
			{
				// destroy the row of a deleted rule
				vbId = new VarBind(".1.3.6.1.4.1.81.36.2.1.19" +
					idbuf.toString());
				vbId.setValue(new Integer(6));
				vb.addElement(vbId);
			}
			else
			{
				pending.addElement(rc);
				if (tagstate == 1 ||
					tagstate == 2)
					ruleRefs.put(rc.getChild("Id").getValue(),
						rc);
			}
		}

		// new rules take the Id after the preceding rule; an existing
		// rule still holding that Id is destroyed and turned into a new one
		Id = new Integer(1);
		// Walks pending in table order with a running Id. A state 1 or 2 row resets the counter to
		// its own Id, so the next new row gets that Id plus one. Example: A (state 1, Id 1), B
		// (new), C (state 2, Id 2). A leaves the counter at 2. B takes Id 2, so C's row at ".2" is
		// queued for destruction and C is switched to state 3. Because the state is re-read when C
		// comes off pending, C then takes Id 3 and is recreated as a new rule.
		while (pending.size() != 0)
		{
			RuleContainer rc = pending.remove(0);
			if (rules.getRowState(rc) == 3)
			{
				if (ruleRefs.containsKey(Id))
				{
					idbuf.setLength(0);
					idbuf.append(keys).append(".").append(Id);

					vbId = new VarBind(
						".1.3.6.1.4.1.81.36.2.1.19" +
						idbuf.toString());
					vbId.setValue(new Integer(6));
					vb.addElement(vbId);
					// ruleRefs.remove hands back the displaced row. That row has not been handled
					// yet, because handled rows drop their own Id from ruleRefs. Marking it state
					// 3 sends it through this new-rule branch when its turn comes.
					rules.setRowState(ruleRefs.remove(Id), 3);
				}

				// The new rule takes the counter as its Id, and the create pass and the value pass
				// below address its row by that Id.
				rc.getChild("Id").setBaseValue(Id);
				added.addElement(rc);
			}
			else if (rules.getRowState(rc) == 1)
			{
				Id = (Integer)rc.getChild("Id").getValue();
				// Dropping a kept rule's own Id means no later new rule can displace it.
				ruleRefs.remove(Id);
			}
			else if (rules.getRowState(rc) == 2)
			{
				Id = (Integer)rc.getChild("Id").getValue();
				ruleRefs.remove(Id);
				edited.addElement(rc);
			}
			// The counter advances after every row, whatever its state.
			Id = new Integer(Id.intValue()+1);
		}


		// First batch: destroys of deleted and displaced rows. It is sent before the creates
		// below, because a new rule may take the Id of a row destroyed here.
		if (vb.size() != 0)
		{
			SnmpPdu request = SnmpPdu.createSet(vb);
			try
			{ session.sendSimpleRequest(request); }
			catch (SnmpException sx)
			{
				PolicyBooter.log.error(
					"Failed in method : setRulesV4 ", sx);
				return false;
			}
			vb.clear();
		}


		// create the rows of the new rules
		for (RuleContainer rc : added)
		{
			Id = (Integer)rc.getChild("Id").getValue();
			idbuf.setLength(0);
			// Row suffix is keys plus the Id, e.g. ".3.7.2" for rule 2 of list 7 on entity 3.
			idbuf.append(keys).append(".").append(Id.intValue());

			vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.19" +
				idbuf.toString());
			vbrow.setValue(new Integer(5));
			vb.addElement(vbrow);
		}

		// Second batch: one create per new rule, so every row exists before its column values are
		// written. If this batch fails, no values are sent.
		if (vb.size() != 0)
		{
			SnmpPdu request = SnmpPdu.createSet(vb);
			try
			{ session.sendSimpleRequest(request); }
			catch (SnmpException sx)
			{
				PolicyBooter.log.error(
					"Failed in method : setRulesV4 ", sx);
				return false;
			}
			vb.clear();
		}


		// new rules: only values that differ from the defaults are sent
		for (RuleContainer rc : added)
		{
			Id = (Integer)rc.getChild("Id").getValue();
			idbuf.setLength(0);
			idbuf.append(keys).append(".").append(Id.intValue());

			// For a new rule, each column is sent only when its value differs from the value the
			// code treats as the default. Otherwise the VarBind built for it is dropped.
			Property srcIp = rc.getChild(" Src IP Address ");
			vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.4" +
				idbuf.toString());
			addr = new IpAddress(
				srcIp.getValue().toString());
			if (!addr.equals("0.0.0.0"))
			{
				vbrow.setValue(addr);
				vb.addElement(vbrow);
			}

			if (rc.hasChild(" Src User Group "))
			{
				Str = (String)rc.getChild(
					" Src User Group ").getValue();
				vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.30"+
					idbuf.toString());
				vbrow.setValue(Str);
				vb.addElement(vbrow);
			}

			Str = (String)rc.getChild(" Src Wildcard ").getValue();
			if (Str.equals("host"))
				Str = "0.0.0.0";
			if (Str.equals("any"))
				Str = "255.255.255.255";

			vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.5" +
				idbuf.toString());
			addr = new IpAddress(Str);
			if (!addr.equals("255.255.255.255"))
			{
				vbrow.setValue(addr);
				vb.addElement(vbrow);
			}

			Property dstIp = rc.getChild(" Dst IP Address ");
			vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.6" +
				idbuf.toString());
			addr = new IpAddress(
				dstIp.getValue().toString());
			if (!addr.equals("0.0.0.0"))
			{
				vbrow.setValue(addr);
				vb.addElement(vbrow);
			}

			if (rc.hasChild(" Dst User Group "))
			{
				Str = (String)rc.getChild(
					" Dst User Group ").getValue();
				vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.31"+
					idbuf.toString());
				vbrow.setValue(Str);
				vb.addElement(vbrow);
			}

			Str = (String)rc.getChild(" Dst Wildcard ").getValue();
			if (Str.equals("host"))
				Str = "0.0.0.0";
			if (Str.equals("any"))
				Str = "255.255.255.255";

			vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.7" +
				idbuf.toString());
			addr = new IpAddress(Str);
			if (!addr.equals("255.255.255.255"))
			{
				vbrow.setValue(addr);
				vb.addElement(vbrow);
			}

			// Protocol 256 and the port bounds 0 and 65535 are the values left unsent. For
			// example, a rule limited to ports 80..80 sends both bounds, since 80 differs from 0
			// and from 65535.
			Property protocol = rc.getChild(" Protocol Number");
			vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.8" +
				idbuf.toString());
			Itmp = (Integer)protocol.getValue();
			if (Itmp.intValue() != 256)
			{
				vbrow.setValue(Itmp);
				vb.addElement(vbrow);
			}

			Property srcPrt = rc.getChild(" SrcPortMin");
			vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.9" +
				idbuf.toString());
			Itmp = (Integer)srcPrt.getValue();
			if (Itmp.intValue() != 0)
			{
				vbrow.setValue(Itmp);
				vb.addElement(vbrow);
			}

			Property srcPrtEnd = rc.getChild(" SrcPortMax");
			vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.10"  +
				idbuf.toString());
			Itmp = (Integer)srcPrtEnd.getValue();
			if (Itmp.intValue() != 65535)
			{
				vbrow.setValue(Itmp);
				vb.addElement(vbrow);
			}

			Property dstPrt = rc.getChild(" DstPortMin");
			vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.11" +
				idbuf.toString());
			Itmp = (Integer)dstPrt.getValue();
			if (Itmp.intValue() != 0)
			{
				vbrow.setValue(Itmp);
				vb.addElement(vbrow);
			}

			Property dstPrtEnd = rc.getChild(" DstPortMax");
			vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.12"  +
				idbuf.toString());
			Itmp = (Integer)dstPrtEnd.getValue();
			if (Itmp.intValue() != 65535)
			{
				vbrow.setValue(Itmp);
				vb.addElement(vbrow);
			}

			if (rc.hasChild(" Established "))
			{
				// Established maps true to 1 and false to 2, and for a new rule only 1 is sent;
				// the column is skipped entirely when the record has no such property.
				Property establish = rc.getChild(" Established ");
				if (((Boolean)establish.getValue()).booleanValue())
					Itmp = new Integer(1);
				else
					Itmp = new Integer(2);

				vbrow = new VarBind(
					".1.3.6.1.4.1.81.36.2.1.13" +
					idbuf.toString());

				if (Itmp.intValue() != 2)
				{
					vbrow.setValue(Itmp);
					vb.addElement(vbrow);
				}
			}

			// The next hop is always sent, as the index of its IndexedValue, with no default
			// check. The property name is looked up with its trailing spaces exactly as readRules
			// uses it.
			Property ipGateway = rc.getChild(" Next-Hop             ");
			IndexedValue iv = (IndexedValue)ipGateway.getValue();
			vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.14"  +
				idbuf.toString());
			Itmp = new Integer(iv.index);
			vbrow.setValue(Itmp);
			vb.addElement(vbrow);

			Property icmpType = rc.getChild(" ICMP type/code ");
			IndexedValue icmpiv = (IndexedValue)icmpType.getValue();
			vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.23"  +
				idbuf.toString());
			Itmp = new Integer(icmpiv.index);
			// The ICMP choice is sent by index, and only when its text is not "any".
			if (!icmpiv.value.equals("any"))
			{
				vbrow.setValue(Itmp);
				vb.addElement(vbrow);
			}
			// The negation flags invert the Established mapping: true becomes 2 and false becomes
			// 1, and only 2 is sent. A new rule with no negations therefore sends none of these
			// columns.
			Property not = rc.getChild(" Not ICMP type/code ");
			if (((Boolean)not.getValue()).booleanValue())
				Itmp = new Integer(2);
			else
				Itmp = new Integer(1);

			vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.29"  +
				idbuf.toString());

			if (Itmp.intValue() != 1)
			{
				vbrow.setValue(Itmp);
				vb.addElement(vbrow);
			}

			if (rc.hasChild(" Description "))
			{
				Str = (String)rc.getChild(
					" Description ").getValue();
				// An empty description is not sent; the column is also skipped when the record has
				// no description property.
				if (!Str.equals(""))
				{
					vbrow = new VarBind(
						".1.3.6.1.4.1.81.36.2.1.33"  +
						idbuf.toString());
					vbrow.setValue(Str);
					vb.addElement(vbrow);
				}
			}

			if (rc.hasChild(" Fragment "))
			{
				Property fragment = rc.getChild(" Fragment ");

				// Fragment follows the Established mapping, true 1 and false 2, sending only 1.
				if (((Boolean)fragment.getValue()).booleanValue())
					Itmp = new Integer(1);
				else
					Itmp = new Integer(2);

				vbrow = new VarBind(
					".1.3.6.1.4.1.81.36.2.1.34"  +
					idbuf.toString());
				if (Itmp.intValue() != 2)
				{
					vbrow.setValue(Itmp);
					vb.addElement(vbrow);
				}
			}

			Property notSrcAddr = rc.getChild(" Not Src Addr ");
			if (((Boolean)notSrcAddr.getValue()).booleanValue())
				Itmp = new Integer(2);
			else
				Itmp = new Integer(1);

			vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.24" +
				idbuf.toString());
			if (Itmp.intValue() != 1)
			{
				vbrow.setValue(Itmp);
				vb.addElement(vbrow);
			}

			Property notDstAddr = rc.getChild (" Not Dst Addr ");
			if (((Boolean)notDstAddr.getValue()).booleanValue())
				Itmp = new Integer(2);
			else
				Itmp = new Integer(1);

			vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.25" +
				idbuf.toString());
			if (Itmp.intValue() != 1)
			{
				vbrow.setValue(Itmp);
				vb.addElement(vbrow);
			}

			Property notProtocol = rc.getChild(" Not Protocol ");
			if (((Boolean)notProtocol.getValue()).booleanValue())
				Itmp = new Integer(2);
			else
				Itmp = new Integer(1);

			vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.26" +
				idbuf.toString());
			if (Itmp.intValue() != 1)
			{
				vbrow.setValue(Itmp);
				vb.addElement(vbrow);
			}

			Property notSrcPort = rc.getChild(" Not Src Port ");
			if (((Boolean)notSrcPort.getValue()).booleanValue())
				Itmp = new Integer(2);
			else
				Itmp = new Integer(1);

			vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.27" +
				idbuf.toString());
			if (Itmp.intValue() != 1)
			{
				vbrow.setValue(Itmp);
				vb.addElement(vbrow);
			}

			Property notDstPort = rc.getChild(" Not Dst Port ");
			if (((Boolean)notDstPort.getValue()).booleanValue())
				Itmp = new Integer(2);
			else
				Itmp = new Integer(1);


			vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.28" +
				idbuf.toString());
			if (Itmp.intValue() != 1)
			{
				vbrow.setValue(Itmp);
				vb.addElement(vbrow);
			}


			// DSCP is sent by index unless its text is "any", the same rule as the ICMP choice.
			Property dscpFilter = rc.getChild(" DSCP Filter ");
			IndexedValue dscp = (IndexedValue)dscpFilter.getValue();

			vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.21" +
			idbuf.toString());
			Itmp = new Integer(dscp.index);
			if (!dscp.value.equals("any"))
			{	
				vbrow.setValue(Itmp);
				vb.addElement(vbrow);
			}

			Property n = rc.getChild(" Not DSCP Filter ");
			if (((Boolean)n.getValue()).booleanValue())
				Itmp = new Integer(2);
			else
				Itmp = new Integer(1);

			vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.32" +
			idbuf.toString());
			if (Itmp.intValue() != 1)
			{
				vbrow.setValue(Itmp);
				vb.addElement(vbrow);
			}
		}


		// existing rules: only modified values are sent
		for (RuleContainer rc : edited)
		{
			// Edited rules keep their Id. Each column is sent only when its property reports
			// isModified, with the same conversions as for new rules but no default filtering, so
			// a value set back to its default is still written.
			Id = (Integer)rc.getChild("Id").getValue();
			idbuf.setLength(0);
			idbuf.append(keys).append(".").append(Id.intValue());

			Property srcIp = rc.getChild(" Src IP Address ");

			if (srcIp.isModified())
			{
				vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.4" +
					idbuf.toString());
				vbrow.setValue(new IpAddress(
					srcIp.getValue().toString()));
				vb.addElement(vbrow);
			}

			if (rc.hasChild(" Src User Group "))
			{
				Property srcus = rc.getChild(" Src User Group ");

				if (srcus.isModified())
				{
					Str = (String)srcus.getValue();
					vbrow = new VarBind(
						".1.3.6.1.4.1.81.36.2.1.30" +
						idbuf.toString());
					vbrow.setValue(Str);
					vb.addElement(vbrow);
				}
			}

			Property wildcard = rc.getChild(" Src Wildcard ");
			if (wildcard.isModified())
			{
				Str = (String)wildcard.getValue();
				if (Str.equals("host"))
					Str = "0.0.0.0";
				if (Str.equals("any"))
					Str = "255.255.255.255";

				vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.5" +
					idbuf.toString());
				vbrow.setValue(new IpAddress(Str));
				vb.addElement(vbrow);
			}

			Property dstIp = rc.getChild(" Dst IP Address ");
			if (dstIp.isModified())
			{
				vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.6" +
					idbuf.toString());
				vbrow.setValue(new IpAddress(
					dstIp.getValue().toString()));
				vb.addElement(vbrow);
			}


			if (rc.hasChild(" Dst User Group "))
			{
				Property dstus = rc.getChild(" Dst User Group ");
				if (dstus.isModified())
				{
					Str = (String)dstus.getValue();

					vbrow = new VarBind(
						".1.3.6.1.4.1.81.36.2.1.31"  +
						idbuf.toString());
					vbrow.setValue(Str);
					vb.addElement(vbrow);
				}
			}

			Property wc = rc.getChild(" Dst Wildcard ");
			if (wc.isModified())
			{
				Str = (String)wc.getValue();
				if (Str.equals("host"))
					Str = "0.0.0.0";
				if (Str.equals("any"))
					Str = "255.255.255.255";

				vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.7"  +
					idbuf.toString());
				vbrow.setValue(new IpAddress(Str));
				vb.addElement(vbrow);
			}

			Property p = rc.getChild(" Protocol Number");
			if (p.isModified())
			{
				vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.8" +
					idbuf.toString());
				vbrow.setValue(p.getValue());
				vb.addElement(vbrow);
			}

			Property ps = rc.getChild(" SrcPortMin");
			if (ps.isModified())
			{
				vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.9" +
					idbuf.toString());
				vbrow.setValue(ps.getValue());
				vb.addElement(vbrow);
			}

			Property pse = rc.getChild(" SrcPortMax");
			if (pse.isModified())
			{
				vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.10"+
					idbuf.toString());
				vbrow.setValue(pse.getValue());
				vb.addElement(vbrow);
			}

			Property pd = rc.getChild(" DstPortMin");
			if (pd.isModified())
			{
				vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.11"+
					idbuf.toString());
				vbrow.setValue(pd.getValue());
				vb.addElement(vbrow);
			}

			Property pde = rc.getChild(" DstPortMax");
			if (pde.isModified())
			{
				vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.12" +
					idbuf.toString());
				vbrow.setValue(pde.getValue());
				vb.addElement(vbrow);
			}

			if (rc.hasChild(" Established "))
			{
				Property est = rc.getChild(" Established ");
				if (est.isModified())
				{
					if (((Boolean)est.getValue())
						.booleanValue())
						Itmp = new Integer(1);
					else
						Itmp = new Integer(2);

					vbrow = new VarBind(
						".1.3.6.1.4.1.81.36.2.1.13" +
						idbuf.toString());
					vbrow.setValue(Itmp);
					vb.addElement(vbrow);
				}
			}

			Property gw = rc.getChild(" Next-Hop             ");
			if (gw.isModified())
			{
				// For rule 10000 the binding goes to a list-table column indexed by keys alone,
				// e.g. ".3.7", instead of by keys plus the Id.
				IndexedValue iv = (IndexedValue)gw.getValue();

				// Id 10000 is the list's default rule, kept in the list table
				if (Id.intValue() == 10000)
					vbrow = new VarBind(
						".1.3.6.1.4.1.81.36.1.1.7"+
						keys);
				else
					vbrow = new VarBind(
						".1.3.6.1.4.1.81.36.2.1.14" +
						idbuf.toString());

				vbrow.setValue(new Integer(iv.index));
				vb.addElement(vbrow);
			}

			Property icmp = rc.getChild(" ICMP type/code ");
			if (icmp.isModified())
			{
				IndexedValue icmpiv = (IndexedValue)
					icmp.getValue();
				vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.23"+
					idbuf.toString());
				vbrow.setValue(new Integer(icmpiv.index));
				vb.addElement(vbrow);
			}

			Property notICMP = rc.getChild(" Not ICMP type/code ");
			if (notICMP.isModified())
			{
				if (((Boolean)notICMP.getValue()).booleanValue())
					Itmp = new Integer(2);
				else
					Itmp = new Integer(1);

				vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.29"+
					idbuf.toString());
				vbrow.setValue(Itmp);
				vb.addElement(vbrow);
			}

			Property nossaddr = rc.getChild(" Not Src Addr ");
			if (nossaddr.isModified())
			{
				if (((Boolean)nossaddr.getValue())
					.booleanValue())
					Itmp = new Integer(2);
				else
					Itmp = new Integer(1);

				vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.24"+
					idbuf.toString());
				vbrow.setValue(Itmp);
				vb.addElement(vbrow);
			}

			Property nodsaddr = rc.getChild(" Not Dst Addr ");
			if (nodsaddr.isModified())
			{
				if (((Boolean)nodsaddr.getValue())
					.booleanValue())
					Itmp = new Integer(2);
				else
					Itmp = new Integer(1);
	
				vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.25"+
					idbuf.toString());
				vbrow.setValue(Itmp);
				vb.addElement(vbrow);
			}

			Property notprot = rc.getChild(" Not Protocol ");
			if (notprot.isModified())
			{
				if (((Boolean)notprot.getValue())
					.booleanValue())
					Itmp = new Integer(2);
				else
					Itmp = new Integer(1);

				vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.26"+
					idbuf.toString());
				vbrow.setValue(Itmp);
				vb.addElement(vbrow);
			}


			Property nosaprt = rc.getChild(" Not Src Port ");
			if (nosaprt.isModified())
			{
				if (((Boolean)nosaprt.getValue())
					.booleanValue())
					Itmp = new Integer(2);
				else
					Itmp = new Integer(1);

				vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.27"+
					idbuf.toString());
				vbrow.setValue(Itmp);
				vb.addElement(vbrow);
			}

			Property nodaprt = rc.getChild(" Not Dst Port ");
			if (nodaprt.isModified())
			{
				if (((Boolean)nodaprt.getValue())
					.booleanValue())
					Itmp = new Integer(2);
				else
					Itmp = new Integer(1);

				vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.28"+
					idbuf.toString());
				vbrow.setValue(Itmp);
				vb.addElement(vbrow);
			}

			if (rc.hasChild(" Description "))
			{
				Property l = rc.getChild(" Description ");
				if (l.isModified())
				{
					Str = (String)l.getValue();
					// A modified description that is now empty is still not sent.
					if (Str.length() != 0)
					{
						vbrow = new VarBind(
							".1.3.6.1.4.1.81.36.2.1.33"+
							idbuf.toString());
						vbrow.setValue(Str);
						vb.addElement(vbrow);
					}
				}
			}

			if (rc.hasChild(" Fragment "))
			{
				Property l = rc.getChild(" Fragment ");
				if (l.isModified())
				{
					if (((Boolean)l.getValue())
						.booleanValue())
						Itmp = new Integer(1);
					else
						Itmp = new Integer(2);

					vbrow = new VarBind(
						".1.3.6.1.4.1.81.36.2.1.34"+
						idbuf.toString());
					vbrow.setValue(Itmp);
					vb.addElement(vbrow);
				}
			}

			Property dscpFilter = rc.getChild(" DSCP Filter ");
			if (dscpFilter.isModified())
			{
				IndexedValue dscp = (IndexedValue)dscpFilter.getValue();

				vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.21"+
					idbuf.toString());
				vbrow.setValue(new Integer(dscp.index));
				vb.addElement(vbrow);
			}

			Property n = rc.getChild(" Not DSCP Filter ");
			if (n.isModified())
			{
				if (((Boolean)n.getValue()).booleanValue())
					Itmp = new Integer(2);
				else
					Itmp = new Integer(1);

				vbrow = new VarBind(".1.3.6.1.4.1.81.36.2.1.32"+
					idbuf.toString());
				vbrow.setValue(Itmp);
				vb.addElement(vbrow);
			}
		}


		// Third batch: values of new rules and modified values of edited rules go out together in
		// one request. An empty batch sends nothing.
		if (vb.size() != 0)
		{
			SnmpPdu request = SnmpPdu.createSet(vb);
			try
			{ session.sendSimpleRequest(request); }
			catch (SnmpException sx)
			{
				PolicyBooter.log.error(
					"Failed in method : setRulesV4 ", sx);
				return false;
			}
		}

		
		// After the writes, one column of this list's rule rows is queried. The rows it returns
		// are not kept, and a failure here is only logged, so the method still returns true.
		Vector vbl = new Vector();
		SnmpQuery sq = new SnmpQuery(session);

		vbl.addElement(SnmpOid.concat(new SnmpOid(
			".1.3.6.1.4.1.81.36.2.1.16"), keys));
		sq.setColumns(vbl);
		try
		{ sq.execute(); }
		catch (SnmpException sx)
		{
			PolicyBooter.log.error("Failed in method : setRulesV4 ", sx);
		}

		return true;
	}

	
	/**
	 * Returns one AclRecord per rule row, followed by a record with Id 10000 for the list's
	 * default next hop. If loading the next-hop choices fails, the list comes back empty; a later
	 * SnmpException leaves the records built so far.
	 */
	public List readRules(SNMP_Session session, String keys,
		PbrEntry listInfo, EntityInfo entityInfo)
	{

		VarBind vbind = null;
		List result = new ArrayList();
		// nexthopRefs maps a next-hop index to its IndexedValue, so rule rows, which carry only
		// the index, can be given their text.
		HashMap nexthopRefs = new HashMap();
		Vector vbl = new Vector();
		Vector refVector = new Vector();
		Vector t = new Vector();
		Integer n;
		String Str;
		// description and fragment columns are read only where supported
		boolean pv2Platform = entityInfo.supports(AppDefaults.DEFAULT_SIZE);

		SnmpQuery sq = new SnmpQuery(session);
		vbl.addElement(SnmpOid.concat(new SnmpOid(
			".1.3.6.1.4.1.81.36.8.1.4"), keys));
		sq.setColumns(vbl);
		try
		{
			t = (Vector)sq.execute();
			for (Enumeration e = t.elements(); e.hasMoreElements(); )
			{
				Vector vb = (Vector)e.nextElement();
				vbind = (VarBind)vb.elementAt(0);
				// Each returned row's index is the last component of its OID, and its value is the
				// text of that choice; refVector keeps them in query order.
				n = new Integer(vbind.getOid().lastComponent());
				Str = (String)vbind.getValue();
				IndexedValue refValue = new IndexedValue(n, Str);
				refVector.addElement(refValue);
				nexthopRefs.put(n, refValue);
			}
		}
		catch (SnmpException sx)
		{
			PolicyBooter.log.error("Failed in method : getRulesV4 ", sx);
			return result;
		}
                
		sq = new SnmpQuery(session);
		SnmpOid srcIP      = new SnmpOid(".1.3.6.1.4.1.81.36.2.1.4");

		SnmpOid srcWC      = new SnmpOid(".1.3.6.1.4.1.81.36.2.1.5");

		SnmpOid dstIP      = new SnmpOid(".1.3.6.1.4.1.81.36.2.1.6");

		SnmpOid dstWC      = new SnmpOid(".1.3.6.1.4.1.81.36.2.1.7");

		SnmpOid protocol   = new SnmpOid(".1.3.6.1.4.1.81.36.2.1.8");

		SnmpOid srcMinPort = new SnmpOid(".1.3.6.1.4.1.81.36.2.1.9");

		SnmpOid srcMaxPort = new SnmpOid(".1.3.6.1.4.1.81.36.2.1.10");

		SnmpOid dstMinPort = new SnmpOid(".1.3.6.1.4.1.81.36.2.1.11");

		SnmpOid dstMaxPort = new SnmpOid(".1.3.6.1.4.1.81.36.2.1.12");

		SnmpOid established= new SnmpOid(".1.3.6.1.4.1.81.36.2.1.13");

		SnmpOid nexthop	   = new SnmpOid(".1.3.6.1.4.1.81.36.2.1.14");

		SnmpOid validityCode=new SnmpOid(".1.3.6.1.4.1.81.36.2.1.16");

		SnmpOid validityText=new SnmpOid(".1.3.6.1.4.1.81.36.2.1.18");

		SnmpOid icmpType   = new SnmpOid(".1.3.6.1.4.1.81.36.2.1.23");

		SnmpOid not_icmpType=new SnmpOid(".1.3.6.1.4.1.81.36.2.1.29");

		SnmpOid notSourceIP=new SnmpOid(".1.3.6.1.4.1.81.36.2.1.24");

		SnmpOid notDestIP  =new SnmpOid(".1.3.6.1.4.1.81.36.2.1.25");

		SnmpOid not_Protocol=new SnmpOid(".1.3.6.1.4.1.81.36.2.1.26");

		SnmpOid not_SrcPort= new SnmpOid(".1.3.6.1.4.1.81.36.2.1.27");

		SnmpOid not_DstPort= new SnmpOid(".1.3.6.1.4.1.81.36.2.1.28");

		SnmpOid dscpFilter = new SnmpOid(".1.3.6.1.4.1.81.36.2.1.21");

		SnmpOid notDscpFilter = new SnmpOid(".1.3.6.1.4.1.81.36.2.1.32");

		SnmpOid descrip = null;

		SnmpOid fragment = null;

		if (pv2Platform)
		{
			descrip = new SnmpOid(".1.3.6.1.4.1.81.36.2.1.33");
			fragment= new SnmpOid(".1.3.6.1.4.1.81.36.2.1.34");
		}


		// The column OIDs are joined to keys in this order, and the row loop reads bindings by
		// position, so the two sequences must be changed together.
		vbl.clear();
		vbl.addElement(SnmpOid.concat(srcIP, keys));
		vbl.addElement(SnmpOid.concat(srcWC, keys));
		vbl.addElement(SnmpOid.concat(dstIP, keys));
		vbl.addElement(SnmpOid.concat(dstWC, keys));
		vbl.addElement(SnmpOid.concat(protocol, keys));
		vbl.addElement(SnmpOid.concat(srcMinPort, keys));
		vbl.addElement(SnmpOid.concat(srcMaxPort, keys));
		vbl.addElement(SnmpOid.concat(dstMinPort, keys));
		vbl.addElement(SnmpOid.concat(dstMaxPort, keys));
		vbl.addElement(SnmpOid.concat(established, keys));
		vbl.addElement(SnmpOid.concat(nexthop, keys));
		vbl.addElement(SnmpOid.concat(validityCode, keys));
		vbl.addElement(SnmpOid.concat(validityText, keys));
		vbl.addElement(SnmpOid.concat(icmpType, keys));
		vbl.addElement(SnmpOid.concat(not_icmpType, keys));
		vbl.addElement(SnmpOid.concat(notSourceIP, keys));
		vbl.addElement(SnmpOid.concat(notDestIP, keys));
		vbl.addElement(SnmpOid.concat(not_Protocol, keys));
		vbl.addElement(SnmpOid.concat(not_SrcPort, keys));
		vbl.addElement(SnmpOid.concat(not_DstPort, keys));
		vbl.addElement(SnmpOid.concat(dscpFilter, keys));
		vbl.addElement(SnmpOid.concat(notDscpFilter, keys));

		if (pv2Platform)
		{
			vbl.addElement(SnmpOid.concat(descrip, keys));
			vbl.addElement(SnmpOid.concat(fragment, keys));
		}

		sq.setColumns(vbl);
		// The next-hop choices are set on AclRecord as a whole before any record is built from
		// this list's rows.
		AclRecord.setNextHopChoices(refVector.toArray());

		try
		{

			t = (Vector)sq.execute();

			for (Enumeration e = t.elements(); e.hasMoreElements(); )
			{
				Vector vb = (Vector)e.nextElement();

				// Each row vector holds one binding per requested column, in request order: 22
				// bindings, or 24 on a pv2Platform entity, where positions 22 and 23 are
				// description and fragment.
				vbind = (VarBind)vb.elementAt(0);
				VarBind vbound1 = (VarBind)vb.elementAt(1);
				VarBind vbound2 = (VarBind)vb.elementAt(2);
				VarBind vbound3 = (VarBind)vb.elementAt(3);
				VarBind vbound4 = (VarBind)vb.elementAt(4);
				VarBind vbound5 = (VarBind)vb.elementAt(5);
				VarBind vbound6 = (VarBind)vb.elementAt(6);
				VarBind vbound7 = (VarBind)vb.elementAt(7);
				VarBind vbound8 = (VarBind)vb.elementAt(8);
				VarBind vbound9 = (VarBind)vb.elementAt(9);
				VarBind vbound10= (VarBind)vb.elementAt(10);
				VarBind vbound11= (VarBind)vb.elementAt(11);
				VarBind vbound12= (VarBind)vb.elementAt(12);
				VarBind vbound13= (VarBind)vb.elementAt(13);
				VarBind vbound14= (VarBind)vb.elementAt(14);
				VarBind vbound15= (VarBind)vb.elementAt(15);
				VarBind vbound16= (VarBind)vb.elementAt(16);
				VarBind vbound17= (VarBind)vb.elementAt(17);
				VarBind vbound18= (VarBind)vb.elementAt(18);
				VarBind vbound19= (VarBind)vb.elementAt(19);
				VarBind vbound20= (VarBind)vb.elementAt(20);
				VarBind vbound21= (VarBind)vb.elementAt(21);

				VarBind vbound22= null;
				VarBind vbound23= null;

				if (pv2Platform)
				{
					vbound22= (VarBind)vb.elementAt(22);
					vbound23= (VarBind)vb.elementAt(23);
				}

				RuleContainer ACL = new AclRecord(listInfo, entityInfo);
				Boolean bool;

				// The rule Id is the last OID component of the first binding; a row indexed keys
				// plus ".12" gives 12.
				n = new Integer(vbind.getOid().lastComponent());

				ACL.getChild("Id").setBaseValue(n);
				Str = vbind.getValue().toString();
				ACL.getChild(" Src IP Address ").setBaseValue(Str);

				Str = vbound1.getValue().toString();

				if (Str.equals("0.0.0.0"))
					Str = "host";

				if (Str.equals("255.255.255.255"))
					Str = "any";

				ACL.getChild(" Src Wildcard ").setBaseValue(Str);




				Str = vbound2.getValue().toString();
				ACL.getChild(" Dst IP Address ").setBaseValue(Str);

				Str = vbound3.getValue().toString();

				if (Str.equals("0.0.0.0"))
					Str = "host";

				if (Str.equals("255.255.255.255"))
					Str = "any";

				ACL.getChild(" Dst Wildcard ").setBaseValue(Str);

				Integer n5 = (Integer)vbound4.getValue();
				ACL.getChild(" Protocol Number").setBaseValue(n5);

				Integer n6 = (Integer)vbound5.getValue();
				ACL.getChild(" SrcPortMin").setBaseValue(n6);

				Integer n7 = (Integer)vbound6.getValue();
				ACL.getChild(" SrcPortMax").setBaseValue(n7);

				Integer n8 = (Integer)vbound7.getValue();
				ACL.getChild(" DstPortMin").setBaseValue(n8);

				Integer n9 = (Integer)vbound8.getValue();
				ACL.getChild(" DstPortMax").setBaseValue(n9);

				ACL.getChild(" Src Application ").getValue();
				ACL.getChild(" Dst Application ").getValue();

				if (ACL.hasChild(" Established "))
				{
					// Only 1 reads as established; any other value becomes false.
					Integer n10 = (Integer)vbound9.getValue();

					if (n10.intValue() == 1)
						bool = Boolean.TRUE;
					else
						bool = Boolean.FALSE;

					ACL.getChild(
						" Established ").setBaseValue(bool);
				}

				Integer n11 = (Integer)vbound10.getValue();
				IndexedValue iv2 = (IndexedValue)nexthopRefs.get(n11);

				// A next-hop index missing from the choices falls back to an IndexedValue whose
				// text is the number itself, so index 9 shows as "9".
				if (iv2 == null)
					iv2 = new IndexedValue(n11, n11.toString());
				ACL.getChild(" Next-Hop             ").setBaseValue(iv2);


				Integer n13 = (Integer)vbound11.getValue();
				Property validity = ACL.getChild(" Validity ");
				// Codes 1 to 4 set the validity base value, and any other code leaves it as the
				// record set it. The text column is then stored with setValue in every case.
				if (n13.intValue() == 1)
					validity.setBaseValue("valid");

				if (n13.intValue() == 2)
					validity.setBaseValue("partial");

				if (n13.intValue() == 3)
					validity.setBaseValue("not_valid");

				if (n13.intValue() == 4)
					validity.setBaseValue("valid_prog");
				validity.setValue((String)vbound12.getValue());
		
				int idx = 0;
				Integer n14 = (Integer)vbound13.getValue();
				// The ICMP lookup is a linear search by index. An index not found in ICMP_TYPES
				// falls back to the table's last entry.
				IndexedValue iv1 = AclRecord.ICMP_TYPES[AclRecord.ICMP_TYPES.length-1];

				for ( ; idx < AclRecord.ICMP_TYPES.length; idx++)
				{
					if (AclRecord.ICMP_TYPES[idx].index == n14.intValue())
					{
						iv1 = AclRecord.ICMP_TYPES[idx];
						break;
					}
				}
				ACL.getChild(" ICMP type/code ").setBaseValue(iv1);

				Integer n15 = (Integer)vbound14.getValue();
 
				// Negation flags read 2 as true and anything else as false, the inverse of the
				// encoding writeRules uses.
				if (n15.intValue() == 2)
					bool = Boolean.TRUE;
				else
					bool = Boolean.FALSE;

				ACL.getChild(" Not ICMP type/code ").setBaseValue(bool);

				Integer n16 = (Integer)vbound15.getValue();
				Boolean bool1;
				if (n16.intValue() == 2)
					bool1 = Boolean.TRUE;
				else
					bool1 = Boolean.FALSE;


				ACL.getChild(" Not Src Addr ").setBaseValue(bool1);

				Integer n17 = (Integer)vbound16.getValue();
				Boolean bool2;
				if (n17.intValue() == 2)
					bool2 = Boolean.TRUE;
				else
					bool2 = Boolean.FALSE;

				ACL.getChild(" Not Dst Addr ").setBaseValue(bool2);

				Integer n18 = (Integer)vbound17.getValue();
				Boolean bool3;
				if (n18.intValue() == 2)
					bool3 = Boolean.TRUE;
				else
					bool3 = Boolean.FALSE;

				ACL.getChild(" Not Protocol ").setBaseValue(bool3);

				Integer n19 = (Integer)vbound18.getValue();
				Boolean bool4;
				if (n19.intValue() == 2)
					bool4 = Boolean.TRUE;
				else
					bool4 = Boolean.FALSE;

				ACL.getChild(" Not Src Port ").setBaseValue(bool4);

				Integer n20 = (Integer)vbound19.getValue();
				Boolean bool5;
				if (n20.intValue() == 2)
					bool5 = Boolean.TRUE;
				else
					bool5 = Boolean.FALSE;

				ACL.getChild(" Not Dst Port ").setBaseValue(bool5);


				Integer n21 = (Integer)vbound20.getValue();
				// The DSCP value indexes DSCP_VALUES directly, so it must lie within the array. A
				// value outside it throws ArrayIndexOutOfBoundsException, which the SnmpException
				// handler below does not catch.
				IndexedValue dscpF = AclRecord.DSCP_VALUES[n21.intValue()];

				ACL.getChild(" DSCP Filter ").setBaseValue(dscpF);

				Integer n22 = (Integer)vbound21.getValue();
				Boolean bool6;
				if (n22.intValue() == 2)
					bool6 = Boolean.TRUE;
				else
					bool6 = Boolean.FALSE;

				ACL.getChild(" Not DSCP Filter ").setBaseValue(bool6);

				if (pv2Platform)
				{
					String Str1 = (String)vbound22.getValue();
					ACL.getChild(" Description ").setBaseValue(Str1);

					Integer n23 = (Integer)vbound23.getValue();
					Boolean bool7;
					// Fragment reads 1 as true, matching the encoding writeRules sends.
					if (n23.intValue() == 1)
						bool7 = Boolean.TRUE;
					else
						bool7 = Boolean.FALSE;

					ACL.getChild(" Fragment ").setBaseValue(bool7);
				}

				result.add(ACL);
			}


			// the list's default next hop is reported as rule 10000
			n = (Integer)session.getValue(new SnmpOid(
				".1.3.6.1.4.1.81.36.1.1.7." + keys.substring(1))).getValue();
			// The OID text already ends in a dot, so keys.substring(1) drops the leading one: keys
			// ".3.7" becomes the suffix "3.7". The fetched next-hop index is also stored as the
			// priority of listInfo, the same object every record of this call was built with.
			listInfo.setPriority(n.intValue());
			RuleContainer ACL = new AclRecord(listInfo, entityInfo);
			// As for the rule rows, an index without a known choice shows as its own number.
			IndexedValue iv1 = (IndexedValue)nexthopRefs.get(n);
			if (iv1 == null)
				iv1 = new IndexedValue(n, n.toString());
			ACL.getChild(" Next-Hop             ").setBaseValue(iv1);
			ACL.getChild("Id").setBaseValue(new Integer(10000));
			result.add(ACL);
		}
		catch (SnmpException sx)
		{
			PolicyBooter.log.error("Failed in method : getRulesV4 ", sx);
		}
		// Also reached after a logged SnmpException, and then returns the records built up to that
		// point.
		return result;
	}
}
