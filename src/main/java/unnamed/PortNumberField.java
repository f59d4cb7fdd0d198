/*
 * A text field that holds only a whole number. Its document drops every non-digit with a beep, and
 * its value is read and written through a US number format with integer parsing and no grouping.
 */
package unnamed;

import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class PortNumberField extends JTextField
{
    private Toolkit toolkit;

    private NumberFormat numberFormat;

    public PortNumberField(int value, int columns)
    {
        super(columns);
        toolkit = Toolkit.getDefaultToolkit();
        numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setParseIntegerOnly(true);
        // Without this, 12345 would be formatted as "12,345" and the comma would be dropped with a
        // beep on insert.
        numberFormat.setGroupingUsed(false);
        setValue(value);
    }

    public int getValue()
    {
        int retval = 0;
        try {
            // Empty or unparsable text beeps and yields 0.
            retval = numberFormat.parse(getText()).intValue();
        } catch (ParseException e) {
            toolkit.beep();
        }
        return retval;
    }

    public void setValue(int value)
    {
        setText(numberFormat.format(value));
    }

    public Document createDefaultModel()
    {
        return new PlainDocument() {

            public void insertString(int offs, String str, AttributeSet a)
                throws BadLocationException 
		{
                char[] source = str.toCharArray();
                char[] result = new char[source.length];
                int j = 0;

                // Example: pasting "8a0" inserts "80" and beeps once; a leading minus sign is
                // dropped the same way.
                for (int i = 0; i < result.length; i++) 
		    {
                    if (Character.isDigit(source[i])) 
			{
                        result[j++] = source[i];
			}
                    else 
			{
                        toolkit.beep();
			}
		}
                super.insertString(offs, new String(result, 0, j), a);
	    }
	};
    }
}
