/*
 * Data shown on one tree node: a view name, a display text, a property map and an optional popup
 * menu. render copies the text and tooltip onto the renderer's label; subclasses can override
 * getTooltip or render to add more.
 */
package unnamed;

import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;

public class ListSource {
    public String name;
    public String text;
    /**
     * Null until setProperties is called; the network root never receives a map.
     */
    public Map properties;
    public JPopupMenu popupMenu = null; // not needed for all items.

    public ListSource(String name, String text) {
        this.name = name;
        this.text = text;
    }

    /**
     * Sets text and tooltip only; an icon the label already has is left in place.
     */
    public void render(JLabel label) {
        label.setText(getText());
        label.setToolTipText(getTooltip());
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public Map getProperties() {
        return properties;
    }

    public void setProperties(Map properties) {
        this.properties = properties;
    }

    public String toString() {
        return getText();
    }

    // no tooltip by default
    public String getTooltip() {
        return null;
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }
}
