/*
 * Adapts the Log interface to the static jaltatia.log.Log calls. The constructor creates that log,
 * and each level method writes its level tag followed by the message, with a null message written
 * as just the tag. The forms that also take a throwable then try to log it as an Exception, and if
 * that throws, they log only its message.
 */
package jaltatia.javalog;

import java.io.IOException;

/**
 * Log facade over jaltatia.log.Log. DEBUG, INFO and WARN go to the debug output; ERROR and FATAL go
 * through println with true.
 */
public class JaltatiaLog4j implements Log {

    private static final String DEBUG = "DEBUG : >",
    INFO = "INFO : >",
    WARN = "WARN : >",
    ERROR = "ERROR : >",
    FATAL = "FATAL : >";

    /**
     * Holds no state of its own: every instance writes through the same static jaltatia.log.Log,
     * and each construction calls createLog again.
     */
    public JaltatiaLog4j(int logType, int maxFileSize, String fileNameAppendix) throws IOException {
        jaltatia.log.Log.createLog(logType, maxFileSize, fileNameAppendix,
                                "Default Application Log");
    }

    public void debug(Object message) {
        jaltatia.log.Log.debug(DEBUG + ((message == null) ? ""
                                     : message.toString()));
    }

    public void debug(Object message, Throwable t) {
        jaltatia.log.Log.debug(DEBUG + ((message == null) ? ""
                                     : message.toString()));
        // A throwable that is not an Exception, such as an Error, fails this cast; the
        // ClassCastException is caught below, so only t.getMessage() is logged.
        try {
            jaltatia.log.Log.debug((Exception) t);
        } catch (Exception e) {
            jaltatia.log.Log.debug(t.getMessage());
        }
    }

    public void error(Object message) {
        jaltatia.log.Log.println(ERROR + ( (message == null) ? "" : message.toString()),
                              true);
    }

    public void error(Object message, Throwable t) {
        jaltatia.log.Log.println(ERROR + ( (message == null) ? "" : message.toString()),
                              true);
        try {
            jaltatia.log.Log.println( (Exception) t);
        } catch (Exception e) {
            jaltatia.log.Log.println(t.getMessage(), true);
        }
    }

    public void fatal(Object message) {
        jaltatia.log.Log.println(FATAL + ( (message == null) ? "" : message.toString()),
                              true);
    }

    public void fatal(Object message, Throwable t) {
        jaltatia.log.Log.println(FATAL + ( (message == null) ? "" : message.toString()),
                              true);
        try {
            jaltatia.log.Log.println( (Exception) t);
        } catch (Exception e) {
            jaltatia.log.Log.println(t.getMessage(), true);
        }
    }

    /**
     * The same fixed name comes back whatever name the logger was requested under.
     */
    public String getName() {
        return "Default_Log";
    }


    public void info(Object message) {
        jaltatia.log.Log.debug(INFO + ((message == null) ? ""
                                    : message.toString()));
    }

    public void info(Object message, Throwable t) {
        jaltatia.log.Log.debug(INFO + ((message == null) ? ""
                                    : message.toString()));
        try {
            jaltatia.log.Log.debug((Exception) t);
        } catch (Exception e) {
            jaltatia.log.Log.debug(t.getMessage());
        }
    }

    public boolean isDebugEnabled() {
        return jaltatia.log.Log.isDebug();
    }


    /**
     * Follows the debug flag because info messages are written through Log.debug.
     */
    public boolean isInfoEnabled() {
        return jaltatia.log.Log.isDebug();
    }


    /**
     * Warnings take the debug path, so whether they appear follows the same debug setting as DEBUG
     * and INFO, not the println path that ERROR and FATAL use.
     */
    public void warn(Object message) {
        jaltatia.log.Log.debug(WARN + ((message == null) ? ""
                                    : message.toString()));
    }

    public void warn(Object message, Throwable t) {
        jaltatia.log.Log.debug(WARN + ((message == null) ? ""
                                    : message.toString()));
        try {
            jaltatia.log.Log.debug((Exception) t);
        } catch (Exception e) {
            jaltatia.log.Log.debug(t.getMessage());
        }
    }
}
