package unnamed;

/**
 * A named property of a device row that holds its value directly.
 * It is read-only while the entity of the row's interface has kind 2.
 */
public class PropertyItem extends Property
{
    public PropertyItem(DeviceInfoNode row, String name, Object value)
    {
        node = row;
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
