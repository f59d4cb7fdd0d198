package jaltatia.table.edit;

import unnamed.ColumnBase;
import unnamed.RowEditor;

/**
 * A column for representing whether or not a row has
 * been edited or not.
 */
public class EditableRowStateColumn extends ColumnBase {
  public String name; // Name for column
  public RowEditor stateMapper; // For resolving state


  public EditableRowStateColumn (String title, RowEditor editor) {
    this.name = title;
    this.stateMapper = editor;
  }

  // This method returns the name
  public String getName () {
    return this.name;
  }

  // This method gets the value
  public Object getValue (Object object) {
    // Boxes the row state reported by the RowEditor as the column value for the given row object.
    return new Integer(this.stateMapper.getRowState(object));
  }
}
