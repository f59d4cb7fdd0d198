package unnamed;

/**
 * One direction of a device interface that policy lists are bound to. Its label is the row
 * index of the binding, "ifIndex.direction.subIndex"; each kind of list (see PbrEntry.getKind)
 * has one slot holding the type of the list bound here, 200 meaning none.
 */
public class DirectedInterfaceInfo
{
    public DirectedInterfaceInfo()
    {
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    /**
     * Takes the interface index, the direction and the sub-index from the dotted label, for
     * example "12.1.0"; parts that are left out keep their defaults.
     */
    public void setLabel(String label)
    {
        this.label = label;
        // "12.1.0" gives index 12, direction "1" and sub-index 0. A shorter label on a later call
        // leaves the earlier direction and sub-index in place. A null label or a non-numeric part
        // throws.
        String[] parts = label.trim().split("\\.");
        index = Integer.parseInt(parts[0]);
        if (parts.length > 1)
            direction = parts[1];
        if (parts.length > 2)
            subIndex = Integer.parseInt(parts[2]);
    }

    public void setBoundType(int type, int kind)
    {
        // kind must lie in 0..7, the size of boundTypes, or ArrayIndexOutOfBoundsException is
        // thrown.
        boundTypes[kind] = type;
    }

    public void setDevice(DeviceEntity device)
    {
        this.device = device;
    }

    public void setAlias(String alias)
    {
        this.alias = alias;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPortId(String portId)
    {
        this.portId = portId;
    }

    /** the ifIndex of the interface */
    public int getIndex()
    {
        return index;
    }

    public int getIfIndex()
    {
        return index;
    }

    public int getBindIndex()
    {
        return index;
    }

    public String getDirection()
    {
        return direction;
    }

    public int getMajorIndex()
    {
        // Parsed on every call; a non-numeric direction throws NumberFormatException.
        return Integer.parseInt(direction);
    }

    public int getMinorIndex()
    {
        return subIndex;
    }

    public int getSubIndex()
    {
        return subIndex;
    }

    /** the ifIndex when traffic enters through this direction (1), else 0 */
    public int getUpInterface()
    {
        // Example: label "12.1.0" gives 12 here and 0 from getDownInterface.
        return getMajorIndex() == 1 ? index : 0;
    }

    /** the ifIndex when traffic leaves through this direction (2), else 0 */
    public int getDownInterface()
    {
        return getMajorIndex() == 2 ? index : 0;
    }

    public DirectedInterfaceInfo getInterface()
    {
        return this;
    }

    public String getDeviceAddress()
    {
        // Throws NullPointerException until setDevice has been called.
        return device.getIp();
    }

    public EntityInfo getEntity()
    {
        return device;
    }

    public EntityInfo getDevice()
    {
        return device;
    }

    public String getName()
    {
        return name;
    }

    public String getInterfaceName()
    {
        return name;
    }

    /**
     * The slots are kept up to date by bindPbr, so there is nothing to reload.
     */
    public void refresh()
    {
    }

    public int getPortFor(int kind)
    {
        return boundTypes[kind];
    }

    public int getListId(int kind)
    {
        return boundTypes[kind];
    }

    public int getFieldValue(int kind)
    {
        return boundTypes[kind];
    }

    public int getActiveType(int kind)
    {
        return boundTypes[kind];
    }

    public void bindPbr(int type, int kind)
    {
        boundTypes[kind] = type;
    }

    public String toString()
    {
        // A null name prints as "null", for example "null - 1".
        return name + " - " + direction;
    }

    public int position = 0;
    public int state = 0;
    public String label = null;
    public int index = 0;
    /**
     * The default "0" is neither 1 nor 2, so both getUpInterface and getDownInterface return 0.
     */
    public String direction = "0";
    public int subIndex = 0;
    /**
     * Eight slots for kinds 0..7. They start at 0, not 200, until something is bound.
     */
    public int[] boundTypes = new int[8];
    public DeviceEntity device = null;
    public String alias = null;
    public String name = null;
    public String portId = null;
}
