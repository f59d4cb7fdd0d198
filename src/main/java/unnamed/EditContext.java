package unnamed;

/**
 * Collects the row range touched while rows are loaded, so the model can repaint it afterwards.
 */
public class EditContext {
    public int first = -1;
    public int last = -1;
    public boolean dirty = false;

    /**
     * Marks rows that changed shape (removed) for a repaint.
     */
    public void repaintRange(int from, int to) {
        addRange(from, to);
        dirty = true;
    }

    /**
     * Marks rows whose cells were written.
     */
    public void markRange(int from, int to) {
        addRange(from, to);
    }

    private void addRange(int from, int to) {
        // first == -1 means the range is empty. Example: markRange(5,7) then markRange(2,3) leaves
        // first 2 and last 7.
        if (first == -1 || from < first)
            first = from;
        if (to > last)
            last = to;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void reset() {
        // Clears only the dirty flag and keeps the range; purge clears both.
        dirty = false;
    }

    public void purge() {
        first = -1;
        last = -1;
        dirty = false;
    }
}
