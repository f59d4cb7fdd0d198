package unnamed;

/* A PBR entry of an entity, used while displaying and
 * manipulating the PBR data. The type number decides
 * its kind and the defaults of the other fields.
 */

public class PbrEntry
{
    /**
     * Constructor for PBR Entry...
     * @param type depends on kind.
     */

    public PbrEntry(int type, EntityInfo entityInfo)
    {
        // These defaults apply first, then setType overrides fields for its range, then the device
        // is set.
        this.label = "<none>";
        this.status = "none";
        detail = null;
        this.type = 0;
        subType = 0;
        metric = 4;
        priority = 9;
        flag = 0;
        enabled = false;
        rank = 0;
        counter = 0;
        device = null;
        setType(type);
        setDevice(entityInfo);
    }

    public PbrEntry(EntityInfo entityInfo)
    {
        // Type 0 matches none of the special ranges, so the constructor's defaults stay, and its
        // kind is 1.
        this(0, entityInfo);
    }

    public String getLabel()
    {
        return label;
    }
    /**
     * @param label defaults to <none>
     */
    public void setLabel(String label)
    {
        this.label = label;
    }
    public void setStatus(String status)
    {
        this.status = status;
    }
    public int getType()
    {
        return type;
    }
    /**
     * Sets the type and initializes other fields depending on the type.
     *
     */
    public void setType(int type)
    {
        // Ranges: 1-99 next hop, 300-399 ACL, 400-499 QoS, 800-899 PBR. The ranges don't overlap,
        // so at most one block runs. Any other type keeps the fields as they were.
        this.type = type;
        if (isAclRange())
        {
            setPriority(1);
            setCounter(1);
            setRank(1);
            setFlag(0);
            setSubType(0);
        }
        if (isQosRange())
        {
            setPriority(9);
            setCounter(0);
            setRank(0);
            setFlag(0);
            setSubType(3);
        }
        if (isPbrRange())
        {
            setPriority(1);
            setCounter(0);
            setRank(0);
            setFlag(0);
            setSubType(0);
        }
        if (isNextHopRange())
        {
            setMetric(0);
            setPriority(0);
            setCounter(0);
            setRank(0);
            setFlag(0);
            setSubType(0);
        }
    }
    public void setSubType(int subType)
    {
        this.subType = subType;
    }
    public void setIndex(int index)
    {
        this.index = index;
    }
    public int getMetricValue()
    {
        // Next-hop entries always report metric 1, even though setType stores 0.
        if (isNextHopRange())
        {
            return 1;
        }
        else
        {
            return metric;
        }
    }
    public int getPriority()
    {
        return priority;
    }
    public void setMetric(int metric)
    {
        this.metric = metric;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
    public void setPriority(int priority)
    {
        this.priority = priority;
    }
    public void setEnabled(boolean b)
    {
        enabled = b;
    }
    /**
     * A derived value: true for type 0 and types 100 to 199.
     *
     */
    public boolean isGlobal()
    {
        if (type == 0) return true;
        else if (type >= 100 && type < 200) return true;
        else return false;
    }
    public void setFlag(int flag)
    {
        this.flag = flag;
    }
    public boolean isAclRange()
    {
        return type >= 300 && type < 400;
    }
    public void setCounter(int counter)
    {
        this.counter = counter;
    }
    public boolean isQosRange()
    {
        return type >= 400 && type < 500;
    }
    public void setRank(int rank)
    {
        this.rank = rank;
    }
    public boolean isPbrRange()
    {
        return type >= 800 && type < 900;
    }
    public boolean isNextHopRange()
    {
        return type >= 1 && type < 100;
    }

    public boolean isAcl()
    {
        return isAclRange();
    }
    public boolean isQos()
    {
        return isQosRange();
    }
    public boolean isPbr()
    {
        return isPbrRange();
    }
    public boolean isNhl()
    {
        return isNextHopRange();
    }
    /**
     * Next-hop lists live in the device's global list table, indexed by list id alone.
     */
    public boolean isGlobalList()
    {
        return isNextHopRange();
    }
    /**
     * PBR lists live in the entity's list table, indexed by entity id and list id.
     */
    public boolean isStaticList()
    {
        return isPbrRange();
    }
    /**
     * QoS parameters (DSCP, 802.1p) are matched only by PBR and QoS lists.
     */
    public boolean isQosDisabled()
    {
        return !isPbr() && !isQos();
    }
    public boolean isPredefined()
    {
        return isGlobal();
    }

    /**
     * By looking at the type number we can say what kind it is.
     *
     */

    public int getKind()
    {
        if (type == 0) return 1;
        // 200 is the no-PBR marker, the <none> of the Active PBR choice.
        if (type == 200) return 7;
        if (type >= 1 && type < 100) return 0;
        if (type >= 100 && type < 200) return 1;
        if (type >= 300 && type < 400) return 2;
        if (type >= 400 && type < 500) return 3;
        if (type >= 500 && type < 600) return 4;
        if (type >= 600 && type < 700) return 5;
        if (type >= 700 && type < 800) return 6;
        if (type >= 800 && type < 900) return 7;
        else
            return 0;
    }

    public String toString()
    {
        return label;
    }
    public String getDetail()
    {
        return detail;
    }
    public void setDetail(String detail)
    {
        this.detail = detail;
    }
    public EntityInfo getDevice()
    {
        return device;
    }
    public void setDevice(EntityInfo entityInfo)
    {
        device = entityInfo;
    }

    public String label;
    public String status;
    public String detail;
    public int type;
    public int subType;
    public int index;
    public int metric;
    public int priority;
    public int flag;
    public boolean enabled;
    public int rank;
    public int counter;
    public EntityInfo device;
}
