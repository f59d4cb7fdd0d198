/*
 * Callback receiving the clicked component and the point of the click.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;

public interface ClickListener 
{
	public abstract void onClick( Component comp, Point where );
}
