package jaltatia.snmp;

import unnamed.Job;

/**
 * A session listener that dispatches a job and hears back, per session, through complete.
 */
public abstract class SNMP_SessionCallback implements SNMP_SessionListener {

    public abstract void dispatch(Job job);

    public abstract void complete(int state, Exception ex);

    public void stateChanged(int state, Exception ex) {
        complete(state, ex);
    }
}
