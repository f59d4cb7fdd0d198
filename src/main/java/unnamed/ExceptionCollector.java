package unnamed;

/**
 * A delegate handed along with a request to collect the errors it meets.
 */
public interface ExceptionCollector {
}
