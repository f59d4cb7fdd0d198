package unnamed;

import jaltatia.javalog.Log;
import jaltatia.javalog.LogManager;

import java.util.Vector;
import java.util.WeakHashMap;

public abstract class AbstractEditableTableModel extends ColumnModel
{
    /**
     * One logger shared by every instance of the model.
     */
    private static final Log log = LogManager.getLogger("jaltatia.table.edit.EditableTableModel");

    /**
     * When false, writeCell no longer records the first value written to each cell.
     */
    public boolean trackChanges = true;

    /**
     * The ROW editor for the table.
     */
    public RowEditor editor;

    /**
     * Holds for each row a map of the values written per cell.
     */
    public WeakHashMap cellMaps = new WeakHashMap();

    /**
     * Create a new AbstractEditableTableModel with the given editor.
     *
     * @param editor the editor to use on table edit.
     */
    public AbstractEditableTableModel(RowEditor editor)
    {
        // The model is unfiltered, so the row index passed to the cell methods is used directly
        // with getRowAt.
        setFiltered(false);
        this.editor = editor;
    }

    public boolean isCellEditable(int row, int column)
    {
        Object dataRow = getRowAt(row);
        DataColumn col = (DataColumn) super.columns.get(column);
        return !isCellReadOnly(dataRow, col);
    }

    public boolean isCellVisible(int row, int column)
    {
        Object dataRow = getRowAt(row);
        DataColumn col = (DataColumn) super.columns.get(column);
        return isVisible(dataRow, col);
    }

    /**
     * Set the state of the row id to the given value.
     * The visible model is transformed to apply the found
     * state.
     *
     * @param id the id(s) of the rows to reset.
     * @param newState the new state for the rows.
     */
    public void setRowState(Vector/*Integer*/ id, int newState)
    {
        for (int i=0; i < id.size(); ++i)
            getEditor().setRowState(id.get(i), newState);
        // Editor states are set straight away, bypassing the state 2 check in
        // setRowState(Object,int).
        super.rowsChanged(id);
    }

    /**
     * @param row = the row Present here is id of the object
     * @return the cell map of the row, created if missing
     */
    public WeakHashMap getCellMap(Object row)
    {
        WeakHashMap cellMap = (WeakHashMap)cellMaps.get(row);
        // Creates and stores an empty map on the first read, so later lookups always return the
        // same map.
        if (cellMap == null)
        {
            cellMap = new WeakHashMap();
            putCellMap(row, cellMap);
        }
        return cellMap;
    }

    /**
     * @param id the id of the row Present here is id of the object
     * @param cellMap
     */
    public void putCellMap(Object id, WeakHashMap cellMap)
    {
        cellMaps.put(id, cellMap);
    }


    /**
     * Get a vector of the rows in the given state.
     * @param state
     * @return a vector of the matching rows.
     */
    public Vector getRowsWithState(int state)
    {
        Vector matchingRows = new Vector();
        Vector rows = getDataRows();
        for (int i=0; i<rows.size(); ++i)
            if (getRowState(rows.get(i)) == state) matchingRows.add(rows.get(i));
             return matchingRows;
    }

    /**
     * Check if the cell contains a legal value according to the editor.
     * @param row the row of the object to check.
     * @param column the column to check.
     * @param value the value to set.
     * @return true if value is correct for setting, false otherwise.
     */
    public boolean isLegalValueAt(int row, int column, Object value)
    {
        try
        {
            Object unfiltered = getRowAt(row);
            return isLegalCellValue(unfiltered, (DataColumn) super.columns.get(column), value);
        }
        catch (Exception ex)
        {
            // Any editor failure counts as an illegal value, so the caller rejects the edit.
            log.error("Failed to check isLegalCellValue("+row+","+column+","+value+") " +
            		  "Exception: " + ex, ex);
            return false;
        }
    }

    
    public Object[] getCellOptions(int row, int column)
    {
        Object dataRow = getRowAt(row);
        return getCellOptions(dataRow, (DataColumn)super.columns.get(column));
    }


    /**
     * Set the given value to the given cell in the model. This method checks
     * that the action is authorized in the current state of the cell and of the
     * specified new value. If yes than set the value and change cell state as
     * expected, else return and do nothing.
     *
     * @param value the new value
     * @param row the row number of the changed cell in the loaded data.
     * @param column the column number of the changed cell
     */
    public void setValueAt(Object value, int row, int column)
    {
        // A rejected edit is dropped without an error; only debug logging shows it.
        if (!isCellEditable(row, column)) {
            if (log.isDebugEnabled())
                log.debug("Trying to set a RO cell");
            return;
        }
        else if (!isLegalValueAt(row, column, value)) {
            if (log.isDebugEnabled())
                log.debug("Trying to set an illegal value to cell : " + value);
            return;
        }

        try {
            writeCell(getRowAt(row), (DataColumn)super.columns.get(column), value);
        }
        catch (Exception ex){
            // On a write failure the row state and the table are left unchanged.
            ex.printStackTrace();
            return;
        }

        // Get the internal index of the row and mark as changed
        setRowState(getRowAt(row), 2);

        // Inform table of new data
        fireTableRowsUpdated(row, row);

    }

    /**
     * external update. 
     * @param value
     * @param row
     * @param column
     */
    public void storeCellValue(Object value, int row, int column) {

      // Same checks as setValueAt, but the value is persisted through the editor instead of
      // written to the cache.
      if (!isCellEditable(row, column)) {
        if (log.isDebugEnabled())
          log.debug("Trying to set a RO cell");
        return;
      }
      else if (!isLegalValueAt(row, column, value)) {
        if (log.isDebugEnabled())
          log.debug("Trying to set an illegal value to cell : " + value);
        return;
      }

      try {

        persistCell(getRowAt(row), (DataColumn)super.columns.get(column), value);

      }
      catch (Exception ex) {
        log.error("",ex);
        return;
      }

      // Get the internal index of the row and mark as changed
      setRowState(getRowAt(row), 2);

      fireTableRowsUpdated(row, row);
    }


    /**
     * Get the table's row editor.
     * @return the editor.
     */
    public RowEditor getEditor()
    {
        return editor;
    }

    /**
     * Set the editor of the row. Clients should normally not modify
     * this field.
     * @param editor the new editor.
     */
    public void setEditor(RowEditor editor)
    {
        this.editor = editor;
    }

    /**
     * Get the columns
     */
    public DataColumn[] getColumns()
    {
        return (DataColumn[])super.columns.toArray(new DataColumn[0]);
    }

    /**
     * Delete the given row from the table.
     * If the row is in state 3 or 0 then remove it from the data,
     * else mark the row as deleted (state 4).
     * @param rowId the id of the row to delete.
     */
    public void deleteRow(Object rowId)
    {
        int rowIndex = indexOfRow(rowId);

        if (rowIndex < 0) {
            return;
        }

        int currentState = getRowState(rowId);

        // Rows in state 3 or 0 are removed outright; other rows are only marked as deleted.
        if ((currentState == 3) ||
            (currentState == 0)) {
            // Removes by object, so the same row must not appear twice in dataRows.
            dataRows.remove(rowId);
            fireTableRowsDeleted(rowIndex,rowIndex);
            return;
        }

        setRowState(rowId, 4);

        fireTableRowsUpdated(rowIndex, rowIndex);
    }

    /**
     * Load from the underlying datasource
     * @param deleteOnError
     * @throws Exception
     */
    public void commit(boolean deleteOnError) throws Exception
    {

      // Loads with no error handler; a failure throws before the context is applied or reset.
      loadRows(dataRows, null,getEditContext());

      applyContext(getEditContext());

      // The dirty context is cleared before the optional purge.
      if (getEditContext().isDirty())
        getEditContext().reset();

      if(deleteOnError)
        getEditContext().purge();
    }

    /**
     * Loads a set of rows using the given error handler and edit context.
     * @param rows the rows to load.
     * @throws Exception if an error occured.
     */
    public abstract void loadRows(Vector rows, ErrorHandler errorHandler, EditContext context) throws Exception;

    /**
     * Check if any change occured to the data.
     *
     * @return true if any row is not in state 1, else false.
     */
    public boolean hasChanges()
    {
        for (int i=0; i < getDataRows().size(); ++i)
        {
            // With an empty table this returns false.
            if (getRowState(getDataRows().get(i)) != 1) return true;
        }
        return false;
    }

    /**
     * Apply all changes in this model: rows in state 2 or 4 are reset,
     * rows in state 3 are removed.
     *
     * Applying changes to an already applied model has no effect.
     */
    public void applyChanges()
    {

        getColumns();

        for (int i=0; i < dataRows.size(); ++i)
        {
            Object row = getDataRows().get(i);

            int state = getRowState(row);
            // Rows in state 2 or 4 are reset to 1, rows in state 3 are dropped; no row is removed
            // from the data source here.
            if (state == 2 || state == 4)
            {
                resetRow(row);
            }
            else if (state == 3)
            {
                getDataRows().remove(i);
                // Steps back after removal so the row that moved into slot i is still checked.
                --i;
            }
        }

        refresh();
    }

    /**
     * Clear the cached values of the given row and mark it as state 1.
     *
     * @param rowId the row to reset.
     */
    public void resetRow(Object rowId)
    {
        clearRowCache(rowId);
        // The cache is cleared first so the later state check finds no dirty cells.
        setRowState(rowId, 1);
    }


    /**
     * Clear all the cached field values for the given row.
     *
     * @param rowId the row ID
     */
    public void clearRowCache(Object rowId)
    {
        Vector cols = getAllColumns();

        for (int col=0; col < cols.size(); ++col)
            getEditor().clearCell(rowId, (DataColumn)cols.get(col));
        cellMaps.remove(rowId);
    }

    
    /**
     * Write the new value to the given cell through the editor.
     *
     * <p>When changes are tracked, the first value written to a cell is kept
     * in the cell map of the row.</p>
     *
     * @param rowId the row to write to.
     * @param col the column of the row to write to.
     * @param newValue the new value of the edited cell.
     */
    public void writeCell(Object rowId, DataColumn col, Object newValue) throws Exception
    {
        // Keeps only the first value written; later writes to the same cell do not replace it.
        if (isTrackChanges())
          if (!hasCachedCell(rowId, col))
            getCellMap(rowId).put(col, newValue);

        getEditor().writeCell(rowId, col, newValue);
    }

    /**
     * Return if row has given field cached.
     *
     * @param element the element to check
     * @param col the column to check
     * @returns true if a value is cached for the given cell
     */
    public boolean hasCachedCell(Object element, DataColumn col) {

        // Checks first so that a lookup does not create an empty map through getCellMap.
        if (cellMaps.get(element) == null) return false;

        // A null stored value counts as not cached.
        return (getCellMap(element).get(col) != null);
    }


    public boolean isTrackChanges()
    {
      return trackChanges;
    }


    /** 
     * save the change persistently. 
     * 
     * @param rowId
     * @param col
     * @param value
     * @throws Exception
     */
    public void persistCell(Object rowId, DataColumn col, Object value) throws Exception
    {
      getEditor().persistCell(rowId, col, value);
    }


    /**
     * Call the corresponding function on the editor
     */
    public Object[] getCellOptions(Object row, DataColumn col)
    {
        return getEditor().getCellOptions(row, col);
    }


    public boolean isLegalCellValue(Object row, DataColumn col, Object newValue)
      throws Exception
    {
        return getEditor().isLegalValue(row, col, newValue);
    }


    public boolean isCellReadOnly(Object row, DataColumn col)
    {
        return getEditor().isReadOnly(row, col);
    }


    public boolean isVisible(Object row, DataColumn col)
    {
        return getEditor().isVisible(row,col);
    }


    //
    // Various functions
    //

    /**
     * Has the given row a cell with changes that must be committed.
     *
     * @param rowId the row identification info
     * @return true if any cell of the row is dirty, else false.
     */
    public boolean hasRowChanges(Object rowId)
    {
        Vector cols = getAllColumns();

        for (int col=0; col < cols.size(); ++col)
            if (isCellDirty(rowId, (DataColumn)cols.get(col)))
                return true;

        return false;
    }


    /**
     * Has the cell new changes that must be committed.
     *
     * @param rowId the row to check
     * @param col the column that one wants to check
     * @return true if the editor reports the cell as changed, else false.
     */
    public boolean isCellDirty(Object rowId, DataColumn col)
    {
        return getEditor().isCellDirty(rowId,col);
    }


    /**
     * Get the Row State info of the rowId
     */
    public int getRowState(Object rowId)
    {
        return getEditor().getRowState(rowId);
    }


    /**
     * Get the Row value of the rowId
     */
    public Object getRowValue(Object rowId)
    {
        return getEditor().getRowValue(rowId);
    }

    /**
     * Set the RowState of the rowId to the given state.
     *
     * @param rowId the ID of the row to set
     * @param newState the new state of the row
     */
    public void setRowState(Object rowId, int newState)
    {
        switch (newState)
        {
            case 2:
                // Other states are not moved to 2 here, and a row whose cells are no longer dirty
                // goes back to 1.
                if (editor.getRowState(rowId) == 1 ||
                    editor.getRowState(rowId) == 2)
                {
                    // rows in state 1 or 2 become 2 only if a cell actually changed
                    int state = hasRowChanges(rowId) ? 2 : 1;
                    editor.setRowState(rowId, state);
                }
                break;
            default:
                editor.setRowState(rowId, newState);
                break;
        }
    }
}
