package jaltatia.apptool;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;

import lucent.util.ViewUtils;

/**
 * An ImageIcon that carries a label, used as its string form.
 * Paints nothing while it has no image.
 */
public class StringImageIcon extends ImageIcon {

  /**
   * The label stays "unknown" only until the constructor runs; a null aString replaces it with
   * null, so toString can return null.
   */
  public String label = "unknown";

  public StringImageIcon(String aFileOrResourceName, String aString) {
    if (aFileOrResourceName != null)
      setImage(ViewUtils.loadImage(aFileOrResourceName));
    label = aString;
  }

  public String toString() {
    return label;
  }

  /**
   * Without a loaded image nothing is painted, so a label-only icon takes no space visually but
   * still shows its label wherever toString is used.
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    if (getImage() != null)
      super.paintIcon(c, g, x, y);
  }
}
