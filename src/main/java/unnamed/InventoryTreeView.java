/*
 * Shows the discovery result as a tree: a root, one node per device and, under each device, a PBR
 * group holding the lists from getLists(7) and an NH group holding those from getLists(0).
 * setResults rebuilds the whole tree, refreshEntity rebuilds one device's two groups, and handle
 * repaints the node of a single list. Device and list nodes carry property maps whose "Entity
 * Info" and "List Info" values are how findNode and handle locate them. Each node's ListSource
 * supplies its text and tooltip through NodeCellRenderer.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class InventoryTreeView implements EventHandler {

    /**
     * The tree whose model this view owns; the root node is created in the constructor and reused
     * by every rebuild.
     */
    public JTree tree;

    public InventoryTreeView(JTree target) {
        tree = target;
        // A JTree shows no cell tooltips unless it is registered with the ToolTipManager, so
        // getTooltip values from node data would otherwise never appear.
        ToolTipManager.sharedInstance().registerComponent(tree);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        root.setUserObject(new TextNodeData("network view", " Network"));
        tree.setModel(new DefaultTreeModel(root));
        tree.setCellRenderer(new NodeCellRenderer());
    }

    /**
     * Replaces all device nodes with the entities of the new result; entities that are not
     * DeviceEntity are skipped. The model is told of the change because the nodes were edited
     * directly.
     */
    public void setResults(DiscoveryResult result) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)(((DefaultTreeModel)tree.getModel()).getRoot());
        root.removeAllChildren();
        List entities = result.getEntities();
        for (Iterator iterator = entities.iterator(); iterator.hasNext();) {
            Object entity = iterator.next();
            if (entity instanceof DeviceEntity)
                addDevice(root, (DeviceEntity)entity);
        }
        ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(root);
    }

    public void addDevice(DefaultMutableTreeNode parent, DeviceEntity entity) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode();
        DeviceNodeData data = new DeviceNodeData("device view", new StringBuffer().append(entity.getName()).append(" - ").append(entity.getIp()).toString(), entity);
        Map properties = new HashMap(5);
        properties.put("IP", entity.getIp());
        properties.put("Policy Version", entity.getPolicyVersion());
        properties.put("Entity IP", entity.getIp());
        properties.put("Entity Id", new Integer(entity.getId()));
        properties.put("Entity Info", entity);
        data.setProperties(properties);
        node.setUserObject(data);
        addEntityChildren(node, entity);
        parent.add(node);
    }

    /**
     * Adds PBR as child 0 and NH as child 1. refreshLists depends on these positions and handle on
     * the texts "PBR" and "NH", so the order and the texts must not change. The groups are plain
     * ListSource objects; only the list nodes are ListEntry.
     */
    private void addEntityChildren(DefaultMutableTreeNode parent, EntityInfo entity) {
        ListSource content;
        DefaultMutableTreeNode node;
        DefaultMutableTreeNode child;
        // Create special nodes, PBR and NH
        node = new DefaultMutableTreeNode();
        content = new ListSource("empty view", "PBR");
        node.setUserObject(content);
        parent.add(node);
        List<PbrEntry> policyLists = entity.getLists(7);
        for (Iterator iterator = policyLists.iterator(); iterator.hasNext();) {
            PbrEntry pbrEntry = (PbrEntry)iterator.next();
            child = new DefaultMutableTreeNode();
            content = new ListEntry("list view", entity, pbrEntry);
            // "List Info" holds the list itself; handle finds a list's node by comparing it with
            // this value.
            Map properties = new HashMap(5);
            properties.put("IP", entity.getIp());
            properties.put("Entity Id", new Integer(entity.getId()));
            properties.put("Policy Version", entity.getPolicyVersion());
            properties.put("List Id", new Integer(pbrEntry.getType()));
            properties.put("List Info", pbrEntry);
            properties.put("Entity Info", entity);
            content.setProperties(properties);
            child.setUserObject(content);
            node.add(child);
        }
        node = new DefaultMutableTreeNode();
        content = new ListSource("empty view", "NH");
        node.setUserObject(content);
        parent.add(node);
        List<PbrEntry> nextHopLists = entity.getLists(0);
        for (Iterator iterator = nextHopLists.iterator(); iterator.hasNext();) {
            PbrEntry nextHopEntry = (PbrEntry)iterator.next();
            child = new DefaultMutableTreeNode();
            content = new ListEntry("list view", entity, nextHopEntry);
            Map properties = new HashMap(5);
            properties.put("IP", entity.getIp());
            properties.put("Entity Id", new Integer(entity.getId()));
            properties.put("Policy Version", entity.getPolicyVersion());
            properties.put("List Id", new Integer(nextHopEntry.getType()));
            properties.put("List Info", nextHopEntry);
            properties.put("Entity Info", entity);
            content.setProperties(properties);
            child.setUserObject(content);
            node.add(child);
        }
    }

    /**
     * Rebuilds the children of groups 0 and 1 under a device node built by addDevice, using the
     * same property maps as addEntityChildren; the two places must be kept in step.
     */
    private void refreshLists(DefaultMutableTreeNode parent, EntityInfo entity) {
        ListSource content;
        DefaultMutableTreeNode node, group;
        DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
        group = (DefaultMutableTreeNode)parent.getChildAt(0);
        group.removeAllChildren();
        List policyLists = entity.getLists(7);
        for (Iterator iterator = policyLists.iterator(); iterator.hasNext();) {
            PbrEntry pbrEntry = (PbrEntry)iterator.next();
            node = new DefaultMutableTreeNode();
            content = new ListEntry("list view", entity, pbrEntry);
            Map properties = new HashMap(5);
            properties.put("IP", entity.getIp());
            properties.put("Entity Id", new Integer(entity.getId()));
            properties.put("Policy Version", entity.getPolicyVersion());
            properties.put("List Id", new Integer(pbrEntry.getType()));
            properties.put("List Info", pbrEntry);
            properties.put("Entity Info", entity);
            content.setProperties(properties);
            node.setUserObject(content);
            group.add(node);
        }
        // The children were replaced directly on the node, so the model must be told for the tree
        // to show them; the group is then expanded.
        model.nodeStructureChanged(group);
        tree.expandPath(new TreePath(group.getPath()));
        group = (DefaultMutableTreeNode)parent.getChildAt(1);
        group.removeAllChildren();
        List nextHopLists = entity.getLists(0);
        for (Iterator iterator = nextHopLists.iterator(); iterator.hasNext();) {
            PbrEntry pbrEntry = (PbrEntry)iterator.next();
            node = new DefaultMutableTreeNode();
            content = new ListEntry("list view", entity, pbrEntry);
            Map properties = new HashMap(5);
            properties.put("IP", entity.getIp());
            properties.put("Entity Id", new Integer(entity.getId()));
            properties.put("Policy Version", entity.getPolicyVersion());
            properties.put("List Id", new Integer(pbrEntry.getType()));
            properties.put("List Info", pbrEntry);
            properties.put("Entity Info", entity);
            content.setProperties(properties);
            node.setUserObject(content);
            group.add(node);
        }
        model.nodeStructureChanged(group);
        tree.expandPath(new TreePath(group.getPath()));
    }

    // marks the tree node of the list named in the request as changed
    public boolean handle(SequenceState request) {
        // The payload must be a list with the entity at index 0 and its list entry at index 1.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                EntityInfo entityInfo = (EntityInfo)((List)request.getPayload()).get(0);
                PbrEntry pbrEntry = (PbrEntry)((List)request.getPayload()).get(1);
                DefaultMutableTreeNode parent = findNode(entityInfo), child = null;
                // A PBR or NH list first moves the search into the matching group. Any other entry
                // searches among the device node's own children, which are the two plain groups;
                // no ListEntry matches there, so the device node itself is repainted.
                if (pbrEntry.isPbr() || pbrEntry.isNhl()) {
                    for (int ii = 0; ii < parent.getChildCount(); ++ii) {
                        child = (DefaultMutableTreeNode)parent.getChildAt(ii);
                        ListSource listSource = (ListSource)child.getUserObject();
                        if (listSource.getText().equals("PBR") && pbrEntry.isPbr()) {
                            parent = child;
                            break;
                        }
                        else
                        if (listSource.getText().equals("NH") && pbrEntry.isNhl()) {
                            parent = child;
                            break;
                        }
                    }
                }
                // nodeChanged repaints the deepest node reached. When no list node matches, this
                // is the group, the device node, or the root if the device was not found.
                for (int ii = 0; ii < parent.getChildCount(); ++ii) {
                    child = (DefaultMutableTreeNode)parent.getChildAt(ii);
                    ListSource listSource = (ListSource)child.getUserObject();
                    Map properties = listSource.getProperties();
                    if (listSource instanceof ListEntry) {
                        if (properties.get("List Info").equals(pbrEntry)) {
                            parent = child;
                            break;
                        }
                    }
                }
                ((DefaultTreeModel)tree.getModel()).nodeChanged(parent);
            }
        });
        return true;
    }

    // rebuilds the lists below the given entity's node in place
    public void refreshEntity(EntityInfo entity) {
        DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
        // findNode returns the root for an entity that has no device node, which the check below
        // tests for.
        DefaultMutableTreeNode parent = findNode(entity);
        // Only device entities have the two group children that refreshLists expects; an entity
        // with no node in the tree, where findNode gives the root, has nothing to rebuild.
        if (entity instanceof DeviceEntity && parent != model.getRoot())
            refreshLists(parent, entity);
    }

    // returns the root when no device node holds the entity
    public DefaultMutableTreeNode findNode(EntityInfo entity) {
        // Only direct children of the root are examined, compared by equals on their "Entity Info"
        // value.
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)((DefaultTreeModel)tree.getModel()).getRoot();
        DefaultMutableTreeNode child = null;
        for (int ii = 0; ii < parent.getChildCount(); ++ii) {
            child = (DefaultMutableTreeNode)parent.getChildAt(ii);
            ListSource listSource = (ListSource)child.getUserObject();
            Map properties = listSource.getProperties();
            if (listSource instanceof DeviceNodeData) {
                if (properties.get("Entity Info").equals(entity)) {
                    parent = child;
                    break;
                }
            }
        }
        return parent;
    }
}
