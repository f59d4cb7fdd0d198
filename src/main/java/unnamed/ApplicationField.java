package unnamed;

import java.util.Vector;

/**
 * The <code>ApplicationField</code> class wraps the Property objects for getting the
 * application data from other Property values in the rule table.
 */
public class ApplicationField extends Property {

    /**
     * Derived field: the application name is computed from the protocol and port-range siblings,
     * not stored.
     */
    public String name;
    public PortService data;

    private final AclRecord owner;

    /**
     * Construct a new ApplicationField property, passing in the object that
     * owns the property and the name of the property.
     *
     * @param owner
     *            - the object that owns the property
     * @param name
     *            - the name of the property
     */
    public ApplicationField(AclRecord owner, String name) {
        this.owner = owner;
        this.name = null;
        // The initial port range 0..65535 is overwritten on every getValue call.
        data = new PortService("Custom", 256, 0, 65535, null);
        this.name = name;
    }

    /**
     * Return the internal value of the property.
     *
     * @return the internal value of the property
     */
    @Override
    public Object getBaseValue() {
        // The base value is the derived value, so it always tracks the siblings.
        return getValue();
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
        // Locked when the rule is enabled, when Not Protocol is set, or when the protocol is
        // neither TCP nor UDP.
        if (owner.isEnabled())
            return true; // grey out if the record is enabled

        // if Not Protocol is set, grey out application
        if (owner.hasChild(" Not Protocol ") &&
                (findProperty(" Not Protocol ").getValue().equals(Boolean.TRUE))) {
            return true;
        }

        // if the selected protocol is not TCP or UDP, allow no change to application by
        // greying it out.
        if (!data.getProtocol().equals(AclRecord.PROTOCOL_TCP)
                && !data.getProtocol().equals(AclRecord.PROTOCOL_UDP)) {
            return true;
        }

        return false;
    }

    /**
     * Set the internal value of the property. Nothing is stored, since the
     * value is always derived from the current port data.
     *
     * @param value
     *            - the new internal value of the property
     */
    @Override
    public void setBaseValue(Object value) {
    }

    /**
     * Return the legal values for a Property of this type.
     *
     * @return the legal values for a Property of this type
     */
    @Override
    public Object[] getLegalValues() {

        Object result[] = null;

        // get a list of port services for this protocol
        Vector legal = AclRecord.portServices.getRowValues(data.getProtocol());
        // if null, return null
        if (legal == null) {
            return result;
        }
        // add any at the start
        legal.insertElementAt("any", 0);
        // return the array
        return legal.toArray();
    }

    /**
     * This method is used as a quick and convenient way to set the
     * corresponding port range, converting an application to its port
     * numbers.
     *
     * @param value - the name of the selected application
     */
    @Override
    public void setValue(Object value) {

        // The field name selects which port pair it drives: the Src or Dst Application.
        if (getName().equals(" Src Application ")) {

            // get the particular application selected
            String keyName = value.toString();

            // if it's any, clear the Not Src Port flag
            if (keyName.equals("any")) {
                if (owner.hasChild(" Not Src Port ")) {
                    findProperty(" Not Src Port ").setValue(Boolean.FALSE);
                }
            }
            // get the other application value
            findProperty(" Dst Application ").getValue();

            // retrieve the port service data with the given name
            PortService service = AclRecord.portServices.findApplication(keyName);
            // Unknown names leave the ports unchanged; "any" only changes them if getService finds
            // it.
            if (service == null) return;
            // set the port range from the service
            findProperty(" SrcPortMin").setValue(service.getMinPort());
            findProperty(" SrcPortMax").setValue(service.getMaxPort());
            return;
        }
        if (getName().equals(" Dst Application ")) {
            String keyName = value.toString();
            if (keyName.equals("any")) {
                if (owner.hasChild(" Not Dst Port ")) {
                    findProperty(" Not Dst Port ").setValue(Boolean.FALSE);
                }
            }
            // get the other application value
            findProperty(" Src Application ").getValue();
            // retrieve the port service data with the given name
            PortService service = AclRecord.portServices.findApplication(keyName);
            if (service == null) return;
            // set the port range from the service
            findProperty(" DstPortMin").setValue(service.getMinPort());
            findProperty(" DstPortMax").setValue(service.getMaxPort());
            return;
        }

    }

    /**
     * This method returns the value that you'd expect to see in the display
     * table.  Note that this method figures it out on its own, not just by
     * returning the base value.
     *
     * @return the value of the property
     */
    @Override
    public Object getValue() {

        // form the test service
        data.setProtocol((Integer) findProperty(" Protocol Number").getValue());
        // check source port range
        if (getName().equals(" Src Application ")) {
            data.setMinPort((Integer) findProperty(" SrcPortMin").getValue());
            data.setMaxPort((Integer) findProperty(" SrcPortMax").getValue());
        }
        // check destination port range
        if (getName().equals(" Dst Application ")) {
            data.setMinPort((Integer) findProperty(" DstPortMin").getValue());
            data.setMaxPort((Integer) findProperty(" DstPortMax").getValue());
        }

        // if the protocol is not TCP or UDP, return not-applicable
        if (!data.getProtocol().equals(AclRecord.PROTOCOL_TCP)
                && !data.getProtocol().equals(AclRecord.PROTOCOL_UDP)) {
            return "not-applicable";
        }

        // negative operator on protocol means port # doesn't matter
        if (owner.hasChild(" Not Protocol ")
                && findProperty(" Not Protocol ").getValue().equals(Boolean.TRUE)) {
            return "not-applicable";
        }

        // try and get a good application for the general protocol
        String appName = AclRecord.portServices.toDisplayString(data);
        if (appName != null) {
            return appName;
        } else {
            String val = "Custom";
            // if ports span the default range and protocol is tcp or udp, it's any
            if ((data.getMinPort().equals(AclRecord.defaultMinPort))
                    && (data.getMaxPort().equals(AclRecord.defaultMaxPort))
                    && (data.getProtocol().equals(AclRecord.PROTOCOL_TCP)
                            || data.getProtocol().equals(AclRecord.PROTOCOL_UDP))) {
                val = "any";
            }
            return val;
        }
    }
}
