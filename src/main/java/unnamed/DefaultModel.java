package unnamed;

/**
 * The row editor of a ConfigTable.
 */
public class DefaultModel extends ValueModel {
}
