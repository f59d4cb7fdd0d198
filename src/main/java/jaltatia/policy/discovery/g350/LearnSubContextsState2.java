/*
 * Second learning step: it checks that the sub-context walk from LearnState1 succeeded, turns its
 * enabled rows into DirectedInterfaceInfo objects on the device, and builds one operation of
 * per-interface and per-device OIDs that LearnNextHopListsState3 reads. requestPortOids creates
 * that operation and requestDeviceOids appends to it, so they must run in that order and after
 * loadSubContexts, which reads the previous operation.
 */
package jaltatia.policy.discovery.g350;

import java.util.Iterator;
import java.util.List;

import unnamed.Constants;
import unnamed.DeviceEntity;
import unnamed.DeviceLearningContext;
import unnamed.DirectedInterfaceInfo;
import unnamed.LearnState;
import unnamed.LearningState;
import unnamed.MibSpaceFactory;
import unnamed.SnmpOperation;
import unnamed.SnmpTableWalker;
import unnamed.SnmpVarBindHolder;

/**
 * Reads information for sub-contexts for a device
 * 
 */
public class LearnSubContextsState2 extends LearningState {

    /**
     * Processes information read from sub-context oids
     * 
     * @see unnamed.LearningState#process()
     */
    public void process() {
        // A failed walk stops learning with the operation's own status as the context mode, and no
        // new requests are built.
        if(((SnmpTableWalker)context.getOperation()).getStatus() != Constants.SUCCESS.intValue()) {
            context.setMode(context.getOperation().getStatus());
            context.setStopped(true);
            return;
        }
        loadSubContexts();
        requestPortOids();
        requestDeviceOids();
    }

    /**
     * Extracts the sub-context information from the oids requested into a
     * storage class for this device
     */
    public void loadSubContexts() {
        SnmpTableWalker op = (SnmpTableWalker)context.getOperation();
        // The same status check is repeated so loadSubContexts also stops the context when called
        // on its own.
        if(op.getStatus() != Constants.SUCCESS.intValue()) {
            context.setMode(context.getOperation().getStatus());
            context.setStopped(true);
            return;
        }
        
        DeviceEntity dev = (DeviceEntity)((DeviceLearningContext)context).getValue();
        dev.setVersion("V4");
        
        List classes = op.getRowsFor(".1.3.6.1.4.1.81.36.10.1.1");
        List listNums = op.getRowsFor(".1.3.6.1.4.1.81.36.10.1.2");
        List enables = op.getRowsFor(".1.3.6.1.4.1.81.36.10.1.3");
        List ifs = op.getRowsFor(".1.3.6.1.4.1.81.36.10.1.4");
        
        List netmasks = op.getRowsFor(".1.3.6.1.4.1.81.36.10.1.11");
        // Only the netmask column is checked for null; when it is missing the context stops in
        // NO_DATA mode and no interfaces are added.
        if(netmasks == null) {
            context.setMode(Constants.NO_DATA.intValue());
            context.setStopped(true);
            return;
        }
        Iterator itClass = classes.iterator();
        Iterator itNums = listNums.iterator();
        Iterator itEnabled = enables.iterator();
        Iterator itIfs = ifs.iterator();
        Iterator itMasks = netmasks.iterator();
        
        // The five columns are read in lockstep, one element per row, so each must hold at least
        // as many rows as the class column.
        while(itClass.hasNext()){
            DirectedInterfaceInfo entry = new DirectedInterfaceInfo();
            SnmpVarBindHolder classNext = (SnmpVarBindHolder) itClass.next();
            SnmpVarBindHolder numNext = (SnmpVarBindHolder) itNums.next();
            SnmpVarBindHolder enNext = (SnmpVarBindHolder) itEnabled.next();
            SnmpVarBindHolder ifNext = (SnmpVarBindHolder) itIfs.next();
            SnmpVarBindHolder maskNext = (SnmpVarBindHolder) itMasks.next();
            
            int group = classNext.getIntValue();
            int index = numNext.getIntValue();
            int state = enNext.getIntValue();
            String label = ifNext.getStringValue();
            int mask = maskNext.getIntValue();
            
            // The device index is overwritten on each row, so it ends as the class value of the
            // last row; later states use it as the OID suffix.
            dev.setIndex(group);
            entry.setPosition(index);
            // Rows whose enabled value is not 1 are dropped after all columns have advanced; a row
            // with state 2 adds no interface.
            if(state != 1)
                continue;
            entry.setState(state);
            entry.setLabel(label);
            entry.setBoundType(mask, 7);
            entry.setDevice(dev);
            // Only interfaces added here get OID requests in requestPortOids.
            dev.getInterfaces().add(entry);
        }
    }

    /** Builds all the Oids for the interface info */
    public void requestPortOids() {
        // This operation is created with factory argument 1, unlike the walks built with 3;
        // LearnNextHopListsState3 reads its results by exact OID through getBinding.
        SnmpOperation nextOp = MibSpaceFactory.createMibSpace(context.getSession(),
                1);
        DeviceEntity dev = (DeviceEntity)((DeviceLearningContext)context).getValue();
        StringBuffer oids = new StringBuffer();
        // Three OIDs per interface, each a column prefix, a dot and the interface index; two
        // interfaces give six OIDs before the device OIDs are appended.
        for(Iterator i = dev.getInterfaces().iterator(); i.hasNext();) {
            DirectedInterfaceInfo iface = (DirectedInterfaceInfo)i.next();
            int index = iface.getIndex();
            oids.append(".1.3.6.1.2.1.31.1.1.1.18");//alias
            oids.append(".");
            oids.append(index);
            nextOp.addOid(oids.toString());
            oids.delete(0, oids.length());
            oids.append(".1.3.6.1.2.1.31.1.1.1.1");//name
            oids.append(".");
            oids.append(index);
            nextOp.addOid(oids.toString());
            oids.delete(0, oids.length());
            oids.append(".1.3.6.1.4.1.6889.2.1.6.2.2.1.1.6");
            oids.append(".");
            oids.append(index);
            nextOp.addOid(oids.toString());
            oids.delete(0, oids.length());
        }

        context.setOperation(nextOp);
    }
    
    /** Builds all the oids for the device information */
    public void requestDeviceOids(){
        // Appends to the operation set by requestPortOids instead of creating one, so calling it
        // first would add these OIDs to the old walk.
        SnmpOperation op = context.getOperation();
        int index = ((DeviceEntity)((DeviceLearningContext)context).getValue()).getIndex();
        // Only this OID has a fixed .0 instance; the rest take the device index that
        // loadSubContexts set.
        op.addOid(".1.3.6.1.2.1.1.5.0");
        op.addOid(".1.3.6.1.4.1.81.8.1.1.2." + index);
        op.addOid(".1.3.6.1.4.1.81.8.1.1.4." + index);
        op.addOid(".1.3.6.1.4.1.81.8.1.1.37." + index);
        op.addOid(".1.3.6.1.4.1.81.36.3.1.3." + index);
        op.addOid(".1.3.6.1.4.1.81.36.3.1.8." + index);
    }
    
    /**
     * @see unnamed.LearningState#getNextState()
     */
    public LearnState getNextState() {
        // The state is found under Class.toString() of LearnNextHopListsState3, cached in the
        // static field after the first load.
        return (LearnState) context.getStates().get(learnNextHopListsState3Class == null ? (learnNextHopListsState3Class = classForName("jaltatia.policy.discovery.g350.LearnNextHopListsState3")).toString() : learnNextHopListsState3Class.toString());
    }

    public static Class learnNextHopListsState3Class;

    public static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException _ex) {
            throw new NoClassDefFoundError(_ex.getMessage());
        }
    }
}
