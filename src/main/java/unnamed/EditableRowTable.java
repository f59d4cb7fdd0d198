package unnamed;

/**
 * Marks a table whose rows carry an edit state.
 */
public interface EditableRowTable {
}
