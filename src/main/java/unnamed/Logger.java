package unnamed;

/**
 * Logging sink with levels from debug to fatal.
 */
public interface Logger
{
	// status messages
    public boolean isLevelEnabled( int level );
	public void  info( Object message );
    public void  warn( Object message );
	public void  debug( Object message );
	// error messages
	public void  error( Object message );
	public void  fatal( Object message );
	// the same, under the names the SNMP classes use
    public boolean isLoggable( int level );
    public void  warning( Object message );
	public void  alert( Object message );
}
