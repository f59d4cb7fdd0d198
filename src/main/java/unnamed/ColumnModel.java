package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

/**
 * Table model made of DataColumn columns over a vector of row objects. Each column reads its
 * cell from the row object; rows are looked up by index or by object.
 */
public abstract class ColumnModel extends AbstractTableModel {
    /**
     * Holds DataColumn objects only: getColumn casts each entry, so anything else throws
     * ClassCastException.
     */
    public Vector columns = new Vector();
    public Vector dataRows = new Vector();
    public boolean filtered = true;
    public ColumnOptions options = new ColumnOptions();
    public EditContext editContext = new EditContext();
    public String keyColumn = null;

    public abstract RowEditor getEditor();

    public abstract void setRowState(Object row, int state);

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    /**
     * True when rows are found by object rather than by their position in a loaded vector.
     */
    public boolean usesRowIndex() {
        return filtered;
    }

    // rows

    public Object getRowAt(int index) {
        // An index out of range gives null rather than throwing, and getValueAt hands that null
        // row to the column's getValue.
        if (index < 0 || index >= dataRows.size())
            return null;
        return dataRows.get(index);
    }

    public Object getRowObject(int index) {
        return getRowAt(index);
    }

    public Object getRow(int index) {
        return getRowAt(index);
    }

    public Vector getDataRows() {
        return dataRows;
    }

    public Vector getRows() {
        return getDataRows();
    }

    public int indexOfRow(Object row) {
        return dataRows.indexOf(row);
    }

    public int indexOfObject(Object row) {
        return indexOfRow(row);
    }

    public int rowIndexOf(Object row) {
        return indexOfRow(row);
    }

    /**
     * Installs the given rows as the rows of the table.
     */
    public void rowsChanged(Vector rows) {
        // Copies the caller's vector, so later changes to it do not reach the table unless
        // rowsChanged is called again.
        dataRows = new Vector(rows);
        fireTableDataChanged();
    }

    /**
     * Inserts a new row (state 3) before the given row, or at the end when there is none.
     */
    public void insertBefore(Object row, Object before) {
        // A null or absent "before" row appends at the end.
        int index = (before == null) ? -1 : indexOfRow(before);
        if (index < 0)
            index = dataRows.size();
        addNewRow(row, index);
    }

    public void insertRow(Object row, Object before) {
        insertBefore(row, before);
    }

    /**
     * Inserts a new row (state 3) after the given row, or at the end when there is none.
     */
    public void insertAfter(Object row, Object after) {
        int index = (after == null) ? -1 : indexOfRow(after);
        // Example: with "after" at index 2 the new row goes to 3; a null or absent "after" appends
        // at the end.
        index = (index < 0) ? dataRows.size() : index + 1;
        addNewRow(row, index);
    }

    public void appendRow(Object row) {
        addNewRow(row, dataRows.size());
    }

    private void addNewRow(Object row, int index) {
        // The row is in dataRows before its state is set and before listeners are told, so the
        // index in the event points at it. The index must lie in 0..size.
        dataRows.add(index, row);
        setRowState(row, 3);
        fireTableRowsInserted(index, index);
    }

    public void removeRow(Object row) {
        // indexOf matches by equals, so the first equal row is removed. An absent row changes
        // nothing and fires no event.
        int index = indexOfRow(row);
        if (index < 0)
            return;
        dataRows.remove(index);
        fireTableRowsDeleted(index, index);
    }

    // columns

    public Vector getAllColumns() {
        return columns;
    }

    public Vector getVisibleColumns() {
        return columns;
    }

    public DataColumn getColumn(int index) {
        return (DataColumn) columns.get(index);
    }

    public DataColumn getColumnAt(int index) {
        return getColumn(index);
    }

    public DataColumn getTableColumn(int index) {
        return getColumn(index);
    }

    public void addColumn(DataColumn column, int index) {
        // The index must lie in 0..size or Vector throws. A new AbstractColumn takes its enabled
        // flag from the current options.
        columns.add(index, column);
        if (column instanceof ColumnBase)
            ((ColumnBase) column).setTableModel(this);
        if (column instanceof AbstractColumn)
            ((AbstractColumn) column).enabled = options.isEditable();
        // Fires a structure change because the column count and names change.
        fireTableStructureChanged();
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getColumnName(int column) {
        return getColumn(column).getName();
    }

    public Class getColumnClass(int column) {
        return getColumn(column).getValueClass();
    }

    public int getRowCount() {
        return dataRows.size();
    }

    public Object getValueAt(int row, int column) {
        return getColumn(column).getValue(getRowAt(row));
    }

    public void setKeyColumn(String name) {
        keyColumn = name;
    }

    /**
     * Sorts the rows by the column: ascending first, then each call reverses the order.
     */
    public void sortByColumn(int column) {
        final DataColumn col = getColumn(column);
        // Only a state of 1 flips to descending. A column at 0 or -1 sorts ascending, so the first
        // click on any column sorts up.
        int state = (col.getState() == 1) ? -1 : 1;
        // Clears the sort state of every column, so only the sorted column shows an arrow.
        for (int i = 0; i < columns.size(); i++)
            getColumn(i).reset();
        col.setState(state);
        Comparator order = (state == 1) ? (Comparator) col : Collections.reverseOrder(col);
        // Collections.sort is stable, so rows that compare equal keep their relative order across
        // sorts.
        Collections.sort(dataRows, order);
        fireTableDataChanged();
    }

    // options

    public void setOptions(ColumnOptions options) {
        this.options = options;
        // The editor gets the same options object, so later changes to it reach both.
        if (getEditor() instanceof ValueModel)
            ((ValueModel) getEditor()).options = options;
    }

    public void setColumnOptions(ColumnOptions options) {
        setOptions(options);
    }

    public ColumnOptions getColumnOptions() {
        return options;
    }

    /**
     * Turns editing of all the columns on or off.
     */
    public void setEditable(boolean editable) {
        // Columns added later take this value through addColumn, which reads options.isEditable().
        options.setEditable(editable);
        for (int i = 0; i < columns.size(); i++)
            if (columns.get(i) instanceof AbstractColumn)
                ((AbstractColumn) columns.get(i)).enabled = editable;
    }

    public RowEditor getStateMapper() {
        return getEditor();
    }

    public RowEditor getStateModel() {
        return getStateMapper();
    }

    // tooltips

    public JPanel getCellPanel(int row, int column) {
        return createTooltipPanel(row, column);
    }

    public String getCellText(int row, int column) {
        return getRowToolTip(row, column);
    }

    public JPanel createTooltipPanel(int row, int column) {
        return null;
    }

    public String getRowToolTip(int row, int column) {
        return null;
    }

    // edit context

    public EditContext getEditContext() {
        return editContext;
    }

    /**
     * Repaints the rows that the context collected.
     */
    public void applyContext(EditContext context) {
        // first is -1 only when no range was collected. The context is not purged here.
        if (context.isDirty() || context.first != -1)
            fireTableDataChanged();
    }

    public void refresh() {
        fireTableDataChanged();
    }
}
