/*
 * A remote factory that opens a data channel on the server for a given primary key.
 */
package unnamed;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface FileAccessFactory extends Remote
{
    public RemoteDataChannel createAccessor
	(String pPrimaryKey)
	throws RemoteException, IOException, ServerException;
    
} // interface FileAccessFactory
