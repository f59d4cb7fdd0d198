package unnamed;

/**
 * The <code>RuleField</code> class implements the base methods for the
 * Property classes that wrap a field of a rule.
 */
public class RuleField extends Property {

    /**
     * Holds the owning record so the read-only state can follow whether the rule is enabled.
     */
    private final AclRecord owner;
    /**
     * The current value of the field.
     */
	public Object baseValue = null;
    /**
     * The name of the field.
     */
	public String name = null;

    /**
     * Construct a new rule property, passing in the object that owns the
     * property, the name of the property, and an initial value.
     * 
     * @param owner
     *            - the object that owns the property
     * @param name
     *            - the name of the property
     * @param value
     *            - the initial value of the property
     */
    public RuleField(AclRecord owner, String name, Object value) {
        this.owner = owner;
        this.baseValue = value;
        this.name = name;
    }  

    /**
     * Return the internal value of the property.
     * 
     * @return the internal value of the property
     */
    @Override
    public Object getBaseValue() {
        return baseValue;
    }

    /**
     * Return the name of the property.
     * 
     * @return the name of the property
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Return whether or not the property is currently read-only. The "Id"
     * field is always read-only.
     * 
     * @return whether or not the property is currently read-only
     */
    @Override
    public boolean isReadOnly() {
        // The name must match "Id" exactly, with no padding, unlike the space-padded field names
        // used elsewhere.
        if (getName().equals("Id")) {
            return true;
        }
        // Editable only while the owning rule is disabled; an enabled rule makes every field
        // read-only.
        return owner.isEnabled();
    }  

    /**
     * Set the internal value of the property.
     * 
     * @param value
     *            - the new internal value of the property
     */
    @Override
    public void setBaseValue(Object value) {
        this.baseValue = value;
    }

    /**
     * Return the legal values for a Property of this type.
     * 
     * @return the legal values for a Property of this type
     */
    @Override
    public Object[] getLegalValues() {
        // Null means free entry with no pick list.
        return null;
    }
}
