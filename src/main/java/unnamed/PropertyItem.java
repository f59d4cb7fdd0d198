package unnamed;

/**
 * A named property of a device row that holds its value directly.
 * It is read-only while the entity of the row's interface has kind 2.
 */
public class PropertyItem extends Property
{
    public PropertyItem(DeviceInfoNode me, String name, Object value)
    {
        node = me;
        // baseValue and label are cleared first and then assigned, so the net effect is value and
        // name.
        baseValue = null;
        label = null;
        baseValue = value;
        label = name;
    }

    @Override
    public Object getBaseValue()
    {
        return baseValue;
    }

    @Override
    public String getName()
    {
        return label;
    }

    @Override
    public boolean isReadOnly()
    {
        EntityInfo entityInfo = node.interfaceRef.getEntity();
        // This throws if the interface has no entity. Subclasses that override isReadOnly avoid
        // that lookup.
        return entityInfo.getEntityKind() == 2;
    }

    @Override
    public void setBaseValue(Object value)
    {
        baseValue = value;
    }

    @Override
    public Object[] getLegalValues()
    {
        return null;
    }
    public Object baseValue;
    public String label;
    private final DeviceInfoNode node;
}
