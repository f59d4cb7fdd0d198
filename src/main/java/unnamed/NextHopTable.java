/*
 * Shows next-hop rows, one NextHopRecord per row, with a row-state column first and a plain string
 * column for each record property. initialize builds a RowFormatter model and must run before rows
 * are set; NextHopTab relies on that model type when counting and adding rows. Painting greys out
 * read-only value cells, and there is no validity highlight.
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

public class NextHopTable extends RowStateTable  {

  public static Class imageIconClass;
  public static Class comboBoxEditorClass;
  
  public NextHopTable(  ) {
    super(  );
  }//NextHopTable()


  public Component prepareRenderer( TableCellRenderer renderer, int rowIndex, int columnIndex) {

    // Renderer components are shared between cells, so foreground and enabled state are reset on
    // each call before the read-only check.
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
    
    // Rows must be NextHopRecord objects; an empty slot returns the component with only the
    // defaults applied.
    NextHopRecord rule = (NextHopRecord)dm.getRowObject(rowIndex);
    
    if ( rule == null ) return c;
    
    int realColIndex = convertColumnIndexToModel(columnIndex);
    
    DataColumn col = dm.getTableColumn(realColIndex);
    
    if ( col instanceof ValueColumn ) {
	String name = col.getName();
	// Every read-only value cell is drawn in the background colour, and its check box is disabled.
	if ( !dm.isCellEditable( rowIndex, realColIndex) ) {

	  c.setForeground( AppDefaults.BACKGROUND_COLOR );
	  if ( c instanceof JCheckBox ) 
	    c.setEnabled(false);
	}
    }
    
    if ( selected ) return c;

    return c;

  }//prepareRenderer()    

  //***************************************************************

  public void initialize(  ) 
  {

    // rowSource must be set before buildColumns, which reads its properties.
    super.rowSource = new NextHopRecord();
    
    RowFormatter m = new RowFormatter();

    ColumnOptions cols = new ColumnOptions();
    cols.setEditable(true);
    m.setColumnOptions(cols);
    // The row-state column takes index 0, so the built columns start at 1.
    m.addColumn( new EditableRowStateColumn("",m.getStateModel()),0 );
  
    int i = 1;
    Iterator it = buildColumns().iterator();    
  
    while ( it.hasNext() )  m.addColumn((DataColumn)it.next(), i++ );
    
    // Auto-resize stays off while the model is replaced.
    setAutoResizeColumns(false);
    
    setModel(m);
    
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
    

  }//initialize()

  //=========================================================
  
  
  public List buildColumns( ) {
    
    List columns = new ArrayList(); 			// DataColumn
	
	Property attrs[] = rowSource.getChildren( );
    
    for ( int i = 0; i < attrs.length; i++ ) {
		
		    StringColumn col = new StringColumn( 
				attrs[i] );
		    columns.add( col );

	}//for
		
    return columns;
    
  }//buildColumns()
  
  
  public void registerEditors() {
	
	try {
	    // Failures while building the combo editor are ignored, and the superclass editors are
	    // registered either way.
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
	    throw new NoClassDefFoundError(e.getMessage() );
	}
	
    }//classForName()



} // class
