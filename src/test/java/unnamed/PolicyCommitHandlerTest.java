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
 * Commit (File > Commit, or its toolbar button) pressed in the program's device view of the
 * stand-in router: the router's copy of running-config to startup-config is started, and its
 * startup file read back. Needs a display.
 */
public class PolicyCommitHandlerTest {

    private StandInRouterFixture fixture;

    /** Starts the router on the data and the program on it, shows the device and presses Commit. */
    private void commit(File data, String change) throws Exception {
        // Each call makes a new fixture, and @After stops the last one made.
        fixture = new StandInRouterFixture(data);
        fixture.startProgram();
        EntityInfo entity = (EntityInfo) fixture.program.getResult().getEntities().get(0);
        if (change != null) {
            // a change made on the router before the commit
            VarBind vb = new VarBind(change);
            // The set goes straight to the router, so its running config differs from the stub
            // data and the committed file must show "Committed".
            vb.setValue("Committed");
            Vector vars = new Vector();
            vars.add(vb);
            fixture.program.getSession(entity.getIp()).sendSimpleRequest(SnmpPdu.createSetRequest(vars));
        }
        fixture.select("standin-router - 127.0.0.1");
        fixture.press("Commit");
    }

    @After
    public void stop() throws Exception {
        fixture.stop();
    }

    @Test
    public void commitSavesTheRunningConfigAsStartup() throws Exception {
        String name = ".1.3.6.1.4.1.81.36.1.1.3.1.801";
        commit(new File("stubs/router.data"), name);
        StandInRouterFixture.waitFor("startup file", new StandInRouterFixture.Condition() {
            public boolean holds() {
                // The startup file can appear before the program has taken the copy's replies.
                // idle() waits for those before the file is read.
                return fixture.router.getStartupFile().exists();
            }
        });
        fixture.idle();

        RouterData saved = new RouterData();
        saved.load(fixture.router.getStartupFile());
        // oid() turns the dotted name into the key under which the loaded objects are held.
        assertEquals(new OctetString("Committed"), saved.getObjects().get(RouterData.oid(name)));
    }

    @Test
    public void commitFailsWithoutAStartupConfig() throws Exception {
        // the router's configuration files without "startup-config": the copy reports failure
        File data = File.createTempFile("router", ".data");
        data.deleteOnExit();
        String text = new String(Files.readAllBytes(new File("stubs/router.data").toPath()), "UTF-8");
        FileWriter out = new FileWriter(data);
        // Every quoted "startup-config" is replaced, so the router has no file of that name to
        // copy to.
        out.write(text.replace("\"startup-config\"", "\"backup-config\""));
        out.close();

        commit(data, null);
        // the copy job's last result, .12.<entity>.6: 2 = failed
        StandInRouterFixture.waitFor("failed copy", new StandInRouterFixture.Condition() {
            public boolean holds() {
                return "2".equals(fixture.objects("1.3.6.1.4.1.1751.2.53.1.2.1.12").get("1.6"));
            }
        });
        fixture.idle();
        // The failed copy writes no startup file.
        assertFalse(fixture.router.getStartupFile().exists());
    }
}
