package unnamed;

/**
 * Source wildcard field, read-only whenever the rule is enabled.
 */
public class SourceWildcardField extends RuleField {

    private final AclRecord owner;
    public Object[] choices;

    public SourceWildcardField(AclRecord owner, String name, Object value) {
        super(owner, name, value);
        this.owner = owner;
        choices = null;
    }

    /*
    *  The field gets grayed out if the rule is enabled
    *
    */
    @Override
    public boolean isReadOnly() {
        if (owner.isEnabled())
            return true;
        else
            return false;
    }


    /*
    * Returns the wildcard choices unless other choices were assigned
    *
    */
    @Override
    public Object[] getLegalValues() {
        // Assigning choices overrides the shared AclRecord.wildcardChoices list.
        if (choices == null)
            return AclRecord.wildcardChoices;
        else
            return choices;
    }

    /**
     * A non-empty value resets the source wildcard to "any", unless it is
     * already "any" or "255.255.255.255"
     */
    public void setValue(Object value) throws IllegalArgumentException {
        // The wildcard is read and reset before the new value is stored. A null value throws here.
        if (value.toString().length() != 0){
            String wildcard = (String) findProperty(" Src Wildcard ").getValue();
            if (!wildcard.equals("any") && !wildcard.equals("255.255.255.255")) {
                findProperty(" Src Wildcard ").setValue("any");
            }
        }
        super.setValue(value);
    }
}
