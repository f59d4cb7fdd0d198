package jaltatia.javalog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Enumeration;
import java.util.Properties;

import lucent.util.StringLoader;

/**
 *	Manage Log
 *
 * 	use: <BR>
 *		1. LogManager.init("fileName"); 						The fileName is the Properties file. The Properties file is a log4j property format.
 * 		2. log =  LogManager.getLogger(name: String)
 *                       or LogManager.getLogger(c: Class)    target  the Class of the Class that use <tt>log</tt>. 
 *                                                            <BR>The actual log name is the root name (see setRootName) followed by <tt>name</tt>.
 *     3. log.error(message: String)	          				Write message to the log.
 * 	   4. log.error(message: String, e : Exception)			 	Write message and exception to the log.
 *
 *         any of the following methods can be called:
 *         debug(Object message) - Log a message object with the DEBUG level.
 *         debug(Object message, Throwable t) - Log a message object and exception with the DEBUG level.
 *         error(Object message) - Log a message object with the ERROR level.
 *         error(Object message, Throwable t) - Log a message object and exception with the ERROR level.
 *         fatal(Object message) - Log a message object with the FATAL level.
 *         fatal(Object message, Throwable t) - Log a message object and exception with the FATAL level.
 *         info(Object message) - Log a message object with the INFO level.
 *         info(Object message, Throwable t) - Log a message object and exception with the INFO level.
 *         warn(Object message) - Log a message object with the WARN level.
 *         warn(Object message, Throwable t) - Log a message object and exception with the WARN level.
 *
 *  When log4j is found in the classpath it is configured through reflection,
 *  otherwise an JaltatiaLog4j is used.
 */
public class  LogManager {

	/**
	 * The name of the property that contains the value of the file name, unless  <b>PROPERTY_log4j_configuration_DEFAULT_VALUE</b> is used.
	 */
	public static final String PROPERTY_log4j_configuration = "log4j.configuration";
	/**
	 * The default value of <b>PROPERTY_log4j_configuration</b> incase that <b>PROPERTY_log4j_configuration</b> do not exists
	 */
	public static final String PROPERTY_log4j_configuration_DEFAULT_VALUE = "log4j.default.properties";
	public static String
		DEBUG = "DEBUG",			// log4j DEBUG level.
		INFO  = "INFO",				// log4j INFO level.
		WARN  = "WARN",				// log4j WARN level.
		ERROR = "ERROR",			// log4j ERROR level.
		FATAL = "FATAL";			// log4j FATAL level.
	/**
	 * Fallback logger returned by getLogger when log4j is not usable; stays null until
	 * initializeJaltatiaLog4j runs.
	 */
	private static Log log = null;
	private static String prefix = "";
	/**
	 * Once true, later init calls no longer affect the loggers, since initialization runs only on
	 * the first getLogger.
	 */
	private static boolean afterInitialization = false;		// Indicates whether the initialization of log4j-related items were done. 
															// False | True - this flag move to true after using one of the .getLogger() methods.
	private static String initLogName = null;				// The file that configure log4j (Ex. log4j.default.properties)
	private static String debugLevel = null;				// The debug level in the Properties provided
	private static String defaultDebugLevel = null;
	/**
	 * Set by getLog4jConfigurationProperty when init gave no name, so the BasicConfigurator branch
	 * is taken only then; a name given to init goes to PropertyConfigurator.
	 */
	private static boolean propertyInitialization = false;	// True once the configuration name was taken from the "log4j.configuration" property.
	private static Class
		logClass = null,
		basicConfiguratorClass = null,
		propertyConfiguratorClass = null;
	private static Method
		logGetMethod = null,
		logBasicConfigureMethod = null,
		logPropertyConfigureMethod = null,
		logPropertyConfigurePropertyMethod = null;


	// Logger named "DefaultLog", created on first use
	private static Log s_defaultLog = null;


	/**
	 * Not synchronized; two first callers at once can both create the logger.
	 */
	public static final Log getDefaultLog() {
		if( s_defaultLog==null ) {
			s_defaultLog = getLogger( "DefaultLog" );
		}
		return s_defaultLog;
	}


	/**
	 * init the "fileName" Properties file, with FATAL as default debug level.
	 */
	public static void init(String fileName) {
		init(fileName, FATAL);
	}
	
	
	/**
	 * init according to the given "projectName", with ERROR as default debug level.
	 * @param projectName - the project name, used to initialise the log
	 */
	public static void initAccordingProjectName( String projectName ) {
		initAccordingProjectName( projectName, ERROR );
	}	

	/**
	 * init the "fileName" according to given "projectName".<BR>
	 * This method searches for "log4j.configuration" system var property.<BR>
	 * If it does not exist, sets it to "log4j.{projectName}.properties", where projectName is as given here.<BR>
	 * 
	 * Also, takes care of rootName initialization (if null, rootName stays unchanged, otherwise it is set to the given "projectName").
	 * 
	 * @param projectName - the project name, used to initialise the log
	 * @param defaultLevel the default debug level in case that none exists when working with this method
	 */
	public static void initAccordingProjectName( String projectName, String defaultLevel ) {
		
		String fileName = System.getProperty( PROPERTY_log4j_configuration );
		if ( fileName == null ) {
			fileName = "log4j." + projectName + ".properties";
			// Sets the system property so that later reads, including initialization through
			// getValueOf_PROPERTY_log4j_configuration, use the same name. For projectName "abc" it
			// becomes "log4j.abc.properties".
			System.setProperty( PROPERTY_log4j_configuration, fileName );							
		}
		
		init( fileName, defaultLevel );		
		
		// Root name is set after init, so later getLogger names start with "projectName.".
		setRootName( projectName );
		
	}



	/**
	 * init the "fileName" Properties file.</br>
	 * @param fileName - the file name, used to initialise the log
	 * @param defaultLevel the default debug level in case that none exists in "fileName" or in exception in processing "fileName"
	 */
	public static void init(String fileName, String defaultLevel) {
		
		System.out.println("jaltatia.javalog.LogManager.init(" + fileName +", " + defaultLevel + "): ");

		// Any level other than the five names, including null, falls back to FATAL. Matching
		// ignores case, so "error" is stored as given.
		if( !DEBUG.equalsIgnoreCase(defaultLevel)
			&& !INFO.equalsIgnoreCase(defaultLevel)
			&& !WARN.equalsIgnoreCase(defaultLevel)
			&& !ERROR.equalsIgnoreCase(defaultLevel)
			&& !FATAL.equalsIgnoreCase(defaultLevel)) {
			defaultDebugLevel = FATAL;
		}
		else
		  	defaultDebugLevel = defaultLevel;

		// A null, empty or all-blank name becomes null, which later selects the built-in console
		// configuration.
		if( fileName!=null)
			fileName = fileName.trim();
		if( fileName!=null && fileName.equals("") )
			fileName = null;
		initLogName = fileName;
		
		System.out.println("\tinitLogName: " + initLogName +", defaultDebugLevel: " + defaultDebugLevel);
		
	}

	/**
	 * Get the debug_level from the property fileName indicated.</br>
	 * The function reads the "log4j.rootLogger" property of the file, and determine the debug level accordingly.
	 * @return DEBUG, INFO, WARN, ERROR, FATAL, the default debug level, or null if the property is missing
	 */
	private static String getDebugLevelFromProperty(String fileName) {
		
		System.out.println("jaltatia.javalog.LogManager.getDebugLevelFromProperty(" + fileName + "): ");
		
		try {
			StringLoader properties = new StringLoader(fileName);
			debugLevel = properties.getProperty("log4j.rootLogger");
			if (debugLevel != null) {
				// Only the first word of the rootLogger value counts, for example "WARN,stdout"
				// gives WARN. Checks use startsWith and are case-sensitive.
				if (debugLevel.startsWith(DEBUG))
					debugLevel = DEBUG;
				else if (debugLevel.startsWith(INFO))
					debugLevel = INFO;
				else if (debugLevel.startsWith(WARN))
					debugLevel = WARN;
				else if (debugLevel.startsWith(ERROR))
					debugLevel = ERROR;
				else if (debugLevel.startsWith(FATAL))
					debugLevel = FATAL;
				else
					debugLevel = defaultDebugLevel;
			}
		} catch (Exception e) {
			// Also stores the result in the static debugLevel that initializeJaltatiaLog4j reads.
			debugLevel = defaultDebugLevel;
			System.err.println("\tFailed in loading " + fileName + ", Reason: " + e.getMessage());
		}

		System.out.println("\tdebugLevel: " + debugLevel +", defaultDebugLevel: " + defaultDebugLevel);
		
		return debugLevel;
	}


	/**
	 * Loads all the properties in the file named by the "log4j.configuration" system property to system properties.
	 */
	public static void loadLog4jPropertyFileToSystemProperties() {
		System.out.println("jaltatia.javalog.LogManager.loadLog4jPropertyFileToSystemProperties(): ");
		
		String fileName = System.getProperty( PROPERTY_log4j_configuration );
		
		try {
			StringLoader properties = new StringLoader(fileName);
			String key = null;
			for (Enumeration keys = properties.keys(); keys.hasMoreElements(); ) {
				key = keys.nextElement().toString();
				// Copies every key of the file into the JVM system properties and overwrites
				// existing values of the same name.
				System.setProperty( key, properties.getProperty( key ) );
			}
			System.out.println("\tLoaded successfully from file: "+fileName);
		} catch (Exception e) {
			System.err.println("\tFailed in loading " + fileName + ", Reason: " + e.getMessage());
		}

	}

	
	/**
	 * Sets RootName for this LogManager. 
	 * Should be a dot-seperated string.
	 * 
	 * If the given "prefix" is ending with a ".", we shall accept it as "prefix". 
	 * Otherwise, we shall add the "." to the given "prefix", as the method "getLogger(String name)" 
	 * does not seperate sections of the path with a "."
	 * 
	 * @param prefixParam
	 */
	public static void setRootName( String prefixParam ) {
		System.out.println("jaltatia.javalog.LogManager.setRootName(" + prefixParam + "): ");

		if( prefixParam == null )
			return;

		
		// For "abc" the prefix becomes "abc."; "abc." is kept as is. A null argument leaves the
		// earlier prefix unchanged.
		if( prefixParam.endsWith( "." ) )
			prefix = prefixParam;
		else
			prefix = prefixParam + ".";
		
		System.out.println("\tprefix: " + prefix);

	}


	/**
	 * Gets RootName of this LogManager.
	 * 
	 * @return the root name without its trailing ".", or null if none was set
	 */
	public static String getRootName() {
		if( prefix.equals( "" ) ) 
			return null;
		
		// Removes the trailing dot added by setRootName, so "abc." gives "abc".
		return prefix.substring( 0, prefix.length() - 1 );
	}
	
	
	/**
	 * The lookup methods must run before initializeLogConfiguration, because it checks their
	 * fields to tell whether log4j is present.
	 */
	private static void initializeLogClasses() {// Get The assocaited methods with the Loggers
			getBasicConfigureMethod();
			getPropertyConfigureMethod();
			getPropertyConfigurePropertyMethod();
			getLog4jGetMethod();
			getLog4jConfigurationProperty();
			initializeLogConfiguration();
			afterInitialization = true;
	}

	private static void getLog4jConfigurationProperty() {

		// A name given to init stays; only without one is the system property or the default file
		// name taken, so initLogName is never null after this.
		if( initLogName == null ) {
			String value_PROPERTY_log4j_configuration = getValueOf_PROPERTY_log4j_configuration();
		
			propertyInitialization = true;
			initLogName = value_PROPERTY_log4j_configuration;
		}
	}

	/**
	 * The configuration file the log is initialized from: the name given to init, else the
	 * "log4j.configuration" property or its default.
	 */
	public static String getInitLogName() {
		return initLogName;
	}
	
	public static String getValueOf_PROPERTY_log4j_configuration() {
		System.out.println("jaltatia.javalog.LogManager.getValueOf_PROPERTY_log4j_configuration(): ");

		String value = null;

		try {
			value = System.getProperty(PROPERTY_log4j_configuration);
		} catch (Exception e) {} // do nothing

		if (value == null) {
			value = PROPERTY_log4j_configuration_DEFAULT_VALUE;
		}

		System.out.println("\tvalue: " + value);

		return value;
	}

	private static void initializeJaltatiaLog4j() {
		System.out.println("jaltatia.javalog.LogManager.initializeJaltatiaLog4j(): ");

		int log_type = 0;


		try {
			if( initLogName!=null)
				initLogName = initLogName.trim();
			if( initLogName!=null && initLogName.equals("") )
				initLogName = null;

			if (initLogName != null) {
				getDebugLevelFromProperty(initLogName);
			}

			// log type chosen by the debug level
			if (debugLevel == null)
				log_type = 0;
			else if (
					debugLevel.equals(DEBUG) ||
					debugLevel.equals(INFO) ||
					debugLevel.equals(WARN)
			)
				log_type = 2;
			else if (
					debugLevel.equals(ERROR) ||
					debugLevel.equals(FATAL)
			)
				log_type = 1;

			// The 5 is passed as maxFileSize and the appendix is empty.
			log = new JaltatiaLog4j(log_type, 5, "");
		} catch (Exception e) {
			System.out.println("\tLog initialization failed - creating default logger");
			e.printStackTrace();
			// Create default logger
			try {
				// Second attempt with log type 0; if that also fails, log stays null and getLogger
				// returns null.
				log = new JaltatiaLog4j(0, 5, "");
				System.out.println("\tdefault logger created");
			} catch (Exception e2) {
				System.out.println("\tDefault Log initialization failed - quitting");
				e2.printStackTrace();
			}
		}
	}


	private static void initializeLogConfiguration() {

		System.out.println("jaltatia.javalog.LogManager.initializeLogConfiguration(): ");

		try {
		// Configures the Logger flow.

			if (
				logBasicConfigureMethod != null // log4j was found in the classpath
				) {

				if( initLogName != null) {

					// Set the property
					System.out.println("\tsetting file property " + initLogName);
					Object args[] = new Object[]{initLogName};
					if( propertyInitialization ) {
						// BasicConfigurator.configure takes no file, so the file name in args is
						// unused on this path.
						logBasicConfigureMethod.invoke(null, null);
					} else {
						logPropertyConfigureMethod.invoke(null,args);
					}
					System.out.println("\tsetting file property done");

				}

				// no configuration file - configure manually
				if( initLogName == null ) {
					System.out.println("\tsetting hardCoded default");
					Properties p = new Properties();
					// For example, defaultDebugLevel ERROR gives "ERROR,stdout": the root logger
					// writes at that level to a console appender.
					p.setProperty("log4j.rootLogger", defaultDebugLevel + ",stdout");
					p.setProperty("log4j.appender.stdout", "org.apache.log4j.ConsoleAppender");
					p.setProperty("log4j.appender.stdout.layout", "org.apache.log4j.PatternLayout");							
					Properties[] temp = {p};
					logPropertyConfigurePropertyMethod.invoke(null,temp);
				}

			} else {
				initializeJaltatiaLog4j();
			}
		} catch (Exception e) {
			// Any reflection failure while configuring log4j switches to the JaltatiaLog4j fallback.
			initializeJaltatiaLog4j();
		}
	}



	/**
	 * find the log4j package within the classpath.
	 */
	private static Class getLog4jClass() {
		try {
			logClass = Class.forName("org.apache.log4j.Logger");
			return logClass;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * find the log4j.getLogger() method within the log4j packages.
	 */
	private static Method getLog4jGetMethod() {
		try {
			getLog4jClass();
			if (logClass == null)
				return null;

			Class[] parameterTypes = new Class[]{
				String.class
			};
			logGetMethod = logClass.getMethod("getLogger", parameterTypes);
			return logGetMethod;
		} catch (Exception e) {
			return null;
		}
	}

	private static Class getBasicConfiguratorClass() {
		try {
			basicConfiguratorClass = Class.forName("org.apache.log4j.BasicConfigurator");
			return basicConfiguratorClass;
		} catch (Exception e) {
			return null;
		}
	}

	private static Method getBasicConfigureMethod() {
		try {
			getBasicConfiguratorClass();
			if (basicConfiguratorClass == null)
				return null;
			// Takes the no-argument configure; its presence is the test for log4j in the
			// classpath.
			logBasicConfigureMethod = basicConfiguratorClass.getMethod("configure", null);
			return logBasicConfigureMethod;
		} catch (Exception e) {
			return null;
		}
	}


	private static Class getPropertyConfiguratorClass() {
		try {
			propertyConfiguratorClass = Class.forName("org.apache.log4j.PropertyConfigurator");
			return propertyConfiguratorClass;
		} catch (Exception e) {
			return null;
		}
	}

	private static Method getPropertyConfigureMethod() {
		try {
			getPropertyConfiguratorClass();
			if (propertyConfiguratorClass == null)
				return null;

			Class[] parameterTypes = new Class[]{
				String.class
			};
			logPropertyConfigureMethod = propertyConfiguratorClass.getMethod("configure", parameterTypes);
			return logPropertyConfigureMethod;
		} catch (Exception e) {
			return null;
		}
	}

	private static Method getPropertyConfigurePropertyMethod() {
		try {
			getPropertyConfiguratorClass();
			if (propertyConfiguratorClass == null)
				return null;

			Class[] parameterTypes = new Class[]{
				Properties.class
			};
			logPropertyConfigurePropertyMethod = propertyConfiguratorClass.getMethod("configure", parameterTypes);
			return logPropertyConfigurePropertyMethod;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Get Log With Class name as Log name
	 * (Call to getLogger(c.getName())
	 */
	public static Log getLogger(Class c) {
		String classname = "";
		if (c != null)
			classname = c.getName();
		return getLogger(classname);
	}


	/**
	 * get Log Name of class or Object.<BR>
	 * the actual string used as the Log Name is combine of rootName (prefix here) and the "name" argument.
	 *
	 * @param name - the name variable.
	 */
	public static Log getLogger(String name) {
		// The name is joined without a separator; setRootName adds the dot, so prefix "abc." and
		// name "X" give "abc.X".
		String 	resultedName = prefix + name;
		
		try {
			// Get The assocaited methods with the Loggers
			if( !afterInitialization ) {				
				initializeLogClasses();
			}

			if (logGetMethod != null) {
			Object[] objects = new Object[] {
									resultedName
								};
				// The log4j Logger does not implement Log; each Log call goes to its Logger method of
				// the same name and parameters.
				final Object logger = logGetMethod.invoke(null, objects);
				return (Log) Proxy.newProxyInstance(Log.class.getClassLoader(), new Class[]{Log.class},
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
							return logClass.getMethod(method.getName(), method.getParameterTypes()).invoke(logger, args);
						}
					});
			}
		} catch (Exception e) {
			e.printStackTrace();	
			return log;
		}

		// Reached when log4j is absent; returns the JaltatiaLog4j instance, which is shared by every
		// name.
		return log;
	}
}
