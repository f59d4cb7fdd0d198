/*
 * List node for a device module that renders like its parent class but without an icon.
 */
package unnamed;

import javax.swing.JLabel;

public class DeviceNodeData extends ListSource
{
	public EntityInfo module = null;

	public DeviceNodeData(String viewName, String display, EntityInfo module)
	{
		super(viewName, display);
		this.module = module;
	}


	public void render(JLabel c)
	{
		c.setIcon(null);

		super.render(c);
	}
}
