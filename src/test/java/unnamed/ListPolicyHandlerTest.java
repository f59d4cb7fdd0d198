package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The "list configuration" poll, sent through ConfigDispatcher as the Policy Lists tab sends it,
 * on the session that discovery opened to the stand-in router.
 */
public class ListPolicyHandlerTest {

    private StandInRouterFixture fixture;

    @Before
    public void start() throws Exception {
        fixture = new StandInRouterFixture();
    }

    @After
    public void stop() {
        fixture.router.stop();
    }

    @Test
    public void pollReadsTheRoutersLists() throws Exception {
        EntityInfo entity = fixture.discover();
        ConfigDispatcher dispatcher = new ConfigDispatcher(fixture.context());
        SnmpDescriptor request = StandInRouterFixture.request("list configuration", entity, null);
        SequenceState state = new SequenceState(request);
        dispatcher.handle(state);

        List lists = (List) state.getPayload();
        Map names = new TreeMap();
        for (Iterator i = lists.iterator(); i.hasNext();) {
            PbrEntry e = (PbrEntry) i.next();
            names.put(new Integer(e.getType()), e.getLabel());
        }
        Map expected = new TreeMap();
        expected.put(new Integer(1), "NH-List-1");
        expected.put(new Integer(801), "Voice-Route");
        expected.put(new Integer(802), "Data-Route");
        assertEquals(expected, names);
        assertTrue(((PbrEntry) lists.get(0)).isNhl());
        // the Policy Lists tab rebuilds its rows from the entity's entries
        assertEquals(lists, entity.getEntries());
    }
}
