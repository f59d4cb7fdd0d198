/*
 * Edits a table cell through a text field or, when the model supplies options for that cell,
 * through a combo box. Each keystroke in the field and each combo selection calls commitEdit,
 * which checks the value with the model and writes it back at once, so the model changes during
 * editing rather than only when editing stops. getTableCellEditorComponent stores the row and
 * model column of the edited cell, and every later commit reads them.
 */
package unnamed;

import jaltatia.policy.control.PolicyBooter;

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

public class ComboCellEditor extends DefaultCellEditor
{

    public AbstractEditableTableModel model =  null;
    public JComboBox comboBox = new JComboBox();
    public DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
    public int row= 0;
    public int column =  0; 
    /**
     * Created only once and then reused, so detachTextField removes the same listener instance
     * that attachTextField added.
     */
    public DocumentListener documentListener = null;
    public ActionListener actionListener = null;


    public  ComboCellEditor(final JTextField field, AbstractEditableTableModel model)
    {
        super(field);
        this.model =  model;
        comboBox.setModel(comboModel);
        comboBox.setUI(new CustomComboBoxUI());
        super.setClickCountToStart(1);
        attachTextField(field );
        field.addFocusListener(new FocusListener()
                {
            public void focusGained(FocusEvent e)
            {
            }

            public void focusLost(FocusEvent e)
            {
                                // Repaints the edited row when the field loses focus, so the table
                                // redraws it from the model.
                                getModel().fireTableRowsUpdated(row,row);
            }
        });
        attachComboBox(comboBox);
    }

    public void commitEdit()
    {
       boolean valid = model.isLegalValueAt(row,column,getCellEditorValue());

      JTextField component = (JTextField)getComponent();
      // Only text cells are recolored: the text turns red while the model rejects it, and combo
      // cells keep their colors.
      if (!hasOptions() )
          component.setForeground(valid?Color.black:Color.red);

       // An invalid value is never written to the model; the row is only repainted.
       if (valid)
                  model.setValueAt(getCellEditorValue(),row,column);
       else
        model.fireTableRowsUpdated(row,row);
    }

    public  void attachTextField(JTextField field)
    {
        if (documentListener == null)
            documentListener =  new DocumentListener(){
            public void insertUpdate(DocumentEvent e)
            {
                commitEdit();
            }

            public void removeUpdate(DocumentEvent e)
            {
                commitEdit();
            }

            public void changedUpdate(DocumentEvent e)
            {
                commitEdit();
            }
        };
        field.getDocument().addDocumentListener(documentListener);
    }

     public   void detachTextField(JTextField field)
     {
        field.getDocument().removeDocumentListener(documentListener);
     }

    public void attachComboBox(JComboBox comboBox)
    {
        actionListener = new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                commitEdit();
            }
        };
        comboBox.addActionListener(actionListener);
    }

    public boolean hasOptions()
    {
        return (model.getCellOptions(row,column)!= null);
    }

    public Object getCellEditorValue()
    {
        try {
            // A cell with options reports the combo's selected item, and any other cell reports
            // the field's text. Any exception is logged and gives null.
            return hasOptions()?comboBox.getSelectedItem():super.getCellEditorValue();
        } catch (Exception e) {
PolicyBooter.log.error( "Failed in method : getCellEditorValue ",e);
        }

        return null;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
      this.row = row;
      // The view index is converted because model calls need the model column, which differs once
      // columns are moved or removed from the view.
      this.column =  table.convertColumnIndexToModel(column);
              
      Object[] options = model.getCellOptions(this.row,this.column);



        if (options!= null)
        {
            // The action listener is off while the model and selection are replaced, so these
            // steps do not call commitEdit.
            comboBox.removeActionListener(actionListener);

            comboBox.setModel(new DefaultComboBoxModel(options));
            comboBox.setSelectedItem(value);
             comboBox.addActionListener(actionListener);
            return comboBox;
        }else
        {
            // setText replaces the document by a removal followed by an insertion, and with the
            // listener attached each of them would commit. Detaching it and then calling
            // commitEdit once commits only the loaded value.
            detachTextField(getTextField());
            getTextField().setText(value!=null?value.toString():"");
            attachTextField(getTextField());
                commitEdit();

         }
        return getComponent();
    }

   public JTextField getTextField()
   {
      return (JTextField)getComponent();
   }

    public AbstractEditableTableModel getModel() {
        return model;
    }
}
