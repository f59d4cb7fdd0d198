package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Holds one binding read by a discovery operation, with typed views of its value.
 */
public class SnmpVarBindHolder {

    private VarBind varBind;

    /**
     * A binding not yet read: only the OID is known.
     */
    public SnmpVarBindHolder(String oid) {
        varBind = new VarBind(oid);
    }

    public SnmpVarBindHolder(VarBind varBind) {
        this.varBind = varBind;
    }

    public VarBind getVarBind() {
        return varBind;
    }

    public int getIntValue() {
        // Only Number values convert. Anything else throws ClassCastException, and null throws
        // NullPointerException.
        return ((Number) varBind.getValue()).intValue();
    }

    public String getStringValue() {
        Object value = varBind.getValue();
        return value == null ? null : value.toString();
    }

    /**
     * The raw octets of an OCTET STRING or IpAddress value.
     */
    public byte[] getBytes() {
        Object value = varBind.getValue();
        if (value instanceof IpAddress)
            return ((IpAddress) value).getBytes();
        if (value instanceof byte[])
            return (byte[]) value;
        try {
            // ISO-8859-1 maps each char below 256 to one octet, so a string built from octets
            // gives the same octets back.
            return value.toString().getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform charset.
            return value.toString().getBytes();
        }
    }
}
