package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.snmp4j.smi.OID;

/**
 * The "Policy Enforcement Points" tab's job: the Active PBR cell of an interface row is changed
 * and applied (kind "active list", depth 2, target the changed rows) through ConfigDispatcher and
 * PbrActiveHandler against the stand-in router, whose object .36.10.1.11.ifIndex.1.0 is then read
 * back. Needs a display (the tab's table).
 */
public class EnforcementPointsTabTest {

    private static final String ACTIVE = " Active PBR            ";

    private StandInRouterFixture fixture;
    private ConfigDispatcher dispatcher;
    private DeviceEntity device;
    private EnforcementPointsTab tab = new EnforcementPointsTab();
    private ConfigTable model;

    @Before
    public void start() throws Exception {
        fixture = new StandInRouterFixture();
        device = (DeviceEntity) fixture.discover();
        Map context = fixture.context();
        dispatcher = new ConfigDispatcher(context);

        // the tab as the device view loads it: one row per directed interface of the device
        tab.initialize(context);
        tab.table.setRows(tab.toRows(device.getInterfaces()));
        tab.descriptor.setPolicyVersion("V4");
        tab.descriptor.setKind("active list");
        model = (ConfigTable) tab.table.getModel();
    }

    @After
    public void stop() {
        fixture.router.stop();
    }

    @Test
    public void activatesTheSecondListAndThenNone() throws Exception {
        RuleContainer fe2 = row(12);
        choose(fe2, 802);
        assertEquals(2, model.getRowState(fe2));
        assertEquals(Boolean.TRUE, apply());
        assertEquals("{11=801, 12=802, 13=200}", activeLists());
        assertEquals(802, ((DirectedInterfaceInfo) fe2.getValue()).getListId(7));

        // <none> (200) is bound in the PBR slot and leaves the next-hop list enabled
        RuleContainer fe1 = row(11);
        choose(fe1, 200);
        assertEquals(Boolean.TRUE, apply());
        assertEquals("{11=200, 12=802, 13=200}", activeLists());
        assertEquals(200, ((DirectedInterfaceInfo) fe1.getValue()).getListId(7));
        assertTrue(((PbrEntry) device.getLists(0).get(0)).isEnabled());
    }

    @Test
    public void revertBeforeApplyRestoresTheColumn() throws Exception {
        RuleContainer serial = row(13);
        Object before = serial.getChild(ACTIVE).getValue();
        choose(serial, 801);
        assertEquals(2, model.getRowState(serial));
        tab.revertAction.execute();
        assertEquals(before, serial.getChild(ACTIVE).getValue());
        assertFalse(model.hasChanges());
        assertTrue(((List) tab.collectChanges()).isEmpty());
        assertEquals("{11=801, 12=200, 13=200}", activeLists());
    }

    /** Picks the list of the given type in the row's Active PBR cell, as its combo box does. */
    private void choose(RuleContainer row, int type) {
        Object[] legal = row.getChild(ACTIVE).getLegalValues();
        for (int i = 0; i < legal.length; i++)
            if (((PbrEntry) legal[i]).getType() == type)
                model.setValueAt(legal[i], model.indexOfRow(row), model.findColumn(ACTIVE));
    }

    /** The tab's Apply: depth 2, target the changed rows; then the commit its reply makes. */
    private Object apply() throws Exception {
        SequenceState state = new SequenceState(tab.descriptor);
        state.setDepth(2);
        tab.descriptor.setTarget(tab.collectChanges());
        dispatcher.handle(state);
        model.commit(true);
        return state.getPayload();
    }

    private RuleContainer row(int ifIndex) {
        for (Iterator i = model.getRows().iterator(); i.hasNext();) {
            RuleContainer r = (RuleContainer) i.next();
            if (((DirectedInterfaceInfo) r.getValue()).getIfIndex() == ifIndex)
                return r;
        }
        return null;
    }

    /** The router's active PBR list per interface, ifIndex to type. */
    private String activeLists() {
        OID prefix = new OID("1.3.6.1.4.1.81.36.10.1.11");
        Map values = new TreeMap();
        Iterator it = fixture.router.getData().getObjects().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            OID oid = (OID) e.getKey();
            if (oid.startsWith(prefix))
                values.put(new Integer(oid.get(prefix.size())), e.getValue().toString());
        }
        return values.toString();
    }
}
