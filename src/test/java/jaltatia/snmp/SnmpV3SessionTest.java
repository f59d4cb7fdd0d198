/*
 * Drives the SNMPv3 path of SNMP_Session against a StandInRouter loaded from stubs/router.data.
 * The router holds one user, "operator", and the router and the session can be given different
 * auth passwords. Each call to session starts a fresh router, so every case registers that user
 * with its own scheme and keys. stopRouter ends the last router started.
 */
package jaltatia.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import standin.router.StandInRouter;
import unnamed.SnmpException;
import unnamed.SnmpOid;
import unnamed.SnmpPdu;
import unnamed.StandInRouterFixture;
import unnamed.VarBind;

/**
 * The program's own SNMPv3 (USM) stack against the stand-in router, whose USM is snmp4j's.
 */
public class SnmpV3SessionTest {

    /**
     * This is sysName.0 of MIB-II.
     */
    private static final SnmpOid SYS_NAME = new SnmpOid(".1.3.6.1.2.1.1.5.0");

    private StandInRouter router;

    @After
    public void stopRouter() {
        if (router != null)
            router.stop();
    }

    /** starts the router for the user and returns a session of it with the given passwords */
    private SNMP_Session session(String level, String auth, String authPass, String privPass, String sessionAuthPass)
        throws Exception {
        // A test that builds several sessions stops the previous router first, as
        // readsAValueAtEachSecurityLevel does for each level.
        if (router != null)
            router.stop();
        router = StandInRouterFixture.router(new File("stubs/router.data"));
        router.setUser("operator", auth, authPass, privPass);
        // Port 0 lets start pick a free port, which the session settings then take.
        int port = router.start(0);
        Map settings = new HashMap();
        settings.put("IP", "127.0.0.1");
        settings.put("Port", Integer.toString(port));
        settings.put("SNMPVersion", "V3");
        settings.put("User", "operator");
        settings.put("SecurityLevel", level);
        // AuthScheme and AuthPass are set only for a user with an auth scheme. The session uses
        // sessionAuthPass, which may differ from the router's authPass to provoke a failure.
        if (auth != null) {
            settings.put("AuthScheme", auth);
            settings.put("AuthPass", sessionAuthPass);
        }
        if (privPass != null) {
            // The privacy scheme is always DES here, and it is set only when a privacy password is
            // given.
            settings.put("PrivScheme", "DES");
            settings.put("PrivPass", privPass);
        }
        // One retry with a 1000 ms timeout keeps a failing case short.
        settings.put("Timeout", "1000");
        settings.put("Retries", "1");
        return SNMP_Session.createFromMap(settings);
    }

    @Test
    public void readsAValueAtEachSecurityLevel() throws Exception {
        String[][] users = {
            {"NoAuthNoPriv", null, null, null},
            {"AuthNoPriv", "SHA", "shaSecret1", null},
            {"AuthPriv", "MD5", "md5Secret1", "desSecret1"},
        };
        for (String[] u : users) {
            // The router and the session get the same auth password, u[2] twice.
            SNMP_Session s = session(u[0], u[1], u[2], u[3], u[2]);
            assertEquals(u[0], "standin-router", s.getValue(SYS_NAME).getValue());
        }
    }

    @Test
    public void aSetAtAuthPrivReachesTheRouter() throws Exception {
        SNMP_Session s = session("AuthPriv", "SHA", "shaSecret1", "desSecret1", "shaSecret1");
        VarBind vb = new VarBind(SYS_NAME);
        vb.setValue("renamed");
        Vector set = new Vector();
        set.add(vb);
        s.sendSimpleRequest(SnmpPdu.createSetRequest(set));
        assertEquals("renamed", s.getValue(SYS_NAME).getValue());
    }

    @Test
    public void aWrongAuthPasswordEndsInAnAuthenticationError() throws Exception {
        SNMP_Session s = session("AuthPriv", "MD5", "md5Secret1", "desSecret1", "wrongSecret");
        try {
            s.getValue(SYS_NAME);
            fail("no error");
        } catch (SnmpException e) {
            // The exception's message becomes the assertion message, so a different status shows
            // its cause.
            assertEquals(e.getMessage(), 129, e.getErrorStatus());
        }
    }
}
