/*
 * Cell editor whose text field only takes text that parses as an int. A PlainDocument subclass
 * builds the text each insertion or removal would produce in a reused buffer and drops the edit
 * when Integer.parseInt fails. getCellEditorValue turns the text into an Integer, or null when the
 * text is empty.
 */
package unnamed;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public class IntegerCellEditor extends EditableTableCellEditor{

public PlainDocument      document = null;
public JComboBox          comboBox2 = new JComboBox();
public DefaultComboBoxModel comboModel2 = new DefaultComboBoxModel();
public boolean             updating = false;


public IntegerCellEditor( final JTextField field, AbstractEditableTableModel model){
    super(field,model);
    // document that only accepts integer text within the configured bounds
    document = new PlainDocument(){
        private JTextComponent textComponent;
        public boolean hasMin=false;
        public boolean hasMax=false;
        public int minValue =Integer.MIN_VALUE;
        public int maxValue =Integer.MAX_VALUE;
        public int maxLength =20; //default
        public boolean allowInvalid =false;
        // Scratch copy of the field's text, cleared before each check.
        public StringBuffer buffer =  new StringBuffer();

        {
            textComponent =(JTextComponent)field;
        }
        public boolean isAllowInvalid()
        {
            return allowInvalid;
        }
        public void remove(int offset, int length) throws BadLocationException
            {
            int value =0;
            boolean err =false;
            String text = textComponent.getText();
            buffer.delete(0,buffer.length());
            buffer.append(text);
            // A removal is checked on the text it would leave. For example, removing "5" from "-5"
            // leaves "-", which parseInt rejects, so the edit is dropped. Emptying the field is
            // always allowed.
            String valString = buffer.delete(offset,(offset + length)).toString();
            if (valString.length() == 0)
                super.remove(offset,length);
            else
                try{
                    value = Integer.parseInt(valString);
                    }
                        catch (Exception e){
                        err = true;
                        if (isAllowInvalid())
                            super.remove(offset,length);
                        return;
                        }
                if (!err)
                    super.remove(offset,length);

        }


        public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
        {
            int value =0;
            String text = textComponent.getText();
            boolean err =false;
            buffer.delete(0,buffer.length());
            buffer.append(text);
            // An insertion is checked on the text it would produce. For example, typing "a" after
            // "12" gives "12a", which is dropped, as is any number outside the int range, because
            // parseInt fails on it.
            String valString = buffer.insert(offset,str).toString();
            try{
                 value = Integer.parseInt(valString);
                    }
                        catch (Exception e){
                        err = true;
                        if (isAllowInvalid())
                            super.insertString(offset,str,attr);
                        return;
                        }
                // The bounds apply only when hasMin or hasMax is true.
                if (hasMin && value < minValue)
                    return ;
                if (hasMax && value > maxValue)
                    return ;
                // The length limit still catches text that parses, such as a number written with
                // many leading zeros.
                if (valString.length() > maxLength)
                {
                    return ;
                }
                if (!err)
                    super.insertString(offset,str,attr);
        }
    };
    field.setDocument(document);
    addTextListener(field);
    // With DefaultCellEditor a count of zero lets any mouse event start editing.
    super.setClickCountToStart(0);

}

public Object getCellEditorValue()
{
        Object value = super.getCellEditorValue();
        // Empty text gives null and other text gives an Integer from parseInt. An Integer passes
        // through unchanged, and any other type gives null.
        if (value instanceof String)
             if (((String)value).length() == 0)
                  return null;
             else
               return new Integer(Integer.parseInt((String)value));
        else if (value instanceof Integer)
            return value;
        else
            return null;
}

}
