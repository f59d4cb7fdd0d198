package unnamed;

import javax.swing.JPanel;

/**
 * Defaults for table columns: sort state, text of a cell, no tooltip, no icon, and sorting by the
 * natural order of the cell values.
 */
public abstract class ColumnBase implements DataColumn {
    /**
     * Sort state: 0 unsorted, 1 ascending, -1 descending.
     */
    public int state = 0;
    /**
     * The model this column belongs to, null until setTableModel.
     */
    public ColumnModel tableModel = null;

    /**
     * The column's own class, so a renderer can be registered for the column type.
     */
    public Class getValueClass() {
        return getClass();
    }

    public boolean isEditable() {
        return false;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns the column to unsorted.
     */
    public void reset() {
        state = 0;
    }

    public String formatValue(Object row) {
        // An empty cell shows as an empty string.
        Object value = getValue(row);
        return (value == null) ? "" : value.toString();
    }

    public JPanel createEditorPanel(Object value) {
        return null;
    }

    public String getTooltip() {
        return null;
    }

    public String getIconKey() {
        return null;
    }

    public ColumnModel getTableModel() {
        return tableModel;
    }

    public void setTableModel(ColumnModel tableModel) {
        this.tableModel = tableModel;
    }

    /**
     * Orders two rows by the values of this column; empty cells come first.
     */
    public int compare(Object row1, Object row2) {
        Object v1 = getValue(row1);
        Object v2 = getValue(row2);
        // The same object, or both null, counts as equal.
        if (v1 == v2)
            return 0;
        if (v1 == null)
            return -1;
        if (v2 == null)
            return 1;
        // compareTo is used only when v2 is v1's class or a subclass of it. Mixed types compare as
        // text, so the number 10 sorts before the text "9".
        if (v1 instanceof Comparable && v1.getClass().isInstance(v2))
            return ((Comparable) v1).compareTo(v2);
        return v1.toString().compareTo(v2.toString());
    }
}
