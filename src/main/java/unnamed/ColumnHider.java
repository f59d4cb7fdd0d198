/*
 * Hides and restores JTable columns by identifier. Each removed TableColumn is kept in a map under
 * its name, so showColumn can add back the same column object.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class ColumnHider 
{
        public Map hiddenValues =  new HashMap();
        public Map hiddenColumns =  new HashMap();
        public JTable table =  null; 
        
        public ColumnHider(JTable table)
        {
        this.table = table; 
        }
        
        public void hideColumn(String name)
        {
        // JTable.getColumn throws IllegalArgumentException when no visible column has this
        // identifier, so a name that is already hidden cannot be hidden again.
        TableColumn column =  table.getColumn(name);
                   hiddenColumns.put(name,column);
               table.removeColumn(column); 
        }
        
        public void showColumn(String name)
        {
        TableColumn column =  (TableColumn)hiddenColumns.remove(name);
                   // addColumn appends to the end of the column model, so a restored column comes
                   // back rightmost instead of at its earlier position.
                   table.addColumn(column); 
        }
        
        public boolean isHidden(String columnName)
        {
        if (hiddenColumns.containsKey(columnName))
                return true;
        return false;
        }
}
