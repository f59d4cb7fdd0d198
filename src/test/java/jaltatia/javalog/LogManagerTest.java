package jaltatia.javalog;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

public class LogManagerTest {

    /**
     * With no log4j in the classpath, a line logged the way PolicyBooter sets the log up ends in
     * the file that the program's log4j configuration names.
     */
    @Test
    public void logsToTheFileTheConfigurationNames() throws Exception {
        // Stops at once if log4j is on the test classpath, since the test covers only the path
        // taken without it.
        assertNull(getClass().getClassLoader().getResource("org/apache/log4j/Logger.class"));
        String config = "log4j.PolicyBasedRouting.properties";
        // The property and init name the same file here, so whichever one is read, the log file
        // checked below is the same.
        System.setProperty("log4j.configuration", config);
        LogManager.init(config, LogManager.DEBUG);
        LogManager.setRootName("PolicyBasedRouting");

        // nanoTime makes the line unique, so a match cannot come from an earlier run that appended
        // to the same file.
        String line = "LogManagerTest " + System.nanoTime();
        LogManager.getLogger("PolicyBasedRouting").error(line);

        Properties settings = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(config)) {
            settings.load(in);
        }
        // The log file is the one the R appender names in the same resource.
        File log = new File(settings.getProperty("log4j.appender.R.File"));
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("ERROR : >" + line));
    }

    /**
     * A file given to init is the one read, when no log4j.configuration property names one: its
     * DEBUG level and its log file (a fresh LogManager, as the first getLogger sets it up).
     */
    @Test
    public void readsTheFileGivenToInit() throws Exception {
        // clearProperty returns the old value; the finally block puts it back so later tests see
        // it unchanged.
        String property = System.clearProperty("log4j.configuration");
        String line = "LogManagerTest init " + System.nanoTime();
        // With a null parent this loader reaches only LogManager's own code location, so its
        // LogManager has fresh static state. That is why it is called by reflection.
        try (URLClassLoader fresh = new URLClassLoader(
                new URL[] {LogManager.class.getProtectionDomain().getCodeSource().getLocation()}, null)) {
            Class<?> manager = fresh.loadClass(LogManager.class.getName());
            manager.getMethod("init", String.class, String.class)
                    .invoke(null, "log4j.PolicyBasedRouting.properties", LogManager.FATAL);
            Object log = manager.getMethod("getLogger", String.class).invoke(null, "Init");
            log.getClass().getMethod("debug", Object.class).invoke(log, line);
        } finally {
            if (property != null)
                System.setProperty("log4j.configuration", property);
        }
        // A relative path, resolved against the working directory.
        assertTrue(new String(Files.readAllBytes(new File("PolicyBasedRouting.log").toPath())).contains(line));
    }
}
