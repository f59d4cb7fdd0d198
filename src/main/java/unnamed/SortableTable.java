/*
 * Adds header sorting, row-object selection, header renderers and panel tooltips to a JTable, all
 * driven by the model when it is a ColumnModel. setModel installs the header mouse listener once
 * construction has finished, and structure changes reapply header renderers and optional column
 * sizing. A left-click on a header sorts by that model column, saving selected row objects first
 * and reselecting them at their new indices; a right-click goes to onHeaderPopup. Tooltips take a
 * panel or text from the model and are placed below the middle of the cell the pointer reached.
 */
package unnamed;

import jaltatia.javalog.Log;
import jaltatia.javalog.LogManager;
import jaltatia.table.edit.EditableRowStateColumn;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import lucent.util.ViewUtils;

public class SortableTable extends JTable
{
    private static final Log log = LogManager.getLogger("jaltatia.table.SortableTable");
    /**
     * When true, the default, header sorts keep the same row objects selected.
     */
    public boolean preserveSelection;
    public boolean rowOnlyTooltips;
    public boolean autoResizeColumns;
    public boolean sortEnabled;
    public int selectionState;
    public int lastToolTipRow;
    public int lastToolTipColumn;
    public boolean fitWidth;
    public boolean rowHeaderVisible;
    public boolean columnsChanged;
    public Vector selectedValues;
    /**
     * Set only when the model is a ColumnModel and not cleared when another kind of model is set,
     * so members check getModel() before using it.
     */
    public ColumnModel tableModel;
    public TableToolTip toolTip;
    public Hashtable headerIcons;
    public StateListener stateHandler;
    /**
     * False while JTable's constructor calls setModel, when headerMouseListener is still null; the
     * constructor sets it true last, so only models set afterwards get header listeners.
     */
    private boolean initialized;
    public MouseListener headerMouseListener;

    public void setModel(TableModel tablemodel)
    {
        super.setModel(tablemodel);
        if(tablemodel instanceof ColumnModel)
        {
            tableModel = (ColumnModel)tablemodel;
            if(initialized)
                installHeaderListeners();
            tableModel.fireTableStructureChanged();
        }
    }

    public void onHeaderClick(int modelColumn, MouseEvent event)
    {
        // right mouse button opens the header popup instead of sorting
        if((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
        {
            onHeaderPopup(event);
            return;
        }
        if(!(getModel() instanceof ColumnModel))
            return;
        // Editing is cancelled before rows move so an open editor isn't left over a different row.
        editingCanceled(null);
        if(!preserveSelection)
            tableModel.sortByColumn(modelColumn);
        else
        {
            saveSelection();
            tableModel.sortByColumn(modelColumn);
            restoreSelection();
        }
        if(getTableHeader() != null)
            getTableHeader().repaint();
    }

    private void installHeaderListeners()
    {
        setToolTipEnabled(true);
        JTableHeader tableheader = getTableHeader();
        if(tableheader == null)
            return;
        // Removing first keeps the listener from being added twice when setModel is called again.
        tableheader.removeMouseListener(headerMouseListener);
        tableheader.addMouseListener(headerMouseListener);
        // Column dragging is turned off on each model change; setColumnsMovable can turn it back
        // on.
        tableheader.setReorderingAllowed(false);
        applyHeaderRenderers();
        if(isAutoResizeColumns())
            resizeColumnsToFit();
    }

    public synchronized Vector getSelectedObjects()
    {
        if(!(getModel() instanceof ColumnModel))
            return null;
        int selectedRows[] = getSelectedRows();
        Vector vector = new Vector();
        for(int i = 0; i < selectedRows.length; i++)
        {
            Object obj = tableModel.getRowObject(selectedRows[i]);
            // Rows with no object are skipped, so the vector may be shorter than the selection.
            if(obj == null)
            {
                if(log.isDebugEnabled())
                    log.debug("!!!!!!! row is null");
            }
            else
                vector.add(obj);
        }

        return vector;
    }

    public synchronized Object getSelectedObject()
    {
        if(!(getModel() instanceof ColumnModel))
            return null;
        int selectedRow = getSelectedRow();
        if(selectedRow == -1)
            return null;
        else
            return tableModel.getRowObject(selectedRow);
    }

    public void tableChanged(TableModelEvent tablemodelevent)
    {
        // getFirstRow is -1, the header row, for structure changes, which may recreate columns
        // without header renderers, so renderers and sizes are applied again.
        super.tableChanged(tablemodelevent);
        if(tablemodelevent.getFirstRow() == -1)
        {
            applyHeaderRenderers();
            if(isAutoResizeColumns())
                resizeColumnsToFit();
        }
    }

    public boolean isAutoResizeColumns()
    {
        return autoResizeColumns;
    }

    public void setAutoResizeColumns(boolean autoResize)
    {
        autoResizeColumns = autoResize;
        if(autoResize)
            resizeColumnsToFit();
    }

    public void resizeColumnsToFit()
    {
        if(log.isDebugEnabled())
            log.debug("Resizing Columns to fit header...");
        int columnCount = getColumnCount();
        for(int j = 0; j < columnCount; j++)
        {
            // Header renderers must already be set, as applyHeaderRenderers does, since a
            // TableColumn's header renderer is null by default. Widths come from the header
            // component, so a column grows no wider than its header's maximum size, and only
            // row-state columns get the minimum width.
            TableColumn tablecolumn = getColumnModel().getColumn(j);
            int minWidth = tablecolumn.getHeaderRenderer().getTableCellRendererComponent(this, tablecolumn.getHeaderValue(), false, false, 0, j).getMinimumSize().width;
            int preferredWidth = tablecolumn.getHeaderRenderer().getTableCellRendererComponent(this, tablecolumn.getHeaderValue(), false, false, 0, j).getPreferredSize().width;
            int maxWidth = tablecolumn.getHeaderRenderer().getTableCellRendererComponent(this, tablecolumn.getHeaderValue(), false, false, 0, j).getMaximumSize().width;
            int modelIndex = tablecolumn.getModelIndex();
            if(tableModel.getColumn(modelIndex) instanceof EditableRowStateColumn)
                tablecolumn.setMinWidth(minWidth);
            tablecolumn.setPreferredWidth(preferredWidth);
            tablecolumn.setMaxWidth(maxWidth);
        }

    }

    public void applyHeaderRenderers()
    {
        if(!(getModel() instanceof ColumnModel))
            return;
        if(log.isDebugEnabled())
            log.debug("applyingRenderers...");
        // One listener shared by every column marks columnsChanged on any column property change,
        // width included.
        PropertyChangeListener propertychangelistener = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent event)
            {
                columnsChanged = true;
            }
        };
        int columnCount = getColumnCount();
        // A single renderer, with the icon map loaded now, draws every header.
        RowStateRenderer rowstaterenderer = new RowStateRenderer(tableModel, buildHeaderIcons());
        for(int j = 0; j < columnCount; j++)
        {
            TableColumn tablecolumn = getColumnModel().getColumn(j);
            tablecolumn.setHeaderRenderer(rowstaterenderer);
            tablecolumn.addPropertyChangeListener(propertychangelistener);
        }

    }

    public Map buildHeaderIcons()
    {
        if(!(getModel() instanceof ColumnModel))
            return null;
        Map icons = new Hashtable();
        ColumnModel columnmodel = (ColumnModel)getModel();
        for(int i = 0; i < columnmodel.getColumnCount(); i++)
        {
            String iconKey = columnmodel.getColumn(i).getIconKey();
            // Columns without an icon key are skipped, which also keeps null keys out of the
            // Hashtable.
            if(iconKey != null)
                icons.put(iconKey, new ImageIcon(ViewUtils.loadIcon(iconKey)));
        }

        return icons;
    }

    public void setToolTipEnabled(boolean enabled)
    {
        // A non-null text registers the table with the tooltip manager and null unregisters it;
        // the empty string only turns tooltips on, as getToolTipText supplies the real text.
        setToolTipText(enabled ? "" : null);
    }

    public void setRowOnlyTooltips(boolean rowOnly)
    {
        rowOnlyTooltips = rowOnly;
    }

    public void onHeaderPopup(MouseEvent mouseevent)
    {
    }

    /**
     * With width fitting on, the table can grow wider than the viewport and scroll.
     */
    public void setFitWidth(boolean fit)
    {
        fitWidth = fit;
        // AUTO_RESIZE_OFF, together with getScrollableTracksViewportWidth returning false, keeps
        // columns at their own widths.
        if(fit)
            setAutoResizeMode(AUTO_RESIZE_OFF);
        else
            setAutoResizeMode(AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    }

    public void setSortingEnabled(boolean enabled)
    {
        sortEnabled = enabled;
    }

    public void setColumnsMovable(boolean movable)
    {
        getTableHeader().setReorderingAllowed(movable);
    }

    public void setColumnsResizable(boolean resizable)
    {
        getTableHeader().setResizingAllowed(resizable);
    }

    /**
     * The table has no row header of its own, so only the flag is kept.
     */
    public void setRowHeaderVisible(boolean visible)
    {
        rowHeaderVisible = visible;
    }

    public SortableTable getColumnSettings()
    {
        return this;
    }

    /**
     * A fixed column keeps its width: the user cannot resize it.
     */
    public void addFixedColumn(String name)
    {
        getColumn(name).setResizable(false);
    }

    public boolean getScrollableTracksViewportWidth()
    {
        return !fitWidth;
    }

    public void saveSelection()
    {
        if(!(getModel() instanceof ColumnModel))
            return;
        selectedValues.clear();
        // Selected rows are saved as row objects, not indices, because sorting moves the rows.
        int selectedRows[] = getSelectedRows();
        for(int i = 0; i < selectedRows.length; i++)
            selectedValues.add(tableModel.getRowObject(selectedRows[i]));

    }

    public void restoreSelection()
    {
        if(!(getModel() instanceof ColumnModel))
            return;
        clearSelection();
        for(int i = 0; i < selectedValues.size(); i++)
        {
            // Each saved object is found again by its new index: an object saved at row 0 that
            // sorts to row 3 makes row 3 selected.
            int index = tableModel.indexOfObject(selectedValues.get(i));
            selectionModel.addSelectionInterval(index, index);
        }

        repaint();
    }

    public String getToolTipText(MouseEvent mouseevent)
    {
        if(!(getModel() instanceof ColumnModel))
            return super.getToolTipText(mouseevent);
        int row = rowAtPoint(mouseevent.getPoint());
        int column = convertColumnIndexToModel(columnAtPoint(mouseevent.getPoint()));
        // The model's panel, or null, is handed to the shared tooltip before the text is returned,
        // switching it between panel and text mode.
        JPanel panel = tableModel.getCellPanel(row, column);
        toolTip.setPanel(panel);
        if(panel == null)
            return tableModel.getCellText(row, column);
        else
            return panel.toString();
    }

    public JToolTip createToolTip()
    {
        // Every tooltip is the same TableToolTip instance, so it shows whatever panel
        // getToolTipText last set.
        return toolTip;
    }

    public Point getToolTipLocation(MouseEvent mouseevent)
    {
        Point point = mouseevent.getPoint();
        int row = rowAtPoint(point);
        int column = columnAtPoint(point);
        // A pointer outside the rows or columns is treated as row or column 0.
        if(row < 0)
            row = 0;
        if(column < 0)
            column = 0;
        // still over the same cell (or row, unless per-cell tooltips are on): keep the default location
        if(lastToolTipRow == row && (lastToolTipColumn == column || !rowOnlyTooltips))
        {
            lastToolTipRow = row;
            lastToolTipColumn = column;
            // Returning null lets Swing use its default tooltip location.
            return null;
        }
        Rectangle rectangle = getCellRect(row, column, false);
        int x = (int)rectangle.getLocation().getX();
        int y = (int)rectangle.getLocation().getY();
        // The tip sits below the horizontal middle of the cell: a cell at (100, 40), 80 wide and
        // 16 high, gives (140, 56).
        int tipX = (int)(x + rectangle.getWidth() / 2D);
        int tipY = (int)(y + rectangle.getHeight());
        lastToolTipRow = row;
        lastToolTipColumn = column;
        return new Point(tipX, tipY);
    }

    public SortableTable()
    {
        preserveSelection = true;
        rowOnlyTooltips = false;
        autoResizeColumns = false;
        sortEnabled = false;
        selectionState = 0;
        fitWidth = false;
        columnsChanged = false;
        selectedValues = new Vector();
        toolTip = new TableToolTip();
        headerIcons = new Hashtable();
        stateHandler = new StateListener() {

        };
        headerMouseListener = new MouseAdapter() {

            public void mouseClicked(MouseEvent mouseevent)
            {
                // Clicks past the last column give view index -1, which convertColumnIndexToModel
                // returns unchanged.
                int viewColumn = getColumnModel().getColumnIndexAtX(mouseevent.getX());
                int modelColumn = convertColumnIndexToModel(viewColumn);
                onHeaderClick(modelColumn, mouseevent);
            }
        };
        initialized = true;
    }
}
