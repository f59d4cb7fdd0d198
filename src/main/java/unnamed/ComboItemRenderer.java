/*
 * Combo box renderer in which only the selected entry is opaque, so the other entries show the
 * list's background behind their text.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class ComboItemRenderer extends BasicComboBoxRenderer {
    /**
     * Only selected cells paint their background.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        setOpaque(isSelected);

        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
