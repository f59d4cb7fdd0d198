package unnamed;

import java.io.PrintStream;

/**
 * Implementation of <code>Logger</code> that
 * writes to an instance of PrintStream
 *
 */
public class PrintStreamLogger extends AbstractLogger {

    /**
     * Public constructor
     *
     * @param out the print stream to which to log
     */
    public PrintStreamLogger(PrintStream out) {
        // Every log line goes to this stream.
        this.out = out;
    }

    /**
     * Public constructor
     * Wraps the system out print stream
     */
    public PrintStreamLogger() {
        // With no argument, lines go to System.out.
        this(System.out);
    }

    /**
     * Log a message for the provided log level.  This method
     * constructs a log output line with the following format:
     * timestamp, sequence count, thread name, message.
     *
     * @param level   the log level for which this message is to be logged
     * @param message the message to log
     */
    public synchronized final void log(int level, Object message) {

        // A negative level turns off all output, whatever level is asked for.
        if (this.level < 0) return;
        if (level <= this.level) {
            String ts;
            long seq;
            // The timestamp and sequence are static and shared, so the lock is on the class; each
            // line then gets a unique, increasing number.
            synchronized (getClass()) {
                timestamp.setTime(System.currentTimeMillis());
                ts = timestamp.toString();
                seq = ++sequence;
            }
            // A null message is still logged, with a placeholder text in place of the message.
            if (message != null) {
                out.println(new StringBuffer().append(ts).append(", ").append(seq).append(", ").append(Thread.currentThread().getName()).append(", ").append(message.toString()).toString());
            } else {
                out.println(new StringBuffer().append(ts).append(", ").append(seq).append(", ").append(Thread.currentThread().getName()).append(", UNKNOWN ERROR OR EXCEPTION").toString());
            }
        }
    }
}
