/*
 * Metal combo box UI whose arrow button can be switched off, which also blocks the popup from
 * opening. setArrowEnabled detaches the popup mouse listener from a disabled arrow, and
 * setPopupVisible forces false while the arrow is disabled. createPopup returns a popup whose show
 * is deferred to the event queue, sized at least as wide as the combo box.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class PopupComboBoxUI extends MetalComboBoxUI {
  public void setPopupOpaque(boolean opaque) {
    arrowButton.setOpaque(opaque);
    listBox.setOpaque(opaque);
  }

  public void setArrowEnabled(boolean enabled) {
    arrowButton.setEnabled(enabled);
    // The listener is null until the base UI installs its listeners.
    if (popupMouseListener != null) { 
      // Removing first means re-enabling leaves one listener attached, not two.
      arrowButton.removeMouseListener(popupMouseListener);
      if (enabled) {
	arrowButton.addMouseListener(popupMouseListener);
      } else { 
	arrowButton.removeMouseListener(popupMouseListener);
      }
    } 
  }

  public boolean isArrowEnabled() {
    return arrowButton.isEnabled();
  } 

  public void setPopupVisible(JComboBox c, boolean visible) {
    if ( ! isArrowEnabled() ) { 
      visible = false;
    }
    super.setPopupVisible(c,visible);
  }
  public ComboPopup createPopup() {

    BasicComboPopup basicPopup = new BasicComboPopup(comboBox) { 
	public void show() { 
	  SwingUtilities.invokeLater(new Runnable() { 
	      public void run() { 
		Dimension popupSize = comboBox.getPreferredSize( );
		// Example: preferred width 120 and actual width 200 give a 200-wide popup.
		if ( comboBox.getWidth( ) > popupSize.width ) {
		  popupSize.width = comboBox.getWidth( );
		}
		// And set the popup size. 
		popupSize.setSize(popupSize.width, getPopupHeightForRowCount( comboBox.getMaximumRowCount( ) ) );
		// A y equal to the combo's height places the popup just below it.
		Rectangle popupBounds = computePopupBounds(0,comboBox.getBounds().height,popupSize.width,popupSize.height);
		scroller.setMaximumSize( popupBounds.getSize() );
		scroller.setPreferredSize( popupBounds.getSize() );
		scroller.setMinimumSize( popupBounds.getSize() );
		list.invalidate( );
		
		int selectedIndex = comboBox.getSelectedIndex( );
		if ( selectedIndex == -1 ) {
		  list.clearSelection( );
		} 
		else {
		  list.setSelectedIndex(selectedIndex);
		}
		list.ensureIndexIsVisible( list.getSelectedIndex( ) );
		setLightWeightPopupEnabled( comboBox.isLightWeightPopupEnabled( ) );
		show(comboBox,popupBounds.x,popupBounds.y);
	      }
	    });
	}
      };
    basicPopup.getAccessibleContext().setAccessibleParent( comboBox );
    return basicPopup;
  }
}
