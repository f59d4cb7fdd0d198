/*
 * Abstract base for tab forms: it holds the table and title that subclasses share, and leaves
 * initialize, load and the displayed component to them.
 */
package unnamed;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTable;

public abstract class BasePolicyForm implements Configurable {
    public JTable table;
    public String title = null;

    public JTable getTable() {
        return table;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    /**
     * Acts only when the stored table is a RowStateTable, and then casts its model to ConfigTable,
     * so such a table needs a ConfigTable model.
     */
    public void setReadOnly(boolean readOnly) {
        if (table instanceof RowStateTable)
            ((ConfigTable)table.getModel()).getColumnOptions().setReadOnly(readOnly);
    }

    public abstract void initialize(Map services);

    public abstract void load(Map properties);

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public abstract JComponent getComponent();
}
