/*
 * Property with neutral defaults: no name, null value, ignored writes, editable, no legal-value
 * list, and display text equal to the name.
 */
package unnamed;

public class SimpleFormItem extends Property
{
    public SimpleFormItem()
    {
    }

    public String getName()
    {
        return null;
    }

    public Object getBaseValue()
    {
        return null;
    }

    public void setBaseValue( Object obj )
    {
    }

    public boolean isReadOnly()
    {
        return false;
    }

    public Object[] getLegalValues()
    {
        return null;
    }

    public String getDisplayText()
    {
        return getName();
    }
}
