/*
 * First learning state, which gathers the devices to learn and an SNMP session for each, then
 * hands over to "LEARN_DEVICES_STATE". In single-IP mode it builds one session directly from the
 * task config. In list and detail modes it connects a UmClient to the configured server and
 * expands each requested address into device records. It then fetches SNMP parameters per record
 * and stores a session keyed by dotted address. The expected device count and the session map are
 * posted to the result sink as NamedValues, plus an error message when the server work fails.
 */
package unnamed;

import jaltatia.snmp.SNMP_Session;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * UmbLearnState
 *
 */
public class UmbLearnState implements LearnState
{

    // dispatch on the task's learn mode
    public void process()
    {
       if (task.getLearnMode() == 3)
           publishSession();
       if (task.getLearnMode() == 1)
           learnIpDevices();
       if (task.getLearnMode() == 2)
           learnOidDevices();
    }

    public void publishSession()
    {
        Map config = task.getConfig();
        String ip = (String)config.get("IP");
        // The config map must supply both "IP" and whatever createFromMap reads; the expected
        // count is always one.
        SNMP_Session session = SNMP_Session.createFromMap(config);
        task.getSessionMap().put(ip, session);
        NamedValue numDevices = new NamedValue("NUM_EXPECTED_DEVICES",new Integer(1));
        task.resultSink.postResult(numDevices);
        NamedValue v = new NamedValue("Session Map", task.getSessionMap());
        task.resultSink.postResult(v);
    }

    public int initClient(UmClient umClient) throws RemoteException
    {
        // With a "User" entry the client connects using the task name, user and both passwords.
        // Otherwise it connects with the task name only, and a configured ServiceSnmpInfoPort also
        // creates a SecretClient that fetchSnmpParams then prefers.
        if (task.getUser() != null)
           return umClient.connectWithCredentials(task.getTaskName(), task.getUser(), task.getPrivPass(), task.getAuthPass());
        else
        {
            if (task.getServiceSnmpInfoPort() != -1)
                secretClient = new SecretClient("YOUR_SECRET_HERE",task.getServiceSnmpInfoPort());
            return umClient.connect(task.getTaskName());
        }
    }

    public Map fetchSnmpParams(UmClient umClient, String ip)
    {
        SnmpParameters param = null;
        // Any exception or null result is reported and returns null, which callers treat as a
        // reason to drop that device.
        try
        {
            if (secretClient != null)
                param = secretClient.fetchTarget(ip);
            else
                param = umClient.getTarget(ip);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        if (param == null)
        {
            System.err.println("Error in getSnmpParamsOf(client,"+ip+")");
            return null;
        }
        Map tmpMap = SnmpParameterMapper.toMap(param);
        tmpMap.put("IP", ip);
        return tmpMap;
    }


    public void learnIpDevices()
    {
        DeviceInfo d;
        List tmpDevList = new ArrayList();
        List devList = task.devices;
        Iterator it = devList.iterator();
        String ip = null;
        UmClient umClient = null;
        Map tmpMap = null;

        // Connect to UmServer
        umClient = new UmClientImpl(task.getUmServerAddress());
        System.out.println("Server Address :" + task.getUmServerAddress());

        try {
            // A nonzero init result becomes an exception, so it takes the same error path as a
            // failed remote call.
            if (initClient(umClient) != 0)
                throw new Exception("Can't init umClient");
            while (it.hasNext())
            {
                ip = (String) it.next();
                d = umClient.getDeviceInfo(ip);
                if (d == null)
                    continue;
                tmpDevList.add(d);
                DeviceInfo tmp;
                while((tmp = umClient.nextDeviceInfo()) != null)
                    tmpDevList.add(tmp);
                // This loop walks the whole accumulated list, so records from earlier addresses
                // have their parameters fetched again and their sessions stored again. Records
                // without parameters are removed from the list.
                Iterator tit = tmpDevList.iterator();
                String tmpDevIp = null;
                while(tit.hasNext())
                {
                    tmpDevIp = ((DeviceInfo)tit.next()).getDevice();
                    tmpMap = fetchSnmpParams(umClient,tmpDevIp);
                    if (tmpMap == null)
                    {
                        tit.remove();
                        continue;
                    }
                    SNMP_Session session = SNMP_Session.createFromMap(tmpMap);
                    task.getSessionMap().put(tmpDevIp, session);
                }
            }
            umClient.disconnect();
        }
        catch (Exception e)
        {
            // The task is stopped, so UmbLearnTask.run ends without running LearnDevicesState.
            task.setStopped(true);
            e.printStackTrace();
            NamedValue errMsg = new NamedValue("ERROR_MESSAGE", Constants.UMBRELLA_DOWN);
            task.resultSink.postResult(errMsg);
        }
        // This also runs after a failure, so the sink still gets the count and session map of
        // whatever was gathered; removed devices are not counted.
        task.learnedDevices = tmpDevList;
        NamedValue numDevices = new NamedValue("NUM_EXPECTED_DEVICES",new Integer(tmpDevList.size()));
        task.resultSink.postResult(numDevices);
        NamedValue v = new NamedValue("Session Map", task.getSessionMap());
        task.resultSink.postResult(v);
    }

    public void learnOidDevices()
    {
        OidDeviceInfo d;
        List tmpDevList = new ArrayList();
        List devList = task.devices;
        Iterator it = devList.iterator();
        String ip = null;
        UmClient umClient = null;
        Map tmpMap = null;

        // Connect to UmServer
        umClient = new UmClientImpl(task.getUmServerAddress());
        System.out.println("Server Address :" + task.getUmServerAddress());

        try {
            if (initClient(umClient) != 0)
                throw new Exception("Can't init umClient");
            while (it.hasNext())
            {
                ip = (String) it.next();
                d = umClient.getDeviceDetail(ip);
                if (d == null)
                    continue;
                tmpDevList.add(d);
                OidDeviceInfo tmp;
                while((tmp = umClient.nextDeviceDetail()) != null)
                    tmpDevList.add(tmp);
                Iterator tit = tmpDevList.iterator();
                String tmpDevIp = null;
                while(tit.hasNext())
                {
                    // OidDeviceInfo carries raw address bytes, which are converted to the same
                    // string key used for IP-mode sessions.
                    byte[] bIP = ((OidDeviceInfo)tit.next()).getAddress();
                    tmpDevIp = DeviceInfo.joinDecimal(bIP, bIP.length, ".");
                    tmpMap = fetchSnmpParams(umClient,tmpDevIp);
                    if (tmpMap == null)
                    {
                        tit.remove();
                        continue;
                    }
                    SNMP_Session session = SNMP_Session.createFromMap(tmpMap);
                    task.getSessionMap().put(tmpDevIp, session);
                }
            }
            umClient.disconnect();
        }
        catch (Exception e)
        {
            task.setStopped(true);
            e.printStackTrace();
            NamedValue errMsg = new NamedValue("ERROR_MESSAGE", Constants.UMBRELLA_DOWN);
            task.resultSink.postResult(errMsg);
        }
        task.learnedDevices = tmpDevList;
        NamedValue numDevices = new NamedValue("NUM_EXPECTED_DEVICES",new Integer(tmpDevList.size()));
        task.resultSink.postResult(numDevices);
        NamedValue v = new NamedValue("Session Map", task.getSessionMap());
        task.resultSink.postResult(v);
    }

    public void setTask(Task t)
    {
        task = (UmbLearnTask)t;
    }

    public LearnState getNextState()
    {
        // Always hands over to LearnDevicesState; in mode 3 nothing here stops the task, so the
        // loop goes on to that state.
        return (LearnState)task.getStates().get("LEARN_DEVICES_STATE");
    }

    public UmbLearnTask task = null;
    public SecretClient secretClient = null;
}
