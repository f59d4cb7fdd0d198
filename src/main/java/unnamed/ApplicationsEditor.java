/*
 * Shows the application protocol entries of a SortedApplicationTableModel in an editable table
 * inside a frame, with menu items and toolbar buttons that report, print, add, delete, refresh,
 * save and show help. Construction loads the model from the store or, failing that, from a local
 * file, and records in customFileReady whether either worked; that flag then gates refresh, save
 * and the save prompt on exit. Refresh, delete and save each call stopCellEditing first, so a
 * value still open in an editor reaches the model before it is reloaded, shifted or written. The
 * port columns render and edit as numbers only on TCP or UDP rows, and closing the window is
 * routed through exit so user rows can be saved or discarded.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import lucent.util.ViewUtils;

/**
 * Listens to its own table's selection, to enable the delete controls, and to its model's changes,
 * to clear the selection.
 */
public class ApplicationsEditor extends JFrame implements ListSelectionListener, TableModelListener
{
	public JTable table;
	public SortedApplicationTableModel model;
	public JScrollPane scrollPane;
	public JPanel contentPanel;
	public JMenuBar menuBar = new JMenuBar();
	public JMenu fileMenu = new JMenu();
	public JMenuItem reportItem = new JMenuItem();
	public JMenuItem printItem = new JMenuItem();
	public JMenuItem exitItem = new JMenuItem();
	public JMenu editMenu = new JMenu();
	public JMenuItem refreshItem = new JMenuItem();
	public JMenuItem addItem = new JMenuItem();
	public JMenuItem deleteItem = new JMenuItem();
	public JMenu helpMenu = new JMenu();
	public JMenuItem helpContentsItem = new JMenuItem();
	public JToolBar toolBar = new JToolBar();
	public JButton reportButton = new JButton();
	public JButton printButton = new JButton();
	public JButton refreshButton = new JButton();
	public JButton addButton = new JButton();
	public JButton deleteButton = new JButton();
	public JButton saveButton = new JButton();
	public JButton helpButton = new JButton();
	public JLabel statusLabel = new JLabel();

	public ImageIcon reportIcon;
	public ImageIcon printIcon;
	public ImageIcon refreshIcon;
	public ImageIcon addIcon;
	public ImageIcon deleteIcon;
	public ImageIcon saveIcon;
	public ImageIcon helpIcon;

	private BorderLayout layout = new BorderLayout();
	/**
	 * Used as the parent component by both report exporters.
	 */
	public Component owner = this;

	/**
	 * Cleared only by setVisible, and only when the window is shown while customFileReady is
	 * false.
	 */
	private boolean tooltipsPending = true;
	/**
	 * Becomes false only when neither the store nor the local file could be loaded; it then
	 * disables refresh and save and skips the save prompt in exit.
	 */
	private boolean customFileReady = true;

	/**
	 * May be null, in which case showHelp does nothing.
	 */
	private HelpSupport host = null;

	/** Constructor */
	public ApplicationsEditor(String fileName, HelpSupport host)
	{
		// This title is replaced by setTitle in initialize.
		super("ApplicationProtocolsTool");
		HelpSupport.setHelpId(this, "applications_editor");

		this.host = host;

		// The model gets this frame and the file name; it is created before the table so the table
		// can be built on it.
		model = new SortedApplicationTableModel(this, fileName);
		table = new JTable(model)
		{
			// For the port columns 3 and 4 an editor is handed out only on TCP or UDP rows; JTable
			// refuses to start editing when this returns null, so other protocols leave the ports
			// read-only. The outer table field is read at edit time, after the assignment below
			// has completed.
			public TableCellEditor getCellEditor(int row, int column)
			{
				if ((column == 3) || (column == 4))
				{
					String protocol = (String)table.getModel().getValueAt(row, 2);

					if (protocol.equals("UDP") || protocol.equals("TCP")) return super.getCellEditor(row, column);
					else return null;
				}
				else
				{
					return super.getCellEditor(row, column);
				}
			}
		};

		// Receive window events so that closing the window goes through exit()
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// Without this the frame would hide itself on close before exit could ask about saving or
		// stop the close when the save fails.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		initialize();
	}

	/** Initialize */
	private void initialize()
	{
		// The store is tried first and the local file only when it fails.
		if (!model.loadFromStore())
		{
			System.err.println("USING LOCAL FILE FOR CUSTOM APPLICATIONS!!!");
			if (!model.loadFromFile())
			{
				// Refresh and save are disabled from this flag when the menus and toolbar are
				// built, so it must be set before createMenus and createToolBar run.
				customFileReady = false;
				JOptionPane.showConfirmDialog(this, "Unable to create new custom applications file",
				    "AppTool", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
			}
		}

		contentPanel = (JPanel)getContentPane();
		contentPanel.setLayout(layout);
		setSize(new Dimension(700, 700));
		setTitle("Applications Editor");
		setIconImage(ViewUtils.getImage("about.gif"));

		// Icons must be loaded before createToolBar, which assigns them to the buttons.
		loadIcons();

		statusLabel.setText("Ready");

		createMenus();
		createToolBar();

		// Listeners are attached after the model has been loaded, so the initial load does not
		// trigger tableChanged or valueChanged.
		table.getSelectionModel().addListSelectionListener(this);
		model.addTableModelListener(this);
		model.installSortListener(table);

		// Fixed widths for columns 0 to 4; no limit is set on column 5.
		setColumnWidths();
		setupProtocolEditor();

		// Plain text editors for columns 1 and 5, while columns 2, 3 and 4 get the protocol combo
		// box and the port editors below.
		table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JTextField()));
		table.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(new JTextField()));

		setupPortEditor(3);
		setupPortEditor(4);

		installIntegerRenderer();

		// Form
		scrollPane = new JScrollPane(table);
		setJMenuBar(menuBar);
		contentPanel.add(toolBar, BorderLayout.NORTH);
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		contentPanel.add(statusLabel, BorderLayout.SOUTH);

		System.err.println("Getting help");

		// Calls the JFrame method directly, bypassing the override, so no tooltips are applied
		// while the frame is still hidden.
		super.setVisible(false);
	}

	/** Install the integer renderer to show port numbers */
	public void installIntegerRenderer()
	{
		// Replacement renderer
		final JLabel label = new JLabel("N\\A");

		// The previous Integer renderer is kept and delegated to for every cell not replaced.
		final TableCellRenderer defaultRenderer = table.getDefaultRenderer(Integer.class);
		TableCellRenderer renderer = new TableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column)
			{
				// Applies to any column whose class is Integer, but only columns 3 and 4 are
				// checked against the protocol in column 2; other columns use the previous
				// renderer unchanged.
				if ((column == 3) || (column == 4))
				{
					// The outer table is named explicitly because the parameter of the same name
					// shadows it.
					String protocol = (String)ApplicationsEditor.this.table.getModel().getValueAt(row, 2);

					if (protocol.equals("UDP") || protocol.equals("TCP"))
					{
						return defaultRenderer.getTableCellRendererComponent(table, value, selected, focused, row, column);
					}
					else
					{
						return label;
					}
				}
				else
				{
					return defaultRenderer.getTableCellRendererComponent(table, value, selected, focused, row, column);
				}
			}
		};
		// Replacing the default renderer for Integer.class, rather than setting one on columns 3
		// and 4, keeps the same rule for any Integer column.
		table.setDefaultRenderer(Integer.class, renderer);
	}

	/** Set the column widths */
	private void setColumnWidths()
	{
		TableColumn column;
		column = table.getColumnModel().getColumn(0);
		column.setMaxWidth(25);
		column.setPreferredWidth(25);

		column = table.getColumnModel().getColumn(1);
		column.setMaxWidth(200);
		column.setPreferredWidth(200);

		column = table.getColumnModel().getColumn(2);
		column.setMaxWidth(50);
		column.setPreferredWidth(50);

		// Covers columns 3 and 4, the two port columns.
		for (int i = 3; i < 5; i++)
		{
			column = table.getColumnModel().getColumn(i);
			column.setMaxWidth(80);
			column.setPreferredWidth(80);
		}
	}

	/** Setup the protocol column editor */
	private void setupProtocolEditor()
	{
		// Editable, so a protocol other than the three listed can be typed; such rows then show
		// N\A in the port columns and cannot edit them.
		JComboBox box = new JComboBox();
		box.setEditable(true);
		box.addItem("*");
		box.addItem("TCP");
		box.addItem("UDP");

		ProtocolCellEditor editor = new ProtocolCellEditor(box);
		table.getColumnModel().getColumn(2).setCellEditor(editor);
	}

	/** Setup a port editor for the given column. The given column should be for ports. */
	private void setupPortEditor(int column)
	{
		// Numeric field to edit the port
		final PortNumberField portField = new PortNumberField(0, 5);
		portField.setHorizontalAlignment(PortNumberField.RIGHT);
		// The overridden getCellEditorValue hands the model an Integer from the field rather than
		// the field's text, matching the Integer renderer on this column.
		final DefaultCellEditor portEditor = new DefaultCellEditor(portField)
		{
			public Object getCellEditorValue()
			{
				return new Integer(portField.getValue());
			}
		};
		table.getColumnModel().getColumn(column).setCellEditor(portEditor);
	}

	/** Load icons for use on toolbar and menus */
	private void loadIcons()
	{
		reportIcon = new ImageIcon(ViewUtils.getImage("report24.gif"));
		printIcon = new ImageIcon(ViewUtils.getImage("print24.gif"));
		refreshIcon = new ImageIcon(ViewUtils.getImage("refresh.gif"));
		addIcon = new ImageIcon(ViewUtils.getImage("add.gif"));
		deleteIcon = new ImageIcon(ViewUtils.getImage("delete24.gif"));
		saveIcon = new ImageIcon(ViewUtils.getImage("apply.gif"));
		helpIcon = new ImageIcon(ViewUtils.getImage("help_con.gif"));
	}

	/** Create menus */
	private void createMenus()
	{
		fileMenu.setText("File");

		reportItem.setText("Report");
		// The report exports model columns 1 to 5 in that order under the five headers, with
		// widths in the same order, so column 0 is left out; the toolbar report button uses an
		// identical exporter.
		reportItem.addActionListener(new TableExporter()
		{
			public TableModel getTableModel()
			{
				return model;
			}

			public String[] getHeaders()
			{
				return new String[] { "NAME", "PROTOCOL", "MIN PORT", "MAX PORT", "NOTES" };
			}

			public int[] getColumnWidths()
			{
				return new int[] { 11, 8, 8, 8, 50 };
			}

			public Component getParentComponent()
			{
				return owner;
			}

			public int[] getColumnOrder()
			{
				return new int[] { 1, 2, 3, 4, 5 };
			}
		});

		printItem.setText("Print");
		printItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				printTable(e);
			}
		});

		exitItem.setText("Exit");
		exitItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				exit(e);
			}	
		});

		editMenu.setText("Edit");

		refreshItem.setText("Refresh");
		// Refresh and save stay disabled when no custom file could be loaded.
		refreshItem.setEnabled(customFileReady);
		refreshItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				refresh(e);
			}
		});

		addItem.setText("Add");
		addItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addRow(e);
			}
		});

		deleteItem.setText("Delete");
		// Starts disabled; valueChanged enables it once the selection can be removed.
		deleteItem.setEnabled(false);
		deleteItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteRows(e);
			}
		});

		helpMenu.setText("Help");

		helpContentsItem.setText("Help Contents");
		helpContentsItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showHelp(e);
			}
		});

		fileMenu.add(reportItem);
		fileMenu.add(printItem);
		fileMenu.addSeparator();
		fileMenu.add(exitItem);
		editMenu.add(refreshItem);
		editMenu.add(addItem);
		editMenu.add(deleteItem);
		helpMenu.add(helpContentsItem);

		menuBar.add(fileMenu);
		menuBar.add(editMenu);
		menuBar.add(helpMenu);
	}

	/** Create toolbar */
	private void createToolBar()
	{
		toolBar.setFloatable(false);

		addButton.setIcon(addIcon);
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addRow(e);
			}
		});

		reportButton.setIcon(reportIcon);
		reportButton.addActionListener(new TableExporter()
		{
			public TableModel getTableModel()
			{
				return model;
			}

			public String[] getHeaders()
			{
				return new String[] { "NAME", "PROTOCOL", "MIN PORT", "MAX PORT", "NOTES" };
			}

			public int[] getColumnWidths()
			{
				return new int[] { 11, 8, 8, 8, 50 };
			}

			public Component getParentComponent()
			{
				return owner;
			}

			public int[] getColumnOrder()
			{
				return new int[] { 1, 2, 3, 4, 5 };
			}
		});
		printButton.setIcon(printIcon);
		printButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				printTable(e);
			}
		});

		deleteButton.setIcon(deleteIcon);
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteRows(e);
			}
		});

		refreshButton.setIcon(refreshIcon);
		refreshButton.setEnabled(customFileReady);
		refreshButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				refresh(e);
			}
		});

		saveButton.setIcon(saveIcon);
		saveButton.setEnabled(customFileReady);
		saveButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveChanges(e);
			}
		});

		helpButton.setIcon(helpIcon);
		helpButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showHelp(e);
			}
		});

		toolBar.add(reportButton);
		toolBar.add(printButton);
		toolBar.add(addButton);
		toolBar.add(deleteButton);
		toolBar.add(refreshButton);
		toolBar.add(saveButton);
		toolBar.add(helpButton);

		// Hover text goes to the status label, whereas tooltips are applied later by setVisible.
		addHoverText();
	}

	/** Set the text of the button tooltips */
	private void setButtonTooltips()
	{
		// Called from setVisible when the frame is shown while tooltipsPending is still set.
		ButtonStyler.styleButton(reportButton, "Report");
		ButtonStyler.styleButton(printButton, "Print");
		ButtonStyler.styleButton(addButton, "Add");
		ButtonStyler.styleButton(deleteButton, "Delete");
		ButtonStyler.styleButton(refreshButton, "Refresh");
		ButtonStyler.styleButton(saveButton, "Save");
		ButtonStyler.styleButton(helpButton , "Help Contents");
	}

	/** Add hover text to the toolbar buttons */
	private void addHoverText()
	{
		reportButton.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				// Each button shows its own hint on entry and restores "Ready" on exit.
				statusLabel.setText("Produce a report to a file");
			}

			public void mouseExited(MouseEvent e)
			{
				statusLabel.setText("Ready");
			}
		});

		printButton.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				statusLabel.setText("Print the table");
			}

			public void mouseExited(MouseEvent e)
			{
				statusLabel.setText("Ready");
			}
		});

		refreshButton.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				statusLabel.setText("Revert the last-synch status");
			}

			public void mouseExited(MouseEvent e)
			{
				statusLabel.setText("Ready");
			}
		});

		addButton.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				statusLabel.setText("Add a new row");
			}

			public void mouseExited(MouseEvent e)
			{
				statusLabel.setText("Ready");
			}
		});

		deleteButton.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				statusLabel.setText("Delete row");
			}

			public void mouseExited(MouseEvent e)
			{
				statusLabel.setText("Ready");
			}
		});

		saveButton.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				statusLabel.setText("Apply modifications to the table");
			}

			public void mouseExited(MouseEvent e)
			{
				statusLabel.setText("Ready");
			}
		});

		helpButton.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				statusLabel.setText("Display help");
			}

			public void mouseExited(MouseEvent e)
			{
				statusLabel.setText("Ready");
			}
		});
	}

	/** Print the table */
	public void printTable(ActionEvent e)
	{
		Runnable r = new Runnable()
		{
			public void run()
			{
				new TablePrinter(table, "Application Protocols Tool").printWithDialog();
			}
		};
		// Printing runs on a separate thread, so the menu or button handler returns at once
		// instead of holding the event thread while the print dialog is open.
		new Thread(r).start();
	}

	/** Exit and save any changes */
	public void exit(ActionEvent e)
	{
		// There are changes to the model
		if (model.hasUserRows() && customFileReady)
		{
			if (ViewUtils.showDialog(this, "Save changes?", "Applications Editor", JOptionPane.YES_NO_OPTION,
			    JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
			{
				// A failed save returns before hiding, so the window stays open with the offending
				// row selected or the error shown.
				if (saveChanges(new ActionEvent(this, 0, null)) == false) return;
				else setVisible(false);
			}
			else
			{
				// Declining to save reloads the model, discarding the user rows before the window
				// is hidden.
				refresh(new ActionEvent(this, 0, null));
			}
		}

		setVisible(false);
	}

	/** Refresh the data */
	public void refresh(ActionEvent e)
	{
		// Commits any open editor first; the reload then replaces the data it was written into.
		stopCellEditing();
		model.reload();
		table.clearSelection();
	}

	/** Add a row */
	public void addRow(ActionEvent e)
	{
		model.addRow();

		// Asks for the rectangle at the row count, one past the last index, and moves it down a
		// row height so the scroll reaches the bottom of the table.
		Rectangle r = table.getCellRect(model.getRowCount(), 0, true);
		r.y += table.getRowHeight();
		table.scrollRectToVisible(r);
	}

	/** Delete selected rows */
	public void deleteRows(ActionEvent e)
	{
		// getSelectedRows returns the indices in ascending order, which the index shifting below
		// relies on.
		int[] rows = table.getSelectedRows();
		int length = rows.length;
		// Editing is stopped before the removal, once the selection is read, since a stored edit
		// clears it; an open editor would otherwise write its value back to a shifted row.
		stopCellEditing();
		for (int i = 0; i < length; i++)
		{
			// Each successful removal moves every later row up one, so the remaining indices are
			// lowered by one; for a selection of 2 and 5, removing 2 leaves 4, which is the row
			// that was 5. A failed removal leaves the indices as they are.
			if (model.removeRow(rows[i]))
			{
				for (int j = i; j < length; j++)
				{
					rows[j] -= 1;
				}
			}
		}

		// Both delete controls stay off until a new selection passes canRemoveRows.
		deleteButton.setEnabled(false);
		deleteItem.setEnabled(false);
	}

	/** Show help */
	public void showHelp(ActionEvent e)
	{
		if (host != null) host.showHelp(this);
	}

	/** Save changes */
	public boolean saveChanges(ActionEvent e)
	{
		stopCellEditing();

		// A non-negative index is a row whose protocol and ports duplicate another entry; it is
		// selected so the user can see which one.
		int index = model.findDuplicateRow();
		if (index >= 0)
		{
			table.setRowSelectionInterval(index, index);
			showMessage(this, "The highlighted application is not valid\n" +
			            "because the protocol and port parameters duplicate an existing entry.");
			return false;
		}

		// Writes to the store only when the model reports unsaved state; otherwise the call still
		// succeeds and clears the selection. As on loading, the local file is used when the store
		// cannot be written; when neither can, the user is told and false is returned.
		if (model.hasUserRows())
		{
			// The local file is tried only when the store cannot be written.
			if (!model.saveToStore() && !model.saveToFile())
			{
				showMessage(this, "Unable to save the applications.");
				return false;
			}
		}

		// Clears the selection, and with it the enabled delete controls, after a successful save.
		table.clearSelection();

		return true;
	}

	/** Enable or disable delete button */
	public void valueChanged(ListSelectionEvent e)
	{
		// Don't update if the selection is currently in the middle of changing
		if (e.getValueIsAdjusting()) return;

		int[] rows = table.getSelectedRows();

		// The same check drives both the delete button and the menu item, so they stay in step.
		deleteButton.setEnabled(model.canRemoveRows(rows));
		deleteItem.setEnabled(model.canRemoveRows(rows));
	}

	/** Process window events */
	public void processWindowEvent(WindowEvent e)
	{
		// The close is handled by exit, which decides whether the window is hidden.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			// exit(null) is called before the default processing. exit hides the window itself,
			// and keeps it open when the save is refused.
			exit(null);
		}

		// Default processing still runs after exit; with DO_NOTHING_ON_CLOSE it does not hide the
		// window.
		super.processWindowEvent(e);
	}

	/** Find the application entry for the given name */
	public PortService findApplication(String name)
	{
		return model.getEntry(name);
	}

	/** Return a display string for the entry */
	public String toDisplayString(PortService entry)
	{
		return model.findNameForEntry(entry);
	}

	/** Get the values of a row */
	public Vector getRowValues(Integer row)
	{
		// Passes the Integer argument to the model's findNamesByProtocol and returns its Vector.
		return model.findNamesByProtocol(row);
	}

	/** Clear the selection on table change */
	public void tableChanged(TableModelEvent e)
	{
		// Any model change drops the selection, which also disables the delete controls through
		// valueChanged.
		table.clearSelection();
	}

	/** Stop editing if necessary */
	public void stopCellEditing()
	{
		// Ends any edit in progress, storing its value into the model; nothing happens when no
		// cell is being edited.
		if (table.getCellEditor() != null)
		{
			table.getCellEditor().stopCellEditing();
		}
	}

	/** Set the button tooltips when shown, then show or hide the window */
	public void setVisible(boolean visible)
	{
		// While tooltipsPending stays set, each showing applies the tooltips again.
		if (visible && tooltipsPending) setButtonTooltips();

		if (visible && tooltipsPending && !customFileReady) tooltipsPending = false;

		super.setVisible(visible);
	}

	/** Show a dialog */
	public static void showMessage(Component owner, String message)
	{
		// Error dialog with a fixed title and a single default button, used for duplicate and
		// failed-save messages.
		ViewUtils.showDialog(owner, message, "Applications Editor", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
	}
}
