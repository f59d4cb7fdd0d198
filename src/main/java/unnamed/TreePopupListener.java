package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Shows the popup menu of the node nearest the click and selects that node first.
 */
public class TreePopupListener extends MouseAdapter {
  // The popup trigger fires on press on some platforms (X11) and on release on others.
  public void mousePressed(MouseEvent e) {
    mouseReleased(e);
  }

  public void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger()) {
      JTree tree = (JTree) e.getSource();
      TreePath path = tree.getClosestPathForLocation(e.getX(), e.getY());
      // The closest path is null on an empty tree: there is no node to show a popup for.
      if (path == null) return;
      tree.setSelectionPath(path);

      // Every user object must be a ListSource.
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      ListSource data = (ListSource) node.getUserObject();
      JPopupMenu popup = data.getPopupMenu();

      if (popup != null) {
        popup.show(tree, e.getX(), e.getY());
      }
    }
  }
}
