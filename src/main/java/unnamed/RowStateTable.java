/*
 * Read-only table whose rows are RuleContainer objects. setRowSource builds a model with a
 * row-state column first and one string column for each child property of the given source, and
 * setRows then loads the rows. Rendering gives non-editable value cells a distinct foreground and
 * disabled check boxes. Popup-trigger mouse events go to showPopupMenu, which subclasses can
 * override.
 */
package unnamed;

import jaltatia.table.edit.EditableRowStateColumn;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.TableCellRenderer;

public class RowStateTable extends HelperTableBase implements EditableRowTable {
    public RuleContainer rowSource = null;
    public RowStateTable() {
        super();
        // Both press and release are checked because platforms differ in which of the two is the
        // popup trigger.
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent mouseEvent) {
                handlePopup(mouseEvent);
            }
            public void mouseReleased(MouseEvent mouseEvent) {
                handlePopup(mouseEvent);
            }
            private void handlePopup(MouseEvent mouseEvent) {
                if (mouseEvent.isPopupTrigger()) {
                    showPopupMenu(mouseEvent);
                }
            }
        });
    }
    /**
     * Example: a source with three child properties gives model columns 0 to 3, with the row-state
     * column at 0.
     */
    public void setRowSource(RuleContainer source) {
        // Must be set before the model is built, because createColumns reads its
        // children.
        this.rowSource = source;
        ConfigTable model = new ConfigTable();
        ColumnOptions options = new ColumnOptions();
        options.setEditable(false);
        model.setOptions(options);
        model.addColumn(new EditableRowStateColumn("", model.getStateMapper()), 0);
        int i = 1;
        Iterator it = createColumns().iterator();
        while (it.hasNext()) {
            model.addColumn(
            (DataColumn)it.next(), i++);
        }
        // Auto-resize stays off while the model is swapped in and is turned back on before the
        // columns are fitted to the new model.
        setAutoResizeColumns(false);
        setModel(model);
        setAutoResizeColumns(true);
        resizeColumnsToFit();
        setFitWidth(true);
        // The column helper is created last, once the model and its columns exist.
        createHelper();
    }
    public void setRows(List rows) {
        AbstractEditableTableModel model = (AbstractEditableTableModel)getModel();
        Iterator it= rows.iterator();
        Vector containers = new Vector();
        while (it.hasNext()) {
            // Each element is cast to RuleContainer, so a list holding anything else throws
            // ClassCastException before the model is touched.
            containers.addElement((RuleContainer)it.next());
        }
        model.setRowState(containers, 1);
    }
    public java.util.List createColumns() {

        java.util.List columns = new java.util.ArrayList();
        Property[] properties = rowSource.getChildren();
        for (int i = 0; i < properties.length; i++) {
            columns.add(new StringColumn(properties[i]));
        }
        return columns;
    }
    /**
     * No popup menu is defined for the rows.
     */
    public void showPopupMenu(MouseEvent mouseEvent) {
    }
    public void clearRows() {
        if (clipboard != null)
            clipboard.clear();
    }
    /**
     * The Class objects are looked up once and cached in the static fields; any exception is
     * swallowed, so registration may stop partway.
     */
    public void registerEditors() {
        try {
            setDefaultEditor((objectClass2 == null) ? (objectClass2 = classForName("java.lang.Object")) : objectClass2
            , new EditableTableCellEditor(new javax.swing.JTextField(), (AbstractEditableTableModel)getModel()));
            setDefaultEditor((integerClass2 == null) ? (integerClass2 = classForName("java.lang.Integer")) : integerClass2
            , new IntegerCellEditor(new javax.swing.JTextField(), (AbstractEditableTableModel)getModel()));
        } catch (Exception e) {
        }
    }
    public static Class objectClass2;
    public static Class integerClass2;
    public Component prepareRenderer(TableCellRenderer renderer,
    int row, int column) {
        // Renderers are reused across cells, so the foreground and check box state are reset on
        // every call before the row decides otherwise.
        Component c = super.prepareRenderer(renderer, row, column);
        if (c instanceof javax.swing.JComponent) {
            ((javax.swing.JComponent)c).setOpaque(true);
        }
        boolean selected = isCellSelected(row, column);
        c.setForeground(java.awt.Color.black);
        if (c instanceof javax.swing.JCheckBox) {
            c.setEnabled(true);

        }

        ConfigTable model = (ConfigTable)getModel();
        RuleContainer rule = (RuleContainer)model.getRowAt(row); // rule
        // Rows with no rule keep the black, enabled look set just above.
        if (rule == null) {
            return c;
        }
        int modelColumn = convertColumnIndexToModel(column);
        DataColumn col = model.getColumnAt(modelColumn);
        if (col instanceof ValueColumn) {
            if (!model.isCellEditable(row, modelColumn)) {
                // cells that aren't editable get a different foreground
                c.setForeground(AppDefaults.BACKGROUND_COLOR);
                if (c instanceof javax.swing.JCheckBox) {
                    c.setEnabled(false);
                }
            }
        }
        return c;
    }
    public Vector getRowVector() {
        return clipboard;
    }
    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error.
     */
    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
