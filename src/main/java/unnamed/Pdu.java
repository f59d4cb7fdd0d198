package unnamed;

/**
 * A protocol data unit as the clerks deliver it to their handler.
 */
public interface Pdu {
}
