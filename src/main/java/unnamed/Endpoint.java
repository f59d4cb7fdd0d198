package unnamed;

/**
 * An entity reached through an interface of a Device.
 */
public class Endpoint extends EntityInfo
{
    public Object getKey()
    {
        return key;
    }

    public Device getDevice()
    {
        return device;
    }

    public void setDevice(Device device)
    {
        this.device = device;
    }

    public Object key = null;
    /**
     * Null until setDevice is called.
     */
    public Device device = null;
}
