package unnamed;

import jaltatia.snmp.SNMP_Session;

import java.util.HashMap;

/**
 * DeviceLearner
 *
 */

public abstract class DeviceLearner extends Task implements Runnable
{

    /**
     * Runs three fixed phases on the current state, which must be a LearningState or the cast
     * fails. A failure in a phase, or an operation that failed because the device does not
     * answer or refuses the request, is posted as an error message, with the status of the failed
     * operation when it has one, so the discovery does not wait for this device.
     */
    public void run()
    {
        LearningState state = (LearningState)super.state;
        try {
            state.executeMibSpace();
            if (operation != null && operation.getStatus() != Constants.SUCCESS.intValue()
                && operation.getStatus() != Constants.NO_SUCH_NAME.intValue())
                throw new LearningException(Constants.getMessage(operation.getStatus()));
            state.process();
            state.advance();
        } catch (RuntimeException e) {
            int code = Constants.GEN_ERR.intValue();
            if (operation != null && operation.getStatus() != Constants.SUCCESS.intValue())
                code = operation.getStatus();
            resultSink.postResult(new NamedValue("ERROR_MESSAGE", new Integer(code)));
            throw e;
        }
    }

    /**
     * Returns the address of the device.
     */
    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    /**
     * Looks up the state by the task's name; a missing entry leaves the state null.
     */
    public void loadState()
    {
        super.state = (LearnState) super.states.get(name);
        mode = Constants.LEARNING_MODE;
    }

    /**
     * States must be built before loadState looks them up.
     */
    public void start()
    {
        states = new HashMap(13);
        buildStates(); // hash map of all possible states

        loadState();
    }


    public abstract void buildStates();

    public void setResultSink(DiscoveryController sink)
    {
        resultSink = sink;
    }

    public void setOperation(State op)
    {
        // The argument must be a SnmpOperation or this cast fails.
        operation = (SnmpOperation)op;
    }

    public SnmpOperation getOperation()
    {
        return operation;
    }

    public SNMP_Session getSession()
    {
        return session;
    }

    public String address;
    public SNMP_Session session = null;
    public SnmpOperation operation = null;
    public DiscoveryController resultSink = null;
}
