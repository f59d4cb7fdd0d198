package unnamed;

/**
 * Marks a column that takes its values from the rows' properties.
 */
public interface ValueProvider {
}
