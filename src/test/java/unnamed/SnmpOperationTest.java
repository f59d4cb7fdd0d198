package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jaltatia.snmp.SNMP_Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.router.StandInRouter;

/**
 * Discovery's operations against the stand-in router, carried by the funnel and its sender thread
 * as the discovery controller starts them.
 */
public class SnmpOperationTest {

    private StandInRouter router;
    private SNMP_Session session;
    /**
     * Operations go in on requests, and the funnel hands them back on done.
     */
    private FunnelManager funnel = new FunnelManager();
    private MessageQueue requests = new MessageQueue();
    private MessageQueue done = new MessageQueue();

    @Before
    public void start() throws Exception {
        StandInRouterFixture fixture = new StandInRouterFixture();
        router = fixture.router;
        Map settings = fixture.settings;
        // A short timeout with no retries lets the timeout test end quickly.
        settings.put("Timeout", "300");
        settings.put("Retries", "0");
        session = SNMP_Session.createFromMap(settings);
        Map env = new HashMap();
        env.put("FUNNEL_CHANNEL", requests);
        env.put("funnelSize", new Integer(2));
        env.put("RETURN_CHANNEL", done);
        funnel.start(env);
    }

    @After
    public void stop() {
        // The funnel is stopped before the router.
        funnel.stop();
        router.stop();
    }

    private SnmpOperation run(int type, String[] oids) throws Exception {
        // The type picks the operation class: here 3 gives an SnmpTableWalker that walks columns,
        // and 1 reads single instances.
        SnmpOperation op = MibSpaceFactory.createMibSpace(session, type);
        for (int i = 0; i < oids.length; i++)
            op.addOid(oids[i]);
        op.activate();
        requests.put(op);
        // take() blocks until the funnel returns an operation, and assertSame checks that it is
        // the one just sent.
        assertSame(op, done.take());
        // Runs only after the funnel has handed the operation back; status and results are read
        // after this call.
        op.execute();
        return op;
    }

    @Test
    public void walksColumns() throws Exception {
        SnmpTableWalker op = (SnmpTableWalker) run(3, new String[] {
            ".1.3.6.1.4.1.81.36.10.1.1", ".1.3.6.1.4.1.81.36.10.1.4", ".1.3.6.1.4.1.81.36.10.1.11"});
        assertEquals(Constants.SUCCESS.intValue(), op.getStatus());
        List labels = op.getRowsFor(".1.3.6.1.4.1.81.36.10.1.4");
        assertEquals(3, labels.size());
        // Rows keep the walk's order, so index 1 is the column's second row.
        assertEquals("12.1.0", ((SnmpVarBindHolder) labels.get(1)).getStringValue());
        assertEquals(801, ((SnmpVarBindHolder) op.getRowsFor(".1.3.6.1.4.1.81.36.10.1.11").get(0)).getIntValue());
    }

    @Test
    public void readsInstances() throws Exception {
        SnmpOperation op = run(1, new String[] {".1.3.6.1.2.1.1.5.0", ".1.3.6.1.4.1.81.36.3.1.8.1"});
        assertEquals("standin-router", ((SnmpVarBindHolder) op.getBinding(".1.3.6.1.2.1.1.5.0")).getStringValue());
        assertEquals("127.0.0.1", new IpAddress(((SnmpVarBindHolder) op.getBinding(".1.3.6.1.4.1.81.36.3.1.8.1")).getBytes()).toString());
    }

    @Test
    public void aTimeoutComesBackAsTheOperationsStatus() throws Exception {
        // With the router stopped, the request is unanswered and comes back as a TIMEOUT status
        // rather than as an exception.
        router.stop();
        SnmpOperation op = run(3, new String[] {".1.3.6.1.4.1.81.36.10.1.1"});
        assertEquals(Constants.TIMEOUT.intValue(), op.getStatus());
    }
}
