/*
 * Swing text field for a DSCP value, either a number from 0 to 63 or the wildcard "*", using the
 * same scheme as the address field. Edits recolour the text black or red through isValidValue, and
 * focus loss keeps valid text in lastValidValue or restores it. The combo box passed in is stored
 * and disabled at construction.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DscpField extends JTextField implements FocusListener
{
    /**
     * Starts as the wildcard, which isValidValue accepts without parsing.
     */
    public String lastValidValue = "*" ;
    public JComboBox comboBox = null;

    public DscpField(JComboBox aComboBox)
    {
        this.addFocusListener(this);
        setText(lastValidValue);
        this.comboBox = aComboBox;
        this.comboBox.setEnabled(false);

        this.getDocument().addDocumentListener(new DocumentListener() {

            public void changedUpdate(DocumentEvent e)
            {
                updateColor();
            }

            public void insertUpdate(DocumentEvent e)
            {
                updateColor();
            }

            public void removeUpdate(DocumentEvent e)
            {
                updateColor();
            }

            public void updateColor()
            {
                if (isValidValue(getText())) {
                    setForeground(Color.black);
                }
                else {
                    setForeground(Color.red);
                }
            }
        });
    }

    public void focusLost(FocusEvent e)
    {
        if (isValidValue(getText()))
            lastValidValue = getText();
        else
            setText(lastValidValue);

    }

    public boolean isValidValue(Object newValue)
    {
       if (newValue.equals("*")) {
               return true;
       }
       try {
            // No sign check follows, so "+7" parses to 7 and "-0" to 0, and both pass; "64" fails
            // the range test.
            int dscp = Integer.parseInt(newValue.toString());
            if ((dscp < 0) || (dscp > 63))
                return false;
       }
       catch (NumberFormatException e) {
                return false;   // Any failure to parse token, declare the value illegal.
       }
       return true;
    }


    public void focusGained(FocusEvent e)
    {
    }
}
