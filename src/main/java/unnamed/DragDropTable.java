/*
 * Extends the sortable table with row clipboard keys, typed cell editors and renderers, and a drop
 * target, all installed by setModel only when the model is an AbstractEditableTableModel. Cut,
 * copy and paste share the clipboard vector of selected row objects and do nothing until copying
 * is enabled. Drags are accepted only over cells the model reports visible, and a drop writes the
 * transferred JVM-local object into that cell through the model.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table that adds clipboard keys, typed editors and renderers, and drop support on top of
 * SortableTable, but only when the model is an AbstractEditableTableModel.
 */
public class DragDropTable extends SortableTable implements DropTargetListener
{
    /**
     * Starts false, so every clipboard key does nothing until setCopyEnabled(true) is called.
     */
    public boolean copyEnabled;
    /**
     * Row objects captured by the last cut or copy; paste reads them without clearing them, so one
     * copy can be pasted many times.
     */
    public Vector clipboard = null;
    public DropTarget dropTarget;
    /**
     * This initializer runs only after JTable's constructor, so the setModel call made inside that
     * constructor sees false and installs nothing; models set later do get edit support.
     */
    private boolean autoInstall = true;

    public void setModel(TableModel model)
    {
        super.setModel(model);
        if(autoInstall)
            installEditSupport();
    }

    private void installEditSupport()
    {
        if(!(getModel() instanceof AbstractEditableTableModel))
            return;
        registerKeyActions();
        registerEditors();
        registerRenderers();
        dropTarget = new DropTarget(this, this);
    }

   

    public void registerEditors()
    {
        try
        {
            // Editors bind to the model current at this moment; an exception ends registration
            // quietly, keeping any editor already set.
            setDefaultEditor(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, new EditableTableCellEditor(new JTextField(), (AbstractEditableTableModel) getModel()));
            setDefaultEditor(integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass, new IntegerCellEditor(new JTextField(), (AbstractEditableTableModel) getModel()));
        }
        catch(Exception exception) { }
    }

    public void registerRenderers()
    {
        // Each ternary looks up the class once and caches it in a static field shared by all
        // tables; a missing class raises NoClassDefFoundError from classForName.
        setDefaultRenderer(editableRowStateClass == null ? (editableRowStateClass = classForName("jaltatia.table.edit.EditableRowStateColumn")) : editableRowStateClass, new IconCellRenderer());
        setDefaultRenderer(numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass, new DefaultTableCellRenderer() {

            public void setValue(Object value)
            {
                setText(value == null ? "" : value.toString());
            }
        });
        setDefaultRenderer(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, new DefaultTableCellRenderer() {

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }

        });
    }  
  

    
    public boolean isClipboardEmpty()
    {
        return clipboard == null || clipboard.size() == 0;
    }

    public void registerKeyActions()
    {
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes these keys work while the table or any child of
        // it, such as an open cell editor, has focus.
        registerKeyboardAction(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                copySelection();
            }

           
        }, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                cutSelection();
            }

           
        }, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                pasteSelection();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    public void setCopyEnabled(boolean copyEnabled)
    {
        this.copyEnabled = copyEnabled;
    }

    public boolean isCopyEnabled()
    {
        return copyEnabled;
    }

    public void cutSelection()
    {
        if(!isCopyEnabled())
            return;
        if(!(getModel() instanceof AbstractEditableTableModel))
            return;
        AbstractEditableTableModel model = (AbstractEditableTableModel)getModel();
        // getSelectedObjects returns null for a non-ColumnModel, but the AbstractEditableTableModel check
        // above comes first.
        clipboard = getSelectedObjects();
        // The selected row objects are collected before any deletion, so removing rows, which
        // shifts later indices, cannot change which rows are cut.
        for(int i = 0; i < clipboard.size(); i++)
            model.deleteRow(clipboard.get(i));

    }

    public void copySelection()
    {
        if(!isCopyEnabled())
            return;
        // Copy only snapshots the selected row objects and leaves the model unchanged; with a
        // model that is not a ColumnModel the clipboard becomes null, which paste treats as empty.
        clipboard = getSelectedObjects();
        AbstractEditableTableModel model = (AbstractEditableTableModel)getModel();

    }

    public void pasteSelection()
    {
        if(!isCopyEnabled())
            return;
        if(!(getModel() instanceof AbstractEditableTableModel))
            return;
        if(getModel() instanceof AbstractEditableTableModel && !isClipboardEmpty())
        {
            AbstractEditableTableModel model = (AbstractEditableTableModel)getModel();
            // Pasted rows go after the selected row, or after null when nothing is selected, and
            // each later row goes after the one just pasted, keeping clipboard order: clipboard
            // [A, B] with S selected gives S, A', B'.
            Object dest = getSelectedObject();
            for(int i = 0; i < clipboard.size(); i++)
            {
                // Each clipboard entry is turned into a row value by the model and marked with row
                // state 3 before insertion.
                Object row = model.getRowValue(clipboard.get(i));
                model.setRowState(row, 3);
                model.insertAfter(row, dest);
                dest = row;
            }

        } else
        {
            // Only an empty or null clipboard reaches here, since a non-editable model already
            // returned; the state is written to standard error.
            System.err.println((new StringBuilder()).append("clipBoardEmpty = ").append(isClipboardEmpty()).toString());
            return;
        }
    }

    public void dragOver(DropTargetDragEvent event)
    {
        if(!(getModel() instanceof AbstractEditableTableModel))
        {
            event.rejectDrag();
            return;
        }
        Point point = event.getLocation();
        // The column is converted to a model index before the visibility check, while the row
        // stays a view index; rowAtPoint gives -1 below the last row.
        int column = convertColumnIndexToModel(columnAtPoint(point));
        int row = rowAtPoint(point);
        if(!canDrop(row, column))
            event.rejectDrag();
        else
        {
            event.acceptDrag(event.getSourceActions());
            JvmLocalDragSource.setCursorForDrop(event, DragSource.DefaultCopyDrop);
        }
    }

    public boolean canDrop(int row, int column)
    {
        return ((AbstractEditableTableModel)getModel()).isCellVisible(row, column);
    }

    public void drop(DropTargetDropEvent event)
    {
        Object obj = null;
        int column = columnAtPoint(event.getLocation());
        int row = rowAtPoint(event.getLocation());
        int modelColumn = convertColumnIndexToModel(column);
        if(!canDrop(row, modelColumn))
            return;
        // The drop is accepted before the data is read; if it can't be read as a JVM-local object,
        // nothing is stored.
        event.acceptDrop(event.getSourceActions());
        try
        {
            DataFlavor flavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType);
            obj = event.getTransferable().getTransferData(flavor);
        }
        catch(Exception exception)
        {
            return;
        }
        dropAt(obj, row, modelColumn);
        event.dropComplete(true);
    }

    public void dropAt(Object cell, int row, int column)
    {
        ((AbstractEditableTableModel)getModel()).storeCellValue(cell, row, column);
    }




    /**
     * Re-running dragOver keeps the accept or reject decision and the cursor the same when the
     * user changes the drop action.
     */
    public void dropActionChanged(DropTargetDragEvent dtde)
    {
        dragOver(dtde);
    }

    public void dragExit(DropTargetEvent dte)
    {
    }

    public void dragEnter(DropTargetDragEvent dtde)
    {
        dragOver(dtde);
    }

    public static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    public static Class objectClass;
    public static Class integerClass;
    public static Class editableRowStateClass;
    public static Class numberClass;
}
