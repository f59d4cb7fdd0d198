package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The "Policy Based Routing Rules" tab's job: the rules of list 802 are read (kind "rules
 * configuration", depth 1) into the tab's FirewallRuleTable, edited through its RuleTableModel and
 * applied (depth 2, target the model) through ConfigDispatcher and AclRuleHandler against the
 * stand-in router, then read back as Refresh does. Needs a display (the tab's table).
 */
public class AclRuleHandlerTest {

    private static final String NEXT_HOP = " Next-Hop             ";

    private StandInRouterFixture fixture;
    private ConfigDispatcher dispatcher;
    private SnmpDescriptor rules;
    private FirewallRuleTable table = new FirewallRuleTable();
    private RuleTableModel model;

    @Before
    public void start() throws Exception {
        fixture = new StandInRouterFixture();

        EntityInfo entity = fixture.discover();
        PbrEntry list = (PbrEntry) entity.getLists(7).get(1);
        dispatcher = new ConfigDispatcher(fixture.context());

        // the list node's attributes, as the list view hands them to the tab's load
        rules = StandInRouterFixture.request("rules configuration", entity, list);
        // the rules' application columns ask the Applications Editor, as MainWindow.initEditor sets it
        AclRecord.add(new ApplicationsEditor(null, null));
        table.setRuleContext(list, entity);
        table.setRows(poll());
        table.setCopyEnabled(true);
        model = (RuleTableModel) table.getModel();
    }

    @After
    public void stop() {
        fixture.router.stop();
    }

    @Test
    public void appliesAddedEditedAndDeletedRules() throws Exception {
        assertEquals("[1 172.16.0.0 6 NH-List-1, 2 0.0.0.0 1 Drop, 10000 0.0.0.0 256 Continue]", rows(model.getRows()));
        model.addRow(null);
        model.addRow(null);
        RuleContainer added = (RuleContainer) model.getRow(2);
        set(added, " Dst IP Address ", "10.9.9.9");
        set(added, " Protocol ", "udp");
        set(rule(2), " Dst IP Address ", "10.2.3.4");
        model.deleteRow(rule(1));
        // the list's default next hop (rule 10000) is one of the list's composite operations
        set(rule(10000), NEXT_HOP, rule(10000).getChild(NEXT_HOP).getLegalValues()[1]);

        rules.setTarget(model);
        SequenceState apply = new SequenceState(rules);
        apply.setDepth(2);
        dispatcher.handle(apply);
        assertEquals(Boolean.TRUE, apply.getPayload());

        // the new rules take the Ids after rule 2; rule 1 is gone from the router
        assertEquals("[2 10.2.3.4 1 Drop, 3 10.9.9.9 17 NH-List-1, 4 0.0.0.0 256 NH-List-1, 10000 0.0.0.0 256 Drop]",
            rows(poll()));
    }

    @Test
    public void editsAreCheckedCopiedAndReverted() throws Exception {
        String loaded = rows(model.getRows());
        // the address field refuses an address out of range and keeps its value
        set(rule(2), " Dst IP Address ", "300.1.1.1");
        assertEquals("0.0.0.0", rule(2).getChild(" Dst IP Address ").getValue());

        // a copy of rule 1 is pasted after the selected rule 2 as a new rule
        table.setRowSelectionInterval(0, 0);
        table.copySelection();
        table.setRowSelectionInterval(1, 1);
        table.pasteSelection();
        assertEquals("[1 172.16.0.0 6 NH-List-1, 2 0.0.0.0 1 Drop, 0 172.16.0.0 6 NH-List-1, 10000 0.0.0.0 256 Continue]",
            rows(model.getRows()));
        assertEquals(3, model.getRowState(model.getRow(2)));

        set(rule(2), " Dst IP Address ", "10.2.3.4");
        model.deleteRow(rule(1));
        model.addRow(null);
        // Revert drops the new rows and restores the edited and deleted ones
        model.applyChanges();
        assertEquals(loaded, rows(model.getRows()));
        assertFalse(model.hasChanges());
    }

    private List poll() {
        SequenceState state = new SequenceState(rules);
        dispatcher.handle(state);
        return (List) state.getPayload();
    }

    private RuleContainer rule(int id) {
        for (Iterator i = model.getRows().iterator(); i.hasNext();) {
            RuleContainer r = (RuleContainer) i.next();
            if (((Integer) r.getChild("Id").getValue()).intValue() == id)
                return r;
        }
        return null;
    }

    // as the cell editor does: through the model, which asks the rule's field whether the value is legal
    private void set(RuleContainer row, String column, Object value) {
        model.setValueAt(value, model.indexOfRow(row), model.findColumn(column));
    }

    private static String rows(List rows) {
        StringBuffer sb = new StringBuffer("[");
        for (Iterator i = rows.iterator(); i.hasNext();) {
            RuleContainer r = (RuleContainer) i.next();
            sb.append(r.getChild("Id").getValue()).append(' ')
                .append(r.getChild(" Dst IP Address ").getValue()).append(' ')
                .append(r.getChild(" Protocol Number").getValue()).append(' ')
                .append(r.getChild(NEXT_HOP).getValue());
            if (i.hasNext())
                sb.append(", ");
        }
        return sb.append(']').toString();
    }
}
