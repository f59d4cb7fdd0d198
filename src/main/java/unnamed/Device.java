package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A device whose interfaces (ConfigurablePolicy) are linked to endpoints by NetworkDiscovery.
 */
public class Device
{
    public List getInterfaces()
    {
        return interfaces;
    }

    public String getIp()
    {
        return ip;
    }

    public String ip = null;
    /**
     * Holds ConfigurablePolicy interfaces; getInterfaces returns this list itself.
     */
    public List interfaces = new ArrayList();
}
