/*
 * Stand-in for the remote file store that keeps the Applications Editor's catalogue: an RMI
 * registry on 127.0.0.1 with a unnamed.FileAccessFactory bound under the name the client looks up.
 * Start: java -cp target/classes:target/test-classes standin.filestore.FileStoreServer <port> [dir]
 * The program's RMIAddress is then //127.0.0.1:<port>/
 */
package standin.filestore;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NoSuchObjectException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

public class FileStoreServer {

    /** Name as the client spells it (RemoteConnector). */
    public static final String NAME = "FILE_ACCSESS_SERVER_FACTORY";

    private final Registry registry;
    private final FileAccessFactoryImpl factory;

    private FileStoreServer(Registry registry, FileAccessFactoryImpl factory) {
        this.registry = registry;
        this.factory = factory;
    }

    /** Starts the registry on 127.0.0.1:port and binds the factory; the files go to dir. */
    public static FileStoreServer start(int port, File dir) throws IOException {
        if (System.getProperty("java.rmi.server.hostname") == null)
            System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        dir.mkdirs();
        RMIServerSocketFactory loopback = new Loopback();
        Registry registry = LocateRegistry.createRegistry(port, null, loopback);
        FileAccessFactoryImpl factory = new FileAccessFactoryImpl(dir, loopback);
        registry.rebind(NAME, factory);
        return new FileStoreServer(registry, factory);
    }

    public void stop() throws NoSuchObjectException {
        factory.unexportAll();
        UnicastRemoteObject.unexportObject(factory, true);
        UnicastRemoteObject.unexportObject(registry, true);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: FileStoreServer <port> [dir]");
            System.exit(1);
        }
        int port = Integer.parseInt(args[0]);
        File dir = new File(args.length > 1 ? args[1] : "stubs/filestore");
        start(port, dir);
        System.out.println("file store on //127.0.0.1:" + port + "/ (files in " + dir.getAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    /** Accepts connections on 127.0.0.1 only. */
    static class Loopback implements RMIServerSocketFactory {
        public ServerSocket createServerSocket(int port) throws IOException {
            return new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        }

        public boolean equals(Object o) {
            return o instanceof Loopback;
        }

        public int hashCode() {
            return Loopback.class.hashCode();
        }
    }
}
