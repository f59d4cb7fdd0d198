package unnamed;

/**
 * The collector a container's createDocument passes to visit; it stays empty when every child
 * applies.
 */
public class ErrorBundle implements ExceptionCollector
{
    /**
     * Has no state, so every instance is empty.
     */
    public ErrorBundle()
    {
    }
}
