package unnamed;

public class SnmpLog {

    /** Singleton instance */
    private static Logger instance = null;

    static {
        // Created once when the class loads; every caller gets this PrintStreamLogger.
        instance = new PrintStreamLogger();
    }

    /**
     *
     * @return the shared logger
     */
    public static Logger getInstance() {
        // Never null, because the static initializer has set it before any call can run.
        return instance;
    }
}
