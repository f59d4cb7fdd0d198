package unnamed;

/**
 * The <code>DefaultValueField</code> class extends the <code>Property</code>
 * class for a value field whose editability depends on the selected protocol.
 */
public class DefaultValueField extends Property {

    /**
     * Value field editable only for TCP without Not Protocol.
     */
    public Object baseValue;
    public String name;
    private final AclRecord owner;

    /**
     * Construct a new <code>DefaultValueField</code>, passing in the
     * owner of the property, the static name of the property, and
     * the initial (internal) value of the property.
     *
     * @param owner
     *            - the owner of this property
     * @param name
     *            - the static name of the property
     * @param value
     *            - the initial (internal) value of the property
     */
    public DefaultValueField(AclRecord owner, String name, Object value) {
        this.owner = owner;
        this.baseValue = null;
        this.name = null;
        this.baseValue = value;
        this.name = name;
    }

    /**
     * Return the (internal) value of the property.
     *
     * @return the (internal) value of the property
     */
    @Override
    public Object getBaseValue() {
        return baseValue;
    }

    /**
     * Return the static name of the property.
     *
     * @return the static name of the property
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Return whether or not the property is read-only. It is editable only
     * for TCP, when Not Protocol is not set.
     *
     * @return <b>true</b> if the property is read-only, <b>false</b> otherwise
     */
    @Override
    public boolean isReadOnly() {
        if (owner.isEnabled())
            return true;

        // The protocol is read through getOwner(), the container set by addChild.
        Object protNum = getOwner().getChild(" Protocol Number").getValue();
        // Any non-TCP protocol makes the field read-only.
        if (protNum.equals(AclRecord.PROTOCOL_TCP)) {
            if (owner.hasChild(" Not Protocol ")) {
                if (findProperty(" Not Protocol ").getValue().equals(Boolean.TRUE)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }  

    /**
     * Set the value of the property.
     * 
     * @param value
     *            - the new value of this property
     */
    @Override
    public void setValue(Object value) {
        // Writes the inherited Property value rather than baseValue, so an explicit value overrides
        // the actual value in getValue.
        super.value = value;
    }

    /**
     * Get the value of the property.
     *
     * @return the value of the property.
     */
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
    
    /**
	 * Set the (internal) value of the property.
	 *
	 * @param value
	 *            - the new internal value of the property
	 */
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
        return null;
    }
}
