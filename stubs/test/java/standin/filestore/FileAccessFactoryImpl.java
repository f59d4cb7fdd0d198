/*
 * Stand-in for the remote file store's accessor factory (unnamed.FileAccessFactory): one
 * FileAccessor for each key, each keeping its bytes in <dir>/<key>.data.
 */
package standin.filestore;

import java.io.File;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

import unnamed.FileAccessFactory;
import unnamed.RemoteDataChannel;

public class FileAccessFactoryImpl extends UnicastRemoteObject implements FileAccessFactory {

    private final File dir;
    private final RMIServerSocketFactory ssf;
    private final Map<String, FileAccessor> accessors = new HashMap<>();

    public FileAccessFactoryImpl(File dir, RMIServerSocketFactory ssf) throws RemoteException {
        super(0, null, ssf);
        this.dir = dir;
        this.ssf = ssf;
    }

    public synchronized RemoteDataChannel createAccessor(String key) throws RemoteException {
        FileAccessor accessor = accessors.get(key);
        if (accessor == null) {
            accessor = new FileAccessor(new File(dir, key + ".data"), ssf);
            accessors.put(key, accessor);
        }
        return accessor;
    }

    synchronized void unexportAll() throws NoSuchObjectException {
        for (FileAccessor a : accessors.values())
            UnicastRemoteObject.unexportObject(a, true);
        accessors.clear();
    }
}
