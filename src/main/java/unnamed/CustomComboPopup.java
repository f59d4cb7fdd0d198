/*
 * A combo box popup that sizes and shows itself on a later pass of the event dispatch thread. The
 * deferred task starts from the combo's preferred size and widens it to the combo's current width.
 * It sets the height for the combo's maximum row count and places the bounds just below the combo.
 * Those bounds become the scroller's maximum, preferred and minimum size, the list's selection is
 * synced with the combo's, and then the popup is shown. Each static getter returns the given
 * popup's inherited comboBox, scroller or list, or calls one inherited protected method, and the
 * task reads everything through them.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboPopup;

public class CustomComboPopup extends BasicComboPopup 
{
    private final CustomComboBoxUI owner; // Parent

    public CustomComboPopup(CustomComboBoxUI parent, JComboBox combo) 
    {
        super(combo);
        this.owner = parent;
    }

    public void show() 
    {
        // The work runs through invokeLater, so show() returns before the popup is sized or
        // visible.
        SwingUtilities.invokeLater(new Runnable() 
        {
        	 public void run() 
        	 {
                Dimension popupSize = getComboBoxForSize(CustomComboPopup.this).getPreferredSize();
         
                // E.g. a preferred width of 80 and a combo width of 120 give a popup width of 120;
                // with a combo width of 60 it stays 80.
                if (getComboBoxForWidth(CustomComboPopup.this).getWidth() > popupSize.width) 
                {
                    // Make the popup as wide as the combo, if the prefered size
                    // is smaller 
                    popupSize.width = getComboBoxForWidthCompare(CustomComboPopup.this).getWidth();
                }
          
                // Set the number of rows
                popupSize.setSize(popupSize.width, getPopupHeight(CustomComboPopup.this,getComboBoxForMaxRows(CustomComboPopup.this).getMaximumRowCount()));
                // The bounds start at x 0 and y equal to the combo's height, right under the combo
                // in its own coordinates; the base computePopupBounds may move them to fit the
                // screen.
                Rectangle popupBounds = computePopupBounds(CustomComboPopup.this, 0,getComboBoxForBounds(CustomComboPopup.this).getBounds().height, popupSize.width,popupSize.height);
                // Setting the maximum, preferred and minimum size to the same value pins the
                // scroller to exactly the computed bounds.
                getScrollerForMaxSize(CustomComboPopup.this).setMaximumSize(popupBounds.getSize());
                getScrollerForPreferred(CustomComboPopup.this).setPreferredSize(popupBounds.getSize());
                getScrollerForMinSize(CustomComboPopup.this).setMinimumSize(popupBounds.getSize());
                
                // Marks the list for re-layout so it follows the new scroller size.
                getListForInvalidate(CustomComboPopup.this).invalidate();
                int selectedIndex = getComboBoxForSelection(CustomComboPopup.this).getSelectedIndex();
           
                // -1 means the combo has no selection, so the list selection is cleared instead of
                // being set to an invalid index.
                if (selectedIndex == -1) 
                {
                	getListForClear(CustomComboPopup.this).clearSelection();
                } 
                else
                {
                	getListForSelect(CustomComboPopup.this).setSelectedIndex(selectedIndex);
                }
                
                // Scrolls the list so the selected row, read back from the list itself, is in
                // view.
                getListForVisible(CustomComboPopup.this).ensureIndexIsVisible(getListForSelected(CustomComboPopup.this).getSelectedIndex());
                // The popup copies the combo's lightweight setting before it is shown.
                CustomComboPopup.this.setLightWeightPopupEnabled(getComboBoxForLightweight(CustomComboPopup.this).isLightWeightPopupEnabled());
                // The position is relative to the combo, as computed above.
                CustomComboPopup.this.show(getComboBoxForShow(CustomComboPopup.this), popupBounds.x, popupBounds.y);
            }
        });
    }
    
    
    /**
     * Each of these static accessors returns a field of the given popup without checks, so a null
     * popup throws NullPointerException.
     */
    public static JComboBox  getComboBoxForSize(CustomComboPopup  popup)
    {
    	return popup.comboBox;
    }
        
    public static JComboBox getComboBoxForWidth(CustomComboPopup  popup)
    {
    	return popup.comboBox;
    }
        
    public static JComboBox getComboBoxForWidthCompare(CustomComboPopup  popup)
    {
    	return popup.comboBox;
    }
  
    public static JComboBox getComboBoxForMaxRows(CustomComboPopup  popup)
    {
    	return popup.comboBox;
    }
    
    /**
     * Calls the inherited protected getPopupHeightForRowCount for the deferred task.
     */
    public static int getPopupHeight(CustomComboPopup  popup,int count)
    {
    	return popup.getPopupHeightForRowCount(count);
    }
  
    public static JComboBox getComboBoxForBounds(CustomComboPopup  popup)
    {
    	return popup.comboBox;
    }
    
    /**
     * Calls the inherited computePopupBounds with the given position and size.
     */
    public static Rectangle computePopupBounds(CustomComboPopup  popup, int px ,int py, int pw, int ph)
    {
    	return popup.computePopupBounds(px, py, pw, ph);
    }
    
    
    public static JScrollPane getScrollerForMaxSize(CustomComboPopup  popup)
    {
    	return popup.scroller;
    }
    
    public static JScrollPane getScrollerForPreferred(CustomComboPopup  popup)
    {
    	return popup.scroller;
    }
    
    public static JScrollPane getScrollerForMinSize(CustomComboPopup  popup)
    {
    	return popup.scroller;
    }
    
    public static JList getListForInvalidate(CustomComboPopup  popup)
    {
    	return popup.list;
    }

    public static JComboBox getComboBoxForSelection(CustomComboPopup  popup)
    {
    	return popup.comboBox;
    }
    
    public static JList getListForClear(CustomComboPopup  popup)
    {
    	return popup.list;
    }
        
    public static JList getListForSelect(CustomComboPopup  popup)
    {
    	return popup.list;
    }
    
    public static JList getListForSelected(CustomComboPopup  popup)
    {
    	return popup.list;
    }

    public static JList getListForVisible(CustomComboPopup  popup)
    {
    	return popup.list;
    }
    
    public static JComboBox getComboBoxForLightweight(CustomComboPopup  popup)
    {
    	return popup.comboBox;
    }
  
    public static JComboBox getComboBoxForShow(CustomComboPopup  popup)
    {
    	return popup.comboBox;
    }
}
