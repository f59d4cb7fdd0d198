package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.snmp4j.smi.OctetString;

import standin.router.RouterData;
import standin.router.StandInRouter;

/**
 * The "commit" request, sent through ConfigDispatcher as CommitPanel sends it, on the session that
 * discovery opened to the stand-in router; the router's startup file is read back.
 */
public class PolicyCommitHandlerTest {

    private StandInRouter router;
    private File startup;
    private PolicyController controller = new PolicyController();

    private EntityInfo discover(File data) throws Exception {
        startup = File.createTempFile("router", ".startup");
        startup.delete();
        startup.deleteOnExit();
        router = new StandInRouter(data, startup, "public", "private");
        Map settings = new HashMap();
        settings.put("IP", "127.0.0.1");
        settings.put("Port", Integer.toString(router.start(0)));
        settings.put("SNMPVersion", "V2C");
        settings.put("RCommunity", "public");
        settings.put("WCommunity", "private");
        settings.put("Timeout", "1000");
        settings.put("Retries", "1");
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

    private Object commit(EntityInfo entity) {
        Map context = new HashMap();
        context.put("policy main controller", controller);
        Map policyData = new HashMap();
        policyData.put("IP", entity.getIp());
        policyData.put("Policy Version", entity.getPolicyVersion());
        policyData.put("Entity Id", new Integer(entity.getId()));
        policyData.put("Entity Info", entity);
        CommitPanel panel = new CommitPanel();
        panel.loadCommitData(policyData);
        SequenceState state = new SequenceState(panel.commitCommand);
        state.setDepth(2);
        new ConfigDispatcher(context).handle(state);
        return state.getPayload();
    }

    @After
    public void stop() {
        router.stop();
    }

    @Test
    public void commitSavesTheRunningConfigAsStartup() throws Exception {
        EntityInfo entity = discover(new File("stubs/router.data"));
        // a change made on the router before the commit
        String name = ".1.3.6.1.4.1.81.36.1.1.3." + entity.getId() + ".801";
        VarBind vb = new VarBind(name);
        vb.setValue("Committed");
        Vector vars = new Vector();
        vars.add(vb);
        controller.getSession(entity.getIp()).sendSimpleRequest(SnmpPdu.createSetRequest(vars));

        assertEquals(Boolean.TRUE, commit(entity));

        RouterData saved = new RouterData();
        saved.load(startup);
        assertEquals(new OctetString("Committed"), saved.getObjects().get(RouterData.oid(name)));
    }

    @Test
    public void commitFailsWithoutAStartupConfig() throws Exception {
        // the router's configuration files without "startup-config": the copy reports failure
        File data = File.createTempFile("router", ".data");
        data.deleteOnExit();
        String text = new String(Files.readAllBytes(new File("stubs/router.data").toPath()), "UTF-8");
        FileWriter out = new FileWriter(data);
        out.write(text.replace("\"startup-config\"", "\"backup-config\""));
        out.close();

        assertEquals(Boolean.FALSE, commit(discover(data)));
        assertFalse(startup.exists());
    }
}
