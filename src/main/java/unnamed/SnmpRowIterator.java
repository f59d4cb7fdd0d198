package unnamed;

import jaltatia.snmp.SNMP_Session;

/**
 * Reads single instances (addOid) with grouped GETs; each value is then found under its OID with
 * getBinding. The reading is SnmpInstanceReader's.
 */
public class SnmpRowIterator extends SnmpInstanceReader {

    /**
     * Adds nothing to SnmpInstanceReader; the session is handed straight up.
     */
    public SnmpRowIterator(SNMP_Session client) {
        super(client);
    }
}
