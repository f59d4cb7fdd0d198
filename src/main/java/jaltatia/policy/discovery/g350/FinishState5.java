/*
 * Last learning step: it turns the column walk requested by LearnListsState4 into PbrEntry objects
 * on the device, then marks the context as learned and stopped. loadEntries must run before the
 * mode change because it reads the context's current operation, which still holds that walk.
 */
package jaltatia.policy.discovery.g350;

import java.util.Collection;
import java.util.Iterator;

import unnamed.Constants;
import unnamed.DeviceEntity;
import unnamed.DeviceLearningContext;
import unnamed.EntityInfo;
import unnamed.LearnState;
import unnamed.LearningState;
import unnamed.PbrEntry;
import unnamed.SnmpOperation;
import unnamed.SnmpTableWalker;
import unnamed.SnmpVarBindHolder;

public class FinishState5 extends LearningState {
    public FinishState5(){}
    
    public void process(){
        loadEntries();
        // This is the last state: the device is learned, processing stops the context and
        // getNextState returns null.
        context.setMode(Constants.LEARNED_STATE.intValue());
        context.setStopped(true);
    }
    
    public LearnState getNextState(){
        return null;
    }

    /**
     * Reads the walked policy routing list columns for this device and adds an
     * entry for each row whose type lies in the range 800 to 899.
     */
    public void loadEntries() {
        SnmpOperation op = context.getOperation();
        EntityInfo dev = (DeviceEntity)((DeviceLearningContext)context).getValue();
        // The device index was set while loading sub-contexts and is the suffix of every column
        // OID below; it must match the suffix LearnListsState4 used when it requested them.
        int index = dev.getIndex();
        
        // These OID strings must stay identical to the ones LearnListsState4.requestLists added,
        // since rows are looked up by exact string.
        Collection intTypes = ((SnmpTableWalker)op).getRowsFor(".1.3.6.1.4.1.81.36.1.1.2." + index);
        Collection labels = ((SnmpTableWalker)op).getRowsFor(".1.3.6.1.4.1.81.36.1.1.3." + index);
        Collection priorities = ((SnmpTableWalker)op).getRowsFor(".1.3.6.1.4.1.81.36.1.1.7." + index);
        Collection orders = ((SnmpTableWalker)op).getRowsFor(".1.3.6.1.4.1.81.36.1.1.9." + index);
        Collection metrics = ((SnmpTableWalker)op).getRowsFor(".1.3.6.1.4.1.81.36.1.1.4." + index);
        Collection status = ((SnmpTableWalker)op).getRowsFor(".1.3.6.1.4.1.81.36.1.1.10." + index);
        Collection enabled = ((SnmpTableWalker)op).getRowsFor(".1.3.6.1.4.1.81.36.1.1.6." + index);
        Collection text = ((SnmpTableWalker)op).getRowsFor(".1.3.6.1.4.1.81.36.1.1.11." + index);
        
        // The eight iterators move in lockstep, one element each per type row, so the n-th element
        // of every column describes the same row; each column must hold at least as many rows as
        // the type column.
        Iterator itInts = intTypes.iterator();
        Iterator itLabels = labels.iterator();
        Iterator itPriorities = priorities.iterator();
        Iterator itOrders = orders.iterator();
        Iterator itMetrics = metrics.iterator();
        Iterator itStatus = status.iterator();
        Iterator itEnabled = enabled.iterator();
        Iterator itText = text.iterator();
        
        PbrEntry entry=null;

        while(itInts.hasNext()){
            SnmpVarBindHolder next = (SnmpVarBindHolder)itInts.next();
            int cType = next.getIntValue();
            // Rows whose type is outside 800..899 are skipped, but all seven other iterators are
            // still advanced to keep the columns aligned; type 750 steps them and creates nothing,
            // while 800 and 899 both pass.
            if(cType < 800 || cType >= 900){
                itLabels.next();
                itPriorities.next();
                itOrders.next();
                itMetrics.next();
                itStatus.next();
                itEnabled.next();
                itText.next();
                continue;
            }
            // The entry joins the device's list before its fields are filled, so it stays there
            // partly filled if a later next() throws.
            entry = new PbrEntry(dev);
            entry.setType(cType);
            dev.getEntries().add(entry);
            
            String label = ((SnmpVarBindHolder)itLabels.next()).getStringValue();
            int priority = ((SnmpVarBindHolder)itPriorities.next()).getIntValue();
            int order = ((SnmpVarBindHolder)itOrders.next()).getIntValue();
            int metric = ((SnmpVarBindHolder)itMetrics.next()).getIntValue();
            String sval = ((SnmpVarBindHolder)itStatus.next()).getStringValue();
            int intEnabled = ((SnmpVarBindHolder)itEnabled.next()).getIntValue();
            String txt = ((SnmpVarBindHolder)itText.next()).getStringValue();
            
            entry.setLabel(label);
            entry.setPriority(priority);
            // The order column is stored as the entry's index.
            entry.setIndex(order);
            entry.setMetric(metric);
            entry.setStatus(sval);
            entry.setDetail(txt);
            // Only the value 1 counts as enabled; any other integer gives false.
            boolean enabledVal = (intEnabled==1)?true:false;
            
            entry.setEnabled(enabledVal);
        }
    }

}
