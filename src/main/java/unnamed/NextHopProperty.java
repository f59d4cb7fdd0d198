package unnamed;

public class NextHopProperty extends Property
{
    public Object baseValue = null;
    public String name = null;
    private final NextHopRecord record;

    public NextHopProperty(NextHopRecord aRecord, String aName, Object defValue)
    {
        record = aRecord;
        baseValue = defValue;
        name = aName;
    }

    public Object getBaseValue()
    {
        return baseValue;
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
     * Overwrites baseValue with no legality check, so getBaseValue returns the last value set
     * rather than the construction default.
     */
    public void setBaseValue(Object aValue)
    {
	    baseValue = aValue;
    }

    public Object[] getLegalValues()
    {
        return null;
    }
}
