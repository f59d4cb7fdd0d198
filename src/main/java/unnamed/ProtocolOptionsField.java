/*
 * A field whose setValue first stores the new value, then clears dependent flags on the same
 * record: Established, ICMP type/code with its negation, and the source and destination port
 * negations. Each step runs only if the record has that child.
 */
package unnamed;

public class ProtocolOptionsField extends RuleField {

    private final AclRecord owner;

    public ProtocolOptionsField(AclRecord owner, String name, Object value) {
        super(owner, name, value);
        this.owner = owner;
    }

    @Override
    public void setValue(Object value) throws IllegalArgumentException {
        super.setValue(value);
        if (owner.hasChild(" Established ")) {
            // Established stays set only when the new value equals PROTOCOL_TCP and Not Protocol
            // is not true.
            if (!value.equals(AclRecord.PROTOCOL_TCP)) {
                findProperty(" Established ").setValue(Boolean.FALSE);
            } else if (owner.hasChild(" Not Protocol ")) {
                if (findProperty(" Not Protocol ").getValue().equals(Boolean.TRUE)) {
                    findProperty(" Established ").setValue(Boolean.FALSE);
                }
            }
        }
        if (owner.hasChild(" ICMP type/code ")) {
            findProperty(" Not ICMP type/code ").setValue(Boolean.FALSE);
            findProperty(" ICMP type/code ").setValue(AclRecord.ICMP_TYPES[AclRecord.ICMP_TYPES.length - 1]);
        }
        if (owner.hasChild(" Not Src Port ")) {
            findProperty(" Not Src Port ").setValue(Boolean.FALSE);
        }
        if (owner.hasChild(" Not Dst Port ")) {
            findProperty(" Not Dst Port ").setValue(Boolean.FALSE);
        }
    }
}
