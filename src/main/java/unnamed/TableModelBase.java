/*
 * Base table model backed by a ValueModel editor. loadRows walks the rows. It fills the cells of
 * rows in state 2 or 3 and sets them to state 1, removes rows in state 4, and asks the edit
 * context to mark or repaint each row's range.
 */
package unnamed;

import java.util.Vector;

public class TableModelBase extends AbstractEditableTableModel
{
	public TableModelBase()
	{
		super(new ValueModel());
	}

	public void loadRows(Vector rows, ErrorHandler handler, EditContext context)
	{
		getEditor();

		getColumns();

		boolean rowVisible = false;

		for (int i = 0; i < rows.size(); ++i)
		{
			Object data = rows.get(i);

			int row = (usesRowIndex() ? rowIndexOf(data) : i);
			int rowState = getRowState(data);

			try
			{
				switch (rowState)
				{
				case 2:
				case 3:
					rowVisible = false;
					fillColumns(data);
					setRowState(data, 1);
					break;

				case 4:
					// Removing shifts the later rows down, so i steps back to visit the row that
					// moved into this slot.
					rows.remove(i);
					rowVisible = true;
					--i;
					break;
				}
			}
			catch (Exception e)
			{
				// A null handler lets loading go on after any exception; a handler that returns
				// false stops the load at this row.
				if (!(handler == null ? true : handler.accept(e)))
				{
					return;
				}
			}
			if (rowVisible)
			{
				context.repaintRange(row, row);
			}
			else
			{
				context.markRange(row, row);
			}
		}
	}

	public void fillColumns(Object obj) throws Exception
	{
		// With any editor other than a ValueModel, no cells are filled.
		if (!(getEditor() instanceof ValueModel))
		{
			return;
		} 
		ValueModel valueModel = (ValueModel) getEditor();
		Vector columns = getVisibleColumns();
		for (int i = 0; i < columns.size(); ++i)
		{
			DataColumn column = (DataColumn) columns.get(i);
			valueModel.fillCell(obj, column);
		}
	}
}
