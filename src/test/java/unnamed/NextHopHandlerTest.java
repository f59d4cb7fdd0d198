package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The "Next Hop" tab's job: its entries are read ("next hop rules configuration", depth 1), edited
 * in the tab's model (NextHopTable's RowFormatter) and applied (depth 2, target the model) through
 * ConfigDispatcher and NextHopHandler against the stand-in router, then read back.
 */
public class NextHopHandlerTest {

    // model columns of NextHopTable: row state, Id, Type, IP Address, Interface, Status
    private static final int TYPE = 2, IP = 3, INTERFACE = 4;

    private StandInRouterFixture fixture;
    private ConfigDispatcher dispatcher;
    private SnmpDescriptor request;

    @Before
    public void start() throws Exception {
        fixture = new StandInRouterFixture();
    }

    @After
    public void stop() {
        fixture.router.stop();
    }

    @Test
    public void appliesAddedEditedAndDeletedEntries() throws Exception {
        EntityInfo entity = fixture.discover();
        dispatcher = new ConfigDispatcher(fixture.context());

        // the attributes of the list node, as NextHopTab.load hands them on
        request = StandInRouterFixture.request("next hop rules configuration", entity, (PbrEntry) entity.getLists(0).get(0));

        RowFormatter model = load();
        assertEquals(Arrays.asList(new Object[] {"1 IP Address 10.0.0.1", "2 Interface FastEthernet 0/2"}), read(model));
        // the Interface choices are the router's interface names
        assertEquals(Arrays.asList(new Object[] {"FastEthernet 0/1", "FastEthernet 0/2", "Serial 1/1", "Null0"}),
                Arrays.asList(NextHopRecord.interfaceChoices));
        // only the field of the entry's type is editable
        assertTrue(model.isCellEditable(0, IP));
        assertFalse(model.isCellEditable(0, INTERFACE));
        assertFalse(model.isCellEditable(1, IP));
        assertTrue(model.isCellEditable(1, INTERFACE));

        // edit entry 1's address, delete entry 2, add an interface entry and an IP-address entry
        model.setValueAt("10.0.0.2", 0, IP);
        model.deleteRow(model.getRowAt(1));
        model.addRow(null);
        model.setValueAt(NextHopRecord.getTypeOptions()[1], 2, TYPE);
        model.setValueAt("Serial 1/1", 2, INTERFACE);
        model.addRow(null);
        model.setValueAt(NextHopRecord.getTypeOptions()[0], 3, TYPE);
        model.setValueAt("10.0.0.9", 3, IP);
        assertEquals(Boolean.TRUE, apply(model));
        model = load();
        assertEquals(Arrays.asList(new Object[] {"1 IP Address 10.0.0.2", "2 Interface Serial 1/1", "3 IP Address 10.0.0.9"}),
                read(model));

        // deleting the first entry leaves the others compacted from 1 in table order; a Null0 entry
        // comes back as Null0
        model.deleteRow(model.getRowAt(0));
        model.addRow(null);
        model.setValueAt(NextHopRecord.getTypeOptions()[2], 3, TYPE);
        assertEquals(Boolean.TRUE, apply(model));
        assertEquals(Arrays.asList(new Object[] {"1 Interface Serial 1/1", "2 IP Address 10.0.0.9", "3 Null0 Null0"}),
                read(load()));
    }

    /** Reads the list's entries into a fresh tab model, as the tab's handle does. */
    private RowFormatter load() {
        SequenceState state = new SequenceState(request);
        dispatcher.handle(state);
        NextHopTable table = new NextHopTable();
        table.initialize();
        table.setRows((List) state.getPayload());
        return (RowFormatter) table.getModel();
    }

    private Object apply(RowFormatter model) {
        SequenceState state = new SequenceState(request);
        state.setDepth(2);
        request.setTarget(model);
        dispatcher.handle(state);
        return state.getPayload();
    }

    private List read(RowFormatter model) {
        List rows = new ArrayList();
        for (Iterator i = model.getRows().iterator(); i.hasNext();) {
            RuleContainer r = (RuleContainer) i.next();
            String type = r.getChild(" Type                 ").getValue().toString();
            rows.add(r.getChild(" Id ").getValue() + " " + type + " "
                    + r.getChild(type.equals("IP Address") ? " IP Address\t  " : " Interface                        ").getValue());
        }
        return rows;
    }
}
