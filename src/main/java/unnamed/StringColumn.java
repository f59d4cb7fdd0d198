package unnamed;

import javax.swing.ImageIcon;

/**
 * This is the most basic column type, and uses the given property to 
 * get the value for this column.<br>
 * This column will use the class of the property binded to this
 * column so it only supports sorting for basic types handled by
 * <code>Comparable</code>.
 */
public class StringColumn 
             extends BeanColumn
{
  public StringColumn(Property property)
  {
    super(property.getName(),property.isReadOnly(),property.getName());
     Object value = property.getValue();
     // The class is taken from the sample value only when it is non-null and tracking is on;
     // otherwise the BeanColumn default, its own class, stays.
     valueClass = (value != null && trackValueClass) ? value.getClass() : valueClass;
  }
  
  public StringColumn(String heading, Property property)
  {
    // The heading may differ from the property name, but the name remains the key used to find the
    // child in each row.
    super(heading, property.isReadOnly(), property.getName());
     Object value = property.getValue();
     valueClass = (value != null && trackValueClass) ? value.getClass() : valueClass;
  } 
   
  /////////////////////////////////////////////////////////
  // Custom Implementation
  /////////////////////////////////////////////////////////

/**
 * Formats the value as text; missing values and images give an empty text.
 */
  public String formatValue(Object row)
  {
    // Image values format to empty text since they are rendered as icons, not strings.
    if (getValue(row) == null)
      return "";
    else if (getValue(row) instanceof ImageIcon)
    	return "";
    else
      return getValue(row).toString();
  }
}
