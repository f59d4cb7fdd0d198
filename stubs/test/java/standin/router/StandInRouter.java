/*
 * Stand-in for the router (no router can be had here): a small SNMP agent on 127.0.0.1 that
 * serves the objects of a data file (see RouterData) to SNMPv1, SNMPv2c and, when a user is
 * given, SNMPv3 (USM). snmp4j does the protocol; this class holds the data and answers GET,
 * GETNEXT, GETBULK and SET. A SET stores its values; RowStatus columns of the tables that the data
 * file declares create (4 createAndGo -> 1 active, 5 createAndWait -> 2 notInService) and destroy
 * (6) rows. The router's own jobs (copy to startup-config, packet simulator, composite operations,
 * list status, next-hop type) are in RouterJobs.
 *
 * Command line:
 *   --port <n> --read <community> --write <community> --data <file>
 *   [--startup <file>]      default: <data file without .data>.startup beside the data file;
 *                           loaded in place of the data file when it exists
 *   [--user <name> [--auth MD5|SHA --auth-pass <password> [--priv-pass <password>]]]
 *                           a v3 user; privacy is DES
 *   [--engine-id <hex>]     the agent's v3 engine id (default: one made from the address)
 */
package standin.router;

import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.CounterSupport;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class StandInRouter implements CommandResponder
{
    private final File dataFile;
    private final File startupFile;
    private final String readCommunity;
    private final String writeCommunity;
    private String user;
    private String authProtocol;
    private String authPassword;
    private String privPassword;
    private String engineId;

    private RouterData data;
    private RouterJobs jobs;
    private Snmp snmp;
    private int port;

    /** startupFile may be null: then it lies beside the data file. */
    public StandInRouter(File dataFile, File startupFile, String readCommunity, String writeCommunity)
    {
        this.dataFile = dataFile;
        this.startupFile = startupFile != null ? startupFile : defaultStartupFile(dataFile);
        this.readCommunity = readCommunity;
        this.writeCommunity = writeCommunity;
    }

    /**
     * Accepts a v3 user. authProtocol is "MD5" or "SHA", or null for a user without
     * authentication; privPassword (DES) may be null for a user without privacy.
     */
    public void setUser(String name, String authProtocol, String authPassword, String privPassword)
    {
        this.user = name;
        this.authProtocol = authProtocol;
        this.authPassword = authPassword;
        this.privPassword = privPassword;
    }

    /** The engine id in hex (e.g. 80001f8804737461...); null makes one. */
    public void setEngineId(String hex)
    {
        this.engineId = hex;
    }

    public static File defaultStartupFile(File dataFile)
    {
        String name = dataFile.getName();
        if (name.endsWith(".data"))
            name = name.substring(0, name.length() - ".data".length());
        return new File(dataFile.getAbsoluteFile().getParentFile(), name + ".startup");
    }

    /** A UDP port of 127.0.0.1 that is free now. */
    public static int freePort() throws IOException
    {
        DatagramSocket s = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        try
        {
            return s.getLocalPort();
        }
        finally
        {
            s.close();
        }
    }

    /**
     * Loads the startup file if there is one, else the data file, and listens on 127.0.0.1:port
     * (0 picks a free port). Returns the port.
     */
    public synchronized int start(int port) throws IOException
    {
        data = new RouterData();
        data.load(startupFile.exists() ? startupFile : dataFile);
        jobs = new RouterJobs(data, startupFile);

        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(
            new UdpAddress(InetAddress.getByName("127.0.0.1"), port));
        MessageDispatcher dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv1());
        dispatcher.addMessageProcessingModel(new MPv2c());
        if (user != null)
        {
            SecurityProtocols protocols = new SecurityProtocols(SecurityProtocols.SecurityProtocolSet.none);
            protocols.addAuthenticationProtocol(new AuthMD5());
            protocols.addAuthenticationProtocol(new AuthSHA());
            protocols.addPrivacyProtocol(new PrivDES());
            byte[] engine = engineId != null
                ? OctetString.fromHexStringPairs(engineId.replace(":", "").replaceFirst("^0[xX]", "")).getValue()
                : MPv3.createLocalEngineID(new OctetString("standin-" + transport.getListenAddress().getPort()));
            USM usm = new USM(protocols, new OctetString(engine), 0);
            OID auth = null;
            if (authProtocol != null)
                auth = authProtocol.equalsIgnoreCase("SHA") ? AuthSHA.ID : AuthMD5.ID;
            OID priv = auth != null && privPassword != null ? PrivDES.ID : null;
            usm.addUser(new UsmUser(new OctetString(user), auth,
                auth != null ? new OctetString(authPassword) : null,
                priv, priv != null ? new OctetString(privPassword) : null));
            SecurityModels models = new SecurityModels();
            models.addSecurityModel(usm);
            dispatcher.addMessageProcessingModel(new MPv3(engine, null, protocols, models,
                CounterSupport.getInstance()));
        }
        snmp = new Snmp(dispatcher, transport);
        snmp.addCommandResponder(this);
        snmp.listen();
        this.port = transport.getListenAddress().getPort();
        return this.port;
    }

    public synchronized void stop()
    {
        if (snmp != null)
        {
            try
            {
                snmp.close();
            }
            catch (IOException x)
            {
                // closing only
            }
            snmp = null;
        }
    }

    public int getPort()
    {
        return port;
    }

    public File getStartupFile()
    {
        return startupFile;
    }

    /** The objects served now (for a look from a test; change them only while it is stopped). */
    public RouterData getData()
    {
        return data;
    }

    // ---------------------------------------------------------------- requests

    public <A extends Address> void processPdu(CommandResponderEvent<A> event)
    {
        PDU request = event.getPDU();
        if (request == null)
            return;
        int type = request.getType();
        if (type != PDU.GET && type != PDU.GETNEXT && type != PDU.GETBULK && type != PDU.SET)
            return;
        boolean v1 = event.getMessageProcessingModel() == MessageProcessingModel.MPv1;
        boolean mayWrite;
        if (event.getMessageProcessingModel() == MessageProcessingModel.MPv3)
        {
            // USM has checked the user's keys; only the configured user gets here
            mayWrite = user != null && user.equals(new String(event.getSecurityName(), StandardCharsets.UTF_8));
            if (!mayWrite)
            {
                event.setProcessed(true);
                return;
            }
        }
        else
        {
            String community = new String(event.getSecurityName(), StandardCharsets.ISO_8859_1);
            mayWrite = community.equals(writeCommunity);
            if (!mayWrite && !community.equals(readCommunity))
            {
                // wrong community: no answer
                event.setProcessed(true);
                return;
            }
        }
        event.setProcessed(true);

        PDU response = (PDU)request.clone();
        response.setType(PDU.RESPONSE);
        response.setErrorStatus(PDU.noError);
        response.setErrorIndex(0);
        response.setVariableBindings(new ArrayList<VariableBinding>());
        int maxSize = event.getMaxSizeResponsePDU();
        synchronized (this)
        {
            switch (type)
            {
            case PDU.GET:
                get(request, response, v1);
                break;
            case PDU.GETNEXT:
                getNext(request, response, v1);
                break;
            case PDU.GETBULK:
                getBulk(request, response, maxSize);
                break;
            default:
                set(request, response, v1, mayWrite);
            }
        }
        if (response.getBERLength() > maxSize && type != PDU.GETBULK)
        {
            response.setVariableBindings(request.getVariableBindings());
            response.setErrorStatus(PDU.tooBig);
            response.setErrorIndex(0);
        }
        try
        {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(),
                response, maxSize, event.getStateReference(), new StatusInformation());
        }
        catch (MessageException x)
        {
            System.err.println("stand-in router: " + x.getMessage());
        }
    }

    private static void fail(PDU request, PDU response, int status, int index)
    {
        response.setVariableBindings(request.getVariableBindings());
        response.setErrorStatus(status);
        response.setErrorIndex(index);
    }

    /** The stored value, or null; a v1 request cannot see Counter64 values. */
    private Variable value(OID oid, boolean v1)
    {
        Variable v = data.getObjects().get(oid);
        if (v == null || (v1 && v.getSyntax() == SMIConstants.SYNTAX_COUNTER64))
            return null;
        return (Variable)v.clone();
    }

    /** noSuchInstance where the object type exists, noSuchObject elsewhere. */
    private Variable missing(OID oid)
    {
        if (data.tableOf(oid) != null)
            return Null.noSuchInstance;
        if (oid.size() < 2)
            return Null.noSuchObject;
        OID type = new OID(oid.getValue(), 0, oid.size() - 1);
        OID next = data.getObjects().ceilingKey(type);
        return next != null && next.startsWith(type) ? Null.noSuchInstance : Null.noSuchObject;
    }

    private VariableBinding next(OID oid, boolean v1)
    {
        for (Map.Entry<OID, Variable> e = data.getObjects().higherEntry(oid); e != null;
             e = data.getObjects().higherEntry(e.getKey()))
        {
            Variable v = value(e.getKey(), v1);
            if (v != null)
                return new VariableBinding(e.getKey(), v);
        }
        return null;
    }

    private void get(PDU request, PDU response, boolean v1)
    {
        List<? extends VariableBinding> vbs = request.getVariableBindings();
        for (int i = 0; i < vbs.size(); i++)
        {
            OID oid = vbs.get(i).getOid();
            Variable v = value(oid, v1);
            if (v == null)
            {
                if (v1)
                {
                    fail(request, response, PDU.noSuchName, i + 1);
                    return;
                }
                v = missing(oid);
            }
            response.add(new VariableBinding(oid, v));
        }
    }

    private void getNext(PDU request, PDU response, boolean v1)
    {
        List<? extends VariableBinding> vbs = request.getVariableBindings();
        for (int i = 0; i < vbs.size(); i++)
        {
            OID oid = vbs.get(i).getOid();
            VariableBinding vb = next(oid, v1);
            if (vb == null)
            {
                if (v1)
                {
                    fail(request, response, PDU.noSuchName, i + 1);
                    return;
                }
                vb = new VariableBinding(oid, Null.endOfMibView);
            }
            response.add(vb);
        }
    }

    private void getBulk(PDU request, PDU response, int maxSize)
    {
        List<? extends VariableBinding> vbs = request.getVariableBindings();
        int nonRepeaters = Math.min(Math.max(request.getNonRepeaters(), 0), vbs.size());
        int repetitions = Math.min(Math.max(request.getMaxRepetitions(), 0), 1000);
        List<VariableBinding> out = new ArrayList<VariableBinding>();
        for (int i = 0; i < nonRepeaters; i++)
        {
            OID oid = vbs.get(i).getOid();
            VariableBinding vb = next(oid, false);
            out.add(vb != null ? vb : new VariableBinding(oid, Null.endOfMibView));
        }
        List<OID> current = new ArrayList<OID>();
        for (int i = nonRepeaters; i < vbs.size(); i++)
            current.add(vbs.get(i).getOid());
        // room for the PDU's header: request id, error status, error index and the framing
        int room = maxSize - 32;
        boolean full = PDU.getBERLength(out) > room;
        for (int r = 0; r < repetitions && !current.isEmpty() && !full; r++)
        {
            boolean allEnd = true;
            for (int j = 0; j < current.size(); j++)
            {
                OID oid = current.get(j);
                VariableBinding vb = next(oid, false);
                if (vb == null)
                    vb = new VariableBinding(oid, Null.endOfMibView);
                else
                    allEnd = false;
                out.add(vb);
                if (PDU.getBERLength(out) > room)
                {
                    out.remove(out.size() - 1);
                    full = true;
                    break;
                }
                current.set(j, vb.getOid());
            }
            if (allEnd)
                break;
        }
        response.setVariableBindings(out);
    }

    private void set(PDU request, PDU response, boolean v1, boolean mayWrite)
    {
        List<? extends VariableBinding> vbs = request.getVariableBindings();
        if (!mayWrite)
        {
            fail(request, response, v1 ? PDU.noSuchName : PDU.noAccess, vbs.isEmpty() ? 0 : 1);
            return;
        }
        // rows that this SET creates
        Set<OID> created = new HashSet<OID>();
        for (VariableBinding vb : vbs)
        {
            RouterData.Table t = data.tableOf(vb.getOid());
            if (t != null && t.columnOf(vb.getOid()) == t.rowStatusColumn
                && vb.getVariable().getSyntax() == SMIConstants.SYNTAX_INTEGER
                && (vb.getVariable().toInt() == 4 || vb.getVariable().toInt() == 5))
                created.add(new OID(t.entry).append(t.indexOf(vb.getOid())));
        }
        // check every binding before any is stored
        for (int i = 0; i < vbs.size(); i++)
        {
            int status = check(vbs.get(i), created);
            if (status != PDU.noError)
            {
                fail(request, response, v1 ? v1Status(status) : status, i + 1);
                return;
            }
        }
        Map<OID, Variable> before = new HashMap<OID, Variable>();
        for (VariableBinding vb : vbs)
            before.put(vb.getOid(), data.getObjects().get(vb.getOid()));
        for (VariableBinding vb : vbs)
            store(vb);
        for (VariableBinding vb : vbs)
        {
            RouterData.Table t = data.tableOf(vb.getOid());
            if (t != null && created.contains(new OID(t.entry).append(t.indexOf(vb.getOid()))))
                data.fillDefaults(t, t.indexOf(vb.getOid()));
        }
        jobs.afterSet(vbs, before);
        response.setVariableBindings(vbs);
    }

    private int check(VariableBinding vb, Set<OID> created)
    {
        OID oid = vb.getOid();
        Variable v = vb.getVariable();
        if (v.isException() || v.getSyntax() == SMIConstants.SYNTAX_NULL)
            return PDU.wrongType;
        RouterData.Table t = data.tableOf(oid);
        Variable old = data.getObjects().get(oid);
        if (t != null)
        {
            OID index = t.indexOf(oid);
            boolean exists = data.rowExists(t, index);
            if (t.columnOf(oid) == t.rowStatusColumn)
            {
                if (v.getSyntax() != SMIConstants.SYNTAX_INTEGER)
                    return PDU.wrongType;
                switch (v.toInt())
                {
                case 1:
                case 2:
                    return exists ? PDU.noError : PDU.inconsistentValue;
                case 4:
                case 5:
                    return exists ? PDU.inconsistentValue : PDU.noError;
                case 6:
                    return PDU.noError;
                default:
                    return PDU.wrongValue;
                }
            }
            if (!exists && !created.contains(new OID(t.entry).append(index)))
                return PDU.noCreation;
            if (old == null)
            {
                Variable d = t.defaultOf(t.columnOf(oid), index);
                if (d != null && d.getSyntax() != v.getSyntax())
                    return PDU.wrongType;
            }
        }
        if (old != null && old.getSyntax() != v.getSyntax())
            return PDU.wrongType;
        return PDU.noError;
    }

    private void store(VariableBinding vb)
    {
        OID oid = vb.getOid();
        Variable v = vb.getVariable();
        RouterData.Table t = data.tableOf(oid);
        if (t != null && t.columnOf(oid) == t.rowStatusColumn)
        {
            OID index = t.indexOf(oid);
            switch (v.toInt())
            {
            case 6:
                data.removeRow(t, index);
                return;
            case 4:
                v = new Integer32(1);
                break;
            case 5:
                // createAndWait always leaves the row notInService (2) here, since its columns'
                // defaults are filled after the SET. RFC 2579 lets an agent set notReady (3)
                // instead when a row still lacks values it needs.
                v = new Integer32(2);
                break;
            default:
                break;
            }
        }
        data.getObjects().put(oid, (Variable)v.clone());
        if (t != null)
        {
            OID index = t.indexOf(oid);
            String column = String.valueOf(t.columnOf(oid));
            for (String[] rule : t.onSet)
                if (rule[0].equals(column))
                    data.getObjects().put(t.columnOid(Integer.parseInt(rule[1]), index),
                        RouterData.parseValue(rule[2], rule[3]));
        }
    }

    /** The SNMPv1 error for an SNMPv2 one (RFC 3584, 4.4). */
    private static int v1Status(int status)
    {
        switch (status)
        {
        case PDU.wrongValue:
        case PDU.wrongEncoding:
        case PDU.wrongType:
        case PDU.wrongLength:
        case PDU.inconsistentValue:
            return PDU.badValue;
        case PDU.noAccess:
        case PDU.notWritable:
        case PDU.noCreation:
        case PDU.inconsistentName:
        case PDU.authorizationError:
            return PDU.noSuchName;
        default:
            return PDU.genErr;
        }
    }

    // ---------------------------------------------------------------- command line

    public static void main(String[] args) throws IOException
    {
        int port = -1;
        String read = null;
        String write = null;
        String data = null;
        String startup = null;
        String user = null;
        String auth = null;
        String authPass = null;
        String privPass = null;
        String engine = null;
        for (int i = 0; i + 1 < args.length; i += 2)
        {
            String k = args[i];
            String v = args[i + 1];
            if (k.equals("--port"))
                port = Integer.parseInt(v);
            else if (k.equals("--read"))
                read = v;
            else if (k.equals("--write"))
                write = v;
            else if (k.equals("--data"))
                data = v;
            else if (k.equals("--startup"))
                startup = v;
            else if (k.equals("--user"))
                user = v;
            else if (k.equals("--auth"))
                auth = v;
            else if (k.equals("--auth-pass"))
                authPass = v;
            else if (k.equals("--priv-pass"))
                privPass = v;
            else if (k.equals("--engine-id"))
                engine = v;
            else
                port = -2;
        }
        if (port < 0 || read == null || write == null || data == null || args.length % 2 != 0
            || (auth != null && authPass == null))
        {
            System.err.println("usage: StandInRouter --port <n> --read <community> --write <community>"
                + " --data <file> [--startup <file>] [--user <name> [--auth MD5|SHA --auth-pass <password>"
                + " [--priv-pass <password>]]] [--engine-id <hex>]");
            System.exit(2);
        }
        StandInRouter router = new StandInRouter(new File(data), startup != null ? new File(startup) : null,
            read, write);
        if (user != null)
            router.setUser(user, auth, authPass, privPass);
        if (engine != null)
            router.setEngineId(engine);
        final StandInRouter running = router;
        Runtime.getRuntime().addShutdownHook(new Thread()
        {
            public void run()
            {
                running.stop();
            }
        });
        String loaded = router.getStartupFile().exists() ? router.getStartupFile().getPath() : data;
        int bound = router.start(port);
        System.out.println("stand-in router listening on 127.0.0.1:" + bound + " (" + loaded + ")");
        try
        {
            // serves until the process is ended
            Thread.currentThread().join();
        }
        catch (InterruptedException x)
        {
            router.stop();
        }
    }
}
