package unnamed;

/**
 * Reads and writes the cells of a row for an AbstractEditableTableModel and keeps the state of
 * each row: 1 unchanged, 2 edited, 3 new, 4 deleted.
 */
public interface RowEditor {

    public int getRowState(Object row);

    /**
     * state is one of the four values listed for this interface: 1 unchanged, 2 edited, 3 new, 4
     * deleted.
     */
    public void setRowState(Object row, int state);

    /**
     * Drops the edited value of the cell, so it shows the stored value again.
     */
    public void clearCell(Object row, DataColumn col);

    public void writeCell(Object row, DataColumn col, Object value) throws Exception;

    /**
     * writeCell and persistCell take the same arguments, and both may throw.
     */
    public void persistCell(Object row, DataColumn col, Object value) throws Exception;

    /**
     * @return the values the cell may take, or null when it takes free text.
     */
    public Object[] getCellOptions(Object row, DataColumn col);

    /**
     * Declared to throw, so a check may fail with an exception instead of returning false.
     */
    public boolean isLegalValue(Object row, DataColumn col, Object value) throws Exception;

    public boolean isReadOnly(Object row, DataColumn col);

    public boolean isVisible(Object row, DataColumn col);

    public boolean isCellDirty(Object row, DataColumn col);

    public Object getRowValue(Object row);
}
