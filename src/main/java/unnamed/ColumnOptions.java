package unnamed;

/**
 * Settings shared by the columns of a ColumnModel: whether its cells can be edited at all, and
 * whether they are read-only for now.
 */
public class ColumnOptions {
    /**
     * Both start false, so columns added to a model are not editable until setEditable(true).
     */
    public boolean editable = false;
    public boolean readOnly = false;

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
