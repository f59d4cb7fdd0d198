package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * Toolbar-style button whose border and icon follow its own pressed and hover flags rather than
 * the look-and-feel rollover handling.
 */
public class RolloverButton extends JButton {
 
  public Icon normalIcon = new ImageIcon();
  public Icon rolloverIcon = new ImageIcon();
  public boolean textEnabled = true;
  public boolean iconEnabled = true;
  public boolean pressed = false;
  public boolean hovered = false;
  public Border emptyBorder = BorderFactory.createEmptyBorder();
  public Border hoverBorder = new SoftBevelBorder(SoftBevelBorder.RAISED, Color.lightGray, Color.gray);
  public Border pressedBorder = BorderFactory.createLoweredBevelBorder();
 
  /**
   * Constructs a RolloverButton object with the specified name (label),
   * normal icon and rollover icon
   * @param name the title of the button (used for name, tooltip and as button text)
   * @param normalIcon the icon to display normally
   * @param rolloverIcon the icon to display when hovering
   */
  public RolloverButton(String name, Icon normalIcon, Icon rolloverIcon) {
    super(name, normalIcon);

    // A MetalButtonUI whose select color is light gray, so the pressed fill matches the lowered
    // bevel border.
    setUI(new MetalButtonUI() {
     public void installDefaults(AbstractButton button) {
       super.installDefaults(button);
       selectColor = Color.lightGray;
     }
    });

    //sets the name and tooltip to the title of the button
    setName(name);
    setToolTipText(name);

    //sets size of buttons
    Dimension d = new Dimension(78, 45);
    // Preferred, maximum and minimum are all set so layouts keep every button at exactly 78 by 45.
    this.setPreferredSize(d);
    this.setMaximumSize(d);
    this.setMinimumSize(d);

    //positions text correctly
    setVerticalTextPosition(SwingConstants.BOTTOM);
    setHorizontalTextPosition(SwingConstants.CENTER);

    //sets the border to an empty border
    setBorder(emptyBorder);

    //removes the ugly dotted border
    setFocusPainted(false);

    //sets the normal and rollover icons; the superclass constructor's setIcon ran before the
    //fields were set, so the normal icon is shown from here
    this.normalIcon = normalIcon;
    super.setIcon(normalIcon);
    // With no rollover icon the normal icon is reused, so updateAppearance never has to handle a
    // null rollover icon.
    if (rolloverIcon != null) this.rolloverIcon = rolloverIcon;
     else this.rolloverIcon = normalIcon;

    //sets the font a little smaller
    setFont(new Font(getFont().getName(), 
                     Font.PLAIN, 
                     getFont().getSize() - 2));

    //adds the mouse listener
    addMouseListener(mouseListener);
  }
  
  /**
   * Drops the text and shrinks the button to 35 by 30, leaving only the normal icon.
   */
  public void makeCompact() {
    textEnabled = false;
    iconEnabled = true;
    // Calls the superclass setter because the override below only records the icon and repaints
    // from state.
    super.setIcon(normalIcon);    
    setText("");
    
    //sets size of buttons
    Dimension d = new Dimension(35, 30);
    this.setPreferredSize(d);
    this.setMaximumSize(d);
    this.setMinimumSize(d);    
  }
 
  /**
   * Selection changes the border, so appearance is recomputed on every call.
   */
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    updateAppearance();
  }
 
  /**
   * Sets the button appearance depending on its state (selection, pressed, hover, etc)
   */
  public void updateAppearance() {
    // A disabled button drops any pending press or hover, so it does not come back pressed when
    // re-enabled.
    if (!isEnabled()) {
      setBorder(emptyBorder);
      pressed = false;
      hovered = false;
      return;
    }
 
    // Pressed shows only while the pointer is still over the button; dragging off shows the plain
    // look until it re-enters.
    if (isSelected() || (pressed && hovered) ) {
      setBorder(pressedBorder);
      if (iconEnabled) super.setIcon(rolloverIcon);
 
    } else if (hovered) {
      //if the mouse is hovered over the enabled button, show the "on" border and icon
      setBorder(hoverBorder);
      if (iconEnabled) super.setIcon(rolloverIcon);
 
    } else {
      //otherwise, show the "off" border and normal icon
      setBorder(emptyBorder);
      if (iconEnabled) super.setIcon(normalIcon);
    }
  }
 
  public void setRolloverIcon(Icon rolloverIcon) {
    super.setRolloverIcon(rolloverIcon);
    this.rolloverIcon = rolloverIcon;
  }
 
  /**
   * Only records the icon; which icon is shown is decided by updateAppearance from the current
   * state.
   */
  public void setIcon(Icon normalIcon) {
    this.normalIcon = normalIcon;
    updateAppearance();
  }
 
  //listens to mouse changes and responds to them
  private MouseAdapter mouseListener = new MouseAdapter() {
    public void mousePressed(MouseEvent me) {
      // Flags change only while enabled, but appearance is refreshed either way so a disabled
      // button resets.
      if (isEnabled()) pressed = true;
      updateAppearance();
    }
    public void mouseReleased(MouseEvent me) {
      if (isEnabled()) pressed = false;
      updateAppearance();
    }
    public void mouseEntered(MouseEvent me) {
      if (isEnabled()) hovered = true;
      updateAppearance();
    }
    public void mouseExited(MouseEvent me) {
      if (isEnabled()) hovered = false;
      updateAppearance();
    }
  };
}
