package unnamed;

import java.util.StringTokenizer;

/**
 * The <code>IpAddressField</code> extends the <code>Property</code> class
 * for value fields which contain IP addresses.
 */
public class IpAddressField extends Property {

    private final AclRecord owner;
    public Object baseValue;
    public String name;

    /**
     * Construct a new IpAddressField property, passing in the object that owns
     * the property, the name of the property, and an initial value.
     *
     * @param owner
     *            - the object that owns the property
     * @param name
     *            - the name of the property
     * @param value
     *            - the initial value of the property
     */
    public IpAddressField(AclRecord owner, String name, Object value) {
        this.owner = owner;
        this.baseValue = null;
        this.name = null;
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
     * Return whether or not the property is currently read-only.
     *
     * @return whether or not the property is currently read-only
     */
    @Override
    public boolean isReadOnly() {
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
        return null;    // this operator should not use a pick list
    }

    /**
     * This method verifies that the specified object would be a legal value for
     * the property. This method returns true if and only if the object is not
     * a <b>null</b> reference, and it contains a legal IP address in dotted
     * form. The IP address should not have a leading zero in any octet.
     * 
     * @param value
     *            - the value that should be checked for legality
     * @return <b>true</b> if value is legal, <b>false</b> otherwise
     */
    @Override
    public boolean isLegal(Object value) {
        String address;
        int i, dotCount;

        if (value == null) {
            return false;
        }

        // A value whose toString() returns null is rejected like a null value.
        address = value.toString();
        if (address == null) {
            return false;
        }

        // First count the number of dots in the string
        dotCount = 0;
        for (i = 0; i < address.length(); i++) {
            if (address.charAt(i) == '.') {
                dotCount++;
            }
        }

        // Verify that there are exactly three dots
        if (dotCount != 3) {
            return false;
        }

        // Verify that the specified octet tokens make sense
        StringTokenizer tokenizer = new StringTokenizer(address, ".");
        if (tokenizer.countTokens() != 4) {
            return false;
        }
        String token = null;
        while (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            int octet = 0;
            try {
                octet = Integer.parseInt(token);
            } catch (Exception e) {
                return false;
            }

            // Make sure no token has leading '-' for minus
            if (token.charAt(0) == '-') {
                return false;
            }

            // Disallow illegal values for the tokens
            if (octet < 0 || octet > 255) {
                return false;
            }

            // Make sure no token has a leading "0" on it, since that either
            // will result in: 1) the octal number system coming into effect
            // (thus changing the value of the address) or 2) yielding a result
            // that doesn't make sense. In either case, it's flagged as illegal.
            if (token.length() > 1 && token.charAt(0) == '0') {
                return false;
            }
        }

        // The IP address seems to be legal
        return true;
    }
}
