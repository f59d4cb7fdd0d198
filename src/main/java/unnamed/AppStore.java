/*
 * Keeps a Vector in a remote store. The constructor opens a data channel under the key "LRM". load
 * reads the stored bytes and rebuilds the Vector with Java serialization, and save serializes a
 * Vector and writes it back. Both go through the accessor inherited from RemoteConnector, so they
 * depend on the connect call made in the constructor.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.util.Vector;

public class AppStore extends RemoteConnector {
    
    
    public AppStore(String serverURL) throws RemoteException, IOException, ServerException {
	
	super( serverURL );
	
	// Must succeed before load or save, since it creates the accessor that both of them use.
	connect( "LRM" );
	
    }

    public Vector load () throws RemoteException, ServerException, IOException {
	
	
	byte buffer[] = null;
	
	buffer = accessor.readBuffer();
	
	return ( deserialize (buffer) );
    }
    
    
    private Vector deserialize  (byte buffer [] ) {
	
	Vector applications = null;
	
	try {
	    ByteArrayInputStream byteIn = null;
	    ObjectInputStream in    = null;
	    byteIn = new ByteArrayInputStream ( buffer );
	    in = new ObjectInputStream (byteIn);
	    // The store holds only a vector of rows of strings and integers.
	    in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.util.Vector;java.lang.String;java.lang.Integer;java.lang.Number;java.lang.Object;!*"));
	    
	    applications = (Vector)(in.readObject());
	}
	catch(Exception e)
	{
	    System.err.println("read empty vector from file:");
	    e.printStackTrace();
	}//
	
	// Null when reading or casting failed; the cause is printed to standard error.
	return applications;
    } // deserialize
    
    
    private byte [] serialize ( Vector applications ) {
	
	byte buffer [] = null;
	
	ByteArrayOutputStream byteOut = null;
	byteOut = new ByteArrayOutputStream();
	try {
	    ObjectOutputStream out = null;
	    out = new ObjectOutputStream (byteOut);
	    out.writeObject(applications);
	}
	catch(Exception e) {
	    // A write failure yields null rather than a partial byte array.
	    return null;
	}
	buffer = byteOut.toByteArray();
	return buffer;
    }
    
    public void save ( Vector applications ) throws RemoteException, ServerException, IOException {
	
	int  status;
	
	// The status read before the write is handed to writeBuffer and then set back to this value
	// afterward.
	status = accessor.getStatus();
	
	byte buf[] = serialize( applications );
	
	accessor.writeBuffer( buf, false, status );
	
	accessor.setStatus(status);
	
    }
    
    
} // class
