package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.filestore.FileStoreServer;

/** The Applications Editor's model keeps the user's applications in the remote file store. */
public class ApplicationsStoreTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private FileStoreServer store;
    private String address;

    @Before
    public void startStore() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        store = FileStoreServer.start(port, dir.getRoot());
        address = "//127.0.0.1:" + port + "/";
    }

    @After
    public void stopStore() throws Exception {
        store.stop();
    }

    @Test
    public void savedApplicationsAreLoadedBack() {
        SortedApplicationTableModel model = new SortedApplicationTableModel(null, address);
        // A store that holds nothing yet counts as loaded.
        assertTrue(model.loadFromStore());
        int builtIn = model.getRowCount();

        model.addRow();
        int row = model.getRowCount() - 1;
        model.setValueAt("MyWeb", row, 1);
        model.setValueAt("TCP", row, 2);
        model.setValueAt(Integer.valueOf(8080), row, 3);
        model.setValueAt(Integer.valueOf(8081), row, 4);
        model.addRow();
        assertTrue(model.saveToStore());

        SortedApplicationTableModel loaded = new SortedApplicationTableModel(null, address);
        assertTrue(loaded.loadFromStore());
        assertEquals(builtIn + 2, loaded.getRowCount());
        assertEquals("regular", loaded.getValueAt(builtIn, 0).toString());
        PortService web = loaded.getEntry("MyWeb");
        assertEquals(Integer.valueOf(6), web.getProtocol());
        assertEquals(Integer.valueOf(8080), web.getMinPort());
        assertEquals(Integer.valueOf(8081), web.getMaxPort());
        assertTrue(loaded.findNamesByProtocol(Integer.valueOf(6)).contains("MyWeb"));
    }

    @Test
    public void saveFindsADuplicateOfABuiltInApplication() {
        SortedApplicationTableModel model = new SortedApplicationTableModel(null, address);
        model.addRow();
        int row = model.getRowCount() - 1;
        // A new row starts as any protocol with all ports, which is the built-in "any".
        assertEquals(row, model.findDuplicateRow());
        model.setValueAt("TCP", row, 2);
        model.setValueAt(Integer.valueOf(8080), row, 3);
        assertEquals(-1, model.findDuplicateRow());
    }

    @Test
    public void deletedApplicationIsNotSaved() {
        SortedApplicationTableModel model = new SortedApplicationTableModel(null, address);
        model.loadFromStore();
        model.addRow();
        int row = model.getRowCount() - 1;
        model.setValueAt("Gone", row, 1);
        model.saveToStore();
        // A stored row is only marked deleted; the save drops it.
        model.removeRow(row);
        assertTrue(model.hasUserRows());
        assertTrue(model.saveToStore());

        SortedApplicationTableModel loaded = new SortedApplicationTableModel(null, address);
        loaded.loadFromStore();
        assertNull(loaded.getEntry("Gone"));
    }
}
