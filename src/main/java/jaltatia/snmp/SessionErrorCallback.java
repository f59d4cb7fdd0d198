package jaltatia.snmp;

/**
 * A delegate for receiving session error reports
 */
public interface SessionErrorCallback {
  /**
   * Receives a status code and the exception for a session error.
   */
  public void onError( int status, Exception e );
}
