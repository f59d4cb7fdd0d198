/*
 * A DragSource that keeps the last drag context it created in a static field, and offers a shared
 * listener and a helper that set copy and no-drop cursors. On SunOS the listener doesn't set the
 * drop cursor on enter. setCursorForDrop sets it from the drop target side instead, and only when
 * the drag carries the JVM-local object flavor. The static block reads the OS name and builds that
 * flavor once.
 */
package unnamed;

import jaltatia.javalog.LogManager;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;

public class JvmLocalDragSource extends DragSource 
{
	public static boolean isSunOS = false;
	public static DataFlavor localFlavor = null;
	public static DragSourceContext currentContext = null;

	static 
	{
		isSunOS = System.getProperty("os.name").equalsIgnoreCase("SunOS");
		try 
		{
			// If the flavor can't be built, localFlavor stays null and the failure is only logged.
			localFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType);
		}
		catch (Exception e) 
		{
			LogManager.getDefaultLog().error("Failed in: JVMLocalDragSource - static ", e);
		}
	}

    public DragSourceContext createDragSourceContext(DragGestureEvent trigger, Cursor dragCursor, Image dragImage, Point imageOffset, Transferable t, DragSourceListener dsl) 
    {
    	DragSourceContext ret = super.createDragSourceContext(trigger, dragCursor, dragImage, imageOffset, t, dsl);
		// Each new context overwrites the static one, so setCursorForDrop only reaches the latest
		// drag.
		currentContext = ret;
		return ret;
    }

	public static DragSourceListener listener = new DragSourceListener() 
	{
		public void dragDropEnd(DragSourceDropEvent e) 
		{
		}

		public void dragEnter(DragSourceDragEvent e) 
		{
			if (!isSunOS) 
			{
				e.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
			}
		}

		public void dragOver(DragSourceDragEvent e) 
		{
		}

		public void dropActionChanged(DragSourceDragEvent e) 
		{
		}

		public void dragExit(DragSourceEvent e) 
		{
			e.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
		}
	};

	public static void setCursorForDrop(DropTargetDragEvent dtde, Cursor cursor) 
	{
		if (!isSunOS)
			return;
    
		
		// The flavor is compared by identity, so it matches only the localFlavor instance itself.
		if (dtde.getCurrentDataFlavors().length > 0
				&& dtde.getCurrentDataFlavors()[0] == localFlavor
				&& currentContext != null)
			currentContext.setCursor(cursor);
	}
}
