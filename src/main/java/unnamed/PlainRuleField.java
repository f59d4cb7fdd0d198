/*
 * A RuleField with no overrides that only keeps its own owner reference.
 */
package unnamed;

public class PlainRuleField extends RuleField {

    private final AclRecord owner;

    public PlainRuleField(AclRecord owner, String name, Object value) {
        super(owner, name, value);
        this.owner = owner;
    }
}
