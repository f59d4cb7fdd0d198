package unnamed;

import java.util.Arrays;

/**
 * One variable binding: an OID and its value. Values are Integer (INTEGER), String (OCTET STRING),
 * IpAddress, Long (Counter, Gauge, TimeTicks), SnmpOid, or null (NULL, and the SNMPv2 exceptions).
 */
public class VarBind {

    public SnmpOid oid;
    /**
     * Stays null until set, which is read as NULL.
     */
    public Object value = null;
    /**
     * Per-binding error: the response's error status when this binding is the one the agent named,
     * or noSuchName (2) for an SNMPv2 noSuchObject/noSuchInstance/endOfMibView.
     */
    public int errorStatus = 0;
    /**
     * The binding of the request this one answers.
     */
    public VarBind source = null;
    public long timestamp = 0;

    public VarBind(String oid) {
        this(new SnmpOid(oid));
    }

    public VarBind(SnmpOid oid) {
        this.oid = oid;
    }

    public VarBind(SnmpOid oid, Object value) {
        this.oid = oid;
        this.value = value;
    }

    public SnmpOid getOid() {
        return oid;
    }

    /**
     * The index is the whole OID; no column prefix is removed.
     */
    public SnmpOid getIndex() {
        return oid;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public static boolean valuesEqual(Object a, Object b) {
        // A null value equals only null.
        if (a == null || b == null)
            return a == b;
        if (a instanceof byte[] && b instanceof byte[])
            return Arrays.equals((byte[]) a, (byte[]) b);
        return a.equals(b);
    }

    public String toString() {
        return oid + " = " + value;
    }
}
