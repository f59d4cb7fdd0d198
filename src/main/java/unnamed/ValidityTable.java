/*
 * Editable variant of the rule table that builds a ListTableModel with editable options and
 * handles a column keyed " Validity " apart from the rest. Its values are typed as ImageIcon,
 * drawn by ImageCellRenderer and kept out of the non-editable foreground in prepareRenderer. Other
 * columns are built and rendered as in the parent.
 */
package unnamed;

import jaltatia.table.edit.EditableRowStateColumn;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.table.TableCellRenderer;

public class ValidityTable extends RowStateTable {

    /**
     * Cached ImageIcon class shared by setRowSource and createColumns; it is filled on first use.
     */
    public static Class imageIconClass;

    /** Creates a new instance of ValidityTable */
    public ValidityTable() {
    }

    /**
     * Replaces the parent's setRowSource instead of calling it, so the model built here is
     * editable.
     */
    public void setRowSource(RuleContainer source) {
        // The row source must be set before createColumns, which reads its children.
        super.rowSource = source;
        ListTableModel model = new ListTableModel();
        ColumnOptions cols = new ColumnOptions();
        cols.setEditable(true);

        model.setOptions(cols);
        model.addColumn(new EditableRowStateColumn("", model.getStateMapper()), 0);
        int i = 1;

        Iterator it = createColumns().iterator();
        while (it.hasNext()) {
            model.addColumn(
                    (DataColumn) it.next(), i++);
        }

        setAutoResizeColumns(false);
        setModel(model);
        setAutoResizeColumns(true);
        resizeColumnsToFit();
        setFitWidth(true);
        createHelper();

        // ImageIcon cells, such as the Validity column values, are drawn with ImageCellRenderer.
        setDefaultRenderer((ValidityTable.imageIconClass == null) ? (ValidityTable.imageIconClass = classForName("javax.swing.ImageIcon")) : ValidityTable.imageIconClass, new ImageCellRenderer());
    }


    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {

        Component c = super.prepareRenderer(renderer, row, column);
        if (c instanceof javax.swing.JComponent) {
            ((javax.swing.JComponent) c).setOpaque(true);
        }
        boolean selected = isCellSelected(row, column);
        c.setForeground(java.awt.Color.black);
        if (c instanceof javax.swing.JCheckBox) {
            c.setEnabled(true);

        }


        ConfigTable model = (ConfigTable) getModel();
        RuleContainer rule = (RuleContainer) model.getRowAt(row); // rule
        if (rule == null) {
            return c;
        }
        int mcol = convertColumnIndexToModel(column);
        DataColumn col = model.getColumnAt(mcol);
        if (col instanceof ValueColumn) {
            String key = col.getName();

            // The Validity column keeps the black foreground and enabled state even when its cell
            // is not editable; this check uses the column name while createColumns matches the
            // key, both with the surrounding spaces.
            if (!model.isCellEditable(row, mcol) && !key.equals(" Validity ")) {
                // cells that aren't editable get a different foreground
                c.setForeground(AppDefaults.BACKGROUND_COLOR);
                if (c instanceof javax.swing.JCheckBox) {
                    c.setEnabled(false);
                }
            }
        }
        return c;
    }

    public java.util.List createColumns() {
        java.util.List columns = new java.util.ArrayList();
        Property[] attrs = super.rowSource.getChildren();

        for (int i = 0; i < attrs.length; i++) {
            BeanColumn col = new StringColumn(attrs[i]);
            // Only an exact key match, spaces included, gets the fixed ImageIcon value class;
            // value class tracking is turned off for that column first.
            if (col.getKey().equals(" Validity ")) {
                col.setTrackValueClass(false);
                col.setValueClass((imageIconClass == null) ? (imageIconClass = classForName("javax.swing.ImageIcon")) : imageIconClass);
            }
            columns.add(col);
        }
        return columns;
    }

    /**
     * Same lookup as the parent's static helper, declared again here.
     */
    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
