package unnamed;

/**
 * A property that keeps its own name and value, with no group; subclasses add the side effects
 * of setting it.
 */
public class LabeledItem extends PolicyProperty
{
    /**
     * Passes null as the group and keeps the name and value as given.
     */
    public LabeledItem(String name, Object value)
    {
        super(null, name, value);
    }
}
