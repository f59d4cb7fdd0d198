package unnamed;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/** 
 * Base class for printing, handling the print dialog and page setup.
 *
 */

public class  BasePrinter implements Printable {

	public int pageCount       = 1;        // Number of pages to print.
	public int printableWidth; 
	public int printableHeight;
	   
	/**
	 * Constructor.
	 */
	public  BasePrinter() {
	   	   
	}
    
	/**
	 * Prints with a dialog.  User is asked to select a printer or setup
	 * page layout.
	 *
	 */
	public void printWithFormat(PageFormat pf) {
		
		try {
			
	   		PrinterJob pjob = PrinterJob.getPrinterJob();
	       	
	       	if(pf != null) 
	       		pjob.setPrintable(this, pf);
	       	else
	       		pjob.setPrintable(this);
	       
			// Returns without printing if the user cancels the dialog.
			if ( !pjob.printDialog() )
				return;

	    	// Reset before each job so that TablePrinter.print can recalculate it from page 0.
	    	pageCount = 1;
	    	pjob.print();

		} catch ( PrinterException ex ) {
			ex.printStackTrace();
			System.err.println( "Printing error: " + ex );
		}
	}
	
	/**
	 * Prints with a dialog.  User is asked to select a printer or setup
	 * page layout.
	 *
	 */
	public void printWithDialog() {
		
	    printWithFormat(null);
	
	}

	/** 
	 * Common settings and initialization.
	 *
	 * @param g graphics object to use in determining paint characteristics.
	 * @param pf page format descriptor.
	 * @param pageIndex current page being processed 
	 * @throws PrinterException if rendering encounters a problem.
	 */
	public void setupPage(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
	    // Moves the origin to the imageable area, so later drawing starts at (0,0) inside the
	    // margins.
	    g.translate( (int)pf.getImageableX(), (int)pf.getImageableY() );

	    printableWidth = 0;
	    printableHeight = 0;
	    
	    // Both branches do the same thing; PageFormat already reports imageable sizes for the
	    // current orientation.
	    if(pf.getOrientation() == PageFormat.PORTRAIT){		    
		    printableWidth = (int)pf.getImageableWidth();
		    printableHeight = (int)pf.getImageableHeight();

		    g.setClip( 0, 0, printableWidth, printableHeight  );
		    System.out.println("PROTRAIT (" + printableWidth + "," + printableHeight + ")");
	    }
	    else{
		    printableWidth = (int)pf.getImageableWidth();
		    printableHeight = (int)pf.getImageableHeight();

		    g.setClip( 0, 0, printableWidth, printableHeight  );
		    System.out.println("LANDSCAPE (" + printableWidth + "," + printableHeight + ")");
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
		// The base class only reports whether a page exists and draws nothing.
		if ( pageIndex >= pageCount )
			return Printable.NO_SUCH_PAGE;
		
		return Printable.PAGE_EXISTS;
	}
}
