package unnamed;

import javax.swing.JLabel;

/**
 * Text-only node; the icon is cleared after the base render.
 */
public class TextNodeData extends ListSource {

    public TextNodeData(String iconName, String text) {
        super(iconName, text);
    }

    public void render(JLabel label) {
        super.render(label);
        label.setIcon(null);
    }
}
