/*
 * Another RuleField with no overrides, holding just its own owner reference.
 */
package unnamed;

public class SimpleRuleField extends RuleField {

    private final AclRecord owner;

    public SimpleRuleField(AclRecord owner, String name, Object value) {
        super(owner, name, value);
        this.owner = owner;
    }    
}
