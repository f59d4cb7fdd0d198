package unnamed;

/**
 * One composite operation of a list (.81.36.8.1): its index, name and the actions the list's kind
 * uses. Device values are 1-based indexes into the arrays below, except DSCP, where element 0 is
 * 64 "no change" and element n + 1 is DSCP n.
 */
public class QosPolicyTable extends RuleContainer
{
    /**
     * Element i holds device value i + 1: "cos0" is 1 and the last element, "no-change", is 9.
     */
    public static IndexedValue[] cosValues = new IndexedValue[] {
        new IndexedValue(1, "cos0"),
        new IndexedValue(2, "cos1"),
        new IndexedValue(3, "cos2"),
        new IndexedValue(4, "cos3"),
        new IndexedValue(5, "cos4"),
        new IndexedValue(6, "cos5"),
        new IndexedValue(7, "cos6"),
        new IndexedValue(8, "cos7"),
        new IndexedValue(9, "no-change")
    };

    /**
     * Priority and CoS are the same device column (.5), so they share one value set.
     */
    public static IndexedValue[] fwdPriorityValues = cosValues;

    public static IndexedValue[] accessActions = new IndexedValue[] {
        new IndexedValue(1, "permit"),
        new IndexedValue(2, "deny")
    };

    public static IndexedValue[] notifyActions = new IndexedValue[] {
        new IndexedValue(1, "ignore"),
        new IndexedValue(2, "notify")
    };

    public static IndexedValue[] errorReplyModes = new IndexedValue[] {
        new IndexedValue(1, "disable"),
        new IndexedValue(2, "tcp-reset"),
        new IndexedValue(3, "icmp-unreachable")
    };

    public static IndexedValue[] trustModes = new IndexedValue[] {
        new IndexedValue(1, "cos"),
        new IndexedValue(2, "dscp"),
        new IndexedValue(3, "cos-dscp"),
        new IndexedValue(4, "untrust")
    };

    public static IndexedValue[] dscpValues = new IndexedValue[65];

    static
    {
        // Its stored value, 64, lies outside DSCP 0 to 63.
        dscpValues[0] = new IndexedValue(64, "no change");
        for (int i = 0; i < 64; i++)
        {
            // Element 1 holds DSCP 0 and element 64 holds DSCP 63.
            dscpValues[i + 1] = new IndexedValue(i, String.valueOf(i));
        }
    }

    public PbrEntry entry = null;

    public QosPolicyTable(PbrEntry entry)
    {
        this.entry = entry;
        // These three columns come first for every list kind. The columns after them depend on the
        // checks below.
        addChild(new TableField(" Index ", new Integer(0), null, true));
        addChild(new TableField(" Name                      ", "", null, false));
        addChild(new TableField(" Used ", Boolean.FALSE, null, true));
        // Access lists decide permit/deny, notification and the error reply; QoS lists mark the
        // packet.
        if (entry.isAcl())
        {
            // Defaults to the last element, "no-change" (9).
            addChild(new TableField(" Priority              ", fwdPriorityValues[fwdPriorityValues.length - 1], fwdPriorityValues, false));
            addChild(new TableField(" Access           ", accessActions[0], accessActions, false));
            addChild(new TableField(" Notify           ", notifyActions[0], notifyActions, false));
            addChild(new TableField(" Error Reply ", errorReplyModes[0], errorReplyModes, false));
        }
        if (entry.isQos())
        {
            addChild(new TableField(" CoS              ", cosValues[cosValues.length - 1], cosValues, false));
            // Defaults to "no change", stored as 64.
            addChild(new TableField(" DSCP        ", dscpValues[0], dscpValues, false));
            addChild(new TableField(" Trust-DSCP        ", trustModes[0], trustModes, true));
        }
    }

    /**
     * Returns the whole list entry, not the value of a column.
     */
    public Object getValue()
    {
        return entry;
    }

    /**
     * A column of the operation: its value, its choices (null for free text) and whether it is
     * read-only.
     */
    public static class TableField extends LabeledItem
    {
        /**
         * Holds the shared static arrays above, so changing one element changes every table.
         */
        public Object[] choices;
        public boolean readOnly;

        public TableField(String name, Object value, Object[] choices, boolean readOnly)
        {
            super(name, value);
            this.choices = choices;
            this.readOnly = readOnly;
        }

        public boolean isReadOnly()
        {
            return readOnly;
        }

        public Object[] getLegalValues()
        {
            return choices;
        }
    }
}
