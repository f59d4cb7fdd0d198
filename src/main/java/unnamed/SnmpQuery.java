package unnamed;

import jaltatia.snmp.SNMP_Session;

import java.util.Collection;
import java.util.Vector;

/**
 * Reads a table through a session: walks the given columns side by side (GETNEXT for SNMPv1,
 * GETBULK otherwise) and returns one row per instance, each a Vector of the columns' VarBinds in the
 * order the columns were given. The walk ends where any column leaves its subtree.
 */
public class SnmpQuery {

    public SNMP_Session session;
    public Vector columns = new Vector();
    public Vector results = null;
    public SnmpException error = null;

    public SnmpQuery(SNMP_Session session) {
        this.session = session;
    }

    public void setColumn(SnmpOid column) {
        columns.clear();
        columns.addElement(column);
    }

    public void setColumns(Vector columns) {
        this.columns = new Vector(columns);
    }

    public void setVariables(Vector columns) {
        setColumns(columns);
    }

    public Vector getRows() throws SnmpException {
        Vector rows = new Vector();
        int n = columns.size();
        if (n == 0)
            return rows;
        // The session's version text is compared exactly.
        boolean v1 = "V1".equals(session.snmpVersion);
        Vector cursors = new Vector(columns);
        while (true) {
            Vector asked = new Vector();
            for (int i = 0; i < n; i++)
                asked.addElement(new VarBind((SnmpOid) cursors.elementAt(i)));
            SnmpPdu pdu = new SnmpPdu(v1 ? "GetNext" : "GetBulk", asked);
            if (!v1)
                pdu.maxRepetitions = Math.max(1, session.maxRepetitions / n);
            SnmpResponse response;
            try {
                response = session.sendSimpleRequest(pdu);
            } catch (SnmpException e) {
                // An SNMPv1 agent answers noSuchName past the end of its MIB: the walk is over.
                if (v1 && e.getErrorStatus() == 2)
                    return rows;
                throw e;
            }
            Vector answers = response.getVariables();
            // A GetBulk answer lists each repetition's columns in turn, so answer r*n+c is column
            // c of row r. For 3 columns, 7 answers give 2 rows and the last one is dropped.
            int whole = answers.size() / n;
            // An answer with fewer bindings than columns ends the walk.
            if (whole == 0)
                return rows;
            for (int r = 0; r < whole; r++) {
                Vector row = new Vector(n);
                for (int c = 0; c < n; c++) {
                    VarBind vb = (VarBind) answers.elementAt(r * n + c);
                    // An error or an exit from its subtree on any column ends the whole walk,
                    // keeping the rows already collected.
                    if (vb.errorStatus != 0 || !vb.getOid().startsWith((SnmpOid) columns.elementAt(c)))
                        return rows;
                    row.addElement(vb);
                }
                rows.addElement(row);
                // Each cursor moves to its column's last OID, and the next request resumes from
                // there.
                for (int c = 0; c < n; c++)
                    cursors.setElementAt(((VarBind) row.elementAt(c)).getOid(), c);
            }
        }
    }

    public Object execute() throws SnmpException {
        return getRows();
    }

    /**
     * Walks the given columns; the rows, or the error the walk met, come from getResults.
     */
    public void execute(Vector columns) {
        setColumns(columns);
        try {
            results = getRows();
            error = null;
        } catch (SnmpException e) {
            results = null;
            error = e;
        }
    }

    /**
     * Null before execute(Vector) has run.
     */
    public Collection getResults() throws SnmpException {
        if (error != null)
            throw error;
        return results;
    }
}
