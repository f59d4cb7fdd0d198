/*
 * A combo-box cell editor that keeps a typed value: before editing stops, the text in the combo's
 * text-field editor becomes its selected item.
 */
package unnamed;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ProtocolCellEditor extends DefaultCellEditor {
    
    public ProtocolCellEditor
	(
	    JComboBox combo
	) {

	super( combo );	
    }

    public boolean stopCellEditing() {
	    
	JComboBox cb = (JComboBox) editorComponent;
	
	cb.setSelectedItem
	    (
		((JTextField)cb.getEditor().getEditorComponent()).getText()
		);
	
	return super.stopCellEditing();
	
    }
    
} // class
