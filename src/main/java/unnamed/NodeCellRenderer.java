/*
 * Tree renderer that keeps the default look and then lets the node's ListSource set the label's
 * text and tooltip. Every node's user object must be a ListSource, or the cast fails.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class NodeCellRenderer extends DefaultTreeCellRenderer {

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The default renderer sets colours and icons first; render then overrides the text, and
        // the renderer itself is returned as the label.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (value instanceof DefaultMutableTreeNode) {
            ListSource content = (ListSource)((DefaultMutableTreeNode)value).getUserObject();
            content.render(this);
        }
        return this;
    }
}
