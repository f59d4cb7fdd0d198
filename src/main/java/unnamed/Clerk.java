package unnamed;

/**
 * A delivery job run on a clerk thread pool.
 */
public interface Clerk {

    /** threads per clerk pool: the jsnmp clerk thread pool setting */
    public static final int POOL_SIZE = ServiceConfiguration.clerkThreadPool;
}
