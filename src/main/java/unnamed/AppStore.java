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
	
	connect( "LRM" );
	
    }

    public Vector load () throws RemoteException, ServerException, IOException {
	
	
	byte l_buffer[] = null;
	
	Vector l_vector = null;    
	
	l_buffer = accessor.readBuffer();
	
	return ( deserialize (l_buffer) );
    }
    
    
    private Vector deserialize  (byte l_buffer [] ) {
	
	Vector l_vector = null;
	
	try {
	    ByteArrayInputStream l_bis = null;
	    ObjectInputStream l_ois    = null;
	    l_bis = new ByteArrayInputStream ( l_buffer );
	    l_ois = new ObjectInputStream (l_bis);
	    // The store holds only a vector of rows of strings and integers.
	    l_ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.util.Vector;java.lang.String;java.lang.Integer;java.lang.Number;java.lang.Object;!*"));
	    
	    l_vector = (Vector)(l_ois.readObject());
	}
	catch(Exception e)
	{
	    System.err.println("read empty vector from file:");
	    e.printStackTrace();
	}//
	
	return l_vector;
    } // deserialize
    
    
    private byte [] serialize ( Vector p_vBenefit ) {
	
	byte l_buffer [] = null;
	
	ByteArrayOutputStream l_bos = null;
	l_bos = new ByteArrayOutputStream();
	try {
	    ObjectOutputStream l_oos = null;
	    l_oos = new ObjectOutputStream (l_bos);
	    l_oos.writeObject(p_vBenefit);
	}
	catch(Exception e) {
	    return null;
	}
	l_buffer = l_bos.toByteArray();
	return l_buffer;
    }
    
    public void save ( Vector p_vBenefit ) throws RemoteException, ServerException, IOException {
	
	int  status;
	
	status = accessor.getStatus();
	
	byte buf[] = serialize( p_vBenefit );
	
	accessor.writeBuffer( buf, false, status );
	
	accessor.setStatus(status);
	
    }
    
    
} // class
