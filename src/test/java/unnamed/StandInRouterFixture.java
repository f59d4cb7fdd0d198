package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import standin.router.StandInRouter;

/**
 * The stand-in router started on a data file, the settings of a V2C session to it, and its
 * discovery with the session map handed to a PolicyController, as the program does.
 */
public class StandInRouterFixture {

    public final StandInRouter router;
    public final Map settings = new HashMap();
    public final PolicyController controller = new PolicyController();

    public StandInRouterFixture() throws IOException {
        this(new File("stubs/router.data"));
    }

    public StandInRouterFixture(File data) throws IOException {
        router = router(data);
        settings.put("IP", "127.0.0.1");
        settings.put("Port", Integer.toString(router.start(0)));
        settings.put("SNMPVersion", "V2C");
        settings.put("RCommunity", "public");
        settings.put("WCommunity", "private");
        settings.put("Timeout", "1000");
        settings.put("Retries", "1");
    }

    /** The router, not started, on a startup file of its own that does not exist yet. */
    public static StandInRouter router(File data) throws IOException {
        File startup = File.createTempFile("router", ".startup");
        startup.delete();
        startup.deleteOnExit();
        return new StandInRouter(data, startup, "public", "private");
    }

    /** Discovers the router; returns its entity. */
    public EntityInfo discover() {
        final DiscoveryResult[] result = new DiscoveryResult[1];
        new NetworkDiscovery().discoverNetwork("Policy Based Routing", settings, new EventHandler() {
            public boolean handle(SequenceState state) {
                if (state.getDepth() == 5)
                    controller.handle(state);
                if (state.getDepth() == 2)
                    result[0] = (DiscoveryResult) state.getPayload();
                return true;
            }
        });
        return (EntityInfo) result[0].getEntities().get(0);
    }

    /** The context that ConfigDispatcher and the tabs are given. */
    public Map context() {
        Map context = new HashMap();
        context.put("policy main controller", controller);
        return context;
    }

    /** The attributes of the entity's node, or of its list's node when a list is given. */
    public static Map attributes(EntityInfo entity, PbrEntry list) {
        Map attrs = new HashMap();
        attrs.put("IP", entity.getIp());
        attrs.put("Policy Version", entity.getPolicyVersion());
        attrs.put("Entity Id", new Integer(entity.getId()));
        attrs.put("Entity Info", entity);
        if (list != null) {
            attrs.put("List Id", new Integer(list.getType()));
            attrs.put("List Info", list);
        }
        return attrs;
    }

    /** A request of the kind for the node, as the tabs send it. */
    public static SnmpDescriptor request(String kind, EntityInfo entity, PbrEntry list) {
        SnmpDescriptor request = new SnmpDescriptor(entity.getIp(), null, kind, entity.getPolicyVersion());
        request.setAttributes(attributes(entity, list));
        return request;
    }
}
