package unnamed;

import java.util.Map;

/**
 * This class is the base class for columns used in the TableModel.<br>
 * It defines the heading of the column, if the cells are read-only
 * and the options bound to the column.
 * <p>
 * Rows implementing <code>ValueStore</code> are asked for their values,
 * options and states; for other rows the cached cells of the table model
 * are used.
 */
public class AbstractColumn extends ColumnBase implements ValueColumn {
    /**
     * Cells can be set only while this flag is true; the two-argument constructor leaves it false.
     */
    public boolean enabled;
  /**
   * The constructor setting the heading and if the column cells
   * are read-only or not.
   * @param name the heading for the column
   * @param readOnly <code>true</code> if the cells are read-only,
   *                              <code>false</code> otherwise.
   */
  public AbstractColumn(String name,
                        boolean readOnly)
  {
    // Columns made this way have no fixed options and stay disabled until enabled is set.
    this(name, readOnly, false, null);
  }


  public String name;
  public boolean readOnly;
    public Object[] options;

  /**
   * The constructor setting the heading, if the column cells
   * are read-only or not and the options bound to each cell.
   * @param name the heading for the column
   * @param readOnly <code>true</code> if the cells are read-only,
   *                              <code>false</code> otherwise.
   * @param enabled <code>true</code> if the cells can be set.
   * @param options the options to set for this column.
   */
  public AbstractColumn(String name,
                        boolean readOnly,
                        boolean enabled,
                        Object[] options)
  {
    this.name = name;
    this.readOnly = readOnly;
    this.enabled = enabled;
    this.options = options;
  }


    public boolean isEnabled()
    {
        return enabled;
    }

  

    /**
     * Given a row object, this method determines if the cell value is [re]settable.
     * The order is as follows:
     * <ul>
     * <li>returns <code>false</code> if {@link #isEnabled()} returns <code>false</code>.
     * <li>returns <code>false</code> if {@link #isReadOnly(Object)} returns <code>true</code>.
     * <li>returns <code>true</code> if {@link #isReadOnly(Object)} returns <code>false</code>.
     * </ul>
     */
    public boolean isSettable(Object row)
    {
        // The enabled flag is checked first, so a disabled column is never settable whatever the
        // row says.
        if (!isEnabled())
            return false;
        return !isReadOnly(row);

    }


  public Object[] getOptions(Object row)
  {
    // If none were set in constructor...
    if (options == null && row instanceof ValueStore) {
      return ((ValueStore) row).getValues(this);
    }
    // This is a static set of options defined at construction.
    return options;
  }


  public boolean acceptsValue(Object row,
                              Object value)
  {
    // Rows that are not ValueStores accept any value.
    if (!(row instanceof ValueStore))
    return true;
    else
    return ((ValueStore) row).accept(this,value);
  }

  public boolean isReadOnly(Object row)
  {
    // For ValueStore rows the cell is also read-only when the row's isEditable returns false for
    // this column.
    if (row instanceof ValueStore)
        return readOnly || !((ValueStore)row).isEditable(this);
    else
        return readOnly;
  }

  /**
   * Sets the value for the cell of the given row. This should be overriden to set
   * something for this column.
   */
  public void setValue(Object row,
                       Object value)
                throws Exception
  {
    // Rows that are not ValueStores are ignored; subclasses must override to write to them.
    if (!(row instanceof ValueStore))
      return;
        ((ValueStore)row).put(this,value);
      
  }

  public void storeValue(Object object, Object value) throws Exception
  {
     setValue(object,value);
  }


    /**
     * Obtain the heading of the column.
     */
    public String getName()
    {
        return name;
    }

  /**
   * Obtain the value for the cell of the given row. This should be overriden in
   * order to extract something from the object.
   */
  public Object getValue(Object row)
  {
    if (row instanceof ValueStore)
      return ((ValueStore)row).get(this);
    else
      return null;
  }


  /**
   *   Refresh the cell value of the given row: clears the stored values,
   *   or restores the cached value if the cell was modified.
   *
   * @param row the row object
   */
    public void refreshValue(Object row)
    {
        if (row instanceof ValueStore) {
            ((ValueStore) row).clearValues(this);
        } else {
            // For plain rows the cached cell of the editable table model is written back, but only
            // if the cell differs from it.
            if (getTableModel() instanceof AbstractEditableTableModel) {
                try {
                    AbstractEditableTableModel table = ((AbstractEditableTableModel) getTableModel());
                    Map cachedValues = table.getCellMap(row);
                    Object value = cachedValues.get(this);

                    if (isModified(row)) {
                        setValue(row, value);
                    }
                } catch (Exception e) {
                     // Failures while restoring are only printed, so refresh never throws to its
                     // caller.
                     e.printStackTrace();

                }
            }
        }
    }

    /**
     * Commit the cell value of the given row.
     *
     * @param row the row object
     * @throws Exception if the value cannot be committed
     */
    public void commitValue(Object row)
            throws Exception
    {
        if (row instanceof ValueStore) {
            ((ValueStore) row).refresh(this);
        }
    }

    /**
     * A row state for a column is considered modified if the cached cell
     * value does not equal the cell value. If nothing has been cached
     * for that cell it returns <code>false</code>.
     *
     * @see #getValue(Object)
     */
    public boolean isModified(Object row)
    {
        if (row instanceof ValueStore) {
            ValueStore table = (ValueStore) row;

            // ValueStore rows report modification through isVisible for this column.
            return table.isVisible(this);
        } else if (getTableModel() instanceof AbstractEditableTableModel) {
            AbstractEditableTableModel table = (AbstractEditableTableModel) getTableModel();

            // No cached cell means nothing was edited, so it is not modified.
            if (!table.hasCachedCell(row, this)) {
                return false;
            } else {
                Map cachedValues = table.getCellMap(row);
                Object oldObject = cachedValues.get(this);
                Object newObject = getValue(row);

                return !valuesEqual(oldObject, newObject);
            }
        } else {
            return false;
        }
   }

     /**
   * Method for overiding how values are compared.<br>
   * Values are equal if they are the same object or if
   * <code>equals</code> says so.
   */
  public boolean valuesEqual(Object oldValue,Object newValue)
  {
    if (oldValue == newValue) return true;
    // Two nulls are caught by the identity test above; a null old value against a non-null new
    // value is unequal.
    if (oldValue != null && oldValue.equals(newValue)) return true;
    return false;
  }
}
