/*
 * Tree selection listener that either passes the chosen node's ListSource to a selector, when one
 * is set, or asks the main window to show it, refusing selections from a tree that is not active
 * or while the current panel blocks changes. A refused selection is undone by selecting the last
 * accepted path for that tree again, with this listener removed meanwhile so the restore is not
 * handled.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeSelectionHandler implements TreeSelectionListener {

  public MainWindow window = null;
  public EventHandler selector = null;
  public Map previousPaths = new HashMap();
  public SequenceState selection = new SequenceState();

  public TreeSelectionHandler(MainWindow window) {
    this.window = window;
  }

  public void valueChanged(TreeSelectionEvent e) {
    Object source = e.getSource();
    TreePath path = e.getPath();

    // A tree's first event seeds the stored path with the new path itself, so refusing that first
    // selection leaves it in place.
    if (!previousPaths.containsKey(source)) {
      previousPaths.put(source, path);
    }

    Object leaf = path.getLastPathComponent();

    if (leaf instanceof DefaultMutableTreeNode) {
      if (!handleSelection(e, (ListSource) ((DefaultMutableTreeNode) leaf).getUserObject())) {
        // Restore the previous selection without notifying this listener again
        TreePath origPath = (TreePath) previousPaths.get(source);
        ((JTree) source).removeTreeSelectionListener(this);
        ((JTree) source).setSelectionPath(origPath);
        ((JTree) source).addTreeSelectionListener(this);
      } else {
        previousPaths.put(source, path);
      }
    }
  }

  public boolean handleSelection(TreeSelectionEvent e, ListSource data) {
    if (selector != null) {
      window.getStatusBar().setLabelText(1, data.toString());
      selection.setPayload(data);
      // With a selector set, the shared SequenceState carries the data, and the tree's selection
      // is then cleared with this listener detached, so the clearing event is not handled.
      selector.handle(selection);

      JTree tree = (JTree) e.getSource();
      tree.removeTreeSelectionListener(this);
      tree.clearSelection();
      tree.addTreeSelectionListener(this);
    } else {
      SelectionGuard curPanel = window.getCurrentPanel();

      JTree activeTree = window.getActiveTree();
      JTree srcTree = (JTree) e.getSource();

      // Do not allow selection from non-active panel
      if (!srcTree.equals(activeTree)) {
        return false;
      }

      if (curPanel == null) {
        window.getStatusBar().setLabelText(1, data.toString());
        window.showView(data);
      } else if (curPanel.canChangeSelection()) {
        window.getStatusBar().setLabelText(1, data.toString());
        window.showView(data);
      } else {
        return false;
      }
    }

    return true;
  }  
}
