package unnamed;

/**
 * This interface is used by <code>TableModel</code>s to provide
 * the editing features of a table model and allow access/modification
 * of values in value <i>cells</i>.
 */
public interface ValueColumn extends DataColumn {
  /**
   * Obtain the options for this column for this given row object.
   * @param object the row object
   * @return the array of values or <code>null</code> if no options are set.
   */
  public Object[] getOptions(Object object);
  /**
   * Check if the column 'likes' the given value.
   * @param object the row object
   * @param value the object to set to the given row object.
   * @return <code>true</code> if the column accepts the object.
   */
  public boolean acceptsValue(Object object,
                              Object value);

  /**
   * Check if the cell of the given row is read-only.
   * @param object the row object
   * @return <code>true</code> if the cell is read-only for the given column
   */
  public boolean isReadOnly(Object object);

  /**
   * Set the value of the cell of the given row.
   * @param object the row object
   * @param value the value to set
   * @throws Exception if the new value is rejected by the column
   */
  public void setValue(Object object,
                       Object value)
                throws Exception;

  /**
   * Store the value of the cell of the given row.
   * @param object the row object
   * @param value the value to set
   * @throws Exception if the new value is rejected by the column
   */
  public void storeValue(Object object,
                         Object value)
                  throws Exception;

  /**
   * Checks if the cell of a row can be set.
   * @param object the row object
   * @return <code>true</code> if the column is enabled and the cell is not read-only.
   */
  public boolean isSettable(Object object);

  /**
   * Checks if the cell of the given row has been modified.
   * @param object the row object to check for this column
   * @return <code>true</code> if the cached state of this row (in this column) is different from
   *         the current state of the row.
   */
  public boolean isModified(Object object);

  /**
   * Refresh the value of the cell of the given row.
   * @param object the row object
   */
  public void refreshValue(Object object);

  /**
   * Commit the value of the cell of the given row.
   * @param object the row object
   * @throws Exception if the value cannot be committed
   */
  public void commitValue(Object object)
                   throws Exception;

}
