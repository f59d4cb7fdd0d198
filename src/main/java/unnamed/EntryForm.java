/*
 * Turns the properties of a single rule container into form fields and stacks them in a plain
 * panel with a margin. The editor for each property is chosen from its legal values or its value
 * type, and a property of any other type gets no field.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;

public class EntryForm extends AbstractFieldForm
{

	public FormField[] createFields(RuleContainer[] entries)
	{
		// Only the first container is used; an empty array throws ArrayIndexOutOfBoundsException.
		RuleContainer entry = entries[ 0 ];
		Property[] properties = entry.getChildren();
        Vector formFields = new Vector();
		for(int i = 0; i < properties.length; i++)
        {
        	FormField formField = createField(properties[ i ]);
            // A null from createField drops that property, so the result can be shorter than
            // properties.
            if(formField != null)
            	formFields.addElement(formField);
        }

        return (FormField[])formFields.toArray( new FormField[0] );
    }
     
    
    public FormField createField(Property property)
    {
    	FormField field = null;
        String labelText = null;
        // SimpleFormItem properties are labelled with their display text and others with their
        // name; newlines then become spaces so each label stays on one line.
        if(property instanceof SimpleFormItem )
        	labelText = ((SimpleFormItem) property).getDisplayText();
        else
       		labelText = property.getName();

		labelText = labelText.replace('\n',' ');
		
		// Checked in this order: legal values, then String, then Integer with the int converter,
		// then Boolean with a tri-state check box. For example, an Integer with legal values gets
		// a combo box.
		if(property.getLegalValues() != null)
        	field = new FormField(labelText, property, new ValueComboView());
		else
			if(property.getValue() instanceof String)
            	field = new FormField(labelText, property, new ValueEditorPanel());
            else
				if(property.getValue() instanceof Integer)
					field = new FormField(labelText, property, ValueConverter.intConverter, new ValueEditorPanel());
				else
					if(property.getValue() instanceof Boolean)
              			field = new FormField(labelText, property, new TriStateCheckBoxEditor());

       	return field;
    }

    
    /**
     * Returns the laid-out column itself with a 5-pixel margin, without the scroll pane and
     * wrapper the base class adds.
     */
    public JPanel createPanel(FormField[] fields)
    {
		Insets margin = new Insets(5, 5, 5, 5);
        JPanel panel = 
        	new JPanel()
            {
				public Insets getInsets()
                {
					return margin;
                }
			};
        Dimension fieldSize = getFieldSize();
        layoutFields(panel, fields, fieldSize);
        return panel;
    }


}
