/*
 * Second learning state, which turns the devices and sessions prepared by UmbLearnState into
 * DeviceLearner work items. Mode 3 creates one learner for the configured IP, mode 1 one per
 * DeviceInfo and mode 2 one per OidDeviceInfo. Each learner gets the session stored in the task's
 * session map under its dotted address, plus the task's result sink, and is then posted as work.
 * Each mode path then stops the task, so UmbLearnTask.run ends after this state.
 */
package unnamed;

import jaltatia.snmp.SNMP_Session;

import java.util.Iterator;

/**
 * LearnDevicesState
 *
 */
public class LearnDevicesState implements LearnState
{

    // dispatch on the task's learn mode
    public void process()
    {
       if (task.getLearnMode() == 3)
           learnByIp();
       if (task.getLearnMode() == 1)
           learnFromList();
       if (task.getLearnMode() == 2)
           learnFromOid();
    }

    public void learnByIp()
    {
        String ip = (String)task.getConfig().get("IP");
        // An address with no entry in the session map yields a null session, which is passed to
        // the factory unchanged.
        SNMP_Session session = (SNMP_Session)task.sessionMap.get(ip);
        DeviceLearner deviceLearner = task.getResultSink().getLearnerFactory().createLearner(null, session);
        deviceLearner.setResultSink(task.resultSink);
        deviceLearner.resultSink = task.resultSink;
        task.resultSink.postWork(deviceLearner);
        task.setStopped(true);
    }


    public void learnFromList()
    {
       SNMP_Session session = null;
       for(Iterator it = task.learnedDevices.iterator();it.hasNext();)
       {
          DeviceInfo dinfo = (DeviceInfo)it.next();
          session = (SNMP_Session)task.sessionMap.get(dinfo.getDevice());
          DeviceLearner deviceLearner = task.resultSink.learnerFactory.createLearner(dinfo, session);
          deviceLearner.setResultSink(task.resultSink);
          deviceLearner.resultSink = task.resultSink;
          task.resultSink.postWork(deviceLearner);
       }
       task.setStopped(true);
    }

    public void learnFromOid()
    {
       SNMP_Session session = null;
       OidDeviceInfo d = null;
       String ip = null;
       for(Iterator it = task.learnedDevices.iterator();it.hasNext();)
       {
          d = (OidDeviceInfo)it.next();
          byte[] bIP = d.getAddress();
          // The raw address bytes are joined into the same dotted string under which UmbLearnState
          // stored the session.
          ip = DeviceInfo.joinDecimal(bIP, bIP.length, ".");
          session = (SNMP_Session)task.sessionMap.get(ip);
          DeviceLearner deviceLearner = task.resultSink.learnerFactory.createLearner(d, session);
          deviceLearner.setResultSink(task.resultSink);
          deviceLearner.resultSink = task.resultSink;
          task.resultSink.postWork(deviceLearner);
       }
       task.setStopped(true);
    }

    public LearnState getNextState()
    {
        return (LearnState)task.getStates().get("UMB_LEARN_STATE");
    }

    public void setTask(Task t)
    {
        task = (UmbLearnTask)t;
    }

    public UmbLearnTask task = null;
}
