/*
 * Holds the rows of a Swing table of port services, each a six-cell Vector: state icon, name,
 * protocol, min port, max port and notes, with a parallel rowNames vector of names at the same
 * indexes. Construction fills the catalog rows from PortServiceCatalog, and user rows are appended
 * after them from an AppStore or from the serialized file applications.def. The icon cell marks
 * each row as regular, new, updated or deleted. Saving drops rows marked deleted, resets the rest
 * to regular and writes copies whose first cell is the string "regular". Cell edits go through
 * validateAndSet, which checks each column and flags changed rows.
 */
package unnamed;

import jaltatia.apptool.StringImageIcon;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public class ApplicationTableModel extends AbstractTableModel implements TableModelListener {
	/**
	 * Each element is a six-cell Vector in column order; indexes below predefinedCount hold
	 * catalog rows, later ones hold user rows.
	 */
	public Vector rows;
	/**
	 * Name of the row at the same index in rows; additions, renames and removals update both
	 * vectors so findRowByName can search this one.
	 */
	public Vector rowNames;
    /**
     * Number of catalog rows at the front of rows; they are read-only and the save methods skip
     * them.
     */
    public int predefinedCount;
    public String fileName;
	/**
	 * Static, so the parent passed to the most recent constructor is used for the messages of
	 * every instance.
	 */
	private static Component parentComponent;
    public StringImageIcon deleteIcon;
    public StringImageIcon newIcon;
    public StringImageIcon updateIcon;
    public StringImageIcon regularIcon;
    /**
     * Shared by all instances and only ever increased, so generated names keep counting across
     * tables.
     */
    private static int nextAppId = 1;
	private String[] columnNames = {"", "Name", "Type", "Min Port", "Max Port", "Notes"};

	/**
	 * Only catalog rows are loaded here; user rows need a later loadFromStore, loadFromFile or
	 * reload.
	 */
	public ApplicationTableModel(Component parent, String name) {
		fileName = name;
        parentComponent = parent;
        rows = new Vector();
		rowNames = new Vector();
        deleteIcon = new StringImageIcon("delete.gif", "delete");
        newIcon = new StringImageIcon("new.gif", "new");
        updateIcon = new StringImageIcon("update.gif", "update");
        regularIcon = new StringImageIcon(null, "regular");
		loadPredefined();
	}

    /**
     * Appends without clearing, so calling it twice duplicates the catalog; reload clears both
     * vectors first.
     */
    public void loadPredefined() {
        PortServiceCatalog catalog = new PortServiceCatalog();
        predefinedCount = catalog.getServices().size();
        for (int i = 0; i < predefinedCount; i++) 
        {
            Vector r = new Vector();
            PortService ps = (PortService) catalog.getServices().elementAt(i);
            r.add(regularIcon);
            r.add(ps.getName());
            r.add(ps.getProtocol());
            r.add(ps.getMinPort());
            r.add(ps.getMaxPort());
            r.add(ps.getNote());
            // Cells are added in the order of columnNames, which getValueAt and the other
            // column-indexed methods rely on.
            addRowVector(r);
        }
    }

	/**
	 * Returns false when the store cannot be opened or read, which makes reload fall back to
	 * loadFromFile; on success the stored rows are appended after the catalog rows.
	 */
	public boolean loadFromStore() {
        int row;
        Vector rowVector = null;
        AppStore appStore;
		Vector services = null;
        boolean ret = false;

		try {
			appStore = new AppStore(fileName);
			services = appStore.load();
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
            // A read failure carrying exactly this message counts as success with nothing loaded,
            // so reload does not try the file.
            if (e.getMessage().equals("Error while trying to read a file")) {
                return true;
            }
            return false;
        } catch (Error err) {
            System.err.println("caught exception:");
            err.printStackTrace();
            return false;
        }

        if (services != null) {
			for (row = 0; row < services.size(); row++) {
				rowVector = (Vector) services.elementAt(row);
                // The store holds the string "regular" in this cell; putting back the shared
                // regularIcon object lets the equals checks against the icon fields work.
                rowVector.setElementAt(regularIcon, 0);
				addRowVector(rowVector);
			}
			fireTableDataChanged();
            ret = true;
		}
		return ret;
	}

    /**
     * Reads one serialized Vector of rows from applications.def in the working directory, not from
     * fileName; every path returns true, and a missing or unreadable file simply adds no rows.
     */
    public boolean loadFromFile() {
        Vector v = null;
        File f = new File("applications.def");
        if (f.exists()) {
            try (FileInputStream fin = new FileInputStream(f); ObjectInputStream in = new ObjectInputStream(fin)) {
                v = (Vector) in.readObject();
            } catch (Exception ex) { 
                return true; /* The empty catalog is the default catalog. */
            }
        }
		if (v != null) {
            for (int row = 0; row < v.size(); row++) {
                Vector r = (Vector) v.elementAt(row);
                r.setElementAt(regularIcon, 0);
		        addRowVector(r);
            }
			fireTableDataChanged();
            return true;
        }
        return true; /* The empty catalog is the default catalog. */
    }


    /**
     * Walks only user rows: rows marked deleted are removed from both vectors, the rest are reset
     * to regular and collected. If the store cannot be opened it returns false before any row
     * changes.
     */
    public boolean saveToStore() {
        int row;
        Vector rowVector = null;
        AppStore appStore;
        Vector toSave = new Vector();

        try {
            appStore = new AppStore(fileName);
        } catch (Exception e) {
            return false;
        } catch (Error err) {
            System.err.println("caught exception:");
            err.printStackTrace();
            return false;
        }

        row = predefinedCount;
        while (row < rows.size()) {
            rowVector = (Vector) rows.elementAt(row);
            if (deleteIcon.equals(rowVector.elementAt(0))) {
                rows.removeElementAt(row);
                rowNames.removeElementAt(row);
                // Called after both vectors have shrunk, with the old index, so a subclass can
                // drop that index from its own row mapping.
                rowRemoved(row);
                // Steps back so the row that moved into this index is visited next; with user rows
                // 5, 6 and 7 and row 6 deleted, row goes 6, 5, 6, and the former row 7 is checked.
                row--;
                fireTableDataChanged();
            } else {
                rowVector.setElementAt(regularIcon, 0);
                toSave.add(rowVector);
                fireTableDataChanged();
            }
           row++;
        }
        /* Store copies of the rows with the icon column replaced by the string "regular". */
        Vector copies = new Vector(toSave);
        for (int i = 0; i < copies.size(); i++) {
            // Each row is copied before its icon cell is replaced, so the live row keeps
            // regularIcon while the saved one holds the plain string.
            Vector copy = new Vector((Vector) copies.elementAt(i));
            copy.setElementAt("regular", 0);
            copies.setElementAt(copy, i);
        }
        try {
           appStore.save(copies);
        } catch (Exception e) {
            System.err.println("caught exception:");
            e.printStackTrace();
            return false;
       }
       return true; 
    }

    /**
     * Same pass as saveToStore, but the output is applications.def. Opening the stream creates or
     * truncates the file before the rows are processed, and a failure to open returns false with
     * the rows unchanged.
     */
    public boolean saveToFile() {
        int row;
        Vector rowVector = null;
		Vector v = new Vector();
		File f = new File("applications.def");
        ObjectOutputStream out = null;

		if (f.exists()) {
            try {
                out = new ObjectOutputStream(new FileOutputStream(f)); 
	        } catch (Exception e) {
                return false;
            }
		} else {
            try {
                f.createNewFile();
                out = new ObjectOutputStream(new FileOutputStream(f));
            } catch (IOException e) {
                return false;
            }
		}
        row = predefinedCount;
        while (row < rows.size())  {
            rowVector = (Vector) rows.elementAt(row);
            if (deleteIcon.equals(rowVector.elementAt(0))) {
                rows.removeElementAt(row);
                rowNames.removeElementAt(row);
                rowRemoved(row);
                row--;
                fireTableDataChanged();
            } else {
                rowVector.setElementAt(regularIcon, 0);
                v.add(rowVector);
                fireTableDataChanged();
            }
           row++;
        }
        /* Write copies of the rows with the icon column replaced by the string "regular". */
        Vector copies = new Vector(v);
        for (int i = 0; i < copies.size(); i++) {
            Vector copy = new Vector((Vector) copies.elementAt(i));
            copy.setElementAt("regular", 0);
            copies.setElementAt(copy, i);
        }
		try {
            out.writeObject(copies);
            out.close();
            return true;
		} catch (Exception e) {
            System.err.println("Exception caught: " + e.getMessage());
            return false;
		}
    }


	/** Discards the changes, reload services from store.
	 */
	public void reload() {
		// Both vectors are emptied first because loadPredefined and the load methods only append.
		rows.removeAllElements();
		rowNames.removeAllElements();
        loadPredefined();
		// The file is read only when the store load reports failure.
		if (! loadFromStore())
            loadFromFile();
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Column 2 is reported as String although rows store an Integer there, because getValueAt
	 * converts it to a protocol name.
	 */
	public Class getColumnClass(int c) {
		switch (c) {
			case 0 :
				return StringImageIcon.class;

			case 1 :
				return String.class;

			case 2 :
				return String.class;

			case 3 :
				return Integer.class;

			case 4 :
				return Integer.class;

			case 5 :
				return String.class;

			default :
				return Object.class;
		}
	}

	/**
	 * Maps the three AclRecord protocol constants to "TCP", "UDP" and "*" and shows any other
	 * number as decimal text; parseProtocol reverses this.
	 */
	private String protocolName(Integer protocol) {
		if (protocol.equals(AclRecord.PROTOCOL_TCP))
			return "TCP";

		if (protocol.equals(AclRecord.PROTOCOL_UDP))
			return "UDP";

		if (protocol.equals(AclRecord.PROTOCOL_ANY))
			return "*";

		else 
			return protocol.toString();
	}

	/**
	 * The cell at index 2 must hold an Integer, since it is cast before being turned into display
	 * text.
	 */
	public Object getValueAt(int r, int c) {
		Vector rowVector = (Vector) rows.elementAt(r);
		Object o = rowVector.elementAt(c);

		if (c == 2)
			o = protocolName((Integer) o);
        return o;
	}

	public int getRowCount() {
		return rows.size();
	}

	/**
	 * Cell 1 of the row is taken as its name and appended to rowNames, which keeps both vectors
	 * the same length.
	 */
	public void addRowVector(Vector rowVector) {
		rows.add(rowVector);
		rowNames.add(rowVector.elementAt(1));
		fireTableDataChanged();
	}


    /**
     * Tries "App" plus the counter and increments until no row has that name; with App1 and App2
     * present and the counter at 1, it returns "App3" and leaves the counter at 3.
     */
    private String nextAppName() {
        String appName;
        appName = "App" + nextAppId;
        while (findRowByName(appName) != -1) {
            nextAppId++;
            appName = "App" + nextAppId;
        }
        return appName;
    }

	/**
	 * A new row gets the new icon, protocol any, the AclRecord default ports and no notes, and is
	 * appended after every existing row.
	 */
	public void addRow() {
		Vector rowVector = new Vector();
        rowVector.add(newIcon);
		rowVector.add(nextAppName());
		rowVector.add(AclRecord.PROTOCOL_ANY);
		rowVector.add(AclRecord.defaultMinPort);
		rowVector.add(AclRecord.defaultMaxPort);
		rowVector.add(null);
		addRowVector(rowVector);
	}

	/**
	 * Returns null for text that is neither a known name nor a decimal integer; the range check is
	 * left to validateAndSet.
	 */
	private Integer parseProtocol(String name) {
		if (name.equals("TCP")) {
			return AclRecord.PROTOCOL_TCP;
		}

		if (name.equals("UDP")) {
			return AclRecord.PROTOCOL_UDP;
		}

		if (name.equals("*")) {
			return AclRecord.PROTOCOL_ANY;
		}
		try {
			return new Integer(Integer.parseInt(name));
		} catch (Exception ex) {}
        return null;
	}

	/**
	 * col 1 and col 5 expect a String value and col 3 and col 4 an Integer; col 2 receives
	 * protocol text. A rejected value shows a message and oldValue is written back instead. A
	 * change to a regular row flags it as updated.
	 */
	public void validateAndSet(Object value, Object oldValue, int row, int col) {
		if (col == 1) {
			int foundRowIndex = findRowByName((String)value);
			// Matches only another row; keeping a row's own name passes.
			if (foundRowIndex >= 0 && foundRowIndex != row) {
                ApplicationsEditor.showMessage(parentComponent, "This name already exist!");
				value = oldValue;
			}
			else if (((String)value).length() > 10) {
				ApplicationsEditor.showMessage(parentComponent, "The name must be 10 characters or less!");
				value = oldValue;
			}
		}
		if (col == 2) {
			Integer protocol = parseProtocol((String)value);
			// oldValue arrives as display text from getValueAt, so it is parsed back to the stored
			// Integer for restoring and for the change check; "TCP" becomes
			// AclRecord.PROTOCOL_TCP.
			oldValue  = parseProtocol((String)oldValue);
			if (protocol == null || protocol.intValue() > AclRecord.PROTOCOL_ANY.intValue())
            {
				ApplicationsEditor.showMessage(parentComponent, "Invalid Integer.");
				value = oldValue;
			}
            else 
               value = protocol;
		}
		// Min port must be within 0 to 65535 and not above the row's current max port; with max
		// 80, a min of 81 is rejected and 80 is kept.
		if (col == 3 && (((Integer)value).intValue()>65535 || ((Integer)value).intValue()<0 || ((Integer)value).intValue()>((Integer)((Vector) rows.elementAt(row)).elementAt(4)).intValue())) {
			ApplicationsEditor.showMessage(parentComponent,"Min Port should be 0-65535 and smaller than Max Port.");
			value = oldValue;
		}
		// Max port must be within 0 to 65535 and not below the row's current min port.
		if (col == 4 && (((Integer)value).intValue()>65535 || ((Integer)value).intValue()<0 || ((Integer)value).intValue()<((Integer)((Vector) rows.elementAt(row)).elementAt(3)).intValue())) {
			ApplicationsEditor.showMessage(parentComponent,"Max Port should be 0-65535 and greater than Min Port.");
			value = oldValue;
		}
		if (col == 5) {
			 // A missing note is replaced by "", so a rejected note is restored as an empty
			 // string.
			 if (oldValue == null) oldValue = "";
			 if (((String)value).length() > 256) {
				ApplicationsEditor.showMessage(parentComponent, "Notes must be 256 characters or less!");
				value = oldValue;
			}
		}
		((Vector) rows.elementAt(row)).setElementAt(value, col);
		StringImageIcon icon = (StringImageIcon) ((Vector) rows.elementAt(row)).elementAt(0);
		// Only regular rows change to updated, so new rows stay new and deleted rows stay deleted;
		// the icons are compared by their text.
		if (col != 0 && !value.equals(oldValue) && regularIcon.toString().equals(icon.toString())) {
			((Vector) rows.elementAt(row)).setElementAt(updateIcon,0);
	    	fireTableChanged(new TableModelEvent(this));
	    }
		fireTableDataChanged();
		if ( col == 1)
		{
			// rowNames is updated only for the name column, so later findRowByName calls see the
			// new name.
			rowNames.setElementAt(value,row);
		}
	}

	public boolean isCellEditable(int row,int col) {
            // Catalog rows and the icon column cannot be edited.
            if(row<predefinedCount || col==0)
                return false;
            else
            return true;
	}

	/** Binary search among the predefined rows first, then a linear search among the user rows. */
    public int findRowByName(String name) {
		// Catalog names are searched case-insensitively but user names must match exactly; with no
		// catalog rows high is -1 and the binary search is skipped.
		int index = binarySearch(0, predefinedCount - 1, name, rowNames);
		if (index >= 0)
			return index;

		for (int i = predefinedCount; i < rowNames.size(); i++) {
			if (name.equals(rowNames.elementAt(i)))
				return i;
		}
		return -1;
    }

	/**
	 * Finds name in names[low..high], which must be ordered by compareToIgnoreCase; returns its
	 * index or -1.
	 */
	private int binarySearch(int low, int high, String name, Vector names) {
		int mid;
		String midvalue;
		while (low <= high) {
			mid = (low + high) / 2;
			midvalue = (String) names.elementAt(mid);
			if (name.compareToIgnoreCase(midvalue) < 0)
				high = mid - 1;
			else if (name.compareToIgnoreCase(midvalue) > 0)
				low = mid + 1;
			else
				return mid;
		}
		return -1;
	}

    /**
     * Compares the stored Integer protocol of every row, including rows marked deleted, and
     * returns their names in storage order.
     */
    public Vector findNamesByProtocol(Integer protocol) {
        Vector foundNames = new Vector();
        for (int i = 0; i < rows.size(); i++) {
            Vector r = (Vector)rows.elementAt(i);
            if (r.elementAt(2).equals(protocol)) 
                foundNames.add(r.elementAt(1));
        }
        return foundNames;
    }

    /**
     * Builds a PortService from the cells of the named row, or returns null when no row has that
     * name.
     */
    public PortService getEntry(String name) {
        int index = findRowByName(name);
        if (index == -1)
           return null;
        Vector v = (Vector)rows.elementAt(index);
        PortService ps = new PortService(
                (String)v.elementAt(1),
			    (Integer)v.elementAt(2),
                (Integer)v.elementAt(3),
                (Integer)v.elementAt(4),
                (String)v.elementAt(5));
        return ps;
    }


    /**
     * Returns the name of the first row in storage order with the same protocol and port range;
     * names and notes are not compared.
     */
    public String findNameForEntry(PortService ps) {
        for (int i = 0; i < rows.size(); i++) {
            Vector r = (Vector)rows.elementAt(i);
            if (r.elementAt(2).equals(ps.getProtocol()) &&
                r.elementAt(3).equals(ps.getMinPort()) &&
                r.elementAt(4).equals(ps.getMaxPort())) 
                return (String)r.elementAt(1);
		}
        return null;
    }

	/**
	 * Hook called after a row has been taken out of rows and rowNames; empty here.
	 */
	public void rowRemoved(int row) {
	}

    /**
     * Passes any received event on to this model's own listeners.
     */
    public void tableChanged(TableModelEvent e) {
		fireTableChanged(e);
	}

	/**
	 * True when some user row has an icon whose text is not "regular", meaning a new, updated or
	 * deleted row is waiting to be saved.
	 */
	public boolean hasUserRows() {
		for(int i = predefinedCount; i < getRowCount(); i++)
        {
            String ico = ((Vector) rows.elementAt(i)).elementAt(0).toString();
            if(!ico.equals("regular"))
                     return true;          
		}
        return false;
	}

}
