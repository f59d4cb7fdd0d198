/*
 * Node data for plain text nodes; it renders like ListSource but removes any icon.
 */
package unnamed;

import javax.swing.JLabel;

public class TextNodeData extends ListSource {

    public TextNodeData(String viewName, String text) {
        super(viewName, text);
    }

    public void render(JLabel label) {
        super.render(label);
        label.setIcon(null);
    }
}
