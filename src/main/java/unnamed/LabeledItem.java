package unnamed;

/**
 * A property that keeps its own name and value; subclasses add the side effects of setting it.
 */
public class LabeledItem extends Property
{
    public Object value = null;
    public String name = null;

    public LabeledItem(String name, Object value)
    {
        this.name = name;
        this.value = value;
    }

    public Object getBaseValue()
    {
        return value;
    }

    public String getName()
    {
        return name;
    }

    public boolean isReadOnly()
    {
        return false;
    }

    /**
     * Stores the value only; subclasses call this first and then write it to their item.
     */
    public void setBaseValue(Object value)
    {
        this.value = value;
    }

    public Object[] getLegalValues()
    {
        return null;
    }
}
