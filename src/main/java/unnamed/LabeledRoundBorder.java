package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;

/**
 * A <code>RoundBorder</code> with a title drawn in a rounded box at its top.<br>
 * Like <code>RoundBorder</code>, it also paints the <code>Component</code>
 * background.
 * <p>
 * Up to two images can be drawn at the top right corner of the border.
 * Each of them is only drawn while its show flag is <code>true</code>.
 */ 
public class LabeledRoundBorder extends RoundBorder {

  /**
   * The <code>FontMetrics</code> of the title font.
   */
  public FontMetrics titleMetrics = null;

  /**
   * The title of the border.
   */
  public String title = null;

  /**
   * The <code>Font</code> used for painting the title.
   */
  public Font titleFont = null;

  /**
   * The insets built for the painted border.
   */
  public Insets contentInsets = null;

  /**
   * The position and size of the title.<br>
   * They are kept here so that the other shapes around the title can be placed.
   */
  public int titleX, titleBaseline, titleWidth, titleHeight, titleTop, boxX;

  // sizes for the box shapes around the title...
  public static int topGap = 4;  // the amount of space between the top inset and the title
  /**
   * The circle diameter; the title box adds 2*boxPadding + boxSize on each side of the text, so 12
   * pixels per side with the defaults.
   */
  public static int boxSize = 4; // the size of the filled circle
  public static int boxPadding = 4; // padding around the filled circle

  /**
   * The image drawn at the top right, left of the end image.
   */
  public Image startImage = null;

  /**
   * The image drawn at the top right corner of the border area.
   */
  public Image endImage = null;

  /**
   * Should the end image be shown or not.
   */
  public boolean showEndImage = true;

  /**
   * Should the start image be shown or not.
   */
  public boolean showStartImage = true;

  /**
   * The bounds of the start image as last painted.
   */
  public Rectangle startImageBounds = null;

  /**
   * The bounds of the end image as last painted.
   */
  public Rectangle endImageBounds = null;

  /**
   * Create a <code>LabeledRoundBorder</code> with the specified radius and title.
   * @param radius the radius
   * @param title the title to set
   */
  public LabeledRoundBorder(int radius,String title) {
    // The base insets are fixed to the radius here; the title space is added on top of a copy in
    // getBorderInsets.
    super(radius);
    this.title = title;
    // With no Graphics this leaves the font and metrics null, so no title space is reserved until
    // a component supplies a Graphics.
    updateTitleFont(null);
  }

  /**
   * Prevent the text from overwriting the box lines...
   * @param component the component which uses the border
   */
  public Insets getBorderInsets(Component component) {
    // Called on every layout and paint, so the title font follows the current font of the
    // component's Graphics, which is disposed of once read.
    Graphics graphics = component.getGraphics();
    updateTitleFont(graphics);
    if (graphics != null) graphics.dispose();
    Insets insets = super.getBorderInsets(component);
    // A copy is made because the base class returns one shared Insets object; growing it in place
    // would add the title height again on every call.
    contentInsets = new Insets(insets.top,insets.left,insets.bottom,insets.right);
    if (titleMetrics != null && title != null) {
      // The title width is capped at the component width minus 50, so long titles are ellipsized
      // instead of running past the corners; a very narrow component gives a negative width.
      titleWidth = Math.min(titleMetrics.stringWidth(title),component.getWidth() - 50);
      titleHeight = titleMetrics.getHeight();
      // X position of the text...
      titleX = (((int)component.getBounds().getWidth()) - (titleWidth + 2 * (2*boxPadding + boxSize))) /2 + contentInsets.left;
      // Y position of the text...
      titleBaseline =  contentInsets.top - topGap + titleHeight - titleMetrics.getDescent();
      // titleTop is the top of the glyphs, used as the top edge of the rounded box around the
      // title.
      titleTop = titleBaseline - titleMetrics.getAscent();
      // X position of the box around the title
      boxX = titleX - 2*boxPadding - boxSize; // left of the text - padding - size of the circle
      // now increase the top inset to ensure no text overlaps
      contentInsets.top += topGap + titleHeight + 3;
    }
    // The returned object is a fresh copy, so callers may change it without touching the base
    // insets.
    return contentInsets;
  }

  /**
   * Update the font of the title.<br>
   * The font is derived from the font of the given <code>Graphics</code>.
   */
  public void updateTitleFont(Graphics graphics) {
    // A null Graphics, as from a component not yet displayed, leaves the previous font and metrics
    // in place.
    if (graphics != null) {
      Font font = graphics.getFont();
      int fontSize = font.getSize();
      // a bold, slightly larger font...
      titleFont = new Font(font.getName(),Font.BOLD,fontSize + 4);
      titleMetrics = graphics.getFontMetrics(titleFont);
    }
  }

  /**
   * Draw the area of the <code>Component</code> and the title.
   */
  public void paintBorder(Component component,Graphics graphics,int x,int y,int width,int height) {
    // This also recomputes the title position fields that the drawing below relies on.
    Insets insets = getBorderInsets(component);
    // fill the area within aligned with the insets...
    graphics.setColor(component.getBackground());
    // The content area is filled first so the base class can then paint the corners and the border
    // strip over it.
    graphics.fillRect(x + insets.left,y + insets.top,width - insets.left - insets.right,height - insets.top - insets.bottom);

    super.paintBorder(component,graphics,x,y,width,height);
    graphics.setColor(component.getForeground());

    // draw the title if any...
    if (title != null) {
      // Only a fallback when no font was set; titleMetrics stays unchanged if the font already
      // exists.
      if (titleFont == null) updateTitleFont(graphics);
      // draw the strokes of the shape sides
      Graphics2D g2d = (Graphics2D)graphics;
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        // the rectangle line around the text
        graphics.drawRoundRect(boxX,titleTop,titleWidth + 2*(2*boxPadding + boxSize),titleHeight,10,10);
      // the circles at each side of the text...
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
      // Circle centred vertically in the title box, padding in from its left edge; example:
      // titleHeight 20 and boxSize 4 give an offset of 8.
      graphics.fillArc(boxX + boxPadding,titleTop + (titleHeight - boxSize)/2,boxSize,boxSize,0,360);
      // The right circle starts after the left pad, left circle, pad, text and another pad:
      // titleWidth + 3*boxPadding + boxSize from boxX.
      graphics.fillArc(boxX + titleWidth + 3*boxPadding + boxSize,titleTop + (titleHeight - boxSize)/2,boxSize,boxSize,0,360);
      // draw the text ellipsized if needed...
      graphics.setFont(titleFont);
      // The text is cut to titleWidth because that width may have been capped below the real
      // string width.
      graphics.drawString(ellipsize(title,titleMetrics,titleWidth).toString(),titleX,titleBaseline);
    }

    // draw the images...
    int endSize = 0;
    int startSize = 0;
    // The end image sits at the top right, kept clear of the rounded corner by the radius, 1 pixel
    // below the top line.
    if (endImage != null && isShowEndImage()) {
      endSize = endImage.getWidth(null);
      // The bounds are kept for later hit tests; they are only refreshed while the image is shown,
      // so the last painted bounds remain after it is hidden.
      endImageBounds = new Rectangle(x + width - super.radius - endSize,y + 1,endSize,endImage.getHeight(null));
      graphics.drawImage(endImage,x + width - super.radius - endSize,y + 1,null);
    }
    if (startImage != null && isShowStartImage()) {
      startSize = startImage.getWidth(null);
      // The start image is placed left of the end image with a 2 pixel gap; if the end image is
      // hidden, endSize stays 0 and it moves to the corner.
      startImageBounds = new Rectangle(x + width - super.radius - endSize - startSize - 2,y + 1,startSize,startImage.getHeight(null));
      graphics.drawImage(startImage,x + width - super.radius - endSize - startSize - 2,y + 1,null);
    }
  }

  /**
   * Utility method for ellipsizing a string.<br>
   * @param label The Text to be ellipsized.
   * @param metrics The <code>FontMetrics</code> of the current font.
   * @param maxWidth The maximal width.
   * @return The ellipsized String.
   */
  public String ellipsize(String label,FontMetrics metrics,int maxWidth) {
    // A label that already fits is returned as is, without the "...".
    if (metrics.stringWidth(label) <= maxWidth) return label;
    while (label.length() > 1 && metrics.stringWidth(label + "...") > maxWidth) label = label.substring(0,label.length() - 2);
    return label + "...";
  }

  /**
   * The border is always opaque.
   * @return always <code>true</code>.
   */
  public boolean isBorderOpaque() {
    // Opaque because paintBorder fills the whole area with the background.
    return true;
  }

  /**
   * Should the start image be shown or not.
   * @return <code>true</code> if the start image is shown.
   */
  public boolean isShowStartImage() {
    return showStartImage;
  }

  /**
   * Should the end image be shown or not.
   * @return <code>true</code> if the end image is shown.
   */
  public boolean isShowEndImage() {
    return showEndImage;
  }
}
