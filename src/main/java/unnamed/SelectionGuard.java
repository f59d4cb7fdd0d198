package unnamed;

import javax.swing.JComponent;

/**
 * Lets the holder ask a view whether it may be left before calling release().
 */
public interface SelectionGuard {

    public boolean load(ListSource source);
    
    public void release();

    public JComponent getComponent();

    /**
     * Returns false to keep the current selection.
     */
    public boolean canChangeSelection();
}
