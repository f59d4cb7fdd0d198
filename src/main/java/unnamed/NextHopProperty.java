package unnamed;

public class NextHopProperty extends Property
{
    public Object defaultValue = null;
    public String name = null;
    private final NextHopRecord record;

    public NextHopProperty(NextHopRecord aRecord, String aName, Object defValue)
    {
        record = aRecord;
        defaultValue = defValue;
        name = aName;
    }

    public Object getBaseValue()
    {
        return defaultValue;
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
     * Overwrites defaultValue with no legality check, so getBaseValue returns the last value set
     * rather than the construction default.
     */
    public void setBaseValue(Object aValue)
    {
	    defaultValue = aValue;
    }

    public Object[] getLegalValues()
    {
        return null;
    }
}
