/*
 * First learning step: it stores on the device the identifier read by the preceding instance read,
 * then starts a walk of five sub-context table columns that LearnSubContextsState2 processes.
 * getNextState hands control to that state through the context's state map.
 */
package jaltatia.policy.discovery.g350;

import unnamed.DeviceEntity;
import unnamed.DeviceLearningContext;
import unnamed.LearnState;
import unnamed.LearningState;
import unnamed.MibSpaceFactory;
import unnamed.SnmpOperation;
import unnamed.SnmpInstanceReader;
import unnamed.SnmpVarBindHolder;

/**
 * Learns subContext information for devices
 * 
 */
public class LearnState1 extends LearningState {
    
    public LearnState1(){}
    
    /**
     * @see unnamed.LearningState#process()
     */
    public void process(){
        // The cast checks that the previous operation is a SnmpInstanceReader before its binding is
        // read.
        SnmpOperation op = (SnmpInstanceReader)context.getOperation();
        
        DeviceEntity dev = (DeviceEntity)((DeviceLearningContext)context).getValue();
        // The identifier must be taken before op is replaced by the new walk below.
        dev.setIdentifier(((SnmpVarBindHolder)op.getBinding(".1.3.6.1.4.1.81.8.1.1.37.10")).getStringValue());
        op = MibSpaceFactory.createMibSpace(context.getSession(), 3);
        op.addOid(".1.3.6.1.4.1.81.36.10.1.1");//policy class
        op.addOid(".1.3.6.1.4.1.81.36.10.1.2");//list number in Table
        op.addOid(".1.3.6.1.4.1.81.36.10.1.3");//enabled
        op.addOid(".1.3.6.1.4.1.81.36.10.1.4");//interface index
        op.addOid(".1.3.6.1.4.1.81.36.10.1.11");//netmask
        // The next state reads its results from the context, so the new operation must be stored
        // there.
        context.setOperation(op);
    }
    
    /**
     * @see unnamed.LearningState#getNextState()
     */
    public LearnState getNextState(){
        // The state is found under Class.toString() of LearnSubContextsState2, that is "class "
        // plus the full name; the class is cached in the static field after the first load.
        return (LearnState)context.getStates().get(learnSubContextsState2Class == null ? (learnSubContextsState2Class =classForName("jaltatia.policy.discovery.g350.LearnSubContextsState2")).toString() : learnSubContextsState2Class.toString());
    }

    
    public static Class learnSubContextsState2Class;

    public static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException _ex) {
            throw new NoClassDefFoundError(_ex.getMessage());
        }
    }
}
