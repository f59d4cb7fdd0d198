/*
 * Combo view whose value is only the selected item, never the typed text.
 */
package unnamed;

public class ValueComboView extends ComboTextView {



    public Object getValue()
    {

	return getComboBox().getSelectedItem();
    }

}
