package jaltatia.log;

import jaltatia.javalog.LogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import lucent.util.StringLoader;

/**
 * The application log that JaltatiaLog4j writes through.
 * <p>
 * The log type given to createLog says what is written: 0 nothing, 1 the println lines (errors),
 * 2 the debug lines as well. The lines go to the file that the log4j configuration read by
 * LogManager names (the File setting of an appender listed in its log4j.rootLogger); when it names
 * none, they go to System.out. A file that grows past maxFileSize megabytes is moved to
 * "&lt;file&gt;.1" and started again.
 */
public class Log {

    /**
     * Values below 1 write nothing. Only exactly 2 writes debug lines.
     */
    private static int logType = 0;
    private static long maxFileBytes = 0;
    private static File file = null;
    /**
     * System.out while no file is open. close never closes it.
     */
    private static PrintStream out = System.out;
    /**
     * Used only from inside the class lock, since SimpleDateFormat is not thread-safe.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");

    /**
     * Opens the log.
     *
     * @param type        0 nothing is written, 1 errors only, 2 errors and debug output
     * @param maxFileSize the size in megabytes at which the log file is started again
     * @param appendix    added to the file name, before its extension
     * @param title       written as the first line
     */
    public static synchronized void createLog(int type, int maxFileSize, String appendix, String title) throws IOException {
        // Closes any file opened by an earlier call, so createLog can be called again.
        close();
        logType = type;
        // Long arithmetic keeps large sizes from overflowing int: 5 gives 5,242,880 bytes. Zero or
        // less turns rolling off.
        maxFileBytes = maxFileSize * 1024L * 1024L;
        String fileName = getFileName();
        if (fileName != null && appendix != null && appendix.length() > 0) {
            int dot = fileName.lastIndexOf('.');
            // The appendix goes before the extension only when the last dot is in the file name
            // itself. With '/' as separator, "logs/app.log" and "_2" give "logs/app_2.log", while
            // "my.dir/app" gives "my.dir/app_2".
            fileName = (dot > fileName.lastIndexOf(File.separatorChar))
                    ? fileName.substring(0, dot) + appendix + fileName.substring(dot)
                    : fileName + appendix;
        }
        file = (fileName == null) ? null : new File(fileName);
        open();
        // The title line is written only when logging is on.
        if (logType > 0)
            write("---- " + title + " ----");
    }

    /**
     * The File of the first appender listed in log4j.rootLogger of the configuration file, or null.
     */
    private static String getFileName() {
        try {
            // Any failure here, an absent configuration file included, sends the log to the
            // console.
            StringLoader settings = new StringLoader(LogManager.getInitLogName());
            String root = settings.getProperty("log4j.rootLogger");
            if (root == null)
                return null;
            // "LEVEL, appender, appender ...": the level comes first
            String[] names = root.split(",");
            // Starts at 1 to skip the level. For "INFO, A1, R", A1 is tried and then R, and the
            // first non-blank File wins.
            for (int i = 1; i < names.length; i++) {
                String fileName = settings.getProperty("log4j.appender." + names[i].trim() + ".File");
                if (fileName != null && fileName.trim().length() > 0)
                    return fileName.trim();
            }
        } catch (Exception e) {
            // no configuration file: the console
        }
        return null;
    }

    private static void open() throws IOException {
        if (file == null) {
            out = System.out;
            return;
        }
        // Made absolute so a bare file name still has a parent directory. If mkdirs fails, the
        // FileOutputStream throws instead.
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null)
            dir.mkdirs();
        // Appends to an existing file. Autoflush writes out each line at once.
        out = new PrintStream(new FileOutputStream(file, true), true);
    }

    private static void close() {
        // Keeps System.out from ever being closed.
        if (out != System.out)
            out.close();
        out = System.out;
    }

    private static void write(String line) {
        // Checked only before a line is written, so a file can pass the limit by that line and any
        // stack trace after it.
        if (file != null && maxFileBytes > 0 && file.length() > maxFileBytes) {
            close();
            // Only one old file is kept: the previous ".1" is deleted and the current file takes
            // its name.
            File old = new File(file.getPath() + ".1");
            old.delete();
            file.renameTo(old);
            try {
                open();
            } catch (IOException e) {
                // From here until the next createLog, everything goes to System.out.
                file = null;
                out = System.out;
            }
        }
        out.println(dateFormat.format(new Date()) + " " + line);
    }

    public static synchronized boolean isDebug() {
        return logType == 2;
    }

    public static synchronized void debug(String message) {
        if (logType == 2)
            write(message);
    }

    public static synchronized void debug(Exception e) {
        if (logType == 2 && e != null) {
            write(e.toString());
            // The trace goes to the same stream as the line, with no timestamp and no size check.
            e.printStackTrace(out);
        }
    }

    /**
     * Writes an error line; with toConsole true it is also shown on System.err when the log is a
     * file.
     */
    public static synchronized void println(String message, boolean toConsole) {
        if (logType < 1)
            return;
        write(message);
        // When the log is already the console, the message is not printed twice.
        if (toConsole && out != System.out)
            System.err.println(message);
    }

    public static synchronized void println(Exception e) {
        if (logType < 1 || e == null)
            return;
        write(e.toString());
        e.printStackTrace(out);
    }
}
