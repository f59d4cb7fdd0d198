/*
 * A pick-list rule field whose choices default to AclRecord.modeChoices. Unlike most sibling
 * fields, it decides editability from the owner's modeSetting rather than from whether the record
 * is enabled.
 */
package unnamed;

public class ModeField extends RuleField {

    public Object[] choices;

    private final AclRecord owner;

    public ModeField(AclRecord owner, String name, Object value) {
        super(owner, name, value);
        this.owner = owner;
        choices = null;
    }
    @Override
    public Object[] getLegalValues() {
        if (choices == null)
            return AclRecord.modeChoices;
        else
            return choices;
    }

    @Override
    public boolean isReadOnly() {
        // Modes 0, 300 and 400 lock the field.
        if (owner.modeSetting.getMode() == 0 || owner.modeSetting.getMode() == 300 || owner.modeSetting.getMode() == 400) {
            return true;
        } else {
            return false;
        }
    }
}
