/*
 * Lists a device's next-hop rules in an editable table and sends edits back through the policy
 * controller. initialize stores the context map and controller, and load sets the device address
 * and policy version and requests the rule list. handle receives every reply. A list reply fills
 * the table and puts this tab's actions on the tool bar; any other reply triggers a fresh request,
 * so the list is read again after Apply. reset swaps each of this tab's tool-bar actions for one
 * that does nothing.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

public class NextHopTab extends BasePolicyForm implements EventHandler {
 
  public SequenceState request = null;
  /**
   * Shared by every request from this tab; load fills in the address, version and kind, and Apply
   * sets its target.
   */
  public SnmpDescriptor entry = new SnmpDescriptor( null, null, null, null );
  
  public JScrollPane scrollPane = new JScrollPane();
  public NextHopTable nextHopTable = new NextHopTable();
  public Map contextMap;
  public Map infoMap;
  
  /**
   * Starts true, is set to false as soon as selectionListener is built, and then follows the table
   * selection.
   */
  public boolean hasSelection = true;
  public boolean active = false;
  
  public PolicyController controller = null;
  
  // bind to the tool bar
  
  public final PolicyHandler emptyAction = new PolicyHandler() {
    public String getKey() { return null; }
    
    public void execute() {}
    
    public boolean isChecked() { return false;  }
    
    public boolean isEnabled() { return false; }
    
    public ChoiceState getState() { return null; }

  };
  
  public void initialize(Map context) {
    setTitle("Next Hop");
    setTable(  nextHopTable );
    
    contextMap = context;
    // Cast without a check; the context must also hold a HandlerRegistry under "tool bar manager"
    // for the tool-bar methods.
    controller = (PolicyController) context.get("policy main controller");      

  }//initialize()
    
    
  public boolean handle( final SequenceState request  ) {
      
      // An inactive tab ignores the reply and returns false.
      if( !isActive() ) return false;
      
      // All Swing work for the reply is queued onto the event thread.
      SwingUtilities.invokeLater
      (
       new Runnable() {
	   
      public void run()
      {
      // A failed update shows the error, then reaches the else branch below and requests the list
      // again.
      if ( request.getPayload() instanceof Boolean &&
	  ((Boolean)request.getPayload()).equals( Boolean.FALSE ) ) {
		
	  JOptionPane.showMessageDialog(controller.getMainWindow().getPanel(),
					  "Failed to update device", "Error", JOptionPane.ERROR_MESSAGE );
		

      } // if Boolean
      
      if ( (request.getPayload() instanceof List ) )
      {
		
	    
		// prepare tables to display data 
		nextHopTable.initialize();
		
		// The table's model was rebuilt just above, so rows from an earlier reply are replaced,
		// not added to.
		nextHopTable.setRows( (List)request.getPayload() );
		
		scrollPane.setViewportView( nextHopTable );
		
		MainWindow main_window = controller.getMainWindow();
	
		setReadOnly(false);
	nextHopTable.setCopyEnabled(true);
		
		main_window.getStatusBar().setReadOnly(false);
			
		registerToolBarActions();
		
      } // if get list rules;
      else 
		refreshAction.execute();
	 
    } //run  
       }
       );

    return true;

  } /// handle()
    

    public Object getData()
  {
    // Cancelling discards a half-typed cell value instead of keeping it in the model.
    nextHopTable.editingCanceled(null);
    return nextHopTable.getModel();
  }//getData()

    public void load( Map attrs) {

      infoMap = attrs;
     
     entry.setAttributes(attrs);
     entry.setAddress( (String)attrs.get("IP") );
     entry.setPolicyVersion( (String)attrs.get("Policy Version") );
     entry.setKind("next hop rules configuration");
      
	// Each load starts a new request with this tab as handler, and its reply arrives in handle.
	request = new SequenceState(entry);
	controller.registerHandler( request,  this );

    } ///load()
    

    //*****************************************

  public void registerToolBarActions()
  {
    HandlerRegistry reg = (HandlerRegistry)
      contextMap.get("tool bar manager");
    
    reg.dispatch( revertAction );
    reg.dispatch( addAction );
    reg.dispatch( deleteAction );
    reg.dispatch( cutAction );
    reg.dispatch( copyAction );
    reg.dispatch( pasteAction );
    reg.dispatch( refreshAction );
    reg.dispatch( applyAction );
    reg.dispatch( selectAllAction );
    
  }//

  
  // revert, Add, Delete, Cut, Copy, Paste, Refresh, Apply, Select all

  public final PolicyHandler revertAction = new BaseAction("Revert") {
      public void execute() {
	 
	  
	  nextHopTable.editingCanceled(null);
	  ((AbstractEditableTableModel)nextHopTable.getModel()).applyChanges();
      }
  };
      
      
  public final PolicyHandler addAction = new BaseAction("Add") {
      public void execute() 
      {
	  nextHopTable.editingCanceled(null);
	  
	  RowFormatter model = (RowFormatter) nextHopTable.getModel();
	  
	  // Rows in state 4 are left out of the count. Example: 22 rows with 3 in state 4 count as 19,
	  // so one more may be added.
	  int ruleCount = model.getRows().size() -
	      model.getRowsWithState(4).size();

	  if ( ruleCount >= 20 ) {
	      
	      JOptionPane.showMessageDialog( controller.getMainWindow().getPanel(),
		"Can't create more than 20 rules.", "Error", JOptionPane.ERROR_MESSAGE );
	      return;
	  }

	  model.addRow( nextHopTable.getSelectedObject() ); 
      }
  };

  
  public final PolicyHandler deleteAction = new BaseAction("Delete") {
   
      public void execute() {
	  
	  nextHopTable.editingCanceled(null);
	  
	  AbstractEditableTableModel model = (AbstractEditableTableModel)
	      nextHopTable.getModel();
      
	  // remove rows
	  
	  Vector selectedRules = nextHopTable.getSelectedObjects();

	  // The selection is captured in a vector before any row is deleted.
	  for ( int j = 0; j < selectedRules.size(); j++ ) {

	      model.deleteRow( selectedRules.get(j) );

	  } // for

      }
            
  };


  public final PolicyHandler cutAction = new BaseAction("Cut") {
      
      public boolean isEnabled() {
	  
	  return hasSelection;
      }
      
      
      public void execute() {
	  
	  nextHopTable.editingCanceled(null);
	  nextHopTable.cutSelection();
	  nextHopTable.clearSelection();
      }
  };

  
  public final PolicyHandler copyAction = new BaseAction("Copy") {
      public boolean isEnabled() {
	  
	  return hasSelection;
      }
      
      public void execute() {
	  
	  nextHopTable.editingCanceled(null);
	  nextHopTable.copySelection();
	  nextHopTable.clearSelection();
      }
  };


  public final PolicyHandler pasteAction = new BaseAction("Paste") {
      public boolean isEnabled() {
	  
	  return !nextHopTable.isClipboardEmpty();
      }
      public void execute() {
	  
	  nextHopTable.editingCanceled( null );
	  RowFormatter model = (RowFormatter)nextHopTable.getModel();
	  
	  // The live-row count plus the size of the table's row vector may reach 20 but not exceed it:
	  // 18 plus 2 passes, while 18 plus 3 is refused.
	  int size = model.getRows().size() - model.getRowsWithState(4).size();
	  
	  size += nextHopTable.getRowVector().size();
	  
	  if ( size > 20 ) {
		      
	      JOptionPane.showMessageDialog( controller.getMainWindow().getPanel(),
					"Can't create more than 20 rules.", "Error", JOptionPane.ERROR_MESSAGE );
	      return;
	  }
	  
	  nextHopTable.pasteSelection();
      }
  };
  
  
  public final PolicyHandler refreshAction = new BaseAction("Refresh") {
	  
      public void execute() {

	  // A fresh request is made each time with this tab as handler, so the reply lands in handle.
	  request = new SequenceState(entry);
	  controller.registerHandler( request, NextHopTab.this );
	  
    }
    
  }; // refresh
 
  
  public final PolicyHandler applyAction = new BaseAction("Apply") {
      public void execute() {
	  // send to device
	  
	  request = new SequenceState(entry);
	  // Unlike Refresh, Apply uses depth 2 and sends the current table model as its target.
	  request.setDepth(2);
	  entry.setTarget( getData() );
	  controller.registerHandler( request, NextHopTab.this );

    } //execute
  
  };// apply
    

  public final PolicyHandler selectAllAction = new BaseAction("Select All") {
      public void execute() {
	  if ( getTable().getRowCount() == 0 ) return;
	  getTable().selectAll();
      }
  };


  public ListSelectionListener selectionListener = new ListSelectionListener() {

    {
      // Runs when the tab is constructed; this field must stay below nextHopTable, which has to
      // exist by then.
      nextHopTable.getSelectionModel().addListSelectionListener(this);
      hasSelection = false;
    }

    public void valueChanged( ListSelectionEvent e ) {

      if ( nextHopTable.getSelectedRow() == -1 ) hasSelection = false;
      else
	hasSelection = true;

      HandlerRegistry reg = (HandlerRegistry) contextMap.get("tool bar manager");      

      // Refreshing every tool-bar item lets Cut and Copy re-read hasSelection.
      reg.refreshAll();
    }

  };


  // ----------------------

  public void reset() {
    
      setActive(false);
      scrollPane.setViewportView( null );
    // Afterward the tool bar holds only the empty action for each of this tab's keys.
    removeAllActions();
    nextHopTable.clearRows();

    }

  public void removeAllActions() {
    
    updateToolBarSelection( revertAction );
    updateToolBarSelection( addAction );
    updateToolBarSelection( deleteAction );
    updateToolBarSelection( cutAction );
    updateToolBarSelection( copyAction );
    updateToolBarSelection( pasteAction );
    updateToolBarSelection( refreshAction );
    updateToolBarSelection( applyAction );
    updateToolBarSelection( selectAllAction );
    
  }//

  public JComponent getComponent() {
    
    return scrollPane;
  }

  // ------------------------

  public void updateToolBarSelection( PolicyHandler action ) {
      
      HandlerRegistry reg = (HandlerRegistry)
	  contextMap.get("tool bar manager");

      MenuAction[] items = reg.getAll();

      for ( int i = 0; i < items.length; i++ ) {

	  // Items are matched by key, and only the first match is replaced.
	  if ( items[i].getKey().equals(action.getKey()) ) {

	      items[i].setHandler( emptyAction );
	      break;
	  }

      } //for

  }//updateToolBarSelection()

  // ------------------------

  public boolean isActive() {

    return active; 

  }//isActive()

  public void setActive( boolean value ) {
      
    active = value; 
    
  }

 public boolean hasChanges()
 {
     TableModel model = getTable().getModel();

     // Only a TableModelBase can report changes; any other model counts as unchanged.
     if ( model instanceof TableModelBase )
     {
	 return ((TableModelBase)model).hasChanges();
     }

     return false;
 }
  
}// class
