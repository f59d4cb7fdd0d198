/*
 * Combo box UI that installs a CustomComboPopup and sets the combo box as that popup's accessible
 * parent.
 */
package unnamed;

import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class CustomComboBoxUI extends BasicComboBoxUI 
{
    @Override
    public ComboPopup createPopup() 
    {
        BasicComboPopup popup = new CustomComboPopup(this, comboBox);
        popup.getAccessibleContext().setAccessibleParent(comboBox);
        return popup;
    }
}
