package unnamed;

import jaltatia.snmp.SNMP_Session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Walks whole columns (addOid gives each column's OID): GETNEXT for SNMPv1, GETBULK otherwise, each
 * request continuing every unfinished column from the last OID its answer gave. A column ends where
 * the agent's answers leave its subtree. getRowsFor then gives the column's values in row order.
 */
public class SnmpTableWalker extends SnmpOperation {

    /** column OID text to the OID its walk has reached */
    public Map cursors = new LinkedHashMap();
    /** column OID text to its rows (SnmpVarBindHolder) */
    public Map rows = new LinkedHashMap();
    /** the columns the request in flight asked for, in its order */
    public List asked = new ArrayList();

    public SnmpTableWalker(SNMP_Session client) {
        super(client);
    }

    public void addOid(String oid) {
        SnmpOid column = new SnmpOid(oid);
        // Keyed by the SnmpOid's text, the same key getRowsFor computes. Adding a column twice
        // keeps one entry.
        cursors.put(column.toString(), column);
    }

    public void setName(String name) {
        // no part reads a walker's name
    }

    public void start() {
        closed = false;
        pending.clear();
        rows.clear();
        setState(Constants.SUCCESS.intValue());
        for (Iterator i = cursors.keySet().iterator(); i.hasNext();) {
            String column = (String) i.next();
            // Each start rewinds every cursor to its column's OID. A stop clears the columns, so a
            // later start walks nothing until addOid is called again.
            cursors.put(column, new SnmpOid(column));
        }
        asked.clear();
    }

    public void stop() {
        closed = true;
        cursors.clear();
    }

    /**
     * Takes in the answers that came back since the last request; true while a column is
     * unfinished and no error has ended the walk.
     */
    public boolean isReady() throws SnmpOperationException {
        while (!pending.isEmpty())
            consume((SnmpResponse) pending.remove(0));
        return !closed && !cursors.isEmpty() && getState() == Constants.SUCCESS.intValue();
    }

    public SnmpPdu nextRequest() {
        asked.clear();
        Vector oids = new Vector();
        // At most limit columns go in one request. The rest, kept in insertion order, wait for
        // later requests.
        for (Iterator i = cursors.keySet().iterator(); i.hasNext() && asked.size() < limit;) {
            String column = (String) i.next();
            asked.add(column);
            oids.add(new VarBind((SnmpOid) cursors.get(column)));
        }
        boolean v1 = "V1".equals(session.snmpVersion);
        SnmpPdu pdu = new SnmpPdu(v1 ? "GetNext" : "GetBulk", oids);
        if (!v1)
            pdu.maxRepetitions = Math.max(1, session.maxRepetitions / asked.size());
        return pdu;
    }

    private void consume(SnmpResponse response) {
        SnmpException error = response.getError();
        if (error != null) {
            // An SNMPv1 agent answers noSuchName when a column runs off the end of its MIB: that
            // column is done, and the others are asked again.
            int index = response.response == null ? 0 : response.response.errorIndex;
            // errorIndex is 1-based into asked. Only the named column is dropped, and the rest
            // stay for the next request.
            if (error.getErrorStatus() == 2 && index > 0 && index <= asked.size()) {
                cursors.remove(asked.get(index - 1));
                return;
            }
            // Any other error ends the walk: the state leaves SUCCESS, so isReady turns false.
            // tooBig (1) gives 2001.
            setState(2000 + error.getErrorStatus());
            return;
        }
        Vector answers = response.getVariables();
        List ended = new ArrayList();
        for (int i = 0; i < answers.size(); i++) {
            // A GetBulk answer repeats the asked columns in turn. With 3 columns, answers 0, 3 and
            // 6 belong to the first.
            String column = (String) asked.get(i % asked.size());
            VarBind vb = (VarBind) answers.elementAt(i);
            // Once a column has left its subtree, its later repetitions in the same answer are
            // ignored.
            if (ended.contains(column))
                continue;
            if (vb.errorStatus != 0 || !vb.getOid().startsWith(new SnmpOid(column))) {
                ended.add(column);
                cursors.remove(column);
                continue;
            }
            List list = (List) rows.get(column);
            if (list == null)
                rows.put(column, list = new ArrayList());
            list.add(new SnmpVarBindHolder(vb));
            // The cursor moves to the last OID taken, so the next request continues right after
            // it.
            cursors.put(column, vb.getOid());
        }
    }

    /**
     * Nothing is left to digest once the walk has ended: its answers were taken in as they came.
     */
    public void execute() throws LearningException {
        while (!pending.isEmpty())
            consume((SnmpResponse) pending.remove(0));
    }

    /**
     * The values of a column, in row order; null when the walk found none.
     */
    public List getRowsFor(String column) {
        return (List) rows.get(new SnmpOid(column).toString());
    }
}
