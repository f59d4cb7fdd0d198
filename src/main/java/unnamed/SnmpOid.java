package unnamed;


/**
 * An SNMP object identifier, kept in its leading-dot text form (".1.3.6.1...").
 */
public class SnmpOid {

    private String text;

    public SnmpOid(String oid) {
        // " 1.3.6.1. " becomes ".1.3.6.1". A null oid throws here.
        String s = oid.trim();
        // The text may be written with or without the leading dot, and with a trailing one.
        while (s.endsWith("."))
            s = s.substring(0, s.length() - 1);
        if (!s.startsWith("."))
            s = "." + s;
        text = s;
    }

    /**
     * Returns oid followed by the given instance suffix; the suffix may or may not start with a dot.
     */
    public static SnmpOid append(SnmpOid oid, String suffix) {
        // Only one leading dot is dropped, so append(".1.3", ".5") gives ".1.3.5". An empty suffix
        // returns a copy of oid.
        String s = suffix.startsWith(".") ? suffix.substring(1) : suffix;
        if (s.length() == 0)
            return new SnmpOid(oid.toString());
        return new SnmpOid(oid.toString() + "." + s);
    }

    public static SnmpOid appendInstance(SnmpOid oid, String suffix) {
        return append(oid, suffix);
    }

    public static SnmpOid concat(SnmpOid oid, String suffix) {
        return append(oid, suffix);
    }

    public int getLastIndex() {
        // Parses the text after the last dot, so ".1.3.6.1.2" gives 2. A component beyond int
        // range throws NumberFormatException.
        return Integer.parseInt(text.substring(text.lastIndexOf('.') + 1));
    }

    public int getLastSubId() {
        return getLastIndex();
    }

    public int lastComponent() {
        return getLastIndex();
    }

    /**
     * True when this OID lies in the subtree of the given one (or is that OID itself).
     */
    public boolean startsWith(SnmpOid root) {
        String r = root.toString();
        // The added dot keeps ".1.3.10" from counting as inside ".1.3.1".
        return text.equals(r) || text.startsWith(r + ".");
    }

    public String toString() {
        return text;
    }

    public boolean equals(Object o) {
        return (o instanceof SnmpOid) && text.equals(((SnmpOid) o).text);
    }

    public int hashCode() {
        return text.hashCode();
    }
}
