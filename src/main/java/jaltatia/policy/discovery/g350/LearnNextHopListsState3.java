/*
 * Third learning step: it reads the per-interface and per-device values that
 * LearnSubContextsState2 requested in one operation, stores them on the DeviceEntity and its
 * interfaces, and then starts a walk of the next-hop list columns for LearnListsState4. Both read
 * methods must run before requestNextHopLists, which replaces the operation they read from.
 */
package jaltatia.policy.discovery.g350;

import java.util.Iterator;
import java.util.List;

import unnamed.DeviceEntity;
import unnamed.DeviceLearningContext;
import unnamed.DirectedInterfaceInfo;
import unnamed.EntityInfo;
import unnamed.IpAddress;
import unnamed.LearnState;
import unnamed.LearningState;
import unnamed.MibSpaceFactory;
import unnamed.SnmpOperation;
import unnamed.SnmpVarBindHolder;

/**
 * Reads Interface information for device.
 * 
 */
public class LearnNextHopListsState3 extends LearningState {
    
    public LearnNextHopListsState3(){}

    /**@see unnamed.LearningState#process()
     */
    public void process(){
        readPortInfo();
        readDeviceInfo();
        requestNextHopLists();
    }

    public void requestNextHopLists() {
        SnmpOperation nextHopLists = MibSpaceFactory.createMibSpace(context.getSession(),
                3);
        // These three OID strings must stay identical to the ones
        // LearnListsState4.readLearnedEntries passes to getRowsFor.
        nextHopLists.addOid(".1.3.6.1.4.1.81.31.1.17.1.1.1");// type
        nextHopLists.addOid(".1.3.6.1.4.1.81.31.1.17.1.1.2");// label
        nextHopLists.addOid(".1.3.6.1.4.1.81.31.1.17.1.1.4");// status
        context.setOperation(nextHopLists);
    }

    /**
     * @see unnamed.LearningState#getNextState()
     */
    public LearnState getNextState(){
        // The state is found under Class.toString() of LearnListsState4, cached in the static
        // field after the first lookup.
        return (LearnState) context.getStates().get(learnListsState4Class == null ? (learnListsState4Class = classForName("jaltatia.policy.discovery.g350.LearnListsState4")).toString() : learnListsState4Class.toString());
    }

    public static Class learnListsState4Class;

    /**
     * reads the device info off the tree from this device 
     */
    public void readDeviceInfo() {
        // Each lookup uses an OID that LearnSubContextsState2.requestDeviceOids added to the same
        // operation, with the same device index as suffix.
        SnmpOperation op = context.getOperation();
        EntityInfo dev = (DeviceEntity)((DeviceLearningContext)context).getValue();
        
        int index = dev.getIndex();
        SnmpVarBindHolder req = (SnmpVarBindHolder)op.getBinding(".1.3.6.1.2.1.1.5.0");//system name
        dev.setName(req.getStringValue());//set name
        req = (SnmpVarBindHolder)op.getBinding(".1.3.6.1.4.1.81.8.1.1.2." + index);//model
        dev.setModel(req.getStringValue());//set model
        req = (SnmpVarBindHolder)op.getBinding(".1.3.6.1.4.1.81.36.3.1.3." + index);//policy manager
        dev.setPolicyManager(req.getIntValue());//set the policy manager
        req = (SnmpVarBindHolder)op.getBinding(".1.3.6.1.4.1.81.36.3.1.8." + index);//ip
        // The address column is read as raw bytes and wrapped in an IpAddress instead of being
        // parsed from a string.
        dev.setAddress(new IpAddress( req.getBytes() ));//set the ip
    }

    /**
     * reads the interface info from the mib tree for this device
     */
    public void readPortInfo() {
        SnmpOperation op = context.getOperation();
        // For each interface on the device, three OIDs are built as column prefix, a dot and the
        // interface index; index 5 gives the alias OID .1.3.6.1.2.1.31.1.1.1.18.5. They must equal
        // the strings requestPortOids built in the previous state.
        DeviceEntity dev = (DeviceEntity)((DeviceLearningContext)context).getValue();
        StringBuffer oids = new StringBuffer();
        
        List interfaces = dev.getInterfaces();
        for(Iterator i = interfaces.iterator(); i.hasNext();) {
            DirectedInterfaceInfo iface = (DirectedInterfaceInfo)i.next();
            int index = iface.getIndex();
            oids.append(".1.3.6.1.2.1.31.1.1.1.18");//alias
            oids.append(".");
            oids.append(index);
            iface.setAlias(((SnmpVarBindHolder)op.getBinding(oids.toString())).getStringValue());
            // The buffer is cleared after each lookup so the next OID does not start with the
            // previous one.
            oids.delete(0, oids.length());
            oids.append(".1.3.6.1.2.1.31.1.1.1.1");//name
            oids.append(".");
            oids.append(index);
            iface.setName(((SnmpVarBindHolder)op.getBinding(oids.toString())).getStringValue());
            oids.delete(0, oids.length());
            oids.append(".1.3.6.1.4.1.6889.2.1.6.2.2.1.1.6");
            oids.append(".");
            oids.append(index);
            iface.setPortId(((SnmpVarBindHolder)op.getBinding(oids.toString())).getStringValue());
            oids.delete(0, oids.length());
        }

    }

    /**
     * Wraps Class.forName so a missing state class surfaces as NoClassDefFoundError carrying the
     * caught exception's message.
     */
    public static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException _ex) {
            throw new NoClassDefFoundError(_ex.getMessage());
        }
    }

}
