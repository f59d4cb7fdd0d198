package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Simulate (Actions > Simulate, or its toolbar button) on the PBR list "Voice-Route" (801) of the
 * stand-in router, in the program: the packet is typed into SimulateTab's form and Test pressed;
 * the result field and the rule selected in the Rules tab show what the router's rules select.
 * Needs a display.
 */
public class SimulateTabTest {

    private StandInRouterFixture fixture;
    private SimulateTab tab;
    private RulesPanel rules;

    @Before
    public void start() throws Exception {
        fixture = new StandInRouterFixture();
        fixture.startProgram();
        PolicyRoutingPanel panel = (PolicyRoutingPanel) fixture.select("Voice-Route (801)");
        fixture.press("Simulate");
        tab = (SimulateTab) panel.getTabs().get("Simulate");
        rules = (RulesPanel) panel.getTabs().get("Rules");
    }

    @After
    public void stop() throws Exception {
        fixture.stop();
    }

    /** Types the packet as the user does; the port goes in once "Custom" is the application. */
    private void packet(final String src, final String dst, final int protocol, final String dstPort)
            throws Exception {
        StandInRouterFixture.onEventThread(new Runnable() {
            public void run() {
                tab.srcIpField.setText(src);
                tab.dstIpField.setText(dst);
                // Selects the protocol whose index equals the number. With no match the box is
                // left as it was.
                for (int i = 0; i < AclRecord.protocols.length; i++)
                    if (((IndexedValue) AclRecord.protocols[i]).index == protocol)
                        tab.protocolBox.setSelectedItem(AclRecord.protocols[i]);
                tab.destAppBox.setSelectedItem("Custom");
                tab.dstPortField.setText(dstPort);
            }
        });
    }

    /** Presses Test; waits for the result field to show the text and returns the rule selected. */
    private Object test(final String shown) throws Exception {
        StandInRouterFixture.onEventThread(new Runnable() {
            public void run() {
                // doClick(0) presses the button without holding it down.
                StandInRouterFixture.button(tab.getComponent(), "Test").doClick(0);
            }
        });
        StandInRouterFixture.waitFor("result \"" + shown + "\"", new StandInRouterFixture.Condition() {
            public boolean holds() {
                return shown.equals(tab.resultField.getText());
            }
        });
        int row = rules.table.getSelectedRow();
        // -1 means no row is selected and yields null.
        return row < 0 ? null : ((RuleContainer) ((ColumnModel) rules.table.getModel()).getRows().get(row)).getChild("Id").getValue();
    }

    @Test
    public void showsTheRuleThatTheRoutersRulesSelect() throws Exception {
        // rule 1: udp from 10.1.1.0/24 to ports 5000-5100 -> NH-List-1
        packet("10.1.1.5", "1.2.3.4", 17, "5060");
        // Port 5060 lies within 5000-5100.
        assertEquals(new Integer(1), test("NH-List-1"));
        // only rule 3 (anything from 10.1.0.0/16 -> Drop) takes another port
        packet("10.1.1.5", "1.2.3.4", 17, "53");
        assertEquals(new Integer(3), test("Drop"));
        // no rule: 10000, shown as such
        packet("172.16.0.1", "1.2.3.4", 17, "53");
        test("No rule matches simulated IP packet.");
        // When no rule matches, the rule index is -1.
        assertEquals(-1, tab.getRuleIndex());
        // an empty port is sent as port 0: rule 3
        packet("10.1.1.5", "1.2.3.4", 17, "");
        assertEquals(new Integer(3), test("Drop"));
    }

    private Object dscp() {
        // The key is the padded label, used exactly as written.
        return ((Map) tab.getParameters()).get(" DSCP            ");
    }

    @Test
    public void dscpOutsideZeroToSixtyThreeIsRefused() {
        tab.useQosBox.doClick();
        tab.dscpField.setText("46");
        assertEquals(new Integer(46), dscp());
        // refused: the last accepted value is sent and shown again
        tab.dscpField.setText("70");
        // 70 is outside 0-63, so the last accepted value, 46, stays both in the parameters and in
        // the field.
        assertEquals(new Integer(46), dscp());
        assertEquals("46", tab.dscpField.getText());
        // the wildcard is sent as no DSCP
        tab.dscpField.setText("*");
        // The wildcard is sent as 64, one past the highest allowed DSCP.
        assertEquals(new Integer(64), dscp());
    }
}
