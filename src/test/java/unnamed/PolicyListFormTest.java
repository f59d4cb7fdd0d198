package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.snmp4j.smi.OID;

/**
 * The "Policy Lists" tab's job: lists are added with its PBR List / NH List actions, named in the
 * Name cell, deleted and applied (kind "list configuration", depth 2, target the tab's model)
 * through ConfigDispatcher and ListPolicyHandler against the stand-in router, whose tables are
 * then read back. Needs a display (the tab's table).
 */
public class PolicyListFormTest {

    // model columns of the tab's table: row state, Index, Name, Type, Active, Validity
    private static final int NAME = 2;
    private static final OID PBR_NAMES = new OID("1.3.6.1.4.1.81.36.1.1.3.1");
    private static final OID PBR_STATUS = new OID("1.3.6.1.4.1.81.36.1.1.6.1");
    private static final OID NH_NAMES = new OID("1.3.6.1.4.1.81.31.1.17.1.1.2");

    private StandInRouterFixture fixture;
    private ConfigDispatcher dispatcher;
    private SnmpDescriptor request;
    private EntityInfo entity;
    private PolicyListForm form = new PolicyListForm();

    @Before
    public void start() throws Exception {
        fixture = new StandInRouterFixture();
        entity = fixture.discover();
        dispatcher = new ConfigDispatcher(fixture.context());

        // the device node's attributes, as PolicyPanel hands them to the tab's load
        request = StandInRouterFixture.request("list configuration", entity, null);
        form.controller = fixture.controller;
        form.policyData = request.getAttributes();
        List rows = form.wrapEntries(entity.getEntries());
        form.addEntry((RuleContainer) rows.get(0));
        form.table.setRows(rows);
    }

    @After
    public void stop() {
        fixture.router.stop();
    }

    @Test
    public void appliesNewListsAndADeletion() throws Exception {
        ConfigTable model = (ConfigTable) form.getData();
        form.pbrAction.execute();
        form.nhAction.execute();
        RuleContainer pbr = row(model, 803);
        RuleContainer nh = row(model, 2);
        assertEquals(3, model.getRowState(pbr));
        assertEquals(3, model.getRowState(nh));
        model.setValueAt("Video-Route", model.indexOfRow(pbr), NAME);
        model.setValueAt("NH-Backup", model.indexOfRow(nh), NAME);
        assertEquals(Boolean.TRUE, apply());

        assertEquals("{801=Voice-Route, 802=Data-Route, 803=Video-Route}", column(PBR_NAMES));
        assertEquals("{1=NH-List-1, 2=NH-Backup}", column(NH_NAMES));
        // the new PBR list is left in createAndWait: it reads back as not enabled
        assertEquals("{801=1, 802=2, 803=2}", column(PBR_STATUS));

        // Refresh: the rows are rebuilt from the lists read back
        SequenceState state = new SequenceState(request);
        dispatcher.handle(state);
        form.table.setRows(form.wrapEntries(entity.getEntries()));
        pbr = row(model, 803);
        assertEquals("Video-Route", pbr.getChild(" Name                         ").getValue());

        // an enabled list is not deleted; the new one is
        RuleContainer enabled = row(model, 801);
        form.table.setRowSelectionInterval(model.indexOfRow(enabled), model.indexOfRow(enabled));
        assertFalse(form.deleteAction.isEnabled());
        model.deleteRow(enabled);
        assertEquals(1, model.getRowState(enabled));
        form.table.setRowSelectionInterval(model.indexOfRow(pbr), model.indexOfRow(pbr));
        assertTrue(form.deleteAction.isEnabled());
        form.deleteAction.execute();
        assertEquals(4, model.getRowState(pbr));
        assertEquals(Boolean.TRUE, apply());

        assertEquals("{801=Voice-Route, 802=Data-Route}", column(PBR_NAMES));
        assertEquals("{801=1, 802=2}", column(PBR_STATUS));
    }

    @Test
    public void refusesAUsedNameAndRevertsUnappliedChanges() throws Exception {
        ConfigTable model = (ConfigTable) form.getData();
        form.pbrAction.execute();
        RuleContainer pbr = row(model, 803);
        Property name = pbr.getChild(" Name                         ");
        try {
            name.setValue("Data-Route");
            fail("a name used by another PBR list of the device was accepted");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().indexOf("Trying to Set an illegal Value") >= 0);
        }
        model.setValueAt("Data-Route", model.indexOfRow(pbr), NAME);
        assertEquals("PBR List #803", name.getValue());

        // Revert drops the new row and restores the renamed and the deleted ones
        RuleContainer nh = row(model, 1);
        model.setValueAt("NH-Renamed", model.indexOfRow(nh), NAME);
        assertEquals(2, model.getRowState(nh));
        model.deleteRow(nh);
        form.revertAction.execute();
        assertEquals(3, model.getRowCount());
        assertEquals(1, model.getRowState(nh));
        assertEquals("NH-List-1", nh.getChild(" Name                         ").getValue());
        assertFalse(model.hasChanges());
    }

    /** Sends the tab's Apply: depth 2, target the tab's model. */
    private Object apply() {
        SequenceState state = new SequenceState(request);
        state.setDepth(2);
        request.setTarget(form.getData());
        dispatcher.handle(state);
        return state.getPayload();
    }

    private static RuleContainer row(ConfigTable model, int index) {
        for (Iterator i = model.getRows().iterator(); i.hasNext();) {
            RuleContainer r = (RuleContainer) i.next();
            if (r.getChild(" Index ").getValue().equals(new Integer(index)))
                return r;
        }
        return null;
    }

    /** One column of a router table, last index to value. */
    private String column(OID prefix) {
        Map values = new TreeMap();
        Iterator it = fixture.router.getData().getObjects().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            OID oid = (OID) e.getKey();
            if (oid.startsWith(prefix) && oid.size() == prefix.size() + 1)
                values.put(new Integer(oid.last()), e.getValue().toString());
        }
        return values.toString();
    }
}
