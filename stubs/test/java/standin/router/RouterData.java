/*
 * Stand-in for the router (no router can be had here): the objects that the stand-in router
 * serves, read from and written to a plain text data file.
 *
 * Data file, one entry a line ('#' starts a comment):
 *   <oid> <type> <value>        an object; type INTEGER, STRING, IPADDRESS, OID, COUNTER, GAUGE,
 *                               TIMETICKS, COUNTER64 or HEX; a STRING is the rest of the line, or
 *                               a "quoted" text with \" and \\ escapes
 *   table <entry oid> <index length> <RowStatus column>
 *                               a table whose rows are made and removed through that column
 *   default <entry oid> <column> <type> <value>
 *                               the value a column takes when a row of the table is created and
 *                               the SET does not give it; $1, $2, ... stand for the index parts
 *   onset <entry oid> <column> <other column> <type> <value>
 *                               when the column of a row is SET, the other column of that row
 *                               takes the value
 */
package standin.router;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

public class RouterData
{
    /** A table declared in the data file. */
    public static class Table
    {
        public final OID entry;
        public final int indexLength;
        public final int rowStatusColumn;
        /** column -> {type, value text} */
        public final Map<Integer, String[]> defaults = new TreeMap<Integer, String[]>();
        /** lines "column other type value" of the onset rules */
        public final List<String[]> onSet = new ArrayList<String[]>();

        Table(OID entry, int indexLength, int rowStatusColumn)
        {
            this.entry = entry;
            this.indexLength = indexLength;
            this.rowStatusColumn = rowStatusColumn;
        }

        /** The column of a row object of this table, or -1 if the oid is not one. */
        public int columnOf(OID oid)
        {
            if (!oid.startsWith(entry) || oid.size() != entry.size() + 1 + indexLength)
                return -1;
            return oid.get(entry.size());
        }

        public OID indexOf(OID oid)
        {
            return new OID(oid.getValue(), entry.size() + 1, indexLength);
        }

        public OID columnOid(int column, OID index)
        {
            return new OID(entry).append(column).append(index);
        }

        /** The default of a column for the row of that index, or null. */
        public Variable defaultOf(int column, OID index)
        {
            String[] d = defaults.get(column);
            if (d == null)
                return null;
            String text = d[1];
            for (int i = index.size(); i >= 1; i--)
                text = text.replace("$" + i, String.valueOf(index.get(i - 1)));
            return parseValue(d[0], text);
        }
    }

    private final TreeMap<OID, Variable> objects = new TreeMap<OID, Variable>();
    private final List<Table> tables = new ArrayList<Table>();

    public TreeMap<OID, Variable> getObjects()
    {
        return objects;
    }

    public List<Table> getTables()
    {
        return tables;
    }

    public Table tableOf(OID oid)
    {
        for (Table t : tables)
            if (t.columnOf(oid) >= 0)
                return t;
        return null;
    }

    public Table tableByEntry(OID entry)
    {
        for (Table t : tables)
            if (t.entry.equals(entry))
                return t;
        return null;
    }

    /** True if any column of the row exists. */
    public boolean rowExists(Table t, OID index)
    {
        for (OID o : objects.tailMap(t.entry, false).keySet())
        {
            if (!o.startsWith(t.entry))
                break;
            if (t.columnOf(o) >= 0 && t.indexOf(o).equals(index))
                return true;
        }
        return false;
    }

    /** Removes every column of the row. */
    public void removeRow(Table t, OID index)
    {
        for (Iterator<OID> i = objects.tailMap(t.entry, false).keySet().iterator(); i.hasNext(); )
        {
            OID o = i.next();
            if (!o.startsWith(t.entry))
                break;
            if (t.columnOf(o) >= 0 && t.indexOf(o).equals(index))
                i.remove();
        }
    }

    /** Gives the row the defaults of the columns it does not hold. */
    public void fillDefaults(Table t, OID index)
    {
        for (Integer column : t.defaults.keySet())
        {
            OID o = t.columnOid(column, index);
            if (!objects.containsKey(o))
                objects.put(o, t.defaultOf(column, index));
        }
    }

    public static OID oid(String s)
    {
        s = s.trim();
        if (s.startsWith("."))
            s = s.substring(1);
        return new OID(s);
    }

    public static Variable parseValue(String type, String text)
    {
        String t = type.toUpperCase();
        if (t.equals("INTEGER"))
            return new Integer32(Integer.parseInt(text.trim()));
        if (t.equals("STRING"))
            return new OctetString(unquote(text).getBytes(StandardCharsets.UTF_8));
        if (t.equals("IPADDRESS"))
            return new IpAddress(text.trim());
        if (t.equals("OID"))
            return oid(text);
        if (t.equals("COUNTER"))
            return new Counter32(Long.parseLong(text.trim()));
        if (t.equals("GAUGE"))
            return new Gauge32(Long.parseLong(text.trim()));
        if (t.equals("TIMETICKS"))
            return new TimeTicks(Long.parseLong(text.trim()));
        if (t.equals("COUNTER64"))
            return new Counter64(Long.parseLong(text.trim()));
        if (t.equals("HEX"))
            return OctetString.fromHexString(text.trim().replace(" ", ""), ':');
        throw new IllegalArgumentException("unknown type " + type);
    }

    private static String unquote(String text)
    {
        String s = text.trim();
        if (!s.startsWith("\"") || s.length() < 2 || !s.endsWith("\""))
            return s;
        StringBuilder b = new StringBuilder();
        for (int i = 1; i < s.length() - 1; i++)
        {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length() - 1)
                c = s.charAt(++i);
            b.append(c);
        }
        return b.toString();
    }

    private static String quote(String s)
    {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The type word and value text of a variable, as the data file writes them. */
    public static String format(Variable v)
    {
        switch (v.getSyntax())
        {
        case SMIConstants.SYNTAX_INTEGER:
            return "INTEGER " + v.toInt();
        case SMIConstants.SYNTAX_OCTET_STRING:
            OctetString os = (OctetString)v;
            if (os.isPrintable() || os.length() == 0)
                return "STRING " + quote(new String(os.getValue(), StandardCharsets.UTF_8));
            return "HEX " + os.toHexString(':');
        case SMIConstants.SYNTAX_IPADDRESS:
            return "IPADDRESS " + v;
        case SMIConstants.SYNTAX_OBJECT_IDENTIFIER:
            return "OID ." + v;
        case SMIConstants.SYNTAX_COUNTER32:
            return "COUNTER " + v.toLong();
        case SMIConstants.SYNTAX_GAUGE32:
            return "GAUGE " + v.toLong();
        case SMIConstants.SYNTAX_TIMETICKS:
            return "TIMETICKS " + v.toLong();
        case SMIConstants.SYNTAX_COUNTER64:
            return "COUNTER64 " + v.toLong();
        default:
            throw new IllegalArgumentException("cannot store syntax " + v.getSyntaxString());
        }
    }

    public void load(File file) throws IOException
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(
            new FileInputStream(file), StandardCharsets.UTF_8));
        try
        {
            String line;
            int n = 0;
            while ((line = in.readLine()) != null)
            {
                n++;
                String s = line.trim();
                if (s.length() == 0 || s.startsWith("#"))
                    continue;
                try
                {
                    parseLine(s);
                }
                catch (RuntimeException x)
                {
                    throw new IOException(file + ":" + n + ": " + x.getMessage(), x);
                }
            }
        }
        finally
        {
            in.close();
        }
    }

    private void parseLine(String s)
    {
        String[] w = s.split("\\s+", 3);
        if (w[0].equals("table"))
        {
            String[] a = s.split("\\s+");
            tables.add(new Table(oid(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])));
        }
        else if (w[0].equals("default"))
        {
            String[] a = s.split("\\s+", 5);
            table(a[1]).defaults.put(Integer.valueOf(a[2]), new String[] { a[3], a.length > 4 ? a[4] : "" });
        }
        else if (w[0].equals("onset"))
        {
            String[] a = s.split("\\s+", 6);
            table(a[1]).onSet.add(new String[] { a[2], a[3], a[4], a.length > 5 ? a[5] : "" });
        }
        else
        {
            objects.put(oid(w[0]), parseValue(w[1], w.length > 2 ? w[2] : ""));
        }
    }

    private Table table(String entry)
    {
        Table t = tableByEntry(oid(entry));
        if (t == null)
            throw new IllegalArgumentException("table " + entry + " is not declared");
        return t;
    }

    /** Writes the tables and every object in the data file's form. */
    public void save(File file) throws IOException
    {
        File tmp = new File(file.getPath() + ".tmp");
        PrintWriter out = new PrintWriter(new OutputStreamWriter(
            new FileOutputStream(tmp), StandardCharsets.UTF_8));
        try
        {
            out.println("# Stand-in router: startup configuration saved by a copy of running-config");
            for (Table t : tables)
            {
                out.println("table ." + t.entry + " " + t.indexLength + " " + t.rowStatusColumn);
                for (Map.Entry<Integer, String[]> d : t.defaults.entrySet())
                    out.println("default ." + t.entry + " " + d.getKey() + " " + d.getValue()[0] + " " + d.getValue()[1]);
                for (String[] r : t.onSet)
                    out.println("onset ." + t.entry + " " + r[0] + " " + r[1] + " " + r[2] + " " + r[3]);
            }
            for (Map.Entry<OID, Variable> e : objects.entrySet())
                out.println("." + e.getKey() + " " + format(e.getValue()));
        }
        finally
        {
            out.close();
        }
        if (out.checkError())
            throw new IOException("cannot write " + tmp);
        if (!tmp.renameTo(file))
        {
            file.delete();
            if (!tmp.renameTo(file))
                throw new IOException("cannot write " + file);
        }
    }
}
