package unnamed;

import java.util.Comparator;

import javax.swing.JPanel;

/**
 * This interface defines a table column which knows about
 * both its rendering and its values.<br>
 * Furthermore, it is a <code>Comparator</code> so you can
 * write the sorting code inside the column object.<br>
 */

public interface DataColumn  extends Comparator {

  public String getName();
  /**
   * row may be null; ColumnModel.getValueAt passes null for an index out of range.
   */
  public Object getValue(Object row);
  public Class getValueClass();
  public boolean isEditable();
  /**
   * The sort state read by RowStateRenderer: 0 unsorted, 1 up arrow, -1 down arrow.
   */
  public int getState();
  public void reset();
  /**
   * ColumnModel.sortByColumn calls reset on every column, then sets 1 or -1 on the sorted one.
   */
  public void setState(int state);
  /**
   * Text shown for the cell of this row.
   */
  public String formatValue(Object row);
  public JPanel createEditorPanel(Object value);
  /**
   * Return the text used as tooltip
   * @return a String if tooltips are required
   * null otherwise
   */
  public String getTooltip();
  /**
   * @return the icon key or null if no icon
   */
  public String getIconKey();
}
