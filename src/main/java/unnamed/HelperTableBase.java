/*
 * Drag-and-drop table whose ColumnHider exists only after createHelper; before that getHelper
 * returns null.
 */
package unnamed;

public class HelperTableBase extends DragDropTable {
    public ColumnHider helper = null;

    public HelperTableBase() {
    }
    public void createHelper() {
        helper = new ColumnHider(this);
    }
    public ColumnHider getHelper() {
        return helper;
    }
}
