package unnamed;

/**
 * Marks an object that a learner holds as its current state.
 */
public interface State {
}
