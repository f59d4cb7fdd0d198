package unnamed;

/**
 * One row of a list's DSCP map (.81.36.9.1): the DSCP value, the composite operation it maps to
 * and its name. The operations to choose from are shared by all rows.
 */
public class DscpMapTable extends RuleContainer
{
    /**
     * Static, so setMapValues on any row changes the choices of every row. It is null until set.
     */
    public static Object[] mapValues = null;

    public DscpMapTable()
    {
        addChild(new LabeledItem(" DSCP ", new Integer(0))
        {
            public boolean isReadOnly()
            {
                return true;
            }
        });
        addChild(new LabeledItem(" Map to                  ", null)
        {
            public Object[] getLegalValues()
            {
                return mapValues;
            }
        });
        addChild(new LabeledItem(" Name              ", ""));
    }

    public void setMapValues(Object[] values)
    {
        mapValues = values;
    }

    public Object getValue()
    {
        // The key must match the DSCP child's label exactly, spaces included.
        return getChild(" DSCP ").getValue();
    }
}
