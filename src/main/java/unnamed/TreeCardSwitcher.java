/*
 * Swaps which registered JTree fills a scroll pane: the action command names the tree, and its
 * current selection, or its first row when nothing valid is selected, is selected again after the
 * swap.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeCardSwitcher implements ActionListener {
  public Map trees = new HashMap();
  public JScrollPane scrollPane = null;

  public void registerTree(JTree tree) {
    // Trees are keyed by component name, so a second tree with the same name replaces the first.
    trees.put(tree.getName(), tree);
  }

  public void setScrollPane(JScrollPane inPane) {
    scrollPane = inPane;
  }

  public void actionPerformed(ActionEvent e) {
    String name = e.getActionCommand();

    JTree tree = (JTree) trees.get(name);
    TreePath path = tree.getSelectionPath();
    int row = tree.getRowForPath(path);

    if (row == -1 || path == null) {
      path = tree.getPathForRow(0);
    }

    scrollPane.setViewportView(tree);

    tree.clearSelection();
    tree.setSelectionPath(path);
  }

  public String getViewName() {
    return scrollPane.getViewport().getView().getName();
  }
}
