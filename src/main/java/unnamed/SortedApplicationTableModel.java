/*
 * Adds a display order to ApplicationTableModel: rowOrder maps each view row to a storage index,
 * and the cell, edit and remove methods translate through it. A single click on a column header
 * sorts by that column with an exchange sort and flips the direction for the next click. rowOrder
 * must stay the same length as rows, so addRow, rowRemoved, the load methods and reload adjust it,
 * and checkInSync only logs a mismatch.
 */
package unnamed;

import jaltatia.apptool.StringImageIcon;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class SortedApplicationTableModel extends ApplicationTableModel {
    /**
     * rowOrder[view row] is the index of that row in rows.
     */
    private int[] rowOrder;
    /**
     * Integer column indexes tried in turn by compareRows; sortByColumn leaves exactly one.
     */
    private Vector sortColumns = new Vector();
    /**
     * Read by compareRows; the header listener flips it after each sort, so the first click sorts
     * ascending.
     */
    private boolean ascending = true;
    /**
     * Number of compareRows calls during the last sort.
     */
    private int compareCount;


    public SortedApplicationTableModel(Component parentComponent, String fileName) {
        super(parentComponent, fileName);
        // The superclass constructor has already added the catalog rows, so the order starts as
        // the identity over them.
        resetRowOrder();
    }


    /**
     * Takes storage indexes and reads through the superclass, so column 2 compares protocol names
     * case-insensitively and the icon column falls through to toString. The result is inverted: a
     * smaller first value gives 1. For example, ports 80 and 443 give 1, and a null value sorts
     * after any non-null one.
     */
    public int compareValues(int row1, int row2, int column) {
        Class type = getColumnClass(column);
        Object first = super.getValueAt(row1, column);
        Object second = super.getValueAt(row2, column);

        if (first == null && second == null) return 0;

        if (first == null) return 1;

        if (second == null) return -1;

        if (type.getSuperclass() == Number.class) {
            double d1 = ((Number) first).doubleValue();
            double d2 = ((Number) second).doubleValue();

            if (d1 < d2) return 1;

            if (d1 > d2) return -1;

            return 0;
        } else if (type == Date.class) {
            long n1 = ((Date) first).getTime();
            long n2 = ((Date) second).getTime();

            if (n1 < n2) return 1;

            if (n1 > n2) return -1;

            return 0;
        } else if (type == String.class) {
            int result = ((String) first).compareToIgnoreCase((String) second);

            if (result < 0) return 1;

            if (result > 0) return -1;

            return 0;
        } else if (type == Boolean.class) {
            boolean b1 = ((Boolean) first).booleanValue();
            boolean b2 = ((Boolean) second).booleanValue();

            if (b1 == b2) return 0;

            if (b1) return -1;

            return 1;
        } else {
            String s1 = first.toString();
            String s2 = second.toString();
            int result = s1.compareTo(s2);

            if (result < 0) return 1;

            if (result > 0) return -1;

            return 0;
        }
    }


    /**
     * The first column giving a non-zero result decides; negating it reverses the direction.
     */
    public int compareRows(int row1, int row2) {
        compareCount++;
        for (int level = 0; level < sortColumns.size(); level++) {
            int column = ((Integer) sortColumns.elementAt(level));
            int result = compareValues(row1, row2, column);

            if (result != 0) return (ascending ? result : -result);
        }

        return 0;
    }


    /**
     * Restores storage order for every row and discards any sort.
     */
    public void resetRowOrder() {
        int rowCount = getRowCount();
        rowOrder = new int[rowCount];
        for (int row = 0; row < rowCount; row++) rowOrder[row] = row;
    }


    /**
     * Only logs; unlike the superclass it does not pass the event on.
     */
    public void tableChanged(TableModelEvent e) {
        System.err.println("Sorter: tableChanged");
    }


    public void checkInSync() {
        if (rowOrder.length != getRowCount()) System.err.println("Sorter not informed of a change in model.");
    }


    public void sort(Object sender) {
        checkInSync();
        compareCount = 0;
        exchangeSort();
        System.err.println("Compares: " + compareCount);
    }


    /**
     * Compares each position with every later one and swaps when the later row must come first, so
     * n rows take n(n-1)/2 compares; 10 rows take 45. Catalog rows are sorted together with user
     * rows.
     */
    public void exchangeSort() {
        for (int k = 0; k < getRowCount(); ++k) {
            for (int i = k + 1; i < getRowCount(); ++i) {
                if (compareRows(rowOrder[k], rowOrder[i]) == -1) {
                    swapRows(k, i);
                }
            }
        }
    }


    public void swapRows(int first, int second) {
        int tmp = rowOrder[first];
        rowOrder[first] = rowOrder[second];
        rowOrder[second] = tmp;
    }


    public Object getValueAt(int row, int column) {
        checkInSync();
        return super.getValueAt(rowOrder[row], column);
    }


    /**
     * The direction comes from the ascending field, not from the parameter.
     */
    public void sortByColumn(int column, boolean ascending) {
        sortColumns.removeAllElements();
        sortColumns.addElement(new Integer(column));
        sort(this);
    }


    public void setValueAt(Object aValue, int aRow, int aColumn) {
        checkInSync();
        // The old value is read through the superclass, so column 2 passes protocol text, which
        // validateAndSet parses back.
        super.validateAndSet(aValue, super.getValueAt(rowOrder[aRow], aColumn), rowOrder[aRow], aColumn);
    }

    public void installSortListener(final JTable table) {
        table.setColumnSelectionAllowed(false);
        final SortedApplicationTableModel self = this;

        MouseAdapter headerListener = new MouseAdapter() {
            private final JTable targetTable = table;
            private final SortedApplicationTableModel sortModel = self;

            public void mouseClicked(java.awt.event.MouseEvent e) {
                TableColumnModel columnModel = targetTable.getColumnModel();
                int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                int column = targetTable.convertColumnIndexToModel(viewColumn);
                // Active editors are stopped before sorting so a pending edit is stored at its
                // current row, and the selection is cleared because the same view rows will show
                // different data.
                if (e.getClickCount() == 1 && column != -1) {
                    for (int i = 0; i < columnModel.getColumnCount(); i++) {
                        if (columnModel.getColumn(i).getCellEditor() != null)
                            columnModel.getColumn(i).getCellEditor().stopCellEditing();
                    }
                    targetTable.clearSelection();
                    System.err.println("Sorting ...");
                    sortModel.sortByColumn(column, SortedApplicationTableModel.isAscending(SortedApplicationTableModel.this));
                    System.err.println("finished, " + SortedApplicationTableModel.getCompareCount(SortedApplicationTableModel.this) + " comparisons");
                    SortedApplicationTableModel.setAscending(SortedApplicationTableModel.this, !SortedApplicationTableModel.isAscending(SortedApplicationTableModel.this));
                }
            }
        };

        JTableHeader header = table.getTableHeader();
        header.addMouseListener(headerListener);
    }


    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Catalog status depends on the storage index, not on the view row.
        return super.isCellEditable(rowOrder[rowIndex], columnIndex);
    }


    /**
     * row is a view index. Regular or updated rows are only marked deleted and stay until the next
     * save. A new row is removed at once and true is returned, so callers know the view indexes
     * have shifted.
     */
    public boolean removeRow(int row) {
        StringImageIcon icon = (StringImageIcon) ((Vector) super.rows.elementAt(rowOrder[row])).elementAt(0);
        if (icon.toString().equals(regularIcon.toString()) || icon.toString().equals(super.updateIcon.toString())) /* Regular or updated row: mark it as deleted */
            ((Vector) super.rows.elementAt(rowOrder[row])).setElementAt(super.deleteIcon, 0);
        else if (getValueAt(row, 0).equals(super.newIcon))  /* New, unsaved row: remove it at once */ {
            // rowOrder is not changed until rowRemoved runs, so rowOrder[row] names the same
            // storage index in all three calls.
            super.rows.removeElementAt(rowOrder[row]);
            super.rowNames.removeElementAt(rowOrder[row]);
            rowRemoved(rowOrder[row]);
            fireTableDataChanged();
            return true;
        }
        fireTableDataChanged();
        return false;
    }


    /**
     * Drops the entry that points to the removed storage index and moves larger indexes down by
     * one; removing 2 from {2,0,3,1} gives {0,3,1} and then {0,2,1}.
     */
    public void rowRemoved(int row) {
        int[] newRowOrder = new int[rowOrder.length - 1];
        int newRowIndex = 0;

        for (int i = 0; i < rowOrder.length; i++) {
            if (row != rowOrder[i]) {
                newRowOrder[newRowIndex] = rowOrder[i];
                newRowIndex = newRowIndex + 1;
            }
        }

        rowOrder = newRowOrder;

        for (int i = 0; i < rowOrder.length; i++) {
            if (rowOrder[i] > row) {
                rowOrder[i] -= 1;
            }
        }
    }

    /**
     * Takes view indexes; false for an empty table, an empty selection, or any selected catalog
     * row or row already marked deleted.
     */
    public boolean canRemoveRows(int[] rows) {
        if (super.rows.size() == 0 || rows.length == 0) {
            return false;
        }
        for (int i = 0; i < rows.length; i++) {
            Object obj = ((Vector) super.rows.elementAt(rowOrder[rows[i]])).elementAt(0);
            if (rowOrder[rows[i]] < super.predefinedCount) {
                return false;  /* It is a predefined service */
            }
            if (obj.equals(super.deleteIcon)) {
                return false;  /* Selected a deleted service */
            }
        }
        return true;
    }

    public void addRow() {
        super.addRow();
        int[] newRowOrder = new int[rowOrder.length + 1];
        int i;

        for (i = 0; i < rowOrder.length; i++) {
            newRowOrder[i] = rowOrder[i];
        }

        // The new row is appended to storage and shown last, whatever the current sort.
        newRowOrder[i] = super.rows.size() - 1;
        rowOrder = newRowOrder;
    }

    public boolean loadFromStore() {
        if (super.loadFromStore()) {
            // Loaded rows were appended, so the order is rebuilt and the sort discarded.
            resetRowOrder();
            return true;
        }
        return false;
    }

    public boolean loadFromFile() {
        // The superclass file load always returns true, so the order is always rebuilt here.
        if (super.loadFromFile()) {
            resetRowOrder();
            return true;
        }
        return false;
    }

    public void reload() {
        // The load methods called from super.reload are these overrides, which rebuild the order
        // again after the rows are reloaded.
        resetRowOrder();
        super.reload();
    }

    /**
     * Returns the view index of the first new or updated row, in view order, whose protocol and
     * both ports equal those of any other row, or -1. The other rows include catalog rows and rows
     * marked deleted.
     */
    public int findDuplicateRow() {
        Object value = null;
        for (int i = 0; i < super.rows.size(); i++) {
            Vector r = (Vector) super.rows.elementAt(rowOrder[i]);
            if (super.newIcon.equals(r.elementAt(0)) || super.updateIcon.equals(r.elementAt(0))) {
                value = null;
                for (int j = 0; j < super.rows.size(); j++) {
                    if (j != i) {
                        Vector other = (Vector) super.rows.elementAt(rowOrder[j]);
                        if (other.elementAt(2).equals(r.elementAt(2)) && other.elementAt(3).equals(r.elementAt(3)) && other.elementAt(4).equals(r.elementAt(4))) {
                            value = i;
                            break;
                        }
                    }
                }
                if (value != null)
                    break;
            }
        }
        return (value == null ? -1 : (Integer) value);
    }

    /**
     * Static accessors used by the header listener; setAscending returns the new value.
     */
    public static boolean isAscending(SortedApplicationTableModel model) {
        return model.ascending;
    }

    public static int getCompareCount(SortedApplicationTableModel model) {
        return model.compareCount;
    }

    public static boolean setAscending(SortedApplicationTableModel model, boolean ascending) {
        return model.ascending = ascending;
    }
}
