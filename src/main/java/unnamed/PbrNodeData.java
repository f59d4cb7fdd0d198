/*
 * Tree node for one kind of active policy on a directed interface; the display text ACL, QoS or
 * PBR chooses the kind. getPopupMenu lists the device's entries of that kind as a menu in which
 * only one item can be checked, with the current entry checked. Picking an item calls
 * actionPerformed, which builds a DeviceInfoNode report and sets the chosen entry on its matching
 * Active row. It then registers an active-list SNMP sequence with the controller, with this node
 * as handler. handle either shows the error list or, on the Swing thread, commits the value and
 * refreshes the tree. The report field carries state from actionPerformed to handle.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Class holding list elements capable to be expanded to
 * show different e.g. QoS / PBR  policies
 */
public class PbrNodeData extends ListSource implements ActionListener, EventHandler
{
    public  DirectedInterfaceInfo item = null;
    public PolicyTreeView treeView = null;
    public DeviceInfoNode report = null;

    public PbrNodeData(String viewName, String display, DirectedInterfaceInfo item, PolicyTreeView treeView)
    {
        super(viewName, display);
        this.item = item;
        this.treeView = treeView;
    }


    /**
     * Create drop down for this object and put all
     * applicable values to the drop down.
     */
    public JPopupMenu getPopupMenu()
    {
        popupMenu = new JPopupMenu();
        java.util.List vals = null;
        int  currVal =  0;
        
        // The display text picks the entry kind passed to getEntries: 2 for ACL, 3 for QoS, 7 for
        // PBR. Any other text leaves vals null, and the loop below then throws
        // NullPointerException.
        if (getText().equals("ACL")) {
            vals = item.getDevice().getEntries(2);
            currVal = item.getActiveType(2);
        }
        if (getText().equals("QoS")) {
            vals = item.getDevice().getEntries(3);
            currVal = item.getActiveType(3);
        }
        if (getText().equals("PBR")) {
            vals = item.getDevice().getEntries(7);
            vals.add(0, new PbrEntry(200, item.getDevice())); // for <none>
            currVal = item.getActiveType(7);
        }


        // The ButtonGroup keeps at most one of the checkbox items selected at a time.
        ButtonGroup grp = new ButtonGroup();
        //build menu
        for( Iterator itr = vals.iterator(); itr.hasNext(); )
        {
            PbrEntry entry = (PbrEntry)itr.next();
            JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(entry.toString());
            // The action command carries the entry type as text, which actionPerformed parses back
            // to find the chosen entry.
            menuItem.setActionCommand(Integer.toString(entry.getType()));
            grp.add(menuItem);
            popupMenu.add(menuItem);
            // The item whose type equals the interface's active type of this kind starts checked.
            if(entry.getType() == currVal)
            {
                menuItem.setSelected(true);
            }
            menuItem.addActionListener(this);
        }
        return popupMenu;
    }

    /**
     * Send Snmp to active selected item
     * for this NodeData structure
     */
    public void actionPerformed(ActionEvent event)
    {
        int selVal = Integer.parseInt( event.getActionCommand());
        /**
          * Prepare active list request
          */
        report = new DeviceInfoNode(item);

        java.util.List vals = null;

        if (getText().equals("ACL")) {
            vals = item.getDevice().getEntries(2);
        }
        if (getText().equals("QoS")) {
            vals = item.getDevice().getEntries(3);
        }
        if (getText().equals("PBR")) {
            // the choices of the row's Active PBR: <none> and the device's PBR lists
            vals = java.util.Arrays.asList(report.getChild(" Active PBR            ").getLegalValues());
        }

        /**
          * Create active entry, evaluate type
          * and set flag
          */
        for( Iterator itr = vals.iterator(); itr.hasNext(); )
        {
            PbrEntry entry = (PbrEntry)itr.next();
            // Only the first entry whose type matches the chosen command is applied; the break
            // below ends the search.
            if(entry.getType() != selVal)
                continue;
             /**
              * Add this entry to report as active entry
              */
            if(entry.isAcl())
            {
                report.getChild(" Active ACL            ").setValue(entry);
            }
            if(entry.isQos())
            {
                report.getChild(" Active QoS            ").setValue(entry);
            }
            if(entry.isPbr() || entry.getType() == 200)
            {
                report.getChild(" Active PBR            ").setValue(entry);
            }
            break;
        }

        List rows = new ArrayList();
        rows.add(this.report);
        // The request carries the single report row, tagged with policy version V4, kind "active
        // list" and depth 2. registerHandler makes handle the callback.
        SnmpDescriptor snmpOps = new SnmpDescriptor(null,null,null,null);
        snmpOps.setPolicyVersion("V4");
        snmpOps.setKind("active list");
        snmpOps.setTarget(rows);
        SequenceState state = new SequenceState(snmpOps);
        state.setDepth(2);
        /**
          * Send the request
          */
        treeView.getController().registerHandler(state, this);
    }

    /**
      * Collect result from  Snmp callback.
      *
      */
    public boolean handle(SequenceState op)
    {
        // An error payload is shown in a dialog, and the rejected selection is not committed.
        if(op.getPayload() instanceof StringList)
        {
            // Showing the error returns without touching the row's base value, so the rejected
            // choice is not committed.
            StringList resp = (StringList)op.getPayload();
            JOptionPane.showMessageDialog( treeView.getController().getView().getFrame(), resp.getItems(), "Error", JOptionPane.ERROR_MESSAGE );
            return true;
        }
        // The commit runs on the Swing event thread because it updates the tree. The row is chosen
        // by the same display text as before, and setBaseValue copies the value just sent into the
        // row's base value.
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                Property prop = null;
                if (getText().equals("ACL")) {
                    prop = report.getChild(" Active ACL            ");
                }
                if (getText().equals("QoS")) {
                    prop =  report.getChild(" Active QoS            ");                
                }
                if (getText().equals("PBR")) {
                    prop = report.getChild(" Active PBR            ");
                }
                PbrEntry val = ((PbrEntry)prop.getValue());
                prop.setBaseValue(val);
        
                treeView.updateListNode(val, item);
            }
        } );
        return true;
    }
}
