/*
 * Stand-in for the remote file store's accessor (unnamed.RemoteDataChannel, the client's
 * "Accessor"): readBuffer gives back what writeBuffer stored last, kept in one file.
 */
package standin.filestore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

import unnamed.RemoteDataChannel;
import unnamed.ServerException;

public class FileAccessor extends UnicastRemoteObject implements RemoteDataChannel {

    /** The message the client (ApplicationTableModel.loadFromStore) takes as an empty store. */
    public static final String NOTHING_STORED = "Error while trying to read a file";

    private final File file;
    private int status;

    public FileAccessor(File file, RMIServerSocketFactory ssf) throws RemoteException {
        super(0, null, ssf);
        this.file = file;
    }

    public synchronized byte[] readBuffer() throws ServerException {
        if (!file.exists())
            throw new ServerException(NOTHING_STORED);
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new ServerException(NOTHING_STORED);
        }
    }

    /** hasEoS and len are not used: the client passes false and its status value. */
    public synchronized void writeBuffer(byte[] buff, boolean hasEoS, int len) throws ServerException {
        try {
            Files.write(file.toPath(), buff == null ? new byte[0] : buff);
        } catch (IOException e) {
            throw new ServerException("Error while trying to write a file");
        }
    }

    public synchronized int getStatus() {
        return status;
    }

    public synchronized void setStatus(int st) {
        status = st;
    }
}
