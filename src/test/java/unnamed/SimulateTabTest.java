package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Actions > Simulate on the PBR list "Voice-Route" (801) of the stand-in router: the packet is
 * read from SimulateTab's form, sent as the Test button sends it (depth 2, then depth 1) through
 * ConfigDispatcher to PbrRuleHandler, and the reply is read where SimulateTab.showResult reads it.
 */
public class SimulateTabTest {

    private StandInRouterFixture fixture;
    private SimulateTab tab = new SimulateTab();
    private ConfigDispatcher dispatcher;

    @Before
    public void start() throws Exception {
        fixture = new StandInRouterFixture();
        EntityInfo entity = fixture.discover();
        PbrEntry list = null;
        for (Iterator i = entity.getLists(7).iterator(); i.hasNext();) {
            PbrEntry e = (PbrEntry) i.next();
            if (e.getType() == 801)
                list = e;
        }
        Map context = fixture.context();
        tab.initialize(context);
        // the list node's properties, as the tree builds them
        tab.load(StandInRouterFixture.attributes(entity, list));
        dispatcher = new ConfigDispatcher(context);
    }

    @After
    public void stop() {
        fixture.router.stop();
    }

    /** Test as the button does; returns SimulateTab's reading: [matched rule id, operation name]. */
    private Object[] test() {
        tab.request.setDepth(2);
        tab.request.setOwner(tab.status);
        tab.status.setTarget(tab.getParameters());
        dispatcher.handle(tab.request);
        assertEquals(Boolean.TRUE, tab.request.getPayload());
        tab.request.setDepth(1);
        dispatcher.handle(tab.request);
        List reply = (List) tab.request.getPayload();
        RuleContainer operation = (RuleContainer) reply.get(3);
        return new Object[] {reply.get(2), operation.getChild(" Name                      ").getValue()};
    }

    private void packet(String src, String dst, int protocol, String dstPort) {
        tab.srcIpField.setText(src);
        tab.dstIpField.setText(dst);
        // picked without the listener that fills the application lists from the Applications
        // Editor window, which is not built here
        tab.protocolBox.removeItemListener(tab);
        for (int i = 0; i < AclRecord.protocols.length; i++)
            if (((IndexedValue) AclRecord.protocols[i]).index == protocol)
                tab.protocolBox.setSelectedItem(AclRecord.protocols[i]);
        tab.dstPortField.setText(dstPort);
    }

    @Test
    public void showsTheRuleThatTheRoutersRulesSelect() {
        // rule 1: udp from 10.1.1.0/24 to ports 5000-5100 -> NH-List-1
        packet("10.1.1.5", "1.2.3.4", 17, "5060");
        assertEquals(new Integer(1), test()[0]);
        // only rule 3 (anything from 10.1.0.0/16 -> Drop) takes another port
        packet("10.1.1.5", "1.2.3.4", 17, "53");
        Object[] matched = test();
        assertEquals(new Integer(3), matched[0]);
        assertEquals("Drop", matched[1]);
        // no rule: 10000, with the list's default operation
        packet("172.16.0.1", "1.2.3.4", 17, "53");
        matched = test();
        assertEquals(new Integer(10000), matched[0]);
        assertEquals("Continue", matched[1]);
    }

    private Object dscp() {
        return ((Map) tab.getParameters()).get(" DSCP            ");
    }

    @Test
    public void dscpOutsideZeroToSixtyThreeIsRefused() {
        tab.useQosBox.doClick();
        tab.dscpField.setText("46");
        assertEquals(new Integer(46), dscp());
        // refused: the last accepted value is sent and shown again
        tab.dscpField.setText("70");
        assertEquals(new Integer(46), dscp());
        assertEquals("46", tab.dscpField.getText());
        // the wildcard is sent as no DSCP
        tab.dscpField.setText("*");
        assertEquals(new Integer(64), dscp());
    }
}
