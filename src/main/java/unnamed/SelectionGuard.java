package unnamed;

import javax.swing.JComponent;

/**
 * Lets the holder ask a view whether it may be left before calling leave().
 */
public interface SelectionGuard {

    public boolean select(ListSource source);
    
    public void leave();

    public JComponent getView();

    /**
     * Returns false to keep the current selection.
     */
    public boolean canLeave();
}
