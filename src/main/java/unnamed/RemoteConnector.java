/*
 * Finds a file-access factory over RMI at the server URL and asks it for a data channel under a
 * key, which is held in the public accessor for subclasses.
 */
package unnamed;

import java.io.IOException;
import java.rmi.Naming;
import java.rmi.RemoteException;

public class RemoteConnector {
    
    
    public RemoteDataChannel accessor = null;
    
    private  FileAccessFactory accessorFactory = null;
    
    private  String serverURL  = null;
    
    public static String  errorMessage  = "Error while trying to connect to the server";
    
    public RemoteConnector( String pServerURL )
    {
	serverURL = pServerURL;
	
    }//
    
    
    public void connect( String pPrimaryKey ) throws RemoteException, IOException, ServerException {

	if ( accessorFactory == null ) {
	    // The factory is looked up once and cached; a failed lookup is tried again on the next
	    // connect.
	    accessorFactory = lookupFactory();
	}
	
	if ( accessorFactory == null ) {
	    throw new ServerException( errorMessage );
	}
	
	accessor = accessorFactory.createAccessor( pPrimaryKey );
  }
  
  public  FileAccessFactory lookupFactory() {
      
      
      if ( serverURL  == null ) {
	  return null;
	  
      }
      
      // The fixed name is appended directly, so serverURL must already end with any separator it
      // needs.
      String URL  = serverURL + "FILE_ACCSESS_SERVER_FACTORY";
      FileAccessFactory f = null;
      
      try {
	  f = (FileAccessFactory)Naming.lookup( URL );
      }
      catch(Exception e)  {
	  
	  // Any lookup failure yields null, which connect reports as a ServerException.
	  return null;
      }//
      
      return f;
  }
} // class
