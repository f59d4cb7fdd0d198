/*
 * Dispatches each cell operation of a row editor to the cell's column when that column is a
 * ValueColumn, and gives a fixed answer for any other column. Row states live in a weak map keyed
 * by row, so an entry can vanish once nothing else holds its row.
 */
package unnamed;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Row editor that hands every cell operation to the ValueColumn of the cell and keeps the row
 * states itself.
 */
public class ValueModel implements RowEditor {
    /**
     * Maps each row to an Integer state. Keys are matched by the row's equals and hashCode.
     */
    public Map states = new WeakHashMap();
    /**
     * The options of the model using this editor; read-only options make every cell read-only.
     */
    public ColumnOptions options = null;

    public int getRowState(Object row) {
        Integer state = (Integer) states.get(row);
        // A missing entry reads as 0. This covers a row never set and one the weak map has
        // dropped.
        return (state == null) ? 0 : state.intValue();
    }

    public void setRowState(Object row, int state) {
        states.put(row, new Integer(state));
    }

    public void clearCell(Object row, DataColumn col) {
        if (col instanceof ValueColumn)
            ((ValueColumn) col).refreshValue(row);
    }

    public void writeCell(Object row, DataColumn col, Object value) throws Exception {
        if (col instanceof ValueColumn)
            ((ValueColumn) col).setValue(row, value);
    }

    public void persistCell(Object row, DataColumn col, Object value) throws Exception {
        if (col instanceof ValueColumn)
            ((ValueColumn) col).storeValue(row, value);
    }

    public Object[] getCellOptions(Object row, DataColumn col) {
        if (col instanceof ValueColumn)
            return ((ValueColumn) col).getOptions(row);
        // Columns that are not ValueColumns offer no option list.
        return null;
    }

    public boolean isLegalValue(Object row, DataColumn col, Object value) throws Exception {
        if (col instanceof ValueColumn)
            return ((ValueColumn) col).acceptsValue(row, value);
        // Other columns accept no value at all.
        return false;
    }

    public boolean isReadOnly(Object row, DataColumn col) {
        // A read-only flag in options overrides the column: with it set, every cell is read-only
        // and the column is never asked.
        if (options != null && options.isReadOnly())
            return true;
        if (col instanceof ValueColumn)
            return !((ValueColumn) col).isSettable(row);
        // Cells of columns that are not ValueColumns can never be edited.
        return true;
    }

    public boolean isVisible(Object row, DataColumn col) {
        if (col instanceof ValueColumn)
            return !((ValueColumn) col).isReadOnly(row);
        return false;
    }

    public boolean isCellDirty(Object row, DataColumn col) {
        if (col instanceof ValueColumn)
            return ((ValueColumn) col).isModified(row);
        return false;
    }

    public Object getRowValue(Object row) {
        // Each row is its own value.
        return row;
    }

    /**
     * Writes the edited value of the cell to the row.
     */
    public void fillCell(Object row, DataColumn col) throws Exception {
        if (col instanceof ValueColumn)
            ((ValueColumn) col).commitValue(row);
    }
}
