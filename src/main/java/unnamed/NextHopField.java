/*
 * A next-hop pick list whose editability and value are both driven by the index of the sibling
 * Next-Hop property's IndexedValue; only index 14 unlocks it.
 */
package unnamed;

public class NextHopField extends RuleField {

    public Object[] choices;
    private final AclRecord owner;

    public NextHopField(AclRecord owner, String name, Object value) {
        super(owner, name, value);
        this.owner = owner;
        choices = null;
    }

    @Override
    public Object[] getLegalValues() {
        if (choices == null)
            return AclRecord.nextHopChoices;
        else
            return choices;
    }

    @Override
    public boolean isReadOnly() {
        IndexedValue action = (IndexedValue) findProperty(" Next-Hop             ").getValue();
        if (action.index == 14) {
            return owner.isEnabled();
        } else {
            return true;
        }
    }

    @Override
    public Object getValue() {
        // force no value
        IndexedValue action = (IndexedValue) findProperty(" Next-Hop             ").getValue();
        if (action.index == 14) {
            // While index 14 holds, a stored index-64 No Change value is swapped for the first
            // nextHopChoices entry.
            if (((IndexedValue) super.getValue()).index == 64) {
                this.value = AclRecord.nextHopChoices[0];
            }
            return super.getValue();
        } else {
            // Any other index overwrites the stored value, so reading has a side effect.
            this.value = new IndexedValue(64, "No Change");
            return this.value;
        }
    }
}
