/*
 * Edits table cells through a text field, or through a combo box when the model supplies options
 * for the cell, and pushes each change into the model at once instead of waiting for the edit to
 * stop. Every document change and every combo selection runs commitEdit. commitEdit validates the
 * current value with the model, colours the text, and either stores the value or only refreshes
 * the row. All later calls rely on the row and model column recorded by
 * getTableCellEditorComponent.
 */
package unnamed;

import jaltatia.javalog.Log;
import jaltatia.javalog.LogManager;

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

public class EditableTableCellEditor
                          extends DefaultCellEditor
{
  private static final Log logger = LogManager.getLogger(
        "jaltatia.table.edit.editors.EditableTableCellEditor");

  public AbstractEditableTableModel model = null;
  public JComboBox comboBox                 = new JComboBox();
  public DefaultComboBoxModel comboModel    = new DefaultComboBoxModel();

  public int row = 0;
  public int column = 0;
  public DocumentListener documentListener = null;
  public ActionListener comboListener = new ActionListener()
  {
    public void actionPerformed(ActionEvent event)
    {
      commitEdit();
    }
  };

  public EditableTableCellEditor(JTextField textField,AbstractEditableTableModel model)
  {
    super(textField);
    this.model = model;
    comboBox.setModel(comboModel);
    // Editing starts only on a double click.
    super.setClickCountToStart(2);
    // Add listeners...
    addTextListener(textField);
    textField.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent event){}
      public void focusLost(FocusEvent event)
      {
        if (getLogger().isDebugEnabled()) getLogger().debug("focus lost...");
        // Refreshes the edited row when the text field loses focus, so the table shows the model's
        // current value.
        getModel().fireTableRowsUpdated(row,row);
      }
    });

    addComboListener(comboBox);
  }

  /**
   * Illegal values are not written; the row is refreshed instead and, for text cells, the text
   * turns red until a legal value is typed.
   */
  public void commitEdit()
  {
    boolean isLegal = model.isLegalValueAt(row, column, getCellEditorValue());
    JTextField textField = (JTextField)getComponent();
    if (!hasOptions()) textField.setForeground(isLegal ? Color.black : Color.red);
    if (isLegal)
      model.setValueAt(getCellEditorValue(), row, column);
    else model.fireTableRowsUpdated(row,row);
  }

  public void addTextListener(JTextField textField)
  {

    if (documentListener == null)
    {
      // Created once and reused, so removeTextListener detaches the same instance that was added.
      documentListener = new DocumentListener()
      {
        public void insertUpdate(DocumentEvent event)
        {
          commitEdit();
        }

        public void removeUpdate(DocumentEvent event)
        {
          commitEdit();
        }

        public void changedUpdate(DocumentEvent event)
        {
          commitEdit();
        }
      };
    }

    textField.getDocument().addDocumentListener(documentListener);
  }

  public void removeTextListener(JTextField textField)
  {
    textField.getDocument().removeDocumentListener(documentListener);
  }

  public void addComboListener(JComboBox comboBox)
  {
    comboBox.addActionListener(comboListener);
  }

  public void removeComboListener(JComboBox comboBox)
  {
    comboBox.removeActionListener(comboListener);
  }

  public boolean hasOptions()
  {
    return (model.getCellOptions(row, column) != null);
  }

  public Object getCellEditorValue()
  {
    try
    {
      // The combo box is not the delegate's component, so for cells with options the value comes
      // from its selected item rather than from the text field.
      return hasOptions() ?
        comboBox.getSelectedItem() :
        super.getCellEditorValue();
    }
    catch (Exception e)
    {
      logger.error("--" + getClass() +
                   " - exception at getCellEditorValue()" + e, e);
      return null;
    }
  }

  public Component getTableCellEditorComponent(JTable jTable,
                                               Object object,
                                               boolean isSelected, int row,
                                               int column)
  {
    this.row = row;
    // Convert the view column to the model column.
    this.column = jTable.convertColumnIndexToModel(column);

    Object[] options = model.getCellOptions(this.row, this.column);

    if (options != null)
    {
      // The combo listener is detached while the model and selection are replaced, so loading the
      // cell does not run commitEdit.
      removeComboListener(comboBox);

      comboBox.setModel(new DefaultComboBoxModel(options));
      comboBox.setSelectedItem(object);

      addComboListener(comboBox);

      return comboBox;
    }

    // setText fires remove and insert document events, so the listener is detached first;
    // commitEdit then runs once to validate and colour the loaded text.
    removeTextListener(getTextField());
    getTextField().setText( (object != null) ? object.toString() : "");

    addTextListener(getTextField());
    commitEdit();
    return getComponent();
  }

  public JTextField getTextField()
  {
    return (JTextField)getComponent();
  }

  public AbstractEditableTableModel getModel()
  {
    return model;
  }

  public static Log getLogger()
  {
    return logger;
  }
}
