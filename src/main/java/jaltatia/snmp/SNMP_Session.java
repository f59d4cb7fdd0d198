package jaltatia.snmp;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import unnamed.Community;
import unnamed.ServiceConfiguration;
import unnamed.IpAddress;
import unnamed.SecurityConfig;
import unnamed.SessionFactory;
import unnamed.SnmpConfigParser;
import unnamed.SnmpEventListener;
import unnamed.SnmpException;
import unnamed.SnmpOid;
import unnamed.SnmpPdu;
import unnamed.SnmpRequestDispatcher;
import unnamed.SnmpResponse;
import unnamed.SnmpResponseListener;
import unnamed.SnmpService;
import unnamed.SnmpServices;
import unnamed.SnmpTarget;
import unnamed.VarBind;
import unnamed.VariableCache;
import unnamed.WeakCollection;
import unnamed.ExceptionCollector;

/**
  * This class is meant to be used as the single interface point
  * for an SNMP Session.  It has the pass through methods for all
  * the commands.
  */
public class SNMP_Session {
  /**
   * Runs once per class load, before any session exists. It sets library system properties and the
   * crypto provider that later sessions rely on.
   */
  static
  {
    System.setProperty("jsnmp.ignoreV1V2PduSizeLimit", "true");
    System.setProperty("jsnmp.cacheDisable", "true");
    // Enable any one of the crypto API providers.
    java.security.Provider provider;
    try {
      // Loaded by name so that a missing provider class is caught below instead of failing class
      // initialisation. Failure is only printed and loading continues.
      provider = (java.security.Provider)
        Class.forName("com.sun.crypto.provider.SunJCE").newInstance();
      java.security.Security.addProvider(provider);
    } catch(Throwable e) {
      System.out.println("Could Not Set Cryptography Provider");
    }

    try
    {
	// If this throws, service stays null and only a stack trace is printed.
	service = SnmpServices.getService();
	ServiceConfiguration configuration = SnmpServices.getServiceConfiguration(SNMP_Session.service);
	configuration.setTraceLevel(0);
	configuration.setDebugLevel(1);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }
  
  //////////////////////////
  //
  // Defaults holds the default
  // values that this class will
  // use to initialize a session
  
  static private class Defaults {
    /**
     * Timeout 5000, presumably milliseconds; retries 2; maxRepetitions 40. These are copied into
     * each new session's fields at construction.
     */
    public int timeout = SessionFactory.DEFAULT_TIMEOUT; 
    public int retries = 2;
    public int maxRepetitions = 40;
    public boolean strict = true;
    public boolean verbose  = false;
  };

  private static Defaults defaults = new Defaults();
    
  public  String host;	// Host of the agent
  public IpAddress address; 	
  /**
   * Standard SNMP agent port.
   */
  public int port = 161;	// SNMP Port
  public byte[] contextEngineId = new byte[0];	// Context Engine ID
  public String contextName = "";
  /**
   * Defaults to V1 with a Community config, which passes validate's version/security check.
   */
  public String snmpVersion = "V1";
  
  public SecurityConfig securityConfig = new Community();
  
  public int timeout = defaults.timeout;		// Timeout
  public int retries = defaults.retries;
  public int maxRepetitions = defaults.maxRepetitions;
  public boolean strict = defaults.strict;
  public boolean verbose = defaults.verbose;
  
  public VariableCache statistics = null;
  
  //
  // All Instances of the Session
  //
  public static WeakCollection sessions = new WeakCollection();

  //
  // Holds pending requests
  public Vector pending = new Vector(2);
  
  /////////////////////////////////
  //
  // Listeners that get notified
  // Of Activty

  public Vector eventListeners = null;

  ////////////////////////////
  //
  // Predefined Action Types
  
  public static SnmpService service;

  /**
   * Event type codes passed to notifyListeners. Any value other than 1 or 2 is treated as a
   * report.
   */
  public static int typeSend, typeSendWithError, typeReport;

  static {
    typeSend = 1;
    typeSendWithError = 2;
    typeReport = 3;
  }
  
  //////////////////////////////////
  //
  // Cache of Connections

  public HashMap readCache = new HashMap(4, 1.0f);
  
  /**
   * Load factor 1.0 with capacity 4 lets up to four entries fit before the map resizes.
   */
  public HashMap writeCache = new HashMap(4, 1.0f);

  //////////////////////////////
  //
  // Counter for instance ids
  //
  
  public static int instanceCounter = 0;


  ///////////////////////
  //
  // This method creates a new session from
  // a session definition object
  //
  static public SNMP_Session createFromMap(Map definitionMap) throws IllegalArgumentException {
    //
    // The New Session
    //
    SNMP_Session session = new SNMP_Session();

    //
    // Get the Security Configuration Subtask
    // Check for existance of "IP" tag.
    if (definitionMap.get("IP") != null)
      definitionMap.put("Host", definitionMap.get("IP"));
    // The "IP" key, when present, has already overwritten "Host" above, so IP takes precedence for
    // both the config and the hostname.
    SecurityConfig config = SnmpConfigParser.createSecurityConfig(definitionMap);
    if (config != null)
      session.securityConfig = config;

    //
    // Get the Hostname
    String hostname = SnmpConfigParser.getStringValue("Host", definitionMap);
    if (hostname != null)
      session.host = hostname;
      
    //
    // Get The SNMP Version
    String snmpVersion = SnmpConfigParser.getStringValue("SNMPVersion", definitionMap);
    if (snmpVersion != null)
      session.snmpVersion = snmpVersion;
      
    //
    // Get the SNMPEngineID
    byte[] cid = SnmpConfigParser.getBytesValue("EngineID", definitionMap);
    if (cid != null)
      session.contextEngineId = cid;
      
    //
    // Get The Context Name
    String cname = SnmpConfigParser.getStringValue("ContextName", definitionMap);
    if (cname != null)
      session.contextName = cname;
      
    //
    // Get the Port
    int port = SnmpConfigParser.getIntValue("Port", definitionMap);
    // A negative parsed value leaves the default in place, so 0 is accepted for port, retries and
    // timeout.
    if (port >= 0)
      session.port = port;
  
    //
    // Get the Retries
    int retries = SnmpConfigParser.getIntValue("Retries", definitionMap);
    if (retries >= 0)
      session.retries = retries;
      
    //
    // Get the Timeout
    int timeout = SnmpConfigParser.getIntValue("Timeout", definitionMap);
    if (timeout >= 0)
      session.timeout = timeout;

    //
    // Validate the Session
    // This will throw an Exception if it is invalid!
    session.validate();
    
    //
    // Return to caller
    return session;
  }
  
  ///////////////////////
  //
  // This method validates
  // A Created (possibly partial)
  // Session
  //
  public void validate() throws IllegalArgumentException {
    //
    // Try to require a hostname of some form
    if (this.getAddress() == null)
      throw new IllegalArgumentException("Invalid Host/IP Address");
      
    //
    // Make sure the version and security config match!
    if (!snmpVersion.equals("V3") && !(securityConfig instanceof Community))
      throw new IllegalArgumentException("USM Cannot Be Used With SNMP Version " + snmpVersion);
  }
  
  /////////////////////////
  //
  // This method creates a new
  // SNMP_Session
  //
  public SNMP_Session() {
    // Add to the global listing of sessions
    SNMP_Session.sessions.add(this);
  }
  
  //////////////////////////
  //
  // This method gets the address
  // of the remote snmp agent,
  // resolving the host on first use
  //
  public IpAddress getAddress() {
    // Resolution is cached. If both attempts fail, address stays null and every later call
    // retries, which makes validate reject the session.
    if (this.address != null)
      return address;
    else
      try {
	// First treats the host as a literal address; only if that throws is a name lookup done.
	address = new IpAddress(this.host);
	} catch (Exception e) {
	  try {
          address = new IpAddress(InetAddress.getByName(this.host));
	  } catch (Exception e2) {
	  }
	}
      return address;
  }

  public SecurityConfig getSecurityConfig() {
    return this.securityConfig;
  }
  
  public boolean isStrict() {
    return this.strict;
  }
  
  public boolean isVerbose() {
    return this.verbose;
  }
  
  
  ///////////////////////////////
  //
  // Gets the statistics object
  //
  public synchronized VariableCache getStatistics() {
    if (this.statistics == null)
      statistics = new VariableCache();
    return statistics;
  }
  
  ///////////////////////////////
  //
  // Gets the event listeners
  //
  public synchronized Vector getEventListeners() {
    if (this.eventListeners == null)
      eventListeners = new Vector(5);
    return eventListeners;
  }

  ////////////////////////////////////////////////
  //
  // This method sends a Simple Request
  //
  public SnmpResponse sendRequest(SnmpPdu query, ExceptionCollector exceptionDelegate) throws SnmpException {
    // Listener
    ResponseListener listener = new ResponseListener();
    
    // Synchronize
    synchronized (listener) {
      // Perform Invokation
      this.dispatchAsync(query, listener, true, exceptionDelegate, null);
      
      // Now, while the listener hasn't been notified, go to sleep
      while (listener.response == null)
	try {
	  // Guarded by the null check while holding the listener's monitor. A response delivered
	  // before the wait is therefore not lost, because onResponse needs the same monitor. An
	  // interrupt ends the request with an error.
	  listener.wait();
	} catch (InterruptedException e) {
	  Thread.currentThread().interrupt();
	  throw new SnmpException("SNMP request to " + host + " interrupted", 5);
	}
    }
    
    // Check the Response
    if (!listener.response.isSuccess()) {
      // Refreshes the stack trace so it points at this caller, then rethrows the exception carried
      // in the response.
      listener.response.getException().fillInStackTrace();
      throw listener.response.getException();
    }
    return listener.response;
  }

  public SnmpResponse sendSimpleRequest(SnmpPdu query) throws SnmpException {
    return this.sendRequest(query, null);
  }
  
  ///////////////////////
  //
  // This method sends a get
  // Request
  //
  public VarBind getValue(SnmpOid oid) throws SnmpException  {
    return this.getVarBind(new VarBind(oid));
  }

  ////////////////////////
  //
  // This method returns the value
  // Of a field
  //
  public VarBind getVarBind(VarBind varBind) throws SnmpException {
    // Returns only the first variable binding of the response.
    return (VarBind) 
      this.sendSimpleRequest(new SnmpPdu("Get", varBind)).getVariables().elementAt(0);
  }

  ///////////////////////////
  //
  // This method sends an
  // Async Requests
  //
  public void sendAsync(SnmpPdu query, SnmpResponseListener listener) {
    this.sendAsyncChecked(query, listener, true, null);
  }

  //////////////////////////
  //
  // This method sends an
  // Async Request, allowing
  // Specification of Exception
  // Delegate
  //
  public void sendAsyncChecked(SnmpPdu query, SnmpResponseListener listener,
                               boolean preferBlocking, ExceptionCollector delegate) {
    this.dispatchAsync(query, listener, preferBlocking, delegate, null);
  }
  
  //////////////////////////
  //
  // This method dispatches
  // An SNMP Request
  //
  public void dispatchAsync(SnmpPdu query, SnmpResponseListener listener, 
			    boolean preferBlocking, ExceptionCollector delegate,
			    Vector oldEventListeners) {
    // A new dispatcher is created for every request.
    new SnmpRequestDispatcher().dispatch(query, this, listener, delegate, preferBlocking, 
      oldEventListeners);
  }
  
  /////////////////////////////////////////////
  //
  // This method returns a connection set to use
  // the given security config
  //
  public SnmpTarget getConnection(SecurityConfig config, boolean isRead) throws Exception {
    // Read and write connections are cached separately per security config, so the same config can
    // map to two targets.
    HashMap connections = isRead ? this.readCache : this.writeCache;
    
    //
    // Synchronize on the cache
    synchronized (connections) {
      // Get current session
      SnmpTarget target = (SnmpTarget) connections.get(config);
      
      // Nothing cached yet
      if (target == null) {
        // Create it
	target = this.openConnection(config, isRead);
	
	// And cache it
	connections.put(config.clone(), target);
      }
      
      //
      // Return the target
      return target;
    }
  }

  ///////////////////////////////////
  //
  // This method opens a connection
  // For the given security config
  //
  public SnmpTarget openConnection(SecurityConfig config, boolean isRead) throws Exception {
    // The New Target Created
    SnmpTarget newTarget = null;

    //
    // Get the Session Factory
    SessionFactory factory = SnmpServices.getSessionFactory();
      
    //
    // Get the Engine ID
    byte[] engineID = this.contextEngineId == null ? new byte[0] : this.contextEngineId;
    // Null engine ID and context name fall back to empty values.
    String contextName = this.contextName == null ? "" : this.contextName;
    
    //
    // Create The Session
    
    // For USM, with v3, this is the read target/writeTarget
    if ("V3".equals(this.snmpVersion)) {
	  // Make a Read Target
	  if (isRead)
	    newTarget = factory.createRemoteSessionWithContext(address.toString(), this.port,
							engineID,
							contextName.getBytes(),
							config.getSecurityInfo()); 
			     
	    
	    // Make a Write Target
	  else
	    newTarget = factory.createLocalSession(address.toString(), this.port,
	      						   SnmpConfigParser.parseSnmpVersion(this.snmpVersion),
							   config.getSecurityInfo());

    } else {
      // Uses address directly, not getAddress, so it relies on validate or an earlier getAddress
      // call having resolved it.
      if (isRead)
	  newTarget = factory.createRemoteSession(address.toString(), this.port, 
						                        SnmpConfigParser.parseSnmpVersion(this.snmpVersion),
						                        config.getSecurityInfo());
	    // Otherwise, its local
	  else
	    newTarget = factory.createLocalSession(address.toString(), this.port,
	      					   SnmpConfigParser.parseSnmpVersion(this.snmpVersion),
						   config.getSecurityInfo());
    }
    
    // Return It
    return newTarget;
  }

  /////////////////////////////
  //
  // This form gets a read connection
  // for the given PDU
  //
  public SnmpTarget getRequestConnection(SnmpPdu pdu) throws Exception {
    // A security config on the PDU overrides the session's default security config.
    SecurityConfig config = pdu.getSecurityConfig();
    if (config == null)
      config = this.getSecurityConfig();

    // Otherwise, get a connection
    return this.getConnection(config, true);
  }  
  
  ///////////////////////
  //
  // This method notifies each SnmpEventListener
  // of All Actions
  //
  public void notifyListeners(int type, SnmpPdu request, SnmpException ex) {
    // Listener failures are printed and stop notification of the remaining listeners.
    try {
      // Get the listeners
      Vector listeners = this.getEventListeners();
      
    // Notify each listener
      for (int i = 0; i < listeners.size(); i++) {
	SnmpEventListener listener = (SnmpEventListener) listeners.elementAt(i);
	if (type == SNMP_Session.typeSend)
	  listener.onResponse(this, request);
	else if (type == SNMP_Session.typeSendWithError)
	  listener.onError(this, request, ex);
	else
	  listener.onTimeout(this, request, ex);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /////////////////////////
  //
  // This returns the next id
  //
  public static int nextInstanceId() {
    synchronized (SNMP_Session.class) {
      // Post-increment, so the first id is 0. The class lock keeps ids unique across threads.
      return instanceCounter++;
    }
  }
    
  //////////////////////
  //
  // This is a class to listen for an SNMP response
  //
  private class ResponseListener implements SnmpResponseListener {
    // The Response
    public SnmpResponse response = null;
    
    // This method gets the response
    public synchronized void onResponse(SnmpResponse response) {
      // Synchronized so the assignment and notify pair with the wait in sendRequest.
      this.response = response;
      this.notify();
    }
  }
}
