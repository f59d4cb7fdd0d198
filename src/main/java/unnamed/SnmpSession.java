/*
 * Holds the address, version, context and security data of one SNMP agent and tracks its
 * connection state. open validates the parameters, resolves the agent address and looks up the
 * security model for the given community holder. Depending on the concrete subclass, open may
 * create the authentication session immediately. connect is asynchronous: listeners queue in
 * callbacks while one open request runs through SessionUtil. connectCallback later stores the
 * token, sets the state to ready or failed, and notifies and then clears every queued listener,
 * all while holding the callbacks lock.
 */
package unnamed;

import jaltatia.snmp.SNMP_SessionListener;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Vector;

import netscape.security.PrivilegeManager;

public abstract class SnmpSession implements SnmpTarget, Serializable
{
	public SnmpSession()
	{
	}

	private byte[] copyBytes(byte[] bytes)
	{
		int size = bytes.length;
		byte[] copy = new byte[size];
		for (int i = 0; i < size; i++) {
			copy[i] = bytes[i];
		}
		return copy;
	}

	public int getState()
	{
		return state;
	}

	public void connect(SNMP_SessionListener listener)
	{
		// connect and connectCallback share this lock, so a listener cannot be queued after the
		// callback has drained the queue and then be left waiting.
		synchronized(callbacks)
		{
			if (state == 3) {
				listener.stateChanged(3, null);
				return;
			}

			callbacks.add(listener);
			// While a connection is in progress the listener only joins the queue. The initial (0)
			// and failed (2) states fall through and start a new attempt.
			if (state == 1) {
				return;
			}

			SessionFactory sf = SnmpServices.getSessionFactory();

			InetAddress addr = sf.getAddress(this);
			int         port = sf.getPort(this);
			int      timeout = sf.getTimeout(this);
			SecurityInfo si = (SecurityInfo) sf.getSecurityOptions(this);

			// The state becomes connecting before openSession, so a concurrent connect queues its
			// listener rather than opening a second time.
			state = 1;
			SessionUtil.openSession(addr, port, timeout, si, connectCallback);
		}
	}

	public void open(String iAgentHost, int iAgentPort, int iSnmpVersion, byte[] bContextEngineID, byte[] bContextName, CommunityHolder sec)
		throws UnknownHostException, IllegalArgumentException, SnmpSessionException
	{
		// Checks for correct permissions for Netscape browser to access Socket port
		if (HostEnvironment.getEnvironment() == 1) {
			PrivilegeManager.enablePrivilege("UniversalConnect");
		} else if (HostEnvironment.getEnvironment() == 2) {
			// Microsoft JVM
			PolicyEngine.assertPermission(PermissionID.NETIO);
		}

		// Param validation
		if ((iSnmpVersion != 0) && (iSnmpVersion != 1) && (iSnmpVersion != 3)) {
			// Only versions 0, 1 and 3 pass; for example, 2 throws here.
			throw new IllegalArgumentException("iSnmpVersion (" + iSnmpVersion + ") unknown");
		}

		// Unknown hosts throw UnknownHostException before the port is checked. agentHost stores
		// the dotted form of the resolved bytes, not the name passed in.
		localAddress = InetAddress.getLocalHost();
		agentAddress    = InetAddress.getByName(iAgentHost);
		agentHost    = ByteUtil.toDottedString(agentAddress.getAddress());
		if (iAgentPort <= 0) {
			throw new IllegalArgumentException("iAgentPort (" + iAgentPort + ") must be > 0");
		}
		agentPort = iAgentPort;
		snmpVersion = iSnmpVersion;

		SecurityModelRegistry sms;
		try {
			SnmpServices services = SnmpServices.getService();
			sms = services.getSecurityModels();
		} catch (SocketException e) {
			throw new SnmpSessionException("Couldn't start service and register USM/CSM Security Models: " + e.getMessage());
		}

		// Both the security info and the model registered for its version must accept the SNMP
		// version; either refusal throws SnmpSessionException.
		if (!sec.isSupportedVersion(snmpVersion)) {
			throw new SnmpSessionException("iSnmpVersion (" + iSnmpVersion + ") unsupported by security info");
		}

		SecurityModel sm = ((HashSecurityModelRegistry) sms).lookup(sec.getVersion());
		if (!sm.supportsVersion(snmpVersion)) {
			throw new SnmpSessionException("iSnmpVersion (" + iSnmpVersion + ") unsupported by security model");
		}

		if (bContextEngineID == null) {
			throw new IllegalArgumentException("bContextEngineID cannot be null");
		}

		if (bContextName == null) {
			throw new IllegalArgumentException("bContextName cannot be null");
		}

		contextEngineID = copyBytes(bContextEngineID);
		contextName     = copyBytes(bContextName);

		securityInfo = sec;

		// The concrete class decides the outcome. The local authoritative class always gets an
		// authentication session and state 3. The remote class does too, unless its model is a
		// NullSecurityModel, which leaves state 0 so a later connect opens it. Any other subclass
		// throws. Each class is loaded by name once and cached in a static field.
		if (getClass() == (localSessionClass == null ? (localSessionClass = classForName("com.qualelio.services.protocol.snmp.SnmpLocalAuthoritativeSession")) : localSessionClass)) {
			authSession = sm.createAuth(this);
			state       = 3;
		} else if (getClass() == (remoteSessionClass == null ? (remoteSessionClass = classForName("com.qualelio.services.protocol.snmp.SnmpRemoteAuthoritativeSession")) : remoteSessionClass)) {
			// a null security model leaves the session in its initial state
			if (sm instanceof NullSecurityModel) {
				state = 0;
			} else {
				authSession = sm.createAuth(this);
				state       = 3;
			}
		} else {
			throw new SnmpSessionException("Unknown SecureSession type: " + getClass());
		}
	}

	public String getHostName()
	{
		return agentHost;
	}

	public InetAddress getAddress()
	{
		return agentAddress;
	}

	public int getPort()
	{
		return agentPort;
	}

	public int getVersion()
	{
		return snmpVersion;
	}

	public CommunityHolder getSecurity()
	{
		return securityInfo;
	}

	public byte[] getContextEngineId()
	{
		return contextEngineID;
	}

	public byte[] getContextName()
	{
		return contextName;
	}

	public SessionInfo getSecurityToken()
	{
		return authSession;
	}

	public String describe()
	{
		String encData = "";
		if (authSession != null) {
			encData = authSession.encode();
		}
		try {
			return ":" + agentHost + ':' + agentPort + ':' + snmpVersion + ':' + new String(contextEngineID, "ASCII") + ':' + new String(contextName, "ASCII") + ':' + encData;
		} catch (UnsupportedEncodingException e) {
			return ":" + agentHost + ':' + agentPort + ':' + snmpVersion + ':' + new String(contextEngineID) + ':' + new String(contextName) + ':' + encData;
		}
	}

	public String getUniqueKey()
	{
		return hashCode() + 58 + describe();
	}

	public String agentHost;
	public InetAddress agentAddress;
	public int agentPort;
	public int snmpVersion;
	public CommunityHolder securityInfo;
	public SessionInfo authSession;
	public byte contextEngineID[];
	public byte contextName[];
	public byte[] sessionKey = null;
	public InetAddress localAddress;

	public static Class localSessionClass;
	public static Class remoteSessionClass;

	// 0: initial, 1: connecting, 2: failed, 3: ready
	public int state = 0;
	public Vector callbacks = new Vector();
	public SessionCallback connectCallback = new SessionCallback() {
		public void onSessionReady(SessionInfo token, Exception ex) {
			synchronized(callbacks) {
				authSession = token;
				// A null token marks the attempt failed (2), which lets the next connect retry.
				// Every queued listener receives the final state and any exception, and then the
				// queue is emptied.
				state       = (authSession == null ? 2 : 3);
				if (authSession != null) {
					sessionKey = SessionUtil.getSessionKey(token);
				}
				for (int i = 0; i < callbacks.size(); i++) {
					((SNMP_SessionListener)callbacks.elementAt(i)).stateChanged(state, ex);
				}
				callbacks.removeAllElements();
			}
		}
	};

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error so the call can sit inside
	 * the expressions in open.
	 */
	public static Class classForName(String name)
	{
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
