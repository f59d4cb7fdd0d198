/*
 * Receives the outcome of a session open; SnmpSession treats a null token as failure.
 */
package unnamed;

/**
 * SessionCallback
 *
 */
public interface SessionCallback
{
	public void onSessionReady(SessionInfo securityToken, Exception ex);
}
