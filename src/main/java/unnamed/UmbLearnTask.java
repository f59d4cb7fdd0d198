/*
 * Drives a two-state learning run. init stores the config, device addresses and task name, creates
 * a fresh session map, registers both states by name and starts in UmbLearnState. run then
 * alternates process and getNextState until a state sets stopped. The config getters read optional
 * entries and return null, or -1 for the port, when an entry is absent.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UmbLearnTask extends Task
{
    public void run()
    {
        // stopped is checked only between states, so the state that stops the task still completes
        // its process call, and the next state is fetched but not run.
        while(!isStopped()) {
            state.process();
            state = state.getNextState();
        }
    }

    public void init(Map cfg, String t,List devices)
    {
        sessionMap = new HashMap();
        config = cfg;
        this.devices = devices;
        taskName = t;
        setupStates();
        state = umbLearnState;
    }

    public void setupStates()
    {
            devicesLearnState = new LearnDevicesState();
            devicesLearnState.setTask(this);
            umbLearnState = new UmbLearnState();
            umbLearnState.setTask(this);
            // The states find each other through this map by name, which both getNextState methods
            // rely on.
            states = new HashMap(7);
            states.put("UMB_LEARN_STATE", umbLearnState);
            states.put("LEARN_DEVICES_STATE", devicesLearnState);
    }

    public int getLearnMode()
    {
       return learnMode;
    }

    public void setLearnMode(int mode)
    {
       learnMode = mode;
    }

    public String getUmServerAddress()
    {
        return (String)config.get("UmServerRMIAddress") ;
    }

    public int getServiceSnmpInfoPort()
    {
        // The entry must be an Integer; any other type makes this cast throw ClassCastException.
        Integer tmp = (Integer)config.get("ServiceSnmpInfoPort");
        if (tmp != null)
            return tmp.intValue();
        return -1;
    }

    public String getTaskName()
    {
        return taskName;
    }

    public DiscoveryController getResultSink()
    {
        return resultSink;
    }

    public Map getSessionMap()
    {
        return sessionMap;
    }

    public String getUser()
    {
        Object tmp = config.get("User");
        if (tmp != null)
            return (String)tmp;
        return null;
    }

    public String getAuthPass()
    {
        Object tmp = config.get("AuthPass");
        if (tmp != null)
            return (String)tmp;
        return null;
    }

    public String getPrivPass()
    {
        Object tmp = config.get("PrivPass");
        if (tmp != null)
            return (String)tmp;
        return null;
    }

    public Map getConfig()
    {
        return config;
    }

    public UmbLearnState umbLearnState;
    public LearnDevicesState devicesLearnState;
    public List devices = null;
    public List learnedDevices = null;
    // 1: device list, 2: device details, 3: single IP
    public int learnMode = 1;
    public DiscoveryController resultSink = null;
    public String taskName = null;
    public Map sessionMap;
    public Map config;
}
