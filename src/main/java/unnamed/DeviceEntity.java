package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A discovered device with its directed interfaces (DirectedInterfaceInfo).
 */
public class DeviceEntity extends EntityInfo
{
    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

    public List getInterfaces()
    {
        // Both getters return the same list, so changes made through one show in the other.
        return interfaces;
    }

    public List getDirectedInterfaces()
    {
        return interfaces;
    }

    /**
     * A new list of the directed interfaces bound at the given interface, which the caller may
     * sort.
     */
    public Collection getBindPoints(int bindIndex)
    {
        List points = new ArrayList();
        for (Iterator i = interfaces.iterator(); i.hasNext();)
        {
            DirectedInterfaceInfo iface = (DirectedInterfaceInfo)i.next();
            // Matches on the bind index, which is the ifIndex. No match gives an empty list, never
            // null.
            if (iface.getBindIndex() == bindIndex)
                points.add(iface);
        }
        return points;
    }

    public String identifier = null;
    public List interfaces = new ArrayList();
}
