/*
 * Checks the application table model's load and save through a FileStoreServer on a
 * TemporaryFolder, duplicate detection against built-in rows, and deletion. It also covers the
 * ApplicationsEditor's row deletion, its report and save errors, and printing after a column move.
 * Each test gets a new store on a free local port. When a test opened an editor, it is disposed
 * before the store stops. Dialog tests start their action with invokeLater and poll for the dialog
 * with waitFor, answering it from inside the condition.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.net.ServerSocket;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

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
    private ApplicationsEditor editor;

    @Before
    public void startStore() throws Exception {
        int port;
        // Opening a socket on port 0 and closing it at once yields a free port number for the
        // store.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        store = FileStoreServer.start(port, dir.getRoot());
        // Models and openEditor read this field, and saveThatCannotBeWrittenIsReported sets it to
        // null.
        address = "//127.0.0.1:" + port + "/";
    }

    @After
    public void stopStore() throws Exception {
        // editor is only set by tests that call openEditor.
        if (editor != null)
            editor.dispose();
        store.stop();
    }

    private void openEditor() throws Exception {
        // The editor is built on the event thread, as Swing components are meant to be.
        StandInRouterFixture.onEventThread(new Runnable() {
            public void run() {
                editor = new ApplicationsEditor(address, null);
            }
        });
    }

    /** The shown dialog's content of the class, or null. */
    private static Object shown(Class type) {
        // Looks at component 0 of each showing JDialog's content pane and returns the first one of
        // the requested class.
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && type.isInstance(((JDialog) w).getContentPane().getComponent(0)))
                return ((JDialog) w).getContentPane().getComponent(0);
        return null;
    }

    @Test
    public void savedApplicationsAreLoadedBack() {
        SortedApplicationTableModel model = new SortedApplicationTableModel(null, address);
        // A store that holds nothing yet counts as loaded.
        assertTrue(model.loadFromStore());
        // The rows present after loading an empty store count as built-in, so the saved rows are
        // expected from index builtIn onward.
        int builtIn = model.getRowCount();

        model.addRow();
        int row = model.getRowCount() - 1;
        model.setValueAt("MyWeb", row, 1);
        model.setValueAt("TCP", row, 2);
        model.setValueAt(Integer.valueOf(8080), row, 3);
        model.setValueAt(Integer.valueOf(8081), row, 4);
        // This second row is left empty, yet the reload expects builtIn + 2 rows, so an empty new
        // row is saved too.
        model.addRow();
        assertTrue(model.saveToStore());

        SortedApplicationTableModel loaded = new SortedApplicationTableModel(null, address);
        assertTrue(loaded.loadFromStore());
        assertEquals(builtIn + 2, loaded.getRowCount());
        assertEquals("regular", loaded.getValueAt(builtIn, 0).toString());
        PortService web = loaded.getEntry("MyWeb");
        // The protocol "TCP" comes back as IP protocol number 6.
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
        // Once the row is TCP with a minimum port of 8080, it matches no other row, so the result
        // is -1.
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
        // The row that is only marked deleted still makes hasUserRows true, so the save has a
        // change to write.
        assertTrue(model.hasUserRows());
        assertTrue(model.saveToStore());

        SortedApplicationTableModel loaded = new SortedApplicationTableModel(null, address);
        loaded.loadFromStore();
        assertNull(loaded.getEntry("Gone"));
    }

    @Test
    public void deletingARowKeepsTheEditOnItsOwnRow() throws Exception {
        openEditor();
        // first is the index of the first row added below.
        final int first = editor.model.predefinedCount;
        StandInRouterFixture.onEventThread(new Runnable() {
            public void run() {
                for (int i = 0; i < 3; i++)
                    editor.model.addRow();
                editor.table.setRowSelectionInterval(first, first);
                // Row first is selected while a cell of row first + 1 is being edited with
                // "typed". Once deleteRows removes the selected row, the typed text must land at
                // index first, and row first + 1 must be empty.
                editor.table.editCellAt(first + 1, 5);
                ((JTextField) editor.table.getEditorComponent()).setText("typed");
                editor.deleteRows(null);
            }
        });
        assertEquals("typed", editor.model.getValueAt(first, 5));
        assertNull(editor.model.getValueAt(first + 1, 5));
    }

    @Test
    public void reportThatCannotBeWrittenIsReported() throws Exception {
        openEditor();
        // invokeLater is used because the click opens a modal chooser, which blocks until the
        // condition below approves a file.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                editor.reportItem.doClick();
            }
        });
        StandInRouterFixture.waitFor("file chooser", new StandInRouterFixture.Condition() {
            public boolean holds() {
                JFileChooser chooser = (JFileChooser) shown(JFileChooser.class);
                if (chooser != null) {
                    // The file sits in a folder that does not exist, so writing the report fails.
                    chooser.setSelectedFile(new File(dir.getRoot(), "missing/report.txt"));
                    chooser.approveSelection();
                }
                return chooser != null;
            }
        });
        StandInRouterFixture.waitFor("error shown", new StandInRouterFixture.Condition() {
            public boolean holds() {
                JOptionPane pane = (JOptionPane) shown(JOptionPane.class);
                // Pressing OK closes the message so the event thread moves on. The test holds only
                // if the message mentions the report.
                if (pane != null)
                    pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
                return pane != null && pane.getMessage().toString().contains("report");
            }
        });
    }

    @Test
    public void printedColumnsFollowOneAnotherAfterAMove() throws Exception {
        openEditor();
        // Moves the first view column to position 2 before printing.
        editor.table.moveColumn(0, 2);
        TablePrinter printer = new TablePrinter(editor.table, "Applications");
        printer.print(new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB).createGraphics(), new PageFormat(), 0);
        // columnX has an entry at i + 1 for the last column, and its values must not decrease from
        // left to right after the move.
        for (int i = 0; i < editor.table.getColumnCount(); i++)
            assertTrue("column " + i, printer.columnX[i] <= printer.columnX[i + 1]);
    }

    @Test
    public void saveThatCannotBeWrittenIsReported() throws Exception {
        // Without a store the applications go to applications.def, here a folder.
        File file = new File("applications.def");
        // assumeTrue skips the test when the folder cannot be made, for example because a file of
        // that name already exists.
        assumeTrue(file.mkdir());
        try {
            address = null;
            openEditor();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    editor.model.addRow();
                    editor.model.setValueAt("TCP", editor.model.getRowCount() - 1, 2);
                    editor.saveChanges(null);
                }
            });
            StandInRouterFixture.waitFor("error shown", new StandInRouterFixture.Condition() {
                public boolean holds() {
                    JOptionPane pane = (JOptionPane) shown(JOptionPane.class);
                    if (pane != null)
                        pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
                    return pane != null && pane.getMessage().toString().contains("save");
                }
            });
        } finally {
            // The folder is removed even when the test fails. Delete only succeeds while the
            // folder is empty.
            file.delete();
        }
    }
}
