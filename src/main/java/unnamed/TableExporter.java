/*
 * Action listener that saves a table model as a fixed-width text report. It asks the user for a
 * file, and writeTable then prints padded headers, a dashed underline, and one line per row. Each
 * cell is cut or padded to its configured width. Subclasses supply the model, headers, widths and
 * parent component, and may override getColumnOrder to pick or reorder model columns.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

public abstract class TableExporter implements ActionListener
{
	public abstract TableModel getTableModel();
	public abstract String[] getHeaders();
	public abstract int[] getColumnWidths();
	/**
	 * Null means model columns in their natural order; writeTable builds that identity mapping
	 * itself.
	 */
	public int[] getColumnOrder() { return null; }

	public abstract Component getParentComponent();

	public void actionPerformed(ActionEvent evt)
	{
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle("Report");
		fc.setDialogType(JFileChooser.SAVE_DIALOG);
		if(fc.showSaveDialog(getParentComponent()) ==
			JFileChooser.APPROVE_OPTION)
		{
			try
			{
				System.out.println("You chose to open this file: "+fc.getSelectedFile().getName());
				File oFile = fc.getSelectedFile();
				if (!oFile.exists())
				{
					oFile.createNewFile();
				}
				// The writer flushes on each println. An IOException from creating or opening the
				// file is shown to the user in an error dialog.
				PrintWriter out = new PrintWriter(new FileOutputStream(oFile), true);
				writeTable(out);
				out.close();
			}
			catch (IOException e)
			{
				JOptionPane.showMessageDialog(getParentComponent(), "Unable to write the report: " + e.getMessage(),
				    "Report", JOptionPane.ERROR_MESSAGE);
        	}
		}
	}

	public void writeTable(PrintWriter out)
	{
		TableModel model    = getTableModel();
		String[]   headers  = getHeaders();
		int[]      widths   = getColumnWidths();
		int[]      cOrder   = getColumnOrder();

		if (cOrder == null)
		{
			cOrder = new int[model.getColumnCount()];
			for (int col = 0; col < model.getColumnCount(); col++)
			{
				cOrder[col] = col;
			}
		}

		// Write the header information.
		StringBuffer pad = new StringBuffer("");
		// The pad is as long as the widest column, so value plus pad cut at a column's width gives
		// exactly that many characters; for example, "Name" at width 6 prints "Name  ".
		int maxWidth = 0;
		for (int col = 0; col < widths.length; col++)
		{
			maxWidth = Math.max(maxWidth, widths[col]);
		}
		for (int col = 0; col < maxWidth; col++)
		{
			pad.append(" ");
		}
		for (int col = 0; col < headers.length; col++)
		{
			String header = headers[col];
			out.print((header + pad.toString()).substring(0, widths[col]));
			out.print(" ");
		}
		out.println();

		// Write a line under the headers.
		for (int col = 0; col < headers.length; col++)
		{
			for (int i = 0; i < headers[col].length() && i < widths[col]; i++)
			{
				out.print('-');
			}
			// Dashes cover only the header text and spaces fill the rest, so "Name" at width 6
			// underlines as "----  ".
			for (int i = headers[col].length(); i < widths[col]; i++)
			{
				out.print(' ');
			}
			out.print(" ");
		}
		out.println();

		// Write the data.
		for (int row = 0; row < model.getRowCount(); row++)
		{
			for (int i = 0; i < cOrder.length; i++)
			{
				int col = cOrder[i];
				String value = "";
				Object val = model.getValueAt(row, col);
				if (val != null)
				{
					value = val.toString();
				}
				// The width is chosen by output position i, not by model column, so widths follow
				// the printed order.
				out.print((value + pad.toString()).substring(0, widths[i]));
				out.print(" ");
			}
			out.println();
		}
		out.println();
	}
}
