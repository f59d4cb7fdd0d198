package unnamed;

/**
 * Listener for the state of a table.
 */
public interface StateListener {
}
