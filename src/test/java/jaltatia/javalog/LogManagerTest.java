package jaltatia.javalog;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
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
        assertNull(getClass().getClassLoader().getResource("org/apache/log4j/Logger.class"));
        String config = "log4j.PolicyBasedRouting.properties";
        System.setProperty("log4j.configuration", config);
        LogManager.init(config, LogManager.DEBUG);
        LogManager.setRootName("PolicyBasedRouting");

        String line = "LogManagerTest " + System.nanoTime();
        LogManager.getLogger("PolicyBasedRouting").error(line);

        Properties settings = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(config)) {
            settings.load(in);
        }
        File log = new File(settings.getProperty("log4j.appender.R.File"));
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("ERROR : >" + line));
    }
}
