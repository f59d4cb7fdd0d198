package unnamed;

/**
 * One rule of a PBR list (.81.36.2.1), a row of the rules table. Its columns are field children
 * made by the RuleField family; every field is read-only while the list is enabled. The static
 * tables are shared by all rules, and the Applications Editor window is held here for the
 * application columns.
 */
public class AclRecord extends RuleContainer
{
    /**
     * Compare these with equals: each new Integer is a distinct object, so == can fail for equal
     * numbers.
     */
    public static final Integer PROTOCOL_ICMP = new Integer(1);
    public static final Integer PROTOCOL_TCP = new Integer(6);
    public static final Integer PROTOCOL_UDP = new Integer(17);
    /**
     * The device's default protocol, matching any; it is never sent.
     */
    public static final Integer PROTOCOL_ANY = new Integer(256);

    /**
     * The range 0 to 65535 covers every port.
     */
    public static final Integer defaultMinPort = new Integer(0);
    public static final Integer defaultMaxPort = new Integer(65535);

    /**
     * Protocol numbers and names; the last entry is the default.
     */
    public static final Object[] protocols = new IndexedValue[] {
        new IndexedValue(1, "icmp"),
        new IndexedValue(2, "igmp"),
        new IndexedValue(6, "tcp"),
        new IndexedValue(17, "udp"),
        new IndexedValue(47, "gre"),
        new IndexedValue(50, "esp"),
        new IndexedValue(51, "ah"),
        new IndexedValue(89, "ospf"),
        new IndexedValue(256, "any")
    };

    /**
     * ICMP types by number; the last entry, "any", is the default and the fallback for unknown
     * device values.
     */
    public static final IndexedValue[] ICMP_TYPES = new IndexedValue[] {
        new IndexedValue(0, "echo-reply"),
        new IndexedValue(3, "destination-unreachable"),
        new IndexedValue(4, "source-quench"),
        new IndexedValue(5, "redirect"),
        new IndexedValue(8, "echo-request"),
        new IndexedValue(11, "time-exceeded"),
        new IndexedValue(12, "parameter-problem"),
        new IndexedValue(13, "timestamp-request"),
        new IndexedValue(14, "timestamp-reply"),
        new IndexedValue(256, "any")
    };

    /**
     * DSCP filter values: element n is DSCP n, element 64 is "any".
     */
    public static final IndexedValue[] DSCP_VALUES = new IndexedValue[65];

    /**
     * Makes the index equal the DSCP number, for example DSCP_VALUES[46] is 46. DSCP has six bits,
     * 0 to 63, so 64 is free to mean any.
     */
    static
    {
        for (int i = 0; i < 64; i++)
        {
            DSCP_VALUES[i] = new IndexedValue(i, String.valueOf(i));
        }
        DSCP_VALUES[64] = new IndexedValue(64, "any");
    }

    public static Object[] wildcardChoices = new Object[] { "host", "any" };

    /**
     * The choices of the yes/no columns.
     */
    public static Object[] choiceValues = new Object[] { Boolean.TRUE, Boolean.FALSE };

    public static Object[] modeChoices = null;

    /**
     * The composite operations of the list last read; a rule's next hop is one of them.
     */
    public static Object[] nextHopChoices = new Object[0];

    /**
     * The Applications Editor window, which also answers the application lookups.
     */
    public static ApplicationsEditor portServices = null;

    /**
     * Affects only rules built afterwards, since each rule keeps the array it was given at
     * construction.
     */
    public static void setNextHopChoices(Object[] choices)
    {
        nextHopChoices = choices;
    }

    public static void clearWindow()
    {
        portServices = null;
    }

    public static void setWindow(ApplicationsEditor editor)
    {
        portServices = editor;
    }

    /**
     * Null until setWindow is called, and ApplicationsEditorAction.execute uses the result
     * directly.
     */
    public static ApplicationsEditor getWindow()
    {
        return portServices;
    }

    /**
     * Must not be null: isEnabled and ModeSetting read it.
     */
    public PbrEntry rule = null;
    public EntityInfo entityInfo = null;
    public ModeSetting modeSetting = new ModeSetting();

    public AclRecord(PbrEntry rule, EntityInfo entityInfo)
    {
        this.rule = rule;
        this.entityInfo = entityInfo;

        addChild(new SimpleRuleField(this, "Id", new Integer(0)));
        addChild(new IpAddressField(this, " Src IP Address ", "0.0.0.0"));
        addChild(new PlainRuleField(this, " Src Wildcard ", "any"));
        addChild(new IpAddressField(this, " Dst IP Address ", "0.0.0.0"));
        addChild(new PlainRuleField(this, " Dst Wildcard ", "any"));
        addChild(new ProtocolField(this, " Protocol ", null));
        addChild(new ProtocolOptionsField(this, " Protocol Number", PROTOCOL_ANY));
        addChild(new ApplicationField(this, " Src Application "));
        addChild(new SimpleRuleField(this, " SrcPortMin", defaultMinPort));
        addChild(new SimpleRuleField(this, " SrcPortMax", defaultMaxPort));
        addChild(new ApplicationField(this, " Dst Application "));
        addChild(new SimpleRuleField(this, " DstPortMin", defaultMinPort));
        addChild(new SimpleRuleField(this, " DstPortMax", defaultMaxPort));
        addChild(new DefaultValueField(this, " Established ", Boolean.FALSE));
        // The last entry, "any".
        addChild(new IcmpField(this, " ICMP type/code ", ICMP_TYPES[ICMP_TYPES.length - 1]));
        addChild(new ChoiceField(this, " Not ICMP type/code ", Boolean.FALSE));
        ChoiceField dscp = new ChoiceField(this, " DSCP Filter ", DSCP_VALUES[64]);
        dscp.choices = DSCP_VALUES;
        addChild(dscp);
        addChild(new ChoiceField(this, " Not DSCP Filter ", Boolean.FALSE));
        addChild(new ChoiceField(this, " Not Src Addr ", Boolean.FALSE));
        addChild(new ChoiceField(this, " Not Dst Addr ", Boolean.FALSE));
        addChild(new ChoiceField(this, " Not Protocol ", Boolean.FALSE));
        addChild(new ChoiceField(this, " Not Src Port ", Boolean.FALSE));
        addChild(new ChoiceField(this, " Not Dst Port ", Boolean.FALSE));
        // A new rule starts on the list's first composite operation.
        ChoiceField nextHop = new ChoiceField(this, " Next-Hop             ",
            nextHopChoices.length > 0 ? nextHopChoices[0] : null);
        // Holds the array itself, so a later setNextHopChoices does not reach this rule.
        nextHop.choices = nextHopChoices;
        addChild(nextHop);
        // Only platforms with the longer rule table have a description and a fragment column.
        if (entityInfo != null && entityInfo.supports(AppDefaults.DEFAULT_SIZE))
        {
            // Added before Validity, so Validity is the last child on every platform.
            addChild(new PlainRuleField(this, " Description ", ""));
            addChild(new ChoiceField(this, " Fragment ", Boolean.FALSE));
        }
        addChild(new ValidityField(this, " Validity ", null));
    }

    /**
     * The rules of an enabled list cannot be changed.
     */
    public boolean isEnabled()
    {
        // Read on every call, so the fields become read-only as soon as the list is enabled.
        return rule.isEnabled();
    }

    public Object getValue()
    {
        return rule;
    }

    /**
     * The mode a ModeField follows: the type of the rule's list.
     */
    public class ModeSetting
    {
        public int getMode()
        {
            // Read on every call, so a change in the list's type shows at once.
            return rule.getType();
        }
    }

    /**
     * A column shown under a label other than its name.
     */
    public static abstract class FieldColumn extends Property
    {
        public abstract String getLabel();
    }

    /**
     * The rule's validity as the device reports it (valid, partial, not_valid, valid_prog), shown
     * as an icon. A validity set on it overrides the device's until cleared; any other text set on
     * it is the device's error message.
     */
    public static class ValidityField extends RuleField
    {
        /**
         * The only legal values. Any other text given to setValue becomes the error message.
         */
        public static final Object[] VALIDITY = new Object[] { "valid", "partial", "not_valid", "valid_prog" };

        public String errorMessage = null;

        public ValidityField(AclRecord owner, String name, Object value)
        {
            super(owner, name, value);
        }

        public boolean isReadOnly()
        {
            return true;
        }

        public Object[] getLegalValues()
        {
            return VALIDITY;
        }

        public void setValue(Object value)
        {
            // A value that is not legal must be a String.
            if (isLegal(value))
            {
                this.value = value;
            }
            else
            {
                errorMessage = (String) value;
            }
        }

        public Object getValue()
        {
            if (this.value != null)
            {
                return this.value;
            }
            return getActualValue();
        }

        public boolean isModified()
        {
            // Always false, because the field is read-only and its value comes from the device.
            return false;
        }

        public String getErrorMessage()
        {
            return errorMessage;
        }
    }
}
