/*
 * Presents the record's protocol as an IndexedValue, while the number itself is stored in the
 * sibling Protocol Number property. setValue maps a display name or numeric string to that number
 * and resets both port ranges to the defaults. getValue maps the number back to a known protocol
 * entry or builds one. isLegal accepts names from AclRecord.protocols or numbers 0 through 255.
 */
package unnamed;

import jaltatia.policy.control.PolicyBooter;

public class ProtocolField extends RuleField {

    private final AclRecord owner;

    public ProtocolField(AclRecord owner, String name, Object value) {
        super(owner, name, value);
        this.owner = owner;
    }

    @Override
    public void setValue(Object value) throws IllegalArgumentException {
        // A display name is matched first; a match replaces the raw input with the shared protocol
        // entry.
        for (int i = 0; i < AclRecord.protocols.length; i++) {
            if (((IndexedValue) AclRecord.protocols[i]).value.equals(value)) {
                value = AclRecord.protocols[i];
                break;
            }
        }
        // Unmatched input is cast to String and parsed, so "47" becomes IndexedValue(47, "47");
        // text that is not a number is logged, and every property is left unchanged.
        if (!(value instanceof IndexedValue)) {
            String valString = (String) value;
            try {
                int intVal = Integer.parseInt(valString);
                value = new IndexedValue(intVal, valString);
            } catch (NumberFormatException e) {
                PolicyBooter.log.error("Failed in method : setValue ", e);
                return;
            }
        }
        findProperty(" Protocol Number").setValue(new Integer(((IndexedValue) value).index));
        // Changing the protocol discards any port range, resetting both ends for source and
        // destination.
        findProperty(" SrcPortMin").setValue(AclRecord.defaultMinPort);
        findProperty(" SrcPortMax").setValue(AclRecord.defaultMaxPort);
        findProperty(" DstPortMin").setValue(AclRecord.defaultMinPort);
        findProperty(" DstPortMax").setValue(AclRecord.defaultMaxPort);
    }

    @Override
    public Object getValue() {
        Integer val = (Integer) findProperty(" Protocol Number").getValue();
        for (int i = 0; i < AclRecord.protocols.length; i++) {
            if (((IndexedValue) AclRecord.protocols[i]).index == val.intValue()) {
                return AclRecord.protocols[i];
            }
        }
        // A number without a named entry is displayed as its decimal text.
        return new IndexedValue(val, val.toString());
    }

    @Override
    public Object[] getLegalValues() {
        return AclRecord.protocols;
    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public boolean isLegal(Object value) {
        // check if protocol is in the list of supported protocols
        boolean found = false;
        for (int i = 0; i < AclRecord.protocols.length; i++) {
            if (((IndexedValue) AclRecord.protocols[i]).value.equals(value)) {
                found = true;
                break;
            }
        }
        // if protocol isn't in the list, accept a protocol number from 0 to 255
        if (found == false && value instanceof String) {
            try {
                int i = Integer.parseInt((String) value);
                if (i < 0 || i > 255) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        // it must be legal
        return true;
    }
}
