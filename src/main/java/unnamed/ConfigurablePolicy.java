package unnamed;

import java.util.List;

/**
 * An entity with its own policy settings; as an interface of a Device it may be managed and
 * lead to an Endpoint.
 */
public class ConfigurablePolicy extends EntityInfo
{
    public boolean isManaged()
    {
        return managed;
    }

    public Object getEndpointKey()
    {
        return endpointKey;
    }

    public String getAddress()
    {
        return address;
    }

    public void setDescriptor(Object descriptor)
    {
        this.descriptor = descriptor;
    }

    public void setEndpoint(Endpoint endpoint)
    {
        this.endpoint = endpoint;
    }

    public String getModelName()
    {
        // Returns the same model string as getTypeName.
        return model;
    }

    public int getCurrentType()
    {
        return currentType;
    }

    public void setCurrentType(int currentType)
    {
        this.currentType = currentType;
    }

    /**
     * Returns the inherited entries list itself, the same list as getEntries.
     */
    public List getPbrEntries()
    {
        return entries;
    }

    /**
     * 1 based, as the Trusted Fields choices are.
     */
    public int getTrustedFields()
    {
        return trustedFields;
    }

    public void setTrustedFields(int trustedFields)
    {
        this.trustedFields = trustedFields;
    }

    /**
     * No setter exists; it stays false unless the public field is written.
     */
    public boolean managed = false;
    public Object endpointKey = null;
    public Endpoint endpoint = null;
    public int currentType = 0;
    /**
     * Starts at 1, the first choice, because the choices count from 1.
     */
    public int trustedFields = 1;
}
