package jaltatia.policy.ui.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import unnamed.AbstractEditableTableModel;
import unnamed.CustomComboBoxUI;

/**
 * Cell editor which uses a combo box to edit, pops up the list of
 * enumerated values for that cell.
 */
public class EditableTableCellEditorComboBox extends DefaultCellEditor {
    /**
     * Set once by the constructor; commitEdit, the focus listener and getTableCellEditorComponent
     * all dereference it, so a null model fails on the first edit.
     */
    public AbstractEditableTableModel tableModel = null;

    public JComboBox comboBox = new JComboBox();
    public DefaultComboBoxModel comboModel = new DefaultComboBoxModel();

    /**
     * Model coordinates of the cell being edited, set in getTableCellEditorComponent. Listeners
     * read them later, so they must be current before any commit fires.
     */
    public int editRow = 0;
    public int editColumn = 0;

    public DocumentListener documentListener = null;
    public ActionListener actionListener = null;


    /**
     * ctor
     * <p/>
     * <p>Creates text editing option as well as combo selection.
     *
     * @param textField JTextField associated with combo box
     * @param tableModel table model being edited
     */
    public EditableTableCellEditorComboBox( JTextField textField,
                                            AbstractEditableTableModel tableModel ) {
        super( textField );

        this.tableModel = tableModel;


        // The shared combo model is replaced per cell in getTableCellEditorComponent, so this
        // assignment only matters until the first edit.
        comboBox.setModel( comboModel );

        // custom combo box look
        comboBox.setUI( new CustomComboBoxUI() );


        // Single-click only to edit table cell
        super.setClickCountToStart( 1 );


        // Attach a DocumentListener so that every text change
        // in the combo box editor commits the edit.
        JTextField comboField = (JTextField) comboBox.getEditor().getEditorComponent();
        // Every keystroke commits, so the model receives partial text such as "1" and then "12"
        // while typing.
        attachDocumentListener( comboField );


        // Refresh the edited row when the combo box editor loses focus.
        comboField.addFocusListener( new FocusListener() {
            public void focusGained(FocusEvent fe) {
                // ignore
            }
            public void focusLost(FocusEvent fe) {
                // Redraws the row so a value shown in red, and never stored, reverts to the
                // model's value.
                getTableModel().fireTableRowsUpdated( editRow, editRow );
            }
        } );


        // when user selects 1 of the enumerated values...
        attachActionListener( comboBox );
    }


    /**
     * Commit a cell edit based on combo box text changes.
     * <p/>
     * <p>Legal values are stored in the table model; for illegal
     * values the row is only refreshed.</p>
     */
    public void commitEdit() {
        // Validate string - do not use converted value here
        boolean isLegal = getTableModel().isLegalValueAt( editRow, editColumn, getCellEditorValue() );

        // color coded to show acceptable/unacceptable
        getEditedField().setForeground(
          isLegal ? Color.black : Color.red
        );

        // Illegal text is never written to the model; only the foreground colour and a row refresh
        // record the rejection.
        if ( isLegal ) {
            getTableModel().setValueAt( getCellEditorValue(), editRow, editColumn );
        } else {
            // refresh the row, the value was not accepted
            getTableModel().fireTableRowsUpdated( editRow, editRow );
        }
    }


    /**
     * Attach a listener to the text field's document for changes.
     */
    public void attachDocumentListener( JTextField textField ) {
        // One listener instance is reused so detach can remove exactly what attach added.
        // Attaching twice to the same document without a detach makes each change commit twice.
        if (documentListener == null) {
            documentListener = new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    commitEdit();
                }

                public void removeUpdate(DocumentEvent e) {
                    commitEdit();
                }

                public void changedUpdate(DocumentEvent e) {
                    commitEdit();
                }
            };
        }
        textField.getDocument().addDocumentListener( documentListener );
    }


    /**
     * Remove listener.
     */
    public void detachDocumentListener( JTextField textField ) {
        // If nothing has been attached yet, the listener field is still null here.
        textField.getDocument().removeDocumentListener( documentListener );
    }


    /**
     * Attach a listener to detect when user has selected a different
     * combo option.
     */
    public void attachActionListener( final JComboBox comboBox ) {
        // Each call replaces the stored listener. A listener added earlier can then no longer be
        // removed through this field.
        actionListener = new ActionListener() {
            public void actionPerformed( ActionEvent actionEvent ) {
                commitEdit();
            }
        };
        comboBox.addActionListener( actionListener );
    }


    /**
     * Represents the current value of the table cell editor.
     * <p/>
     * <p>Specifically, returns the editable textField value in the combo box,
     * not the item value in the selected combo item; for a cell without
     * options, the plain text field's value.
     *
     * @return Object text-string only
     */
    public Object getCellEditorValue() {
        // Refer to JTextField, not the option selected in combo
        JTextField tf = getEditedField();

        // always store and accept values as a string (which is then converted)
        return tf.getText();
    }


    /**
     * The text field being edited: the combo box's editor for a cell with options, else the plain
     * text field that getTableCellEditorComponent returns for it.
     */
    public JTextField getEditedField() {
        return getTableModel().getCellOptions( editRow, editColumn ) != null
            ? (JTextField) comboBox.getEditor().getEditorComponent() : getEditorField();
    }


    /**
     * Associate the row value with the combo box options.
     */
    public Component getTableCellEditorComponent( JTable table,
                                                  Object value,
                                                  boolean isSelected,
                                                  int row, int column ) {

        // need the table row to associate comboBox values
        this.editRow = row;

        // necessary if table uses columns view index instead of model index
        this.editColumn = table.convertColumnIndexToModel( column );


        // Get set of possible values based on the cell.
        // If there are none, the plain text field editor is used.
        Object[] options = getTableModel().getCellOptions( editRow, editColumn );

        if (options != null) {
            // Replacing the model and setting the selection both fire action events. The listener
            // is removed first so those events do not commit the old text into the new row.
            comboBox.removeActionListener( actionListener );

            comboBox.setModel( new DefaultComboBoxModel( options ) );
            comboBox.setSelectedItem( value );

            comboBox.addActionListener( actionListener );

            // Editable so that free text is still allowed alongside the offered options.
            comboBox.setEditable( true );
        } else {
            // no options, just text edit
            detachDocumentListener( getEditorField() );
            // The document listener is detached around setText, otherwise loading the value would
            // commit it back as an edit.
            getEditorField().setText( value != null ? value.toString() : "" );
            attachDocumentListener( getEditorField() );

            // validate the current value
            commitEdit();

            // With no options the plain text field from the super constructor is the editor, not
            // the combo box.
            return getComponent();
        }

        return comboBox;
    }


    /**
     * Returns the table model being edited.
     *
     * @return AbstractEditableTableModel if it is set, or null
     */
    public AbstractEditableTableModel getTableModel() {
        return tableModel;
    }


    /**
     * This editor has underlying JTextField view component for editing.
     *
     * @return JTextField the editor's text field
     */
    public JTextField getEditorField() {
        // Holds only because the constructor passes a JTextField to DefaultCellEditor.
        return (JTextField) getComponent();
    }
}
