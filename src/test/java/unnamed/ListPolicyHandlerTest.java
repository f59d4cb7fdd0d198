package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.router.StandInRouter;

/**
 * The "list configuration" poll, sent through ConfigDispatcher as the Policy Lists tab sends it,
 * on the session that discovery opened to the stand-in router.
 */
public class ListPolicyHandlerTest {

    private StandInRouter router;
    private Map settings = new HashMap();

    @Before
    public void start() throws Exception {
        File startup = File.createTempFile("router", ".startup");
        startup.delete();
        startup.deleteOnExit();
        router = new StandInRouter(new File("stubs/router.data"), startup, "public", "private");
        settings.put("IP", "127.0.0.1");
        settings.put("Port", Integer.toString(router.start(0)));
        settings.put("SNMPVersion", "V2C");
        settings.put("RCommunity", "public");
        settings.put("WCommunity", "private");
        settings.put("Timeout", "1000");
        settings.put("Retries", "1");
    }

    @After
    public void stop() {
        router.stop();
    }

    @Test
    public void pollReadsTheRoutersLists() throws Exception {
        final PolicyController controller = new PolicyController();
        final DiscoveryResult[] result = new DiscoveryResult[1];
        new NetworkDiscovery().discoverNetwork("Policy Based Routing", settings, new EventHandler() {
            public boolean handle(SequenceState state) {
                // the session map goes to the controller as in the program; results are kept here
                if (state.getDepth() == 5)
                    controller.handle(state);
                if (state.getDepth() == 2)
                    result[0] = (DiscoveryResult) state.getPayload();
                return true;
            }
        });
        EntityInfo entity = (EntityInfo) result[0].getEntities().get(0);

        Map context = new HashMap();
        context.put("policy main controller", controller);
        ConfigDispatcher dispatcher = new ConfigDispatcher(context);

        Map attrs = new HashMap();
        attrs.put("IP", entity.getIp());
        attrs.put("Policy Version", entity.getPolicyVersion());
        attrs.put("Entity Id", new Integer(entity.getId()));
        attrs.put("Entity Info", entity);
        SnmpDescriptor request = new SnmpDescriptor(null, null, "list configuration", null);
        request.setAttributes(attrs);
        request.setAddress((String) attrs.get("IP"));
        request.setPolicyVersion((String) attrs.get("Policy Version"));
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
