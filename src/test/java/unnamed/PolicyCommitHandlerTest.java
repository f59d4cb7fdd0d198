package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.snmp4j.smi.OctetString;

import standin.router.RouterData;

/**
 * The "commit" request, sent through ConfigDispatcher as CommitPanel sends it, on the session that
 * discovery opened to the stand-in router; the router's startup file is read back.
 */
public class PolicyCommitHandlerTest {

    private StandInRouterFixture fixture;

    private EntityInfo discover(File data) throws Exception {
        fixture = new StandInRouterFixture(data);
        return fixture.discover();
    }

    private Object commit(EntityInfo entity) {
        CommitPanel panel = new CommitPanel();
        panel.loadCommitData(StandInRouterFixture.attributes(entity, null));
        SequenceState state = new SequenceState(panel.commitCommand);
        state.setDepth(2);
        new ConfigDispatcher(fixture.context()).handle(state);
        return state.getPayload();
    }

    @After
    public void stop() {
        fixture.router.stop();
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
        fixture.controller.getSession(entity.getIp()).sendSimpleRequest(SnmpPdu.createSetRequest(vars));

        assertEquals(Boolean.TRUE, commit(entity));

        RouterData saved = new RouterData();
        saved.load(fixture.router.getStartupFile());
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
        assertFalse(fixture.router.getStartupFile().exists());
    }
}
