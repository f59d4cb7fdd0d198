package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

/**
 * A border with the side of the edges and rounded corners.<br>
 * The corners and the border area are filled with the background of the
 * <code>Component</code>, and the outline is drawn with its foreground.
 */
public class RoundBorder extends AbstractBorder {
  /**
   * Both colours are taken from the component on each paint, so setting them by hand has no
   * lasting effect.
   */
  public Color background; // used to fill the corners and the border area
  public Color foreground;
  public int radius = 5;
  private Insets insets = null;

  /**
   * Create a <code>RoundBorder</code> with the specified radius.
   * @param radius the radius of the corners, also used for the insets
   */
  public RoundBorder(int radius) {
    // The insets equal the radius on all sides, so the border strip is exactly as wide as the
    // corner curve.
    super();
    this.radius = radius;
    insets = new Insets(this.radius,this.radius,this.radius,this.radius);
  }

  /**
   * Draw the fill, edge and rounded corner.
   */
  public void paintBorder(Component component,Graphics graphics,int x,int y,int width,int height) {

    background = component.getBackground();
    foreground = component.getForeground();

    int yOffset = y;
    int theHeight = height;
    int xOffset = x;
    int theWidth = width;
    graphics.setColor(background);
    // fill the corners with the background color
    graphics.fillArc(xOffset,yOffset,radius*2,radius*2,90,90);
    // The -1 makes the arc's right edge land on the last pixel column, width - 1, where the right
    // side line is drawn.
    graphics.fillArc(xOffset + theWidth - 2*radius - 1,yOffset,radius*2,radius*2,0,90);
    graphics.fillArc(xOffset,yOffset + theHeight - radius*2 - 1,radius*2,radius*2,180,90);
    graphics.fillArc(xOffset + theWidth - radius*2 - 1,yOffset + theHeight - radius*2 - 1,radius*2,radius*2,270,90);
    // fill the border area with the background color
    Insets insets = getBorderInsets(component);
    // The top strip uses insets.top rather than the radius, so a subclass with a larger top inset
    // gets its whole title area filled; it starts 1 pixel down to spare the outline.
    graphics.fillRect(xOffset + radius,yOffset + 1,theWidth - radius*2,insets.top - 1);
    // The other strips are 1 pixel thinner than the radius so the fill stops short of the outline
    // drawn afterwards.
    graphics.fillRect(xOffset + radius,yOffset + theHeight - radius,theWidth - radius*2,radius - 1);
    graphics.fillRect(xOffset + 1,yOffset + radius,radius - 1,theHeight - radius*2);
    graphics.fillRect(xOffset + theWidth - radius,yOffset + radius,radius - 1,theHeight - radius*2);

    // draw the strokes of the shape sides
    Graphics2D g2d = (Graphics2D)graphics;
    // Antialiasing only for the outline; it is switched off at the end so later painting on this
    // Graphics is not affected.
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

    // the border around
    graphics.setColor(foreground);
    graphics.drawLine(xOffset + radius,yOffset          ,xOffset + theWidth - radius,yOffset            );
    // Bottom and right lines sit at height - 1 and width - 1, the last pixel inside the bounds.
    graphics.drawLine(xOffset + radius,yOffset + theHeight - 1,xOffset + theWidth - radius,yOffset + theHeight - 1);
    graphics.drawLine(xOffset        ,yOffset + radius      ,xOffset                ,yOffset + theHeight - radius);
    graphics.drawLine(xOffset + theWidth - 1,yOffset + radius      ,xOffset + theWidth - 1,yOffset + theHeight - radius);

    // draw the four corners
    graphics.drawArc(xOffset,yOffset,radius*2,radius*2,90,90);
    graphics.drawArc(xOffset + theWidth - radius*2 - 1,yOffset,radius*2,radius*2,0,90);
    graphics.drawArc(xOffset,yOffset + theHeight - radius*2 - 1,radius*2,radius*2,180,90);
    graphics.drawArc(xOffset + theWidth - radius*2 - 1,yOffset + theHeight - radius*2 - 1,radius*2,radius*2,270,90);
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
  }

  /**
   * Returns the insets, equal to the radius on each side.
   * @param component the component which uses the border
   */
  public Insets getBorderInsets(Component component) {
    // The same Insets object is returned to every caller; changing it changes the border for all
    // of them.
    return insets;
  }
}
