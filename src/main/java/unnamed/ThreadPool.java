package unnamed;

/**
 * A named thread pool: its thread limit, live thread count, thread priority and job queue.
 */
public class ThreadPool {

    public String name;
    public int maxThreads;
    public int threadCount;
    public int priority;
    public FifoQueue jobs;

    public ThreadPool(String name, int maxThreads, int priority) {
        // threadCount starts at zero; nothing in this class raises or lowers it.
        jobs = new FifoQueue(10, 10);
        this.name = name;
        this.maxThreads = maxThreads;
        this.priority = priority;
    }
}
