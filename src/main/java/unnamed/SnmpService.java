package unnamed;

/**
 * The SNMP service as the sessions hold it.
 */
public interface SnmpService {
}
