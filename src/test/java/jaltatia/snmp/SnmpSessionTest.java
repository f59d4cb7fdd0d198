/*
 * Runs SNMP_Session against the router that StandInRouterFixture starts before each test and stops
 * after it. The tests cover a table walk in V1 and V2C, a set read back, a refused set, a timeout
 * and an interrupted wait. Each session copies the fixture's settings and overrides the read
 * community, the version and a 300 ms timeout, and the timing checks rest on that timeout.
 */
package jaltatia.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.SnmpException;
import unnamed.SnmpOid;
import unnamed.SnmpPdu;
import unnamed.SnmpQuery;
import unnamed.StandInRouterFixture;
import unnamed.VarBind;

/**
 * The program's own SNMP stack against the stand-in router, set up through SNMP_Session's
 * settings map.
 */
public class SnmpSessionTest {

    private StandInRouterFixture fixture;

    @Before
    public void startRouter() throws Exception {
        fixture = new StandInRouterFixture();
    }

    @After
    public void stopRouter() {
        fixture.router.stop();
    }

    private SNMP_Session session(String version, String read) {
        // The map is copied so that the overrides stay out of fixture.settings.
        Map settings = new HashMap(fixture.settings);
        settings.put("RCommunity", read);
        settings.put("SNMPVersion", version);
        // Each try waits 300 ms, so aWrongCommunityEndsInATimeoutError expects at least 600 ms for
        // its two tries.
        settings.put("Timeout", "300");
        return SNMP_Session.createFromMap(settings);
    }

    @Test
    public void walksATableInRowsWithGetNextAndGetBulk() throws Exception {
        // Both versions run the same walk, and each assertion carries the version as its message,
        // so a failure names it.
        for (String version : new String[] {"V1", "V2C"}) {
            SnmpQuery query = new SnmpQuery(session(version, "public"));
            Vector columns = new Vector();
            columns.add(new SnmpOid(".1.3.6.1.4.1.81.36.10.1.2"));
            columns.add(new SnmpOid(".1.3.6.1.4.1.81.36.10.1.4"));
            query.setColumns(columns);
            Vector rows = query.getRows();
            // Each row is a Vector holding one VarBind per column, in the order the columns were
            // set. The last row's second cell has the column OID .1.3.6.1.4.1.81.36.10.1.4
            // followed by the row index 13.1.0.
            assertEquals(version, 3, rows.size());
            Vector last = (Vector) rows.lastElement();
            assertEquals(version, new Integer(3), ((VarBind) last.elementAt(0)).getValue());
            assertEquals(version, "13.1.0", ((VarBind) last.elementAt(1)).getValue());
            assertEquals(version, ".1.3.6.1.4.1.81.36.10.1.4.13.1.0", ((VarBind) last.elementAt(1)).getOid().toString());
        }
    }

    @Test
    public void setsAValueAndReadsItBack() throws Exception {
        SNMP_Session s = session("V1", "public");
        VarBind vb = new VarBind(".1.3.6.1.2.1.1.5.0");
        vb.setValue("renamed");
        Vector set = new Vector();
        set.add(vb);
        s.sendSimpleRequest(SnmpPdu.createSetRequest(set));
        // Reading sysName back through getValue shows that the set reached the router.
        assertEquals("renamed", s.getValue(new SnmpOid(".1.3.6.1.2.1.1.5.0")).getValue());
    }

    @Test
    public void aSetTheAgentRefusesEndsInItsError() {
        SNMP_Session s = session("V2C", "public");
        // The session's securityConfig is replaced with a Community built from "public" twice.
        // After that, the set is expected to be refused by the agent rather than time out.
        s.securityConfig = new unnamed.Community("public", "public");
        VarBind vb = new VarBind(".1.3.6.1.2.1.1.5.0");
        vb.setValue("renamed");
        Vector set = new Vector();
        set.add(vb);
        try {
            s.sendSimpleRequest(SnmpPdu.createSetRequest(set));
            fail("no error");
        } catch (SnmpException e) {
            // the agent's noAccess, in the program's (SNMPv1) terms: not a timeout
            assertEquals(2, e.getErrorStatus());
        }
    }

    @Test
    public void aWrongCommunityEndsInATimeoutError() {
        long start = System.currentTimeMillis();
        try {
            // The read community "wrong" gets no answer, so the call ends in error status 6 once
            // its tries run out.
            session("V2C", "wrong").getValue(new SnmpOid(".1.3.6.1.2.1.1.5.0"));
            fail("no error");
        } catch (SnmpException e) {
            long took = System.currentTimeMillis() - start;
            assertEquals(6, e.getErrorStatus());
            // two tries of 300 ms
            assertTrue("took " + took, took >= 600);
        }
    }

    @Test
    public void anInterruptWhileWaitingEndsInAnError() throws Exception {
        final SNMP_Session s = session("V2C", "wrong");
        // The one-element array lets the anonymous thread hand its throwable back. join then makes
        // that write visible to the test thread.
        final Throwable[] thrown = new Throwable[1];
        Thread asker = new Thread() {
            public void run() {
                try {
                    s.getValue(new SnmpOid(".1.3.6.1.2.1.1.5.0"));
                } catch (Throwable e) {
                    thrown[0] = e;
                }
            }
        };
        asker.start();
        // After 100 ms the asker is inside its first 300 ms wait for a reply that never comes, so
        // the interrupt lands during that wait.
        Thread.sleep(100);
        asker.interrupt();
        asker.join();
        // String.valueOf keeps the failure message readable when nothing was thrown and thrown[0]
        // is null.
        assertTrue(String.valueOf(thrown[0]), thrown[0] instanceof SnmpException);
    }
}
