/*
 * Presents a device's policy lists as editable table rows and sends their changes to the device
 * through the controller. load wraps the Entity Info entries as rows, prepares the request
 * descriptor and, depending on the entity's mode, puts either the refresh action or the full
 * action set on the toolbar registry. Refresh and Apply register the same request with depth 1 or
 * 2, and handle acts on that depth. Depth 1 rebuilds rows, depth 2 runs PolicyListUpdater, and
 * both then ask the inventory tree's list nodes for new info. Each node's reply only repaints the
 * table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class PolicyListForm extends BasePolicyForm implements EventHandler, ListSelectionListener
{
	public Map params = null;
    public Map policyData = null;
    /**
     * A placeholder handler with no key and no effect, disabled and unchecked; replaceAction
     * installs it on toolbar entries when the form is reset.
     */
    public final PolicyHandler emptyAction = 
	    new PolicyHandler()
    	{
    		public String getKey()
			{
                return null;
			}

			public void execute(){}
			
			public boolean isChecked()
			{
				return false;
			}

			public boolean isEnabled()
			{
				return false;
			}

			public ChoiceState getState()
			{
				return null;
			}
		};
    
    public PolicyController controller = null;
    public JScrollPane scrollPane = new JScrollPane();
	public boolean active = false;
     
	 /**
	  * The form's table; load fills its rows, and the actions read and edit its model.
	  */
	 public RowStateTable table 
	     = new ValidityTable();

	 public static final Border emptyBorder 
	     = new EmptyBorder(0, 0, 0, 0);
     
     
     /**
      * Null until load creates it from requestInfo; Refresh and Apply only change its owner and
      * depth.
      */
     public SequenceState request = null;
     /**
      * Filled by load; each Refresh or Apply sets its target to the table model through getData.
      */
     public SnmpDescriptor requestInfo = new SnmpDescriptor(null, null, "list configuration", null);     
    
     
    // concrete taks retrieve list content
     public final PolicyHandler refreshAction =
     		new BaseAction("Refresh")
			{
				public void execute()
				{
					((ConfigTable)table.getModel()).applyChanges();
					// request is created only in load. Running this action before load
					// throws NullPointerException.
					request.setOwner(requestInfo);
					// Depth 1 makes handle rebuild the table rows from the entity's entries.
					request.setDepth(1);
					requestInfo.setTarget(getData());
					controller.registerHandler( request, PolicyListForm.this);
				}
			};
	  

     // concrete taks revert List
     public final PolicyHandler revertAction =
		new BaseAction("Revert")
		{
			public void execute()
			{
				// The open cell edit, if any, is cancelled first so its typed value is not kept.
				table.editingCanceled( null );
				((AbstractEditableTableModel)table.getModel()).applyChanges();
			}
		};
    
     
     // concrete taks add List
     public final PolicyHandler pbrAction =
		new BaseAction("PBR List")
		{
			// Counts the rows whose " Type  " child, spaces included in the key, has the value
			// PBR. At exactly 50 the action shows an error and adds nothing. For example, 49 PBR
			// rows let one more row be inserted, while 50 bring up the error. The new row goes
			// into the model only; the device sees it once Apply sends the model.
			public void execute()
			{
			    table.editingCanceled(null);
	    
			    ListTableModel model = (ListTableModel)table.getModel();

				int pbrCount = 0;
				for( Iterator iterator = model.getRows().iterator(); iterator.hasNext(); )
				{
					RuleContainer rule = (RuleContainer)iterator.next();
					if(rule.getChild(" Type  ").getValue().equals("PBR"))
						pbrCount++;
		    	}

                EntityInfo entityInfo = (EntityInfo)policyData.get("Entity Info");
				if (pbrCount == 50 )
      		  {
					showLimitError();
					return;
				}


				PbrEntry entry 
					= new PbrEntry( 800, entityInfo );
                
				model.insertRow(new RuleFieldSet(entry));
			}
     
			public void showLimitError()
			{
				JOptionPane.showMessageDialog( controller.getMainWindow().getPanel()
								 ,"Can't create more PBR lists, please delete an PBR list and try again."
	                             ,"Error"
                                 ,JOptionPane.ERROR_MESSAGE );
			 }

		};


     // concrete taks add List
     public final PolicyHandler nhAction =
		new BaseAction("NH List")
		{
	 		// Works like the PBR action, but counts rows of type NHL against a limit of 20 and
	 		// builds the new entry with PbrEntry(1, entityInfo).
	 		public void execute()
			{
				table.editingCanceled(null);
		    
			    int nhCount= 0;
				ListTableModel model 
                	= (ListTableModel)table.getModel();

             	for( Iterator iterator = model.getRows().iterator();
					 iterator.hasNext(); )
				{
					RuleContainer rule = (RuleContainer)iterator.next();
					if(rule.getChild(" Type  ").getValue().equals("NHL"))
						nhCount++;
		    	}

         		EntityInfo entityInfo = (EntityInfo)policyData.get("Entity Info");
				if (nhCount == 20 )
      		  {
					showLimitError();
					return;
				}

				PbrEntry entry 
					= new PbrEntry(1, entityInfo);
                
				model.insertRow(new RuleFieldSet(entry));
			}

     
			public void showLimitError()
			{
				JOptionPane.showMessageDialog( controller.getMainWindow().getPanel()
								 ,"Can't create more NH lists, please delete an NH list and try again."
	                             ,"Error"
                                 ,JOptionPane.ERROR_MESSAGE );
			 }

		};

     
     // concrete taks delete Lists
     public final PolicyHandler deleteAction =
		new BaseAction("Delete")
		{
			// Deletes each selected row object from the model; the device sees the change only
			// after Apply.
			public void execute()
			{
				table.editingCanceled(null);
				AbstractEditableTableModel model = (AbstractEditableTableModel)table.getModel();
				Vector selectedRows = table.getSelectedObjects();
				for(int i = 0; i < selectedRows.size(); i++)
					model.deleteRow(selectedRows.get(i));
			}

			// Returns false as soon as any selected rule is enabled, so only rules that are not
			// enabled can be deleted; otherwise the base action decides. valueChanged makes the
			// toolbar check this again on each selection change.
			public boolean isEnabled()
			{
				for(Iterator iter = table.getSelectedObjects().iterator(); iter.hasNext();)
					if(((RuleContainer)iter.next()).isEnabled())
						return false;

				return super.isEnabled();
			}
       	};

     
   // concrete taks apply List changes
   public final PolicyHandler applyAction =
     	new BaseAction("Apply")
		{
			public void execute()
			{
				request.setOwner(requestInfo);
				// Depth 2 makes handle run PolicyListUpdater on success.
				request.setDepth(2);
				requestInfo.setTarget(getData());
				controller.registerHandler( request, PolicyListForm.this);
			}
		};


    /**
     * Must run before load, which reads controller and, through the toolbar helpers, params.
     */
    public void initialize(Map params)
    {
    	this.params = params;
		
		setTitle( "Policy Lists");
        controller = (PolicyController)params.get("policy main controller");
        setTable(table);

        // Selection changes reach valueChanged, which refreshes the toolbar state.
        table.getSelectionModel().addListSelectionListener(this);
     }
    
     
    /**
     * Replies are told apart by the owner's kind, and a list info reply from requestListInfo only
     * repaints the table. A FALSE Boolean payload shows an error, queues applyChanges on the model
     * and returns false. Anything else counts as success and is handled by depth, with the work
     * queued on the event dispatch thread.
     */
    public boolean handle(SequenceState seq)
    {
    	if ( ((SnmpDescriptor)seq.getOwner()).getKind().equals( "list info" ) )
		{
			refreshTable((List)null);
            return true;
		} else
		  if( seq.getPayload() instanceof Boolean 
	       	   &&  ((Boolean)(seq.getPayload())).equals(Boolean.FALSE)
                    )
          {
			JOptionPane.showMessageDialog( controller.getMainWindow().getPanel()
								,"Failed to update device"
			                    ,"Error"
                                ,JOptionPane.ERROR_MESSAGE );

			SwingUtilities.invokeLater(
                	new Runnable()
					{
						public void run()
						{
							((ConfigTable)table.getModel()).applyChanges();
						}
					});

			return false;
          }
		
          Runnable runnable = null;
          // Depth 1, from Refresh: rows are rebuilt from the entity's current entries, then the
          // tree's list nodes are asked for new info.
          if ( seq.getDepth() == 1 )
		{
			runnable = new Runnable()
				{
					public void run()
					{
                    	EntityInfo entityInfo = (EntityInfo)policyData.get("Entity Info");
						List entryList = entityInfo.getEntries();
                        
						List rowVector = wrapEntries(entryList);
                        table.setRows(rowVector);
						refreshNodes(entityInfo);
					}
				};
          }

          // Depth 2, from Apply: the table's changes are written into the entries and committed.
          if ( seq.getDepth() == 2 )
          	runnable = new PolicyListUpdater( PolicyListForm.this );
          SwingUtilities.invokeLater( runnable );
          return true;
     }



    /**
     * The node's user object must be a ListEntry, or the cast throws. The request carries the
     * entry's properties and the kind list info. Both the inventory view and this form are
     * registered for its reply, so the reply reaches the first branch of handle.
     */
    public void requestListInfo( DefaultMutableTreeNode node )
	{
		ListSource userObject;
		userObject = (ListEntry)node.getUserObject();
		SnmpDescriptor listInfo = new SnmpDescriptor(null, null, null, null);
			
		Map p = userObject.getProperties();
		listInfo.setAttributes(p);
        listInfo.setAddress((String)p.get("IP"));
        listInfo.setPolicyVersion((String)p.get("Policy Version"));
		listInfo.setKind("list info");

		SequenceState seq = new SequenceState( listInfo );

		InventoryTreeView viewer = controller.getMainWindow().getInventoryView();

        List handlerList = new ArrayList();
        handlerList.add(viewer);
        handlerList.add(this);
        controller.registerListeners(seq, handlerList);
    }
	
	
	public void refreshNodes(EntityInfo entity)
	{
    	InventoryTreeView viewer = controller.getMainWindow().getInventoryView();
		
        DefaultMutableTreeNode root = viewer.findNode(entity);
		viewer.refreshEntity(entity);
		
		// For V4, each child of the entity's node goes to refreshNode, so requests go to its
		// grandchildren; for other versions they go to the entity node's own children.
		if(policyData.get("Policy Version").equals("V4"))
			for(int i = 0; i < root.getChildCount(); i++)
			    refreshNode((DefaultMutableTreeNode)root.getChildAt(i));
		else
    		refreshNode(root);
	}


	public void refreshNode( DefaultMutableTreeNode node )
	{
		for( int i = 0; i< node.getChildCount(); i++ )
			requestListInfo((DefaultMutableTreeNode)node.getChildAt(i) );
	}


	/**
	 * Repaints the table by firing a full data-changed event on its model, and getData also
	 * cancels any open edit.
	 */
	public void refreshTable( List list )
	{
        ConfigTable model = (ConfigTable)getData();
		model.fireTableDataChanged();
	}


	
	/**
	 * Cancels any open cell edit before the model is returned, so callers never get it mid-edit.
	 */
	public Object getData()
	{
		table.editingCanceled(null);
	  	return table.getModel();
	}


    /**
     * row becomes the table's row source, and the Index column becomes the model's key column.
     */
    public void addEntry( RuleContainer row )
    {
		table.setRowSource( row );
		((ColumnModel)table.getModel()).setKeyColumn( " Index " );
    }
     

    public void load( Map params )
	{
		this.policyData = params;
        EntityInfo entityInfo = (EntityInfo)params.get("Entity Info");

    	List entryList = entityInfo.getEntries() ;
		List rowVector = wrapEntries(entryList);

		// With no entries, a row wrapping a new PbrEntry becomes the row source but is not added
		// to the rows, so the table stays empty.
		if(rowVector.isEmpty())
		{
			addEntry(new RuleFieldSet(new PbrEntry( entityInfo ) ));
		}else
		{
			RuleContainer rule = (RuleContainer)rowVector.get( 0 );
			addEntry( rule );
        }
         
        table.setRows(rowVector);
		scrollPane.setViewportView(table);

        requestInfo.setAttributes( params );
        requestInfo.setAddress((String)params.get("IP"));
        requestInfo.setPolicyVersion((String)params.get("Policy Version"));
        requestInfo.setKind("list configuration");

        // A new request wraps the refilled descriptor on each load.
        request = new SequenceState( requestInfo );
         
         
		MainWindow window = controller.getMainWindow();

		// mode 2: the entity can only be refreshed, not edited
		if(entityInfo.getMode() == 2)
		{
			setReadOnly(true);
			window.getStatusBar().setReadOnly(true);
            addRefreshAction();
		}else
		{
			setReadOnly(false);
			window.getStatusBar().setReadOnly(false);
			addAllActions();
		}
	}


	/**
	 * Returns a new list in the same order with each entry wrapped in a RuleFieldSet; every
	 * element must be a PbrEntry.
	 */
	public List wrapEntries( List entries )
	{
	    List rows = new ArrayList();
 
        for(Iterator iter = entries.iterator(); iter.hasNext();)
        	rows.add(new RuleFieldSet((PbrEntry)iter.next()));
	   	
      	return rows;
    }


	
	public void reset()
	{
		
    	// Toolbar entries keep their place but get emptyAction; the edit is then cancelled and the
    	// table detached, ready for the next load.
    	removeAllActions();
		setActive( false );
		table.editingCanceled(null);
	    scrollPane.setViewportView( null );
	}
	
	
	public JComponent getComponent()
	{
		return scrollPane;
	}
	
	
	public boolean isActive()
	{
		return active;
	}
	
	
	public void setActive(boolean active)
	{
      	this.active = active;
    }

//---Helper Actions-------------------------------------------------


	public void addRefreshAction()
	{
		// In read-only mode only Refresh is put on the toolbar registry.
		HandlerRegistry actionManager = (HandlerRegistry)params.get("tool bar manager");
        actionManager.dispatch(refreshAction);	
	}
	

	public void addAllActions()
	{
		HandlerRegistry actionManager = (HandlerRegistry)params.get("tool bar manager");
         
		actionManager.dispatch(revertAction); 
		actionManager.dispatch(refreshAction); 
		actionManager.dispatch(pbrAction);
		actionManager.dispatch(nhAction);
		actionManager.dispatch(deleteAction);
		actionManager.dispatch(applyAction);
	}
	
	
	public void removeAllActions()
	{
		replaceAction(revertAction); 
		replaceAction(refreshAction); 
		replaceAction(pbrAction);
		replaceAction(nhAction);
		replaceAction(deleteAction);
		replaceAction(applyAction);
	}


    public void replaceAction( final PolicyHandler item )
    {
        HandlerRegistry actionManager = (HandlerRegistry)params.get("tool bar manager");
		 
        // Only the first toolbar entry whose key equals the handler's key is switched to
        // emptyAction.
        MenuAction[] actions = actionManager.getAll();
        for( int i = 0; i < actions.length; i++ )
        	if( actions[ i ].getKey().equals( item.getKey() ) )
            {
				actions[ i ].setHandler( emptyAction );
                break;
            }
    }


	public boolean hasChanges()
	{
    	return (((TableModelBase)getTable().getModel()).hasChanges());
	}


	public void valueChanged(ListSelectionEvent event)
	{
		((HandlerRegistry)params.get("tool bar manager")).refreshAll();
    }

}
