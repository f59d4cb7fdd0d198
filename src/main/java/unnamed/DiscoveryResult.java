package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The entities found by a discovery and the directed interfaces of its devices.
 */
public class DiscoveryResult
{
    public void setSegments(List segments)
    {
        this.segments = segments;
    }

    public void setDevices(List devices)
    {
        this.devices = devices;
    }

    public void setRoutes(List routes)
    {
        this.routes = routes;
    }

    /**
     * Gathers the entities, and the interfaces of the DeviceEntity ones, from the lists set.
     */
    public void build()
    {
        // Fresh lists on every build, so a second call does not duplicate entries.
        entities = new ArrayList();
        // Order is segments, then devices, then routes.
        entities.addAll(segments);
        entities.addAll(devices);
        entities.addAll(routes);
        interfaces = new ArrayList();
        // Interfaces come from the segments list, and each entry there is cast to DeviceEntity. A
        // null list set earlier makes build throw.
        for (Iterator i = segments.iterator(); i.hasNext();)
            interfaces.addAll(((DeviceEntity)i.next()).getInterfaces());
    }

    public List getEntities()
    {
        return entities;
    }

    public List getInterfaces()
    {
        return interfaces;
    }

    public List segments = new ArrayList();
    public List devices = new ArrayList();
    public List routes = new ArrayList();
    public List entities = new ArrayList();
    public List interfaces = new ArrayList();
}
