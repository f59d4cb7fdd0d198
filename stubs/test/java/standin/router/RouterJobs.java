/*
 * Stand-in for the router (no router can be had here): the work that the router itself does when
 * some of its objects are SET - copying running-config to startup-config, testing a packet
 * against the rules of a PBR list (the packet simulator), keeping each PBR list's composite
 * operations in step with the next-hop lists, enabling the lists that interfaces hold, and typing
 * a next hop by the interface it names.
 */
package standin.router;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class RouterJobs
{
    /** Copy job, index <entity>.<n>: .3 status (2 = start, 1 = done), .4 source, .5 target, .12 result (1 = ok, 2 = failed). */
    static final OID COPY = RouterData.oid(".1.3.6.1.4.1.1751.2.53.1.2.1");
    /** Configuration files, index <entity>.<file>: .2 name. */
    static final OID CONFIG_FILES = RouterData.oid(".1.3.6.1.4.1.1751.2.53.2.1.1");
    /** Packet simulator, index <entity>. */
    static final OID SIMULATOR = RouterData.oid(".1.3.6.1.4.1.81.36.5.1");
    /** Rules, index <entity>.<list>.<rule>. */
    static final OID RULES = RouterData.oid(".1.3.6.1.4.1.81.36.2.1");
    /** Lists, index <entity>.<list>: .7 default operation. */
    static final OID LISTS = RouterData.oid(".1.3.6.1.4.1.81.36.1.1");
    /** Composite operations, index <entity>.<list>.<operation>: .4 name, .5 forward priority, .6 access, .10 RowStatus. */
    static final OID OPERATIONS = RouterData.oid(".1.3.6.1.4.1.81.36.8.1");
    /** Next-hop lists, index <list>: .2 name, .3 RowStatus. */
    static final OID NEXT_HOP_LISTS = RouterData.oid(".1.3.6.1.4.1.81.31.1.17.1.1");
    /** Next hops, index <list>.<hop>: .2 type (1 IP address, 2 interface, 3 Null0), .4 interface name. */
    static final OID NEXT_HOPS = RouterData.oid(".1.3.6.1.4.1.81.31.1.17.2.1");
    /** Interfaces of a type of their own, index <n>: .2 name, .3 its next-hop type; any other name is an interface. */
    static final OID TYPED_INTERFACES = RouterData.oid(".1.3.6.1.4.1.81.31.9.1.1");
    /** Policy sub-contexts (interfaces), index <ifIndex>.<direction>.<sub>: .1 entity, .11 active PBR list. */
    static final OID SUB_CONTEXTS = RouterData.oid(".1.3.6.1.4.1.81.36.10.1");
    /** The active list of an interface that holds none. */
    static final int NO_LIST = 200;

    /** Inputs that a packet may leave out: protocol, established, DSCP, 802.1p, ICMP, fragments, IP option. */
    static final int[] OPTIONAL_INPUTS = { 5, 8, 9, 13, 16, 17, 18 };
    /** The rule id answered when no rule of the list matches. */
    static final int NO_MATCH = 10000;

    private final RouterData data;
    private final File startupFile;

    public RouterJobs(RouterData data, File startupFile)
    {
        this.data = data;
        this.startupFile = startupFile;
    }

    /** Runs the jobs that the SET of these bindings starts; before holds the values it replaced. */
    public void afterSet(List<? extends VariableBinding> vbs, Map<OID, Variable> before)
    {
        Set<OID> simulated = new HashSet<OID>();
        boolean operations = false;
        Map<String, String> renamed = new HashMap<String, String>();
        List<OID> released = new ArrayList<OID>();
        for (VariableBinding vb : vbs)
        {
            OID o = vb.getOid();
            Variable old = before.get(o);
            if (column(o, LISTS) == 6 || column(o, NEXT_HOP_LISTS) == 3)
                operations = true;
            if (column(o, NEXT_HOP_LISTS) == 2)
            {
                operations = true;
                if (old != null)
                    renamed.put(text(old), text(vb.getVariable()));
            }
            if (column(o, NEXT_HOPS) == 4)
                data.getObjects().put(new OID(NEXT_HOPS).append(2).append(suffix(o, NEXT_HOPS.size() + 1)),
                    new Integer32(nextHopType(text(vb.getVariable()))));
            if (column(o, SUB_CONTEXTS) == 11)
            {
                Variable entity = get(SUB_CONTEXTS, 1, suffix(o, SUB_CONTEXTS.size() + 1));
                if (entity != null)
                {
                    setStatus(new OID(new int[] { entity.toInt(), vb.getVariable().toInt() }), 1);
                    if (old != null)
                        released.add(new OID(new int[] { entity.toInt(), old.toInt() }));
                }
            }
            if (o.startsWith(COPY) && o.size() > COPY.size() + 1 && o.get(COPY.size()) == 3
                && vb.getVariable().getSyntax() == SMIConstants.SYNTAX_INTEGER && vb.getVariable().toInt() == 2)
                copy(suffix(o, COPY.size() + 1));
            if (o.startsWith(SIMULATOR) && o.size() > SIMULATOR.size() + 1 && isInput(o.get(SIMULATOR.size())))
                simulated.add(suffix(o, SIMULATOR.size() + 1));
        }
        for (OID entity : simulated)
        {
            // one SET describes one packet: optional inputs it leaves out are not taken from an
            // earlier packet
            for (int column : OPTIONAL_INPUTS)
            {
                OID in = new OID(SIMULATOR).append(column).append(entity);
                if (!contains(vbs, in))
                    data.getObjects().remove(in);
            }
            simulate(entity);
        }
        for (OID list : released)
            if (!bound(list))
                setStatus(list, 2);
        if (operations)
            syncOperations(renamed);
    }

    /** The column of an object of the table entry, or -1. */
    private static int column(OID o, OID entry)
    {
        return o.startsWith(entry) && o.size() > entry.size() + 1 ? o.get(entry.size()) : -1;
    }

    /** The row indexes that hold the column, in order. */
    private List<OID> rows(OID entry, int column)
    {
        OID prefix = new OID(entry).append(column);
        List<OID> rows = new ArrayList<OID>();
        for (OID o : data.getObjects().tailMap(prefix, false).keySet())
        {
            if (!o.startsWith(prefix))
                break;
            rows.add(suffix(o, prefix.size()));
        }
        return rows;
    }

    private static boolean isInput(int column)
    {
        return column >= 2 && column <= 18 && column != 10 && column != 11 && column != 12;
    }

    private static boolean contains(List<? extends VariableBinding> vbs, OID o)
    {
        for (VariableBinding vb : vbs)
            if (vb.getOid().equals(o))
                return true;
        return false;
    }

    private static OID suffix(OID o, int from)
    {
        return new OID(o.getValue(), from, o.size() - from);
    }

    private Variable get(OID base, int column, OID index)
    {
        return data.getObjects().get(new OID(base).append(column).append(index));
    }

    // ---------------------------------------------------------------- copy

    /** Copies running-config to startup-config: the current objects go to the startup file. */
    void copy(OID job)
    {
        OID entity = new OID(job.getValue(), 0, job.size() - 1);
        Variable from = get(COPY, 4, job);
        Variable to = get(COPY, 5, job);
        boolean done = false;
        if (from != null && to != null
            && "running-config".equals(text(get(CONFIG_FILES, 2, new OID(entity).append(from.toInt()))))
            && "startup-config".equals(text(get(CONFIG_FILES, 2, new OID(entity).append(to.toInt())))))
        {
            data.getObjects().put(new OID(COPY).append(3).append(job), new Integer32(1));
            data.getObjects().put(new OID(COPY).append(12).append(job), new Integer32(1));
            try
            {
                data.save(startupFile);
                done = true;
            }
            catch (IOException x)
            {
                System.err.println("stand-in router: " + x.getMessage());
            }
        }
        data.getObjects().put(new OID(COPY).append(3).append(job), new Integer32(1));
        data.getObjects().put(new OID(COPY).append(12).append(job), new Integer32(done ? 1 : 2));
    }

    // ---------------------------------------------------------------- lists

    /** A next hop that names an interface takes that interface's type: Null0, or an interface. */
    private int nextHopType(String name)
    {
        for (OID row : rows(TYPED_INTERFACES, 2))
            if (name != null && name.equals(text(get(TYPED_INTERFACES, 2, row))) && get(TYPED_INTERFACES, 3, row) != null)
                return get(TYPED_INTERFACES, 3, row).toInt();
        return 2;
    }

    /** Sets the status of the list <entity>.<list> (1 enabled, 2 not in service), if it is one. */
    private void setStatus(OID list, int status)
    {
        OID o = new OID(LISTS).append(6).append(list);
        if (list.last() != NO_LIST && data.getObjects().containsKey(o))
            data.getObjects().put(o, new Integer32(status));
    }

    /** True if an interface of the entity holds the list <entity>.<list>. */
    private boolean bound(OID list)
    {
        for (OID row : rows(SUB_CONTEXTS, 11))
        {
            Variable entity = get(SUB_CONTEXTS, 1, row);
            if (entity != null && entity.toInt() == list.get(0) && get(SUB_CONTEXTS, 11, row).toInt() == list.last())
                return true;
        }
        return false;
    }

    /**
     * Gives every PBR list one composite operation per next-hop list, named as that list, plus
     * Drop and Continue. An operation follows the renamed next-hop list; one of a list or a
     * next-hop list that is gone is removed; a missing one is added after the list's last.
     */
    void syncOperations(Map<String, String> renamed)
    {
        List<String> names = new ArrayList<String>();
        for (OID row : rows(NEXT_HOP_LISTS, 2))
        {
            String name = text(get(NEXT_HOP_LISTS, 2, row));
            if (name != null && name.length() > 0)
                names.add(name);
        }
        names.add("Drop");
        names.add("Continue");
        List<OID> lists = rows(LISTS, 6);
        RouterData.Table table = data.tableByEntry(OPERATIONS);
        Map<OID, Set<String>> held = new HashMap<OID, Set<String>>();
        Map<OID, Integer> last = new HashMap<OID, Integer>();
        for (OID op : rows(OPERATIONS, 4))
        {
            OID list = new OID(op.getValue(), 0, op.size() - 1);
            String name = text(get(OPERATIONS, 4, op));
            if (renamed.containsKey(name))
            {
                name = renamed.get(name);
                data.getObjects().put(new OID(OPERATIONS).append(4).append(op), new OctetString(name));
            }
            if (!lists.contains(list) || !names.contains(name))
            {
                data.removeRow(table, op);
                continue;
            }
            if (!held.containsKey(list))
                held.put(list, new HashSet<String>());
            held.get(list).add(name);
            last.put(list, Math.max(op.last(), last.containsKey(list) ? last.get(list) : 0));
        }
        for (OID list : lists)
        {
            int n = last.containsKey(list) ? last.get(list) : 0;
            for (String name : names)
            {
                if (held.containsKey(list) && held.get(list).contains(name))
                    continue;
                OID op = new OID(list).append(++n);
                data.getObjects().put(new OID(OPERATIONS).append(10).append(op), new Integer32(1));
                data.getObjects().put(new OID(OPERATIONS).append(4).append(op), new OctetString(name));
                data.fillDefaults(table, op);
                if (name.equals("Drop"))
                    data.getObjects().put(new OID(OPERATIONS).append(6).append(op), new Integer32(2));
            }
        }
    }

    private static String text(Variable v)
    {
        return v instanceof OctetString ? new String(((OctetString)v).getValue()) : null;
    }

    // ---------------------------------------------------------------- simulator

    /**
     * Finds the first rule of the list, in rule-id order, that matches the packet, and answers
     * .10 = its operation (the list's default operation when none matches), .11 = its id
     * (10000 when none matches) and .12 = the forward priority of that operation.
     */
    void simulate(OID entity)
    {
        int list = intInput(entity, 2, 0);
        OID listIndex = new OID(entity).append(list);
        RouterData.Table rules = data.tableByEntry(RULES);
        int indexLength = rules != null ? rules.indexLength : listIndex.size() + 1;

        TreeSet<Long> ids = new TreeSet<Long>();
        for (OID o : data.getObjects().tailMap(RULES, false).keySet())
        {
            if (!o.startsWith(RULES))
                break;
            if (o.size() == RULES.size() + 1 + indexLength && o.size() == RULES.size() + 1 + listIndex.size() + 1
                && suffix(o, RULES.size() + 1).startsWith(listIndex))
                ids.add(o.lastUnsigned());
        }

        int matched = NO_MATCH;
        Variable operation = data.getObjects().get(new OID(LISTS).append(7).append(listIndex));
        for (Long id : ids)
        {
            OID rule = new OID(listIndex).append(id.intValue());
            if (matches(rules, rule, entity))
            {
                matched = id.intValue();
                operation = ruleValue(rules, rule, 14);
                break;
            }
        }
        int op = operation != null ? operation.toInt() : 0;
        Variable fwd = data.getObjects().get(new OID(OPERATIONS).append(5).append(listIndex).append(op));

        data.getObjects().put(new OID(SIMULATOR).append(10).append(entity), new Integer32(op));
        data.getObjects().put(new OID(SIMULATOR).append(11).append(entity), new Integer32(matched));
        data.getObjects().put(new OID(SIMULATOR).append(12).append(entity), new Integer32(fwd != null ? fwd.toInt() : 0));
    }

    private boolean matches(RouterData.Table rules, OID rule, OID entity)
    {
        // addresses under their wildcards
        if (!address(rules, rule, 4, 5, 24, ip(get(SIMULATOR, 3, entity))))
            return false;
        if (!address(rules, rule, 6, 7, 25, ip(get(SIMULATOR, 4, entity))))
            return false;
        // protocol, unless the rule holds the column's default (any)
        if (!equalUnlessDefault(rules, rule, 8, 26, intInput(entity, 5, 256)))
            return false;
        // port ranges
        if (!range(rules, rule, 9, 10, 27, intInput(entity, 6, 0)))
            return false;
        if (!range(rules, rule, 11, 12, 28, intInput(entity, 7, 0)))
            return false;
        // established: a rule that asks for it needs an established packet
        if (intOf(ruleValue(rules, rule, 13), 2) == 1 && intInput(entity, 8, 2) != 1)
            return false;
        // ICMP type/code
        if (!equalUnlessDefault(rules, rule, 23, 29, intInput(entity, 16, -1)))
            return false;
        // DSCP; a packet without one (64) is sent as DSCP 0
        int dscp = intInput(entity, 9, 64);
        if (!equalUnlessDefault(rules, rule, 21, 32, dscp == 64 ? 0 : dscp))
            return false;
        // fragments: a fragment rule matches non-first fragments only
        if (intOf(ruleValue(rules, rule, 34), 2) == 1 && intInput(entity, 17, 1) != 3)
            return false;
        return true;
    }

    /** A column of the rule, or the default a new row of the table would take. */
    private Variable ruleValue(RouterData.Table rules, OID rule, int column)
    {
        Variable v = get(RULES, column, rule);
        if (v == null && rules != null)
            v = rules.defaultOf(column, rule);
        return v;
    }

    private boolean isDefault(RouterData.Table rules, OID rule, int column, Variable v)
    {
        return v == null || (rules != null && v.equals(rules.defaultOf(column, rule)));
    }

    private boolean not(RouterData.Table rules, OID rule, int notColumn)
    {
        return intOf(ruleValue(rules, rule, notColumn), 1) == 2;
    }

    private boolean address(RouterData.Table rules, OID rule, int addrColumn, int wildcardColumn,
        int notColumn, long packet)
    {
        Variable a = ruleValue(rules, rule, addrColumn);
        Variable w = ruleValue(rules, rule, wildcardColumn);
        if (a == null)
            return true;
        long care = ~(w != null ? ip(w) : 0L) & 0xffffffffL;
        boolean m = ((packet ^ ip(a)) & care) == 0;
        return m != not(rules, rule, notColumn);
    }

    private boolean equalUnlessDefault(RouterData.Table rules, OID rule, int column, int notColumn, int packet)
    {
        Variable v = ruleValue(rules, rule, column);
        if (isDefault(rules, rule, column, v))
            return true;
        return (v.toInt() == packet) != not(rules, rule, notColumn);
    }

    private boolean range(RouterData.Table rules, OID rule, int minColumn, int maxColumn, int notColumn, int packet)
    {
        int min = intOf(ruleValue(rules, rule, minColumn), 0);
        int max = intOf(ruleValue(rules, rule, maxColumn), 65535);
        return (packet >= min && packet <= max) != not(rules, rule, notColumn);
    }

    private int intInput(OID entity, int column, int absent)
    {
        return intOf(get(SIMULATOR, column, entity), absent);
    }

    private static int intOf(Variable v, int absent)
    {
        return v != null && v.getSyntax() != SMIConstants.SYNTAX_OCTET_STRING ? v.toInt() : absent;
    }

    private static long ip(Variable v)
    {
        if (v == null)
            return 0;
        byte[] b;
        if (v instanceof IpAddress)
            b = ((IpAddress)v).toByteArray();
        else if (v instanceof OctetString && ((OctetString)v).length() == 4)
            b = ((OctetString)v).getValue();
        else
            b = new IpAddress(v.toString()).toByteArray();
        long n = 0;
        for (int i = 0; i < 4; i++)
            n = (n << 8) | (b[i] & 0xff);
        return n;
    }
}
