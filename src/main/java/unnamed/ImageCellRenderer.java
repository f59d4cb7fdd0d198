package unnamed;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import lucent.util.ViewUtils;

/**
 * TableCellRenderer that shows an icon, given directly or named by a string.
 */
public class ImageCellRenderer extends DefaultTableCellRenderer{ 
  
  /**
   * Unused by setValue; the image name always gets ".gif".
   */
  public String suffix = "";

  /**
   * Shows an ImageIcon as is, or loads "<value>.gif" for a String value.
   */
  public void setValue(Object value){
    this.setHorizontalAlignment(SwingConstants.CENTER);
    // Any other value type leaves the previous icon in place.
    if (value instanceof ImageIcon) {
      setIcon((ImageIcon) value);
    }
    if(value instanceof String) {
      // A String names an image resource by adding ".gif".
      String resourceName = ((String)value) + ".gif";
      // A new ImageIcon is loaded on every call; nothing is cached between cells.
      ImageIcon icon = new ImageIcon(ViewUtils.getImageLocation(resourceName));
      setIcon( icon );
    }
  }
}
