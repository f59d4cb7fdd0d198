/*
 * Fourth learning step: process first turns the next-hop list walk requested by
 * LearnNextHopListsState3 into PbrEntry objects, then replaces the context operation with a walk
 * of per-device list columns for FinishState5. The order matters because readLearnedEntries reads
 * context.getOperation(), which requestLists overwrites.
 */
package jaltatia.policy.discovery.g350;

import java.util.Collection;
import java.util.Iterator;

import unnamed.DeviceEntity;
import unnamed.DeviceLearningContext;
import unnamed.EntityInfo;
import unnamed.LearnState;
import unnamed.LearningState;
import unnamed.MibSpaceFactory;
import unnamed.PbrEntry;
import unnamed.SnmpOperation;
import unnamed.SnmpTableWalker;
import unnamed.SnmpVarBindHolder;

/**
 * Reads entry information for device
 * 
 */
public class LearnListsState4 extends LearningState {
    
    /**
     * @see unnamed.LearningState#process()
     */
    public void process(){
        readLearnedEntries();
        requestLists();
    }

    /**
     * This builds all the oids required to capture entry information for this
     * device
     */
    public void requestLists() {
        DeviceEntity dev = (DeviceEntity)((DeviceLearningContext)context).getValue();
        int index = dev.getIndex();
        // Every column OID takes the device index as suffix; FinishState5 looks these up by the
        // same strings, so a change here must be matched there.
        SnmpOperation pbrLists = MibSpaceFactory.createMibSpace(context.getSession(),
                3);
        pbrLists.addOid(".1.3.6.1.4.1.81.36.1.1.2." + index);// type
        pbrLists.addOid(".1.3.6.1.4.1.81.36.1.1.3." + index);// label
        pbrLists.addOid(".1.3.6.1.4.1.81.36.1.1.7." + index);// priority
        pbrLists.addOid(".1.3.6.1.4.1.81.36.1.1.9." + index);// order
        pbrLists.addOid(".1.3.6.1.4.1.81.36.1.1.4." + index);// metric
        pbrLists.addOid(".1.3.6.1.4.1.81.36.1.1.10." + index);// status
        pbrLists.addOid(".1.3.6.1.4.1.81.36.1.1.6." + index);// enable
        pbrLists.addOid(".1.3.6.1.4.1.81.36.1.1.12." + index);
        pbrLists.addOid(".1.3.6.1.4.1.81.36.1.1.11." + index);// detail text
        pbrLists.addOid(".1.3.6.1.4.1.81.36.1.1.15." + index);
        pbrLists.addOid(".1.3.6.1.4.1.81.36.1.1.14." + index);
        context.setOperation(pbrLists);
    }

    /**
     * @see unnamed.LearningState#getNextState()
     */
    public LearnState getNextState(){
        // States are found in the context's map under Class.toString() of the class, that is
        // "class " plus the full name, so the map must be keyed that way or this returns null; the
        // class is loaded once and cached in the static field.
        return (LearnState) context.getStates().get(finishState5Class == null ? (finishState5Class =  classForName("jaltatia.policy.discovery.g350.FinishState5")).toString() : finishState5Class.toString());
    }

    /**
     * Lazily filled cache of the FinishState5 class, shared by all instances.
     */
    public static Class finishState5Class;

    /** Uses the PbrEntry class to make a storage object for this device's entries */
    public void readLearnedEntries() {
        EntityInfo dev = (DeviceEntity)((DeviceLearningContext)context).getValue();
        SnmpOperation op = context.getOperation();
        // Unlike the columns in requestLists, these carry no device index suffix; they are the
        // three columns LearnNextHopListsState3 requested.
        Collection types = ((SnmpTableWalker)op).getRowsFor(".1.3.6.1.4.1.81.31.1.17.1.1.1");
        Collection labels = ((SnmpTableWalker)op).getRowsFor(".1.3.6.1.4.1.81.31.1.17.1.1.2");
        Collection status = ((SnmpTableWalker)op).getRowsFor(".1.3.6.1.4.1.81.31.1.17.1.1.4");
        
        // Only a missing type column ends the method early; labels and status are then read in
        // step with types, one row each.
        if(types == null)
            return;

        Iterator itTypes = types.iterator();
        Iterator itLabels = labels.iterator();
        Iterator itStatus = status.iterator();

        while(itTypes.hasNext()){
            int type = ((SnmpVarBindHolder)itTypes.next()).getIntValue();
            String label = ((SnmpVarBindHolder)itLabels.next()).getStringValue();
            int sval = ((SnmpVarBindHolder)itStatus.next()).getIntValue();

            PbrEntry entry = new PbrEntry(dev);
            entry.setType( type );
            entry.setLabel( label );
            // A status of 1 marks the entry enabled; any other value disables it.
            entry.setEnabled( (sval == 1)?true:false );
            
            dev.getEntries().add( entry );
        }
    }

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
	 * getNextState needs no throws clause; the error carries the caught exception's message.
	 */
	public static Class classForName(String s) {
		try {
			return Class.forName(s);
        } catch(ClassNotFoundException _ex) {
            throw new NoClassDefFoundError(_ex.getMessage());
        }
	}
}
