package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.router.StandInRouter;

/** Discovery learns the router named in the settings. */
public class NetworkDiscoveryTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Keeps the depth and payload of each event the discovery hands over. */
    static class Recorder implements EventHandler {
        /**
         * Filled in step with payloads, so index i of both lists describes the same event.
         */
        List<Integer> depths = new ArrayList<Integer>();
        List<Object> payloads = new ArrayList<Object>();

        public boolean handle(SequenceState state) {
            depths.add(state.getDepth());
            payloads.add(state.getPayload());
            return true;
        }
    }

    /**
     * Settings are read as strings, so the port is put in as text.
     */
    private static Map settings(int port) {
        Map settings = new HashMap();
        settings.put("IP", "127.0.0.1");
        settings.put("Port", String.valueOf(port));
        settings.put("RCommunity", "public");
        settings.put("WCommunity", "private");
        return settings;
    }

    /** Runs a discovery against a stand-in router that serves the data file. */
    private Recorder discover(File data) throws Exception {
        StandInRouter router = new StandInRouter(data, new File(dir.getRoot(), "router.startup"),
                "public", "private");
        // Port 0 is passed in, and the port the router reports is the one put in the settings.
        int port = router.start(0);
        Recorder handler = new Recorder();
        try {
            new NetworkDiscovery().discoverNetwork("Policy Based Routing", settings(port), handler);
        } finally {
            // Runs even if discoverNetwork throws, so a failed test does not leave the router
            // holding its port.
            router.stop();
        }
        // The tests read the handler only after discoverNetwork has returned, so they rely on
        // every event having been delivered by then.
        return handler;
    }

    @Test(timeout = 60000)
    public void learnsTheRouterOfTheSettings() throws Exception {
        Recorder handler = discover(new File("stubs/router.data"));

        // On success the third depth is 2 and its payload is the DiscoveryResult read below.
        assertEquals(Arrays.asList(3, 5, 2), handler.depths);
        List entities = ((DiscoveryResult)handler.payloads.get(2)).getEntities();
        assertEquals(1, entities.size());
        DeviceEntity device = (DeviceEntity)entities.get(0);
        assertEquals("standin-router", device.getName());
        assertEquals("127.0.0.1", device.getIp());
        List<String> active = new ArrayList<String>();
        for (Iterator i = device.getInterfaces().iterator(); i.hasNext();) {
            DirectedInterfaceInfo iface = (DirectedInterfaceInfo)i.next();
            // Each interface is shown with the list id it holds under key 7, for example
            // "FastEthernet 0/1 801".
            active.add(iface.getName() + " " + iface.getListId(7));
        }
        assertEquals(Arrays.asList("FastEthernet 0/1 801", "FastEthernet 0/2 200", "Serial 1/1 200"), active);
        // The same keys 7 and 0 name the lists held by the device, in the order the device returns
        // them.
        assertEquals("[Voice-Route, Data-Route]", device.getLists(7).toString());
        assertEquals("[NH-List-1]", device.getLists(0).toString());
    }

    @Test(timeout = 60000)
    public void reportsAnErrorWhenNoRouterAnswers() throws Exception {
        // No router listens on this port, so every request goes unanswered; the short timeout and
        // zero retries keep the wait well inside the 60-second limit.
        Map settings = settings(StandInRouter.freePort());
        settings.put("Timeout", "300");
        settings.put("Retries", "0");
        Recorder handler = new Recorder();

        new NetworkDiscovery().discoverNetwork("Policy Based Routing", settings, handler);

        // On failure the third depth is 6, and its payload is the error constant.
        assertEquals(Arrays.asList(3, 5, 6), handler.depths);
        assertEquals(Constants.TIMEOUT, handler.payloads.get(2));
    }

    @Test(timeout = 60000)
    public void reportsAnErrorWhenAStateFails() throws Exception {
        // Without PBR lists the last state has no rows to read.
        List<String> lines = new ArrayList<String>();
        // Each line that starts with the prefix is dropped. The rest is written to a file in the
        // rule's folder, which is removed after the test.
        for (String line : Files.readAllLines(new File("stubs/router.data").toPath()))
            if (!line.startsWith(".1.3.6.1.4.1.81.36.1.1."))
                lines.add(line);
        File data = dir.newFile("router.data");
        Files.write(data.toPath(), lines);

        Recorder handler = discover(data);

        assertEquals(Arrays.asList(3, 5, 6), handler.depths);
        // GEN_ERR rather than TIMEOUT: the router answers, but a state fails.
        assertEquals(Constants.GEN_ERR, handler.payloads.get(2));
    }
}
