package jaltatia.javalog;

/**
 * A named log, as handed out by LogManager.getLogger: the log4j Logger calls, or JaltatiaLog4j
 * when log4j is not in the classpath.
 */
public interface Log {

    public void debug(Object message);

    public void debug(Object message, Throwable t);

    public void info(Object message);

    public void info(Object message, Throwable t);

    public void warn(Object message);

    public void warn(Object message, Throwable t);

    public void error(Object message);

    public void error(Object message, Throwable t);

    public void fatal(Object message);

    public void fatal(Object message, Throwable t);

    public String getName();

    /**
     * Lets a caller skip building a message that would not be written; isInfoEnabled below does
     * the same for info lines.
     */
    public boolean isDebugEnabled();

    public boolean isInfoEnabled();
}
