package unnamed;

public class ListTableModel extends ConfigTable {
  /** Fill in correct values in row - where index and name should be valid */
  public Object populateRow(RuleContainer row, int index){
    PbrEntry rule = (PbrEntry) row.getValue();

    // Set the index of the new list.
    Integer indexVal = new Integer(index);
    // The child names include padding spaces and must match exactly.
    row.getChild(" Index ").setBaseValue(indexVal);
    // Set the default name
    String listName = "List #"+indexVal;
    if (rule.isPbr())
    {
      listName = "PBR List #"+indexVal;
    }
    // Next hop takes priority over PBR when both are true.
    if (rule.isNhl())
    {
      listName = "NH"+indexVal;
    }
    row.getChild(" Name                         ").setBaseValue(listName);
    return row;
  }

  /**
   * Rows are assumed to be sorted by index; zero and indexes below min are skipped. For example,
   * with min 0 and indexes 1, 2, 4, the result is 3.
   */
  public int findFreeIndex(int min){
    int last = 0;

    // Go through the indices from the beginning looking for first available
    if (last < min){ last = min; }
    for (int i = 0; i < getRowCount(); i++){
      Object o = getRow(i);
      int val = ((Integer)((RuleContainer)o).getChild(" Index ").getValue()).intValue();
      if (val != 0 && val >= min) {
        if (val - last > 1){
          // We've found a free index.  Use it.
          return last + 1;
        }
        last = val;
      }
    }
    // Nothing found, take next one available.
    return last+1;
  }

  /**
   * This returns the first row after the first gap at or above index, or null to append. For
   * example, with indexes 1, 2, 4 and index 0, it returns the row with 4.
   */
  public Object findNextRow( int index ) { 
    int last = 0;
    if (last < index) { last = index; }
    for (int i = 0; i < getRowCount(); i++){
      Object o = getRow(i);
      int val = ((Integer)((RuleContainer)o).getChild(" Index ").getValue()).intValue();
      if (val != 0 && val >= index) {
        if (val - last > 1){
          // We've found our place.  Return it.
          return o;
        }
        last = val;
      }
    }
    // Nothing found, use the end.
    return null;
  } 

  public int insertRow(RuleContainer row){
    int pbrType = ((PbrEntry)row.getValue()).getType();
    // Type 1 searches for a free index starting at 0
    if (pbrType == 1){
      pbrType = 0;
    }
    int index = findFreeIndex( pbrType );
    // The new row goes before the row that follows the gap, which keeps the indexes in order.
    insertBefore( populateRow(row, index), findNextRow( pbrType ) );
    return index;
  }
}
