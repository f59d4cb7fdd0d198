package jaltatia.snmp;

import unnamed.Pair;

/**
 * A session listener that dispatches a job and hears back, per session, through complete.
 */
public abstract class SNMP_SessionCallback implements SNMP_SessionListener {

    public abstract void dispatch(Pair job);

    public abstract void complete(int state, Exception ex);

    /**
     * Every state, ready or failed, is passed on to complete unchanged.
     */
    public void stateChanged(int state, Exception ex) {
        complete(state, ex);
    }
}
