/*
 * Provides level filtering and named shortcut methods for loggers, leaving the output itself to a
 * subclass's log(int, Object). Levels run from 0 (NONE) to 5 (TRACE), and a message at level n
 * passes only when n is at most the logger's level, so a larger level prints more. The constructor
 * starts at WARNING and may replace that level from the "outback.trace" system property.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Date;
import java.util.Hashtable;

public abstract class AbstractLogger implements Logger {

    public static String LEVEL_NAMES[];
    /**
     * Shared by every logger instance; PrintStreamLogger updates both under a lock on its class so
     * that sequence numbers stay unique across instances.
     */
    public static long sequence = 0L;
    public static Date timestamp = new Date();
    public int count;
    public int level;
    public PrintStream out;
    public Hashtable levelsByName;

    static {
        LEVEL_NAMES = new String[6];
        LEVEL_NAMES[0] = "NONE";
        LEVEL_NAMES[1] = "ERROR";
        LEVEL_NAMES[2] = "WARNING";
        LEVEL_NAMES[3] = "INFO";
        LEVEL_NAMES[4] = "DEBUG";
        LEVEL_NAMES[5] = "TRACE";
    }

    public AbstractLogger() {
        count = 0;
        level = 2;
        out = System.out;
        String digits[] = {"0", "1", "2", "3", "4", "5"};
        String letters[] = {"n", "e", "w", "i", "d", "t"};
        String words[] = {"none", "error", "warn", "info", "debug", "trace"};
        // Each of the six levels is reachable by three keys (digit, letter and word), giving 18
        // entries.
        levelsByName = new Hashtable(24);
        for (int i = 0; i < 6; i++) {
            Integer lvl = new Integer(i);
            levelsByName.put(digits[i], lvl);
            levelsByName.put(letters[i], lvl);
            levelsByName.put(words[i], lvl);
        }

        // The property is read only when HostEnvironment.isKnownHost() returns false. For example,
        // "d", "4" and "debug" all give level 4.
        if (!HostEnvironment.isKnownHost()) {
            String levelName = System.getProperty("outback.trace");
            if (levelName != null) {
                try {
                    // For an unknown name, get returns null and intValue throws, so the catch
                    // reports the name and level stays 2.
                    level = ((Integer) levelsByName.get(levelName)).intValue();
                    System.out.println(new StringBuffer().append("Trace level set to ").append(LEVEL_NAMES[level]).toString());
                } catch (Exception nfe) {
                    System.out.println(new StringBuffer().append("Invalid trace level '").append(levelName).append("' - Setting to default (WARNING)").toString());
                }
            }
        }
    }

    public final synchronized boolean isEnabled(int lvl) {
        // With the default level 2, error (1) and warning (2) pass while info (3) is dropped.
        return lvl <= level;
    }

    public final boolean isLevelEnabled(int lvl) {
        return isEnabled(lvl);
    }

    public final boolean isLoggable(int lvl) {
        return isEnabled(lvl);
    }

    public final void error(Object o) {
        log(1, o);
    }

    public final void fatal(Object o) {
        log(1, o);
    }

    public final void alert(Object o) {
        log(1, o);
    }

    public final void warning(Object o) {
        log(2, o);
    }

    public final void warn(Object o) {
        log(2, o);
    }

    public final void debug(Object o) {
        log(4, o);
    }

    public final void info(Object o) {
        log(3, o);
    }

    public final void trace(Object o) {
        log(5, o);
    }

    public abstract void log(int i, Object obj);

}
