/*
 * Shows firewall rule rows, one AclRecord per row. The table has a row-state column first, then
 * one column for each property of the record. setRuleContext builds the model and must run before
 * pasting, since pasteSelection casts the model to RuleTableModel. The renderer greys out
 * read-only value cells and marks a mandatory rule with invalid validity in red. buildColumns and
 * registerEditors agree on a combo-box class, so the Protocol column gets the combo editor.
 */
package unnamed;

import jaltatia.policy.ui.table.EditableTableCellEditorComboBox;
import jaltatia.table.edit.EditableRowStateColumn;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

public class FirewallRuleTable extends RowStateTable  {

  /**
   * Filled on first use by classForName and shared by every instance.
   */
  public static Class imageIconClass;
  public static Class comboBoxEditorClass;
  
  public FirewallRuleTable(  ) {
    super(  );
  }//FirewallRuleTable()


  public Component prepareRenderer( TableCellRenderer renderer, int rowIndex, int columnIndex) {

    // Renderer components are reused from cell to cell, so opacity, foreground and enabled state
    // are reset to defaults on each call.
    Component c = super.prepareRenderer(renderer, rowIndex, columnIndex);
    
    if ( c instanceof JComponent ) 
      ((JComponent)c).setOpaque(true);
    
    boolean selected = isCellSelected(rowIndex, columnIndex);
    
    // default color
    c.setForeground(Color.black);

    if ( c instanceof JCheckBox )
      c.setEnabled(true);		// by default enabled

   // row object of the model
    ConfigTable dm = (ConfigTable)getModel();
    
    // Rows of this table must be AclRecord objects; an empty slot returns the component with only
    // the defaults applied.
    RuleContainer rule = (AclRecord)dm.getRowObject(rowIndex);
    
    if ( rule == null ) return c;
    
    int realColIndex = convertColumnIndexToModel(columnIndex);
    
    DataColumn col = dm.getTableColumn(realColIndex);
    
    if ( col instanceof ValueColumn ) {
	String name = col.getName();
	// Read-only value cells are drawn in the background colour and their check boxes disabled,
	// except in the Validity column, which keeps its normal look.
	if ( !dm.isCellEditable( rowIndex, realColIndex) &&
	     !name.equals(" Validity ") ) {

	  c.setForeground( AppDefaults.BACKGROUND_COLOR );
	  if ( c instanceof JCheckBox ) 
	    c.setEnabled(false);
	}
    }
    
    // Selected cells keep the selection background; only unselected ones get the highlight below.
    if ( selected ) return c;

    // highlight with red
    
    String highlightedValidity = "not_valid";

    Object obj = rule.getChild(" Validity ").getValue();
			
    if ( obj != null ) {
	
        // A rule with no Mandatory child counts as mandatory.
        Boolean mandatory = Boolean.TRUE;

	if ( rule.hasChild(" Mandatory ") ) 
	    mandatory = (Boolean)rule.getChild(" Mandatory ").getValue();

	// Example: Mandatory true and Validity "not_valid" paints the cell light red, while Mandatory
	// false with the same validity paints it white.
	if ( mandatory.booleanValue() && obj.equals( highlightedValidity ) )
		c.setBackground( new Color(0xFF9696) );
	    else 
		c.setBackground( Color.white);

    } // if

    return c;

  }//prepareRenderer()    

  //***************************************************************

  public void setRuleContext( PbrEntry acl, EntityInfo info ) {

    // This record is also the template that buildColumns reads through rowSource.
    super.rowSource = new AclRecord( acl, info );
    
    RuleTableModel dm = new RuleTableModel();

    dm.setRuleContext( acl, info );

    ColumnOptions cols = new ColumnOptions();
    cols.setEditable(true);
    dm.setColumnOptions(cols);
    // Column 0 is the row-state column, so the built columns are added from index 1.
    dm.addColumn( new EditableRowStateColumn("",dm.getStateModel()),0 );
  
    int i = 1;
    Iterator it = buildColumns().iterator();    
  
    while ( it.hasNext() )  dm.addColumn((DataColumn)it.next(), i++ );
    
    // Auto-resize is off while the new model is set and is turned back on afterward.
    setAutoResizeColumns(false);
    
    setModel(dm);
    
    setAutoResizeColumns(true);
    
    createHelper();
    
    setColumnsResizable(true);
    
    resizeColumnsToFit();
    
    setSortingEnabled(true);
    
    setColumnsMovable(true);
    
    setRowHeaderVisible(false);
 
    setDefaultRenderer( imageIconClass == null ? 
      (imageIconClass = classForName("javax.swing.ImageIcon")) : imageIconClass,
      new ImageCellRenderer());
    
    // columns with fixed names
      
    getColumnSettings().addFixedColumn( " Protocol Number" );
    // The protocol-number and port-range columns are registered as fixed by name.
    getColumnSettings().addFixedColumn( " SrcPortMin" );
    getColumnSettings().addFixedColumn( " SrcPortMax" );
    getColumnSettings().addFixedColumn( " DstPortMin" );
    getColumnSettings().addFixedColumn( " DstPortMax" );

  }//setRuleContext()

  //**********************************************************


  public void pasteSelection() {
      
      // Pasting needs copying enabled, an editable model and a non-empty clipboard.
      if ( !isCopyEnabled() ) return;

      if ( 
	  (!(getModel() instanceof AbstractEditableTableModel)) ||
	  (getModel() instanceof AbstractEditableTableModel && isClipboardEmpty())
	   )
	  return;
	  
      RuleTableModel m = (RuleTableModel) getModel();
  
      // Without a DefaultComponent context and with no selection, the pasted rows go after the
      // last row.
      boolean hasTarget = m.context instanceof DefaultComponent;  
      
      Object row = getSelectedObject();
      
      if ( hasTarget == false && row == null ) 
      {
		// use last row
			row = m.getRowObject(getRowCount()-1);
      }

      for ( int i = 0; i < clipboard.size(); i++ )
      {
			Object pasted = m.getRowValue(clipboard.get(i));
			
			// Each pasted row gets state 3 and becomes the anchor for the next one, so clipboard
			// order is kept: pasting A then B after X gives X, A, B.
			m.setRowState( pasted, 3 );
			m.insertAfter( pasted, row );
			row = pasted;

		} // for

  }//pasteSelection()


  //=========================================================

  
  public List buildColumns( ) {
    
    List columns = new ArrayList(); 			// DataColumn
	
	Property attrs[] = rowSource.getChildren( );
    
    for ( int i = 0; i < attrs.length; i++ ) {
		
		attrs[i].getName();
		
		// Plain properties become columns keyed by the property, and FieldColumn properties use
		// their own label as the header.
		if ( !(attrs[i] instanceof AclRecord.FieldColumn) ) {
			
			StringColumn col = new StringColumn( attrs[i] );
			
			// The Protocol column's value class is pinned to the combo-box editor class, which
			// registerEditors maps to the combo editor.
			if ( col.getKey().equals(" Protocol ") ) {
			    col.setTrackValueClass(false);
			    col.setValueClass( comboBoxEditorClass == null ? 
				      (comboBoxEditorClass = 
				       classForName("jaltatia.policy.ui.table.EditableTableCellEditorComboBox")
				       )
				      :
				       comboBoxEditorClass
				     );
			 }
				     
			// The Validity column's value class is pinned to ImageIcon, so the image renderer set
			// in setRuleContext draws it.
			if ( col.getKey().equals(" Validity ") ) {
				col.setTrackValueClass(false);
				col.setValueClass( imageIconClass == null ? 
				  (imageIconClass = classForName("javax.swing.ImageIcon"))
				  : 
				   imageIconClass
				 );

		    }

			columns.add( col );
			
		}
		else {

		    StringColumn col = new StringColumn( 
			    ((AclRecord.FieldColumn)attrs[i]).getLabel(), attrs[i] );
		    columns.add( col );

		}
		
    }// for

    return columns;
    
  }//buildColumns()


  
    public void registerEditors() {
	
	try {
	    // Any failure while building the combo editor is ignored, and the superclass still
	    // registers its editors.
	    setDefaultEditor( comboBoxEditorClass == null ? 
		  (comboBoxEditorClass = 
		   classForName("jaltatia.policy.ui.table.EditableTableCellEditorComboBox")
		   )
		  :
		  comboBoxEditorClass,
				      new EditableTableCellEditorComboBox(
					  new JTextField(),
					  (AbstractEditableTableModel) getModel()
					  ));
	} ///try
	    catch ( Exception e) {};
	
	super.registerEditors();

    }//registerEditors()


    public static Class classForName( String name ) {
	try {
	      return Class.forName(name);
    	}
	catch (ClassNotFoundException e ) {
	    // A missing class becomes an unchecked error, so callers need no catch.
	    throw new NoClassDefFoundError(e.getMessage() );
	}
	
    }//classForName()



} // class
