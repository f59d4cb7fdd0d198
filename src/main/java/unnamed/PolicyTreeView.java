/*
 * Builds and updates a JTree of discovered devices. populate rebuilds the root's children with one
 * node per DeviceEntity, binding nodes under it, a PBR bind-point node per sorted bind point, and
 * a list node when the bind point's list id names one of the device's lists. updateListNode later
 * walks down to one bind-point node by matching stored properties and node texts, then clears,
 * adds or updates the list node there. Each node's user object is a ListSource whose property map
 * supplies the keys those lookups read.
 */
package unnamed;

import jaltatia.policy.control.PolicyBooter;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class PolicyTreeView {
  public JTree tree;

  public Map context;

  /**
   *  Constructor for the PolicyTreeView object
   */
  public PolicyTreeView(JTree inTree, Map inContext) {
    // Set properties
    tree = inTree;
    // Shared context map; getController reads the controller from it under a fixed key.
    context = inContext;

    // A JTree shows no cell tooltips until it is registered with the shared ToolTipManager, so
    // node tooltips depend on this call.
    ToolTipManager.sharedInstance().registerComponent(tree);

    // Initialize tree
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    ListSource data = new TextNodeData("network view", " Network");
    root.setUserObject(data);
    tree.setModel(new DefaultTreeModel(root));

    // Plug in the node renderer
    tree.setCellRenderer(new NodeCellRenderer());

    // Popups come from each node's ListSource through this listener, so every user object set
    // below must be a ListSource.
    tree.addMouseListener(new TreePopupListener());
  }

  /**
   *  Populate tree with info from discovery results
   */
  public void populate(DiscoveryResult discoveries) {

    // Grab root node
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot();
    root.removeAllChildren();

    // Create an outline and details for each device
    for (Iterator it = discoveries.getEntities().iterator(); it.hasNext();) {
      // Add node for each discovered device
      Object candidate = it.next();

      if (candidate instanceof DeviceEntity) {
        DeviceEntity entity = (DeviceEntity) candidate;
        addEntityNode(root, entity);
      }
    }

    // Rebuild tree
    ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(root);
  }

  /**
   *  Handle outline for a discovered device
   */
  public void addEntityNode(DefaultMutableTreeNode root, DeviceEntity entity) {

    DefaultMutableTreeNode curNode = new DefaultMutableTreeNode();

    // Device nodes are labelled with the entity name and IP joined by a dash.
    DeviceNodeData data = new DeviceNodeData("device view", entity.getName() + " - " + entity.getIp(), entity);
    // Populate the attribute data
    Map attrs = new HashMap(5);
    // The IP is stored under both IP and Entity IP; updateListNode matches root children by IP on
    // its endpoint path, while its other path compares the Entity Info value with the binding's
    // entity.
    attrs.put("IP", entity.getIp());
    attrs.put("Policy Version", entity.getPolicyVersion());
    attrs.put("Entity IP", entity.getIp());
    attrs.put("Entity Id", new Integer(entity.getId()));
    attrs.put("Entity Info", entity);
    data.setProperties(attrs);

    curNode.setUserObject(data);
    addRuleNodes(curNode, entity);

    // Add entry node that has designated rule and list
    root.add(curNode);

  }

  /**
   *  Add rule nodes for specific directed interface
   */
  public void addRuleNodes(DefaultMutableTreeNode curNode, DeviceEntity entity) {
    List directedInterfaces = entity.getDirectedInterfaces();
    // Start value for the previous-name check: a binding gets a node only when its name differs
    // from the one just seen, so names A, A, B, A give nodes A, B, A.
    String previousName = "Jordan Sample";

    // Loop through trying to find node id for bindings
    for (Iterator itBindings = directedInterfaces.iterator(); itBindings.hasNext();) {
      DirectedInterfaceInfo bind = (DirectedInterfaceInfo) itBindings.next();
      String bindName = bind.getName();

      // Avoid duplicate binding names
      if (!previousName.equals(bindName)) {
        previousName = bindName;

        int bindIndex = bind.getBindIndex();

        // Add binding node
        DefaultMutableTreeNode bindingNode = new DefaultMutableTreeNode();
        bindingNode.setUserObject(new ListSource("empty view", bindName));
        curNode.add(bindingNode);

        // Add BPs
        addListNodes(bindIndex, bindingNode, entity, directedInterfaces);
      }
    }
  }

  public void addListNodes(int bindIndex, DefaultMutableTreeNode bindingNode, DeviceEntity entity, List directedInterfaces) {
    // Sort bind points
    Collection bindPoints = entity.getBindPoints(bindIndex);
    // Sorting happens in place, so getBindPoints must return a mutable List; the comparator fixes
    // the order of the PBR nodes under each binding.
    Collections.sort((List) bindPoints, new BindPointComparator());

    for (Iterator itBp = bindPoints.iterator(); itBp.hasNext();) {
      DirectedInterfaceInfo binding = (DirectedInterfaceInfo) itBp.next();

      // Each bind point gets a PBR node even when no list is found for it below, so the number of
      // PBR nodes always equals the number of bind points.
      PbrNodeData bpNodeData = new PbrNodeData("empty view", "PBR", binding, this);
      DefaultMutableTreeNode bpNode = new DefaultMutableTreeNode();
      bpNode.setUserObject(bpNodeData);
      bindingNode.add(bpNode);

      // Find node id for list
      int listId = binding.getListId(7);

      // A list id of 200 leaves this PBR node without a child; updateListNode clears the children
      // for a list of type 200 in the same way.
      if (listId == 200) {
        continue;
      }

      // Find list for binding
      PbrEntry list = null;

      // Linear search for the first of the device's lists whose type equals the list id; if
      // several share the type, the earliest one wins.
      for (Iterator it = entity.getLists(7).iterator(); it.hasNext();) {
        PbrEntry each = (PbrEntry) it.next();
        if (each.getType() == listId) {
          list = each;
          break;
        }
      }

      // A list id that names none of the device's lists gets no list node either.
      if (list == null) {
        continue;
      }

      // Add list to tree
      DefaultMutableTreeNode listNode = new DefaultMutableTreeNode();
      ListSource listData = new ListEntry("list view", entity, list);

      // Populate properties
      Map attrs = new HashMap();
      attrs.put("IP", entity.getIp());
      attrs.put("Entity Id", new Integer(entity.getId()));
      attrs.put("Policy Version", entity.getPolicyVersion());
      attrs.put("List Id", new Integer(list.getType()));
      attrs.put("List Info", list);
      attrs.put("Entity Info", entity);
      listData.setProperties(attrs);
      listNode.setUserObject(listData);

      bpNode.add(listNode);
    }
  }

  /**
   * Descends from the root one level per loop; a loop that finds no matching child leaves curNode
   * where it was, so later levels and the final add or update act on that node instead.
   */
  public void updateListNode(PbrEntry list, DirectedInterfaceInfo binding) {
    DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
    DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) treeModel.getRoot();
    DefaultMutableTreeNode node = null;

    String iface = null;
    String bindName = null;

    // The binding's entity picks the path: an Endpoint is found through its device, the endpoint,
    // the binding and the interface, anything else through the device, the binding and the PBR
    // bind point.
    EntityInfo entry = binding.getEntity();

    if (entry instanceof Endpoint) {
      Endpoint ep = (Endpoint) entry;
      Device dev = ep.getDevice();

      // Device
      for (int i = 0; i < curNode.getChildCount(); i++) {
        DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) curNode.getChildAt(i);
        ListSource data = (ListSource) childNode.getUserObject();
        Map attrs = data.getProperties();
        // Each root child is assumed to carry a string IP property; the device is matched by
        // comparing it with the endpoint's device IP.
        String entityIp = (String) attrs.get("IP");
        if (entityIp.equals(dev.getIp())) {
          curNode = childNode;
          break;
        }
      }

      // Endpoint
      for (int i = 0; i < curNode.getChildCount(); i++) {
        DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) curNode.getChildAt(i);
        ListSource data = (ListSource) childNode.getUserObject();
        Map attrs = data.getProperties();
        String entityIp = (String) attrs.get("Entity IP");
        if (entityIp.equals(ep.getIp())) {
          curNode = childNode;
          break;
        }
      }

      // Binding
      for (int i = 0; i < curNode.getChildCount(); i++) {
        DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) curNode.getChildAt(i);
        ListSource data = (ListSource) childNode.getUserObject();
        if (data.getText().equals(binding.getName())) {
          curNode = childNode;
          break;
        }
      }

      // Interface
      for (int i = 0; i < curNode.getChildCount(); i++) {
        DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) curNode.getChildAt(i);
        ListSource data = (ListSource) childNode.getUserObject();
        if (data.getText().equals(binding.getInterfaceName())) {
          curNode = childNode;
          // getFirstChild throws when the interface node has no children, so a matching interface
          // node must already have one.
          DefaultMutableTreeNode instNode = (DefaultMutableTreeNode) childNode.getFirstChild();
          data = (ListSource) instNode.getUserObject();

          break;
        }
      }

    } else {
      // Devices
      for (int i = 0; i < curNode.getChildCount(); i++) {
        DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) curNode.getChildAt(i);
        ListSource data = (ListSource) childNode.getUserObject();
        Map attrs = data.getProperties();

        // Only DeviceNodeData children are compared, and their Entity Info object is matched with
        // equals against the binding's entity.
        if (data instanceof DeviceNodeData) {
          Object entity = attrs.get("Entity Info");

          if (entity.equals(entry)) {
            curNode = childNode;
            break;
          }
        }
      }

      // Binding
      for (int i = 0; i < curNode.getChildCount(); i++) {
        DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) curNode.getChildAt(i);
        ListSource data = (ListSource) childNode.getUserObject();

        if (data.getText().equals(binding.getName())) {
          curNode = childNode;
          break;
        }
      }

      // Bind point
      bindName = null;
      // The bind-point label is PBR when the list is a PBR list or has type 200; otherwise
      // bindName stays null, no child text equals it, and curNode remains the binding node.
      if (list.isPbr()) {
        bindName = "PBR";
      }
      if (list.getType() == 200) {
        bindName = "PBR";
      }

      for (int i = 0; i < curNode.getChildCount(); i++) {
        DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) curNode.getChildAt(i);
        ListSource data = (ListSource) childNode.getUserObject();
        if (data.getText().equals(bindName)) {
          curNode = childNode;
          break;
        }
      }
    }

    // For type 200 the list nodes under the bind point are removed, and the model is notified only
    // when there was something to remove.
    if (list.getType() == 200) {
      if (curNode.getChildCount() != 0) {
        curNode.removeAllChildren();
        treeModel.nodeStructureChanged(curNode);
      }
      return;
    }

    // List
    if (curNode.getChildCount() == 0) {
      // The binding's own entity, a device or an endpoint, owns the new list node.
      EntityInfo dev = entry;

      // Add list to tree
      DefaultMutableTreeNode listNode = new DefaultMutableTreeNode();
      // The new node gets the same property keys that addListNodes sets, filled from the binding's
      // entity.
      ListSource listData = new ListEntry("list view", dev, list);

      // Populate properties
      Map attrs = new HashMap();
      attrs.put("IP", dev.getIp());
      attrs.put("Entity Id", new Integer(dev.getId()));
      attrs.put("Policy Version", dev.getPolicyVersion());
      attrs.put("List Id", new Integer(list.getType()));
      attrs.put("List Info", list);
      attrs.put("Entity Info", dev);
      listData.setProperties(attrs);
      listNode.setUserObject(listData);

      curNode.add(listNode);
      treeModel.nodeStructureChanged(curNode);
      
      tree.expandPath(new TreePath(curNode.getPath()));
    } else {
      // Only the first child is inspected; it is updated in place instead of a second list node
      // being added.
      node = (DefaultMutableTreeNode) curNode.getFirstChild();
      ListSource data = (ListSource) node.getUserObject();
      
      if(!(data instanceof ListEntry)) {
        PolicyBooter.log.error("Failed to locate list tree node");
        return;
      }
      
      ListEntry listData = (ListEntry) data;
      listData.setList(list);
      Map attrs = listData.getProperties();
      
      // Only List Id and List Info are rewritten here; the IP, entity and version entries set when
      // the node was built are left alone.
      attrs.put("List Id", new Integer(list.getType()));
      attrs.put("List Info", list);
      
      treeModel.nodeChanged(node);
      
      tree.expandPath(new TreePath(curNode.getPath()));
    }
  }

  public PolicyController getController() {
    return (PolicyController) context.get("policy main controller");
  }
  
  
}
