package unnamed;

import jaltatia.snmp.SNMP_Session;

public class MibSpaceFactory {
    public static Channel funnelChannel = null;
    /**
     * -1 means "not configured"; created spaces are then left unchanged.
     */
    public static int maxOidsInPdu = -1;

    /***************************************************************************
     * Creates a MibSpace according to the desired type
     *
     * @param snmp the snmp node for query
     * @param type the type of the operation. One of 1, 2 or 3
     * @return a new MibSpace
     * @throws IllegalArgumentException if not one of supported types
     */
    public static SnmpOperation createMibSpace(SNMP_Session snmp, int type) {

        SnmpOperation space = null;

        // 1 gives a row iterator, 2 and 3 table walkers; any other value throws
        // IllegalArgumentException.
        switch (type) {

        case 1:

            space = new SnmpRowIterator(snmp);

            break;

        case 2:

            space = new SnmpInstanceReader(snmp);

            break;

        case 3:

            space = new SnmpTableWalker(snmp);

            break;

        }

        if (space == null)
            throw new IllegalArgumentException("No such MibSpace");
        else if (maxOidsInPdu != -1)
            space.setMaxOidsInPdu(maxOidsInPdu);

        return space;
    }

    /***************************************************************************
     * sets the maximum Objects in a PDU
     */
    public static void setMaxOidsInPdu(int max) {
        maxOidsInPdu = max;
    }

}
