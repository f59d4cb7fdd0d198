package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/** 
 * Prints a JTable.
 *
 */

public class TablePrinter extends BasePrinter implements Printable {

  public JTable table;
  /**
   * columnX has one more entry than there are columns; entry i+1 is the right edge of column i.
   */
  public String[] headers;  public int[] columnX;
  public int padding;
  public String title;

  /** Creates a printable object for the specified table.
   *
   * @param table tabular object to be printed.
   * @param title title for printed table.
   */

  public TablePrinter (JTable table, String title) {
    this.table = table;
    headers    = null;    columnX    = null;
    this.title = title;    padding    = 2;  
  }

  /** 
   * Computes column widths based on the contents of the table.
   *
   * @param g graphics object to use in determining paint characteristics.
   * @param f font to be used in rendering.
   * @param fm font metric to be used in determining rendering.
   */

  public void computeColumnWidths(Graphics g, Font f, FontMetrics fm) throws PrinterException {

    TableColumnModel tcm = table.getColumnModel();
    int intSumOfColumns = 0;
    int intColumns = tcm.getColumnCount();
    // Half the width of an 'x' in the bold header font.
    padding = fm.charWidth('x')/2;
    columnX    = new int[intColumns+1];
    columnX[0] = 0;

    for ( int i = 0 ; i < intColumns ; i++ ) {

      // The column showing model column 0 is left out of the total and gets no width, so it is not
      // printed.
      if (table.getColumnModel().getColumn(i).getModelIndex() != 0) {

        intSumOfColumns += tcm.getColumn(i).getWidth();

      }

    }

    for ( int i = 0 ; i < intColumns ; i++ ) {

      if (table.getColumnModel().getColumn(i).getModelIndex() != 0) {

      	 int intTableColumnWidth = tcm.getColumn(i).getWidth();
      	 // Scales on-screen widths to the page; for example, 100 of 400 total on a 500 wide page
      	 // gives 125.
      	 int intPrintedWidth = (intTableColumnWidth * super.printableWidth) / intSumOfColumns;
      
         columnX[i+1] = columnX[i] + intPrintedWidth;

      }
      else {

         columnX[i+1] = columnX[i];

      }

    }

  }

  /** 
   * Sets the column widths based on the contents of the heading.
   *
   * @param g graphics object to use in determining paint characteristics.
   * @param f font to be used in rendering.
   * @param fm font metric to be used in determining rendering.
   */
  
  public void computeHeaderWidths(Graphics g, Font f, FontMetrics fm) throws PrinterException {

    int intColumns = table.getColumnModel().getColumnCount();
    padding = fm.charWidth('x')/2;
    columnX    = new int[intColumns+1];
    columnX[0] = 0;

    for ( int i = 0 ; i < intColumns ; i++ ) {

      // Columns with a header are as wide as the header text plus padding.
      if ( headers.length >= i + 1 ) {

        columnX[ i + 1 ] = columnX[ i ] +
          fm.stringWidth( headers[ i ] ) +
          padding;

      }
      else {

        // A column past the end of headers is as wide as the column before it. For i = 0 it would
        // read columnX[-1], but this branch is only reached when headers is empty, which print
        // does not allow here.
        columnX[ i + 1 ] = columnX[ i ] + columnX[ i ] -
           columnX[ i - 1 ];

      }

    }

  }

  /**
   * This is done to print a page, where the page number is the 
   * index parameter.
   *
   * @param g the context into which the page is rendered.
   * @param pf the size and orientation of the page being drawn.
   * @param pageIndex the zero based index of the page to be drawn.
   *
   * @return the status of the draw. See constants in Printable.
   */

  public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {

    // pageCount is recalculated further down on each call, so the real page count only takes
    // effect after the first page is rendered.
    if ( pageIndex >= pageCount )
      return Printable.NO_SUCH_PAGE;

    setupPage(g, pf, pageIndex);

    int y = 0;
    Font baseFont  = table.getFont().deriveFont( Font.PLAIN, 8 );
    Font titleFont = baseFont.deriveFont( Font.BOLD, 12 );
    Font boldFont  = baseFont.deriveFont( Font.BOLD );

    g.setFont( titleFont );
    g.setColor( Color.black );
    
    y += g.getFontMetrics().getAscent();
    
    String tableName = table.getName();
    
    //Default table name
    if( tableName == null )
			tableName = "Table View";
    
    if(title == null)
      g.drawString( tableName +
			 " - page " + ( pageIndex + 1 ), 0, y );
    else
      g.drawString( title + "  " + tableName +
			 " - page " + ( pageIndex + 1 ), 0, y );
    y += 20;

    g.setFont( boldFont );

    FontMetrics fm = g.getFontMetrics();
    
    //Compute the column widths automatically, unless they are already set.
    if ( columnX == null ) {
    	
    	 if(headers == null || headers.length == 0){
    	 	computeColumnWidths( g, boldFont, fm );
         }
         else{
    	 	computeHeaderWidths( g, boldFont, fm );
         }
    }

    TableColumnModel colModel = table.getColumnModel();
    int colCount = colModel.getColumnCount();
    int baseY = y + fm.getAscent();

    for ( int i=0  ; i < colCount ; i++ ) {

      TableColumn column = colModel.getColumn( i );

      if (column.getModelIndex() != 0) {

		  // The cast fails if a column identifier is not a String.
		  String header = (String)column.getIdentifier();
		  
		  // Clipping keeps long text from spilling into the next column, leaving a gap of padding.
		  g.setClip( columnX[ i ], 0, columnX[ i + 1 ] - columnX[ i ] - padding, printableHeight  );
		  
		  if( !header.equals( "" ) ) {
		  		
		    g.drawString( header, columnX[i], baseY );
		    
		  }
		  
		  g.drawLine( columnX[ i ], baseY + fm.getAscent(),
			      columnX[ i + 1 ] - 10, baseY + fm.getAscent() );

      }

    }

    y = baseY + fm.getAscent();
    g.setFont( baseFont );

    fm = g.getFontMetrics();

    int topMargin   = y;
    int rowHeight = Math.max( fm.getHeight(), 10 );

    // If the header leaves no room for a full row, this is 0 and the division below gives
    // Infinity.
    int rowsPerPage =
       ( printableHeight - topMargin ) / rowHeight;
    TableModel model = table.getModel();
    // For example, 45 rows at 20 per page gives 3 pages; pageCount is at least 1, so an empty
    // table still prints one page.
    pageCount = (int)Math.ceil( (double) model.getRowCount() / rowsPerPage );
    pageCount = Math.max( pageCount, 1 );
    int firstRow = pageIndex * rowsPerPage;
    int lastRow  = Math.min( model.getRowCount(), firstRow + rowsPerPage );

    for ( int row = firstRow ; row < lastRow ; row++ ) {
    	

      y += rowHeight;

      for ( int col = 0; col < colCount; col++ ) {

	int modelCol =
	   table.getColumnModel().getColumn( col ).
	      getModelIndex();
	if ( modelCol != 0 ) {
	  Object value = table.getModel().getValueAt( row, modelCol );
	  g.setColor( Color.black );
	
	  g.setClip( columnX[ col ],
		     0,
		     columnX[ col + 1 ] - columnX[ col ] - padding, printableHeight  );
	  if ( value != null && !value.equals( "" ) )
	    g.drawString( value.toString(), columnX[col], y );
	}

      }

    }

    System.gc();
    
    return Printable.PAGE_EXISTS;

  }

}
