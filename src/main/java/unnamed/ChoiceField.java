/*
 * A rule field offering a pick list: it returns the shared AclRecord.choiceValues until its public
 * choices array is assigned, then returns that array.
 */
package unnamed;

public class ChoiceField extends RuleField {

    public Object[] choices;

    private final AclRecord owner;

    public ChoiceField(AclRecord owner, String name, Object value) {
        super(owner, name, value);
        this.owner = owner;
        choices = null;
    }

    @Override
    public Object[] getLegalValues() {
        if (choices == null) {
            return AclRecord.choiceValues;
        }
        return choices;
    }
}
