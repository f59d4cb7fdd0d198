/*
 * Stand-in for the router (no router can be had here): the work that the router itself does when
 * some of its objects are SET - copying running-config to startup-config, and testing a packet
 * against the rules of a PBR list (the packet simulator).
 */
package standin.router;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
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
    /** Composite operations, index <entity>.<list>.<operation>: .5 forward priority. */
    static final OID OPERATIONS = RouterData.oid(".1.3.6.1.4.1.81.36.8.1");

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

    /** Runs the jobs that the SET of these bindings starts. */
    public void afterSet(List<? extends VariableBinding> vbs)
    {
        Set<OID> simulated = new HashSet<OID>();
        for (VariableBinding vb : vbs)
        {
            OID o = vb.getOid();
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
