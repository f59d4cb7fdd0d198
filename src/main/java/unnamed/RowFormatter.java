/*
 * Table rows of NextHopRecord. getRowValue copies each child's effective value, after the type
 * overrides, into the base value of a fresh record and resets Id to 0.
 */
package unnamed;

public class RowFormatter extends ConfigTable
{
    public Object getRowValue(Object record)
    {
        RuleContainer newRec = new NextHopRecord();
        Property[] props = ( (NextHopRecord) record).getChildren();
        for (int i = 0; i < props.length; i++) {
            Object newValue = props[i].getValue();
            newRec.getChild(props[i].getName()).setBaseValue(newValue);
        }

        // set the index child
        newRec.getChild(" Id ").setBaseValue(new Integer(0));
        return newRec;
    }

    public Object createRow(int row)
    {
        return new NextHopRecord();
    }

    public int addRow(Object record)
    {
        // The row count taken before insertion is returned as the new row's index.
        int row = getRows().size();
        insertRow(createRow(row), record);
        return row;
    }

    public void appendRow(Object node)
    {
        // Enabled nodes are not appended.
        if ( ( (RuleContainer) node).isEnabled()) {
            return;
        }
        super.appendRow(node);
    }
}
