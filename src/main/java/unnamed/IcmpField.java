/*
 * A rule field for the ICMP type/code choice, editable only while the record is not enabled and
 * its Protocol Number equals AclRecord.PROTOCOL_ICMP. Its base value lives in icmpType rather than
 * the inherited baseValue. An explicit value stored by setValue takes precedence over
 * getActualValue when the field is read.
 */
package unnamed;

public class IcmpField extends RuleField {

    public Object[] choices;
    private final AclRecord owner;
    /**
     * Holds its own base value in icmpType, separate from RuleField's baseValue.
     */
    public Object icmpType = null;

    public IcmpField(AclRecord owner, String name, Object value) {
        super(owner, name, value);
        this.owner = owner;
        icmpType = null;
        choices = null;
        this.icmpType = value;
    }

    @Override
    public Object[] getLegalValues() {
        if (choices == null) {
            return AclRecord.ICMP_TYPES;
        } else {
            return choices;
        }
    }

    @Override
    public Object getBaseValue() {
        return icmpType;
    }

    @Override
    public boolean isReadOnly() {
        if (owner.isEnabled()) {
            return true;
        } else if (getOwner().getChild(" Protocol Number").getValue().equals(AclRecord.PROTOCOL_ICMP)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
        // Choosing the last ICMP_TYPES entry also forces the Not ICMP type/code flag back to
        // false; ProtocolOptionsField writes this same entry when it resets the field.
        if (value.equals(AclRecord.ICMP_TYPES[AclRecord.ICMP_TYPES.length - 1])) {
            findProperty(" Not ICMP type/code ").setValue(Boolean.FALSE);
        }
    }

    @Override
    public Object getValue() {
        // check to see if we've got an explicit set value
        Object tmp = this.value;

        // if there isn't one, use the actual value
        if (tmp == null) {
            tmp = getActualValue();
        }

        return tmp;
    }

    @Override
    public void setBaseValue(Object value) {
        this.icmpType = value;
    }
}
