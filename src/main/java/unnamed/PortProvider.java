package unnamed;

import java.util.List;

/**
 * Common Interface for classes that getPorts() method
 * is applicable to.
 */
public interface PortProvider
{
    /**
     * Returns the port numbers for the named interface. Callers treat null as "nothing to show".
     */
    public List getPorts(String interfaceName);
}
