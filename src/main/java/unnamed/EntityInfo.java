package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A discovered entity: its address, name, model and policy manager, the policy context index
 * that its OIDs carry, and the list entries (PbrEntry) learned for it. The kind of an entry (see
 * PbrEntry.getKind) tells a PBR list (7) from a next-hop list (0).
 */
public class EntityInfo
{
    /**
     * The IP address in dotted form; sessions are looked up by this string.
     */
    public String getIp()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public void setAddress(IpAddress address)
    {
        // Stores the toString form, because sessions are looked up by the string.
        this.address = address.toString();
    }

    /**
     * The policy context index; it is the "Entity Id" that the handlers put in their OIDs.
     */
    public int getId()
    {
        return index;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public String getTypeName()
    {
        return model;
    }

    /**
     * True when the entity offers the feature. The optional rule columns (feature
     * AppDefaults.DEFAULT_SIZE) came with policy version V2, so entities of V2 and later offer them.
     */
    public boolean supports(int feature)
    {
        // The feature argument is not read, so every feature gets the same answer. The test is a
        // string comparison: "V2" and "V3" pass, "V1" fails, and a null version fails.
        return version != null && version.compareTo("V2") >= 0;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getPolicyVersion()
    {
        return version;
    }

    /**
     * 2 means the entity is read-only.
     */
    public int getMode()
    {
        return mode;
    }

    public int getEntityKind()
    {
        return mode;
    }

    /**
     * 1 local, 2 policy server; 1 based, as the Policy Manager choices are.
     */
    public int getPolicyManager()
    {
        return policyManager;
    }

    public void setPolicyManager(int policyManager)
    {
        this.policyManager = policyManager;
    }

    public int getNumber()
    {
        return number;
    }

    public Object getDescriptor()
    {
        return descriptor;
    }

    /**
     * All entries, in learned order; the list itself, so callers may add to it.
     */
    public List getEntries()
    {
        return entries;
    }

    public List getPbrs()
    {
        return entries;
    }

    /**
     * A new list of the entries of one kind, which the caller may change.
     */
    public List getPbrsByKind(int kind)
    {
        List list = new ArrayList();
        for (Iterator i = entries.iterator(); i.hasNext();)
        {
            PbrEntry entry = (PbrEntry)i.next();
            // Kind 7 picks PBR lists and 0 next-hop lists. No match gives an empty list.
            if (entry.getKind() == kind)
                list.add(entry);
        }
        return list;
    }

    public List getEntries(int kind)
    {
        return getPbrsByKind(kind);
    }

    /**
     * Every entry must be a PbrEntry, or the cast in getPbrsByKind throws.
     */
    public List<PbrEntry> getLists(int kind)
    {
        return getPbrsByKind(kind);
    }

    public String address = null;
    public String name = null;
    public String model = null;
    public int index = 0;
    public String version = null;
    public int mode = 0;
    /**
     * Starts at 1, local.
     */
    public int policyManager = 1;
    public int number = 0;
    public Object descriptor = null;
    public List entries = new ArrayList();
}
