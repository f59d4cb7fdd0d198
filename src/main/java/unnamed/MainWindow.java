/*
 * Builds the application's main panel. It holds a tabbed left side with the inventory and
 * active-policy trees and radio buttons to switch between them, plus a right-side content area
 * that shows one registered panel at a time, a status bar, a toolbar and a menu bar. buildLayout
 * must run before the other methods, since nearly every field is created there. Discovery results
 * reach the trees through updateResults, tree selections arrive through TreeSelectionHandler, and
 * showView swaps the right-side panel. The shared context map supplies settings such as
 * "AllowExit" and "RMIAddress" and receives the "tool bar manager" entry.
 */
package unnamed;

import jaltatia.launch.Launcher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import lucent.util.ViewUtils;

/**
 * <code>MainWindow</code> Implements {@link MenuPanelProvider}
 * <p/>
 * This is the main window of the application.
 * The class is responsible for initializing the panels and menus.
 * The class is also responsible of refreshing
 * the content of the main tree of the application
 * with every discovery made by the {@link PolicyController} class.
 *
 * @see PolicyTreeView
 */

public class MainWindow

        implements MenuPanelProvider {

    /**
     * Right-side panels keyed by the view name that ListSource.getName() returns.
     */
    public Map views;
    /**
     * Shared with the controller and the panels; read for "AllowExit", "RMIAddress" and "policy
     * bootetr", and written with "tool bar manager".
     */
    public Map context;
    public PolicyTreeView activePoliciesView;
    public InventoryTreeView inventoryView;
    /**
     * Tracks which tree is on show; getActiveTree and updateResults compare its view name with the
     * names of the trees.
     */
    public TreeCardSwitcher viewSelector;
    public TreeSelectionHandler treeSelectionListener;
    /**
     * The right-side panel on show. It is null before the first showView, or after a showView
     * whose name matched no view.
     */
    public SelectionGuard currentPanel;
    public JTree inventoryTree;
    public JTree policyTree;
    public JMenuBar menuBar;
    public HandlerRegistry actionManager;
    public JToolBar toolBar;
    public HelpSupport helpBroker;
    public JSplitPane splitPane;
    public StatusPanel statusBar;
    public JTabbedPane tabs;
    public JPanel mainPanel;
    public JPanel contentPanel;

    /**
     * Public constructor
     *
     * @param context The map which contain the data for execution context
     */
    public MainWindow(Map context) {
        // views starts empty; initViews fills it during buildLayout.
        this.context = context;
        views = new HashMap();
    }

    public JTree getInventoryTree() {
        return inventoryTree;
    }

    public JMenuBar getMenuBar() {
        return menuBar;
    }

    public JTree getActiveTree() {
        // The names compared here are the ones set in buildLayout, "Inventory" and "Active
        // Policies"; any other view name yields null.
        String currentTree = viewSelector.getViewName();
        if (currentTree.equals(inventoryTree.getName()))
            return inventoryTree;
        if (currentTree.equals(policyTree.getName()))
            return policyTree;
        else
            return null;
    }

    /**
     * Create the help broker.
     * The help set used is "help/g350/g350.hs"
     */
    public void initHelp() {
        helpBroker = new HelpSupport("help/g350/g350.hs");
    }

    /**
     * Build the main window of the application.
     */
    public void buildLayout() {
        // Help must exist before createMenus, which attaches it to the Contents item.
        initHelp();
        mainPanel = new JPanel();
        inventoryTree = new JTree();
        // These names double as the view names compared in getActiveTree and updateResults.
        inventoryTree.setName("Inventory");
        policyTree = new JTree();
        policyTree.setName("Active Policies");
        inventoryView = new InventoryTreeView(inventoryTree);
        activePoliciesView = new PolicyTreeView(policyTree, context);
        treeSelectionListener = new TreeSelectionHandler(this);
        inventoryTree.addTreeSelectionListener(treeSelectionListener);
        policyTree.addTreeSelectionListener(treeSelectionListener);
        splitPane = new JSplitPane();
        tabs = new JTabbedPane();
        JScrollPane inventorySP = new JScrollPane();
        inventorySP.setViewportView(inventoryTree);
        // Both trees are registered with the switcher, but only inventorySP is placed in the
        // layout. The switcher is handed that scroll pane, is the action listener of both radio
        // buttons, and Inventory starts selected.
        viewSelector = new TreeCardSwitcher();
        viewSelector.registerTree(inventoryTree);
        viewSelector.registerTree(policyTree);
        viewSelector.setScrollPane(inventorySP);
        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        ButtonGroup inventoryGroup = new ButtonGroup();
        JRadioButton inventory = new JRadioButton("Inventory");
        JRadioButton activePolicies = new JRadioButton("Active Policies");
        inventoryGroup.add(inventory);
        inventoryGroup.add(activePolicies);
        inventoryGroup.setSelected(inventory.getModel(), true);
        inventory.addActionListener(viewSelector);
        activePolicies.addActionListener(viewSelector);
        JPanel radioPnl = new JPanel();
        radioPnl.setLayout(new GridBagLayout());
        Border radioBorder = new BevelBorder(BevelBorder.LOWERED, Color.white, Color.lightGray, Color.gray, Color.lightGray);
        radioPnl.setBorder(radioBorder);
        radioPnl.add(inventory);
        radioPnl.add(activePolicies);
        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new BorderLayout());
        leftPanel.add(inventorySP, "Center");
        leftPanel.add(radioPnl, "South");
        tabs.add("By IP", leftPanel);
        splitPane.setLeftComponent(tabs);
        splitPane.setRightComponent(contentPanel);
        // The divider starts 230 pixels from the left edge.
        splitPane.setDividerLocation(230);
        statusBar = new StatusPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(splitPane, "Center");
        mainPanel.add(statusBar, "South");
        // createMenus runs before initViews, so the context already holds "tool bar manager" when
        // each panel's initialize receives it. It also relies on the BorderLayout set on mainPanel
        // just above to place the toolbar at "North".
        createMenus();
        initViews();
        initEditor();
        mainPanel.repaint();
    }

    /**
     * Initiate instance of different types of panels of the application.
     */
    public void initViews() {
        // Each panel is initialized with the context and stored under the key that showView
        // matches against ListSource.getName(): "network view", "device view" or "list view".
        PolicyTabsView networkPanel = new PolicyTabsView();
        networkPanel.initialize(context);
        views.put("network view", networkPanel);
        PolicyPanel devicePanel = new PolicyPanel();
        devicePanel.initialize(context);
        views.put("device view", devicePanel);
        PolicyRoutingPanel listPanel = new PolicyRoutingPanel();
        listPanel.initialize(context);
        views.put("list view", listPanel);
    }

    public PolicyTreeView getActivePoliciesView() {
        return activePoliciesView;
    }

    public InventoryTreeView getInventoryView() {
        return inventoryView;
    }

    public SelectionGuard getCurrentPanel() {
        return currentPanel;
    }

    public void setCurrentPanel(SelectionGuard currentPnl) {
        currentPanel = currentPnl;
    }

    /**
     * getPanel, getCenter and getFrame all resolve through mainPanel, which EventDispatcher also
     * uses to find the window for its cursor.
     */
    public JPanel getPanel() {
        return mainPanel;
    }

    public Component getCenter() {
        return mainPanel;
    }

    public Component getNorth() {
        return menuBar;
    }

    public Frame getFrame() {
        return ViewUtils.getFrame(mainPanel);
    }

    /**
     * Update the content of the Trees in the left side of the application.
     *
     * @param discoveryResult The result of the last discovery.
     */
    public void updateResults(final DiscoveryResult discoveryResult) {
        // On the event dispatch thread both views are updated at once. From any other thread the
        // update is posted with invokeLater, and only that path also selects row 0 of whichever
        // tree is on show.
        if (SwingUtilities.isEventDispatchThread()) {
            inventoryView.setResults(discoveryResult);
            activePoliciesView.populate(discoveryResult);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                private final DiscoveryResult result;
                private final MainWindow window;

                public void run() {
                    window.inventoryView.setResults(result);
                    window.activePoliciesView.populate(result);
                    String foundIn = window.viewSelector.getViewName();
                    if (window.policyTree.getName().equals(foundIn))
                        window.policyTree.setSelectionRow(0);
                    if (window.inventoryTree.getName().equals(foundIn))
                        window.inventoryTree.setSelectionRow(0);
                }


                {
                    // The instance initializer copies the enclosing window and the final parameter
                    // into fields that run() reads later.
                    window = MainWindow.this;
                    result = discoveryResult;
                }
            });
        }
    }

    /**
     * Change the current panel in the right side of the application.
     *
     * @param item A class which enclose the details needed in order construct a new panel.
     * @see ListSource
     */
    public void showView(ListSource item) {
        SelectionGuard pnl = getCurrentPanel();
        // The outgoing panel is released before its component is removed from the content area.
        if (pnl != null)
            pnl.release();
        contentPanel.removeAll();
        // A name with no registered view leaves the area empty and stores null as the current
        // panel.
        pnl = (SelectionGuard) views.get(item.getName());
        if (pnl != null) {
            pnl.load(item);
            JComponent comp = pnl.getComponent();
            contentPanel.add(comp, "Center");
        }
        setCurrentPanel(pnl);
        // revalidate and repaint are needed because children were removed and added after the
        // panel had been laid out.
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    /**
     * Build the menus & toolbars of the application.
     * Set the action handlers of some of the menu items.
     *
     * @see MenuAction
     * @see HandlerRegistry
     * @see BaseAction
     */
    public void createMenus() {
        toolBar = new JToolBar();
        menuBar = new JMenuBar();
        actionManager = new HandlerRegistry();
        // Published in the context so that the registered actions can be looked up under this key.
        context.put("tool bar manager", actionManager);
        MenuAction pbrList;
        MenuAction nhList;
        MenuAction exitAction;
        MenuAction revertAction;
        MenuAction addAction;
        MenuAction cutAction;
        MenuAction copyAction;
        MenuAction pasteAction;
        MenuAction deleteAction;
        MenuAction applyAction;
        MenuAction refreshAction;
        MenuAction commitAction;
        MenuAction simulateAction;
        MenuAction applicationsEditorAction;
        MenuAction selectAllAction;
        MenuAction tooltipsAction;
        MenuAction contentsAction;
        MenuAction helpOnAction;
        MenuAction aboutAction;
        // Tooltip is the only action built with null icons and with true as its last argument.
        pbrList = new MenuAction("PBR List", "add.gif", "add.gif", "PBR List", false);
        nhList = new MenuAction("NH List", "add.gif", "add.gif", "NH List", false);
        exitAction = new MenuAction("Exit", "close.gif", "close.gif", "Exit", false);
        revertAction = new MenuAction("Revert", "revert.gif", "revert.gif", "Revert", false);
        addAction = new MenuAction("Add", "NewLine.gif", "NewLine.gif", "Add", false);
        cutAction = new MenuAction("Cut", "cut.gif", "cut.gif", "Cut", false);
        copyAction = new MenuAction("Copy", "copy.gif", "copy.gif", "Copy", false);
        pasteAction = new MenuAction("Paste", "paste.gif", "paste.gif", "Paste", false);
        deleteAction = new MenuAction("Delete", "DeleteRow.gif", "DeleteRow.gif", "Delete", false);
        applyAction = new MenuAction("Apply", "apply.gif", "apply.gif", "Apply", false);
        refreshAction = new MenuAction("Refresh", "refresh_icon.gif", "refresh_icon.gif", "Refresh", false);
        commitAction = new MenuAction("Commit", "commit.gif", "commit.gif", "Commit", false);
        simulateAction = new MenuAction("Simulate", "packet_simul.gif", "packet_simul.gif", "Simulate", false);
        applicationsEditorAction = new MenuAction("Applications Editor", "applic_prot.gif", "applic_prot.gif", "Applications Editor", false);
        selectAllAction = new MenuAction("Select All", "selectall.gif", "selectall.gif", "Select All", false);
        tooltipsAction = new MenuAction("Tooltip", (String) null, null, "Tooltip", true);
        contentsAction = new MenuAction("Contents", "help_con.gif", "help_con.gif", "Contents", false);
        helpOnAction = new MenuAction("Help On", "help.gif", "help.gif", "Help On", false);
        aboutAction = new MenuAction("About Jaltatia  Policy Based Routing", "about.gif", "about.gif", "About Jaltatia  Policy Based Routing", false);
        // Nineteen actions are registered; the scaling loop below walks what
        // actionManager.getAll() returns.
        actionManager.register(exitAction);
        actionManager.register(revertAction);
        actionManager.register(addAction);
        actionManager.register(pbrList);
        actionManager.register(nhList);
        actionManager.register(cutAction);
        actionManager.register(copyAction);
        actionManager.register(pasteAction);
        actionManager.register(deleteAction);
        actionManager.register(applyAction);
        actionManager.register(refreshAction);
        actionManager.register(commitAction);
        actionManager.register(simulateAction);
        actionManager.register(applicationsEditorAction);
        actionManager.register(selectAllAction);
        actionManager.register(tooltipsAction);
        actionManager.register(contentsAction);
        actionManager.register(helpOnAction);
        actionManager.register(aboutAction);
        // The toolbar shows eight of the actions; the others are reached only through the menus,
        // and Exit only when it is allowed.
        toolBar.add(revertAction.getButton());
        toolBar.add(addAction.getButton());
        toolBar.add(deleteAction.getButton());
        toolBar.add(applyAction.getButton());
        toolBar.add(refreshAction.getButton());
        toolBar.add(commitAction.getButton());
        toolBar.add(simulateAction.getButton());
        toolBar.add(helpOnAction.getButton());
        toolBar.setFloatable(false);
        JMenu fileMenu = new JMenu("File");
        JMenu newListMenu = new JMenu("New List");
        newListMenu.add(pbrList.getMenuItem());
        newListMenu.add(nhList.getMenuItem());
        fileMenu.add(newListMenu);
        fileMenu.add(commitAction.getMenuItem());
        // Exit is offered only when the context value for "AllowExit" equals the String "true"; a
        // missing key or any other value, such as "false", leaves it out.
        if (context.containsKey("AllowExit") && context.get("AllowExit").equals("true")) {
            fileMenu.addSeparator();
            fileMenu.add(exitAction.getMenuItem());
        }
        menuBar.add(fileMenu);
        JMenu editMenu = new JMenu("Edit");
        editMenu.add(revertAction.getMenuItem());
        editMenu.addSeparator();
        editMenu.add(addAction.getMenuItem());
        editMenu.add(cutAction.getMenuItem());
        editMenu.add(copyAction.getMenuItem());
        editMenu.add(pasteAction.getMenuItem());
        editMenu.add(deleteAction.getMenuItem());
        editMenu.addSeparator();
        editMenu.add(selectAllAction.getMenuItem());
        menuBar.add(editMenu);
        JMenu viewMenu = new JMenu("View");
        viewMenu.add(tooltipsAction.getMenuItem());
        viewMenu.add(refreshAction.getMenuItem());
        menuBar.add(viewMenu);
        JMenu actionsMenu = new JMenu("Actions");
        actionsMenu.add(simulateAction.getMenuItem());
        menuBar.add(actionsMenu);
        JMenu toolsMenu = new JMenu("Tools");
        toolsMenu.add(applicationsEditorAction.getMenuItem());
        menuBar.add(toolsMenu);
        JMenu helpMenu = new JMenu("Help");
        helpMenu.add(contentsAction.getMenuItem());
        helpMenu.add(helpOnAction.getMenuItem());
        helpMenu.add(aboutAction.getMenuItem());
        menuBar.add(helpMenu);
        // Contents opens help through the broker attached here; its own handler, set below, has an
        // empty execute.
        helpBroker.attachHelp(contentsAction.getMenuItem());
        HelpSupport.setHelpId(mainPanel, "PBR_Manager");
        HelpSupport.setHelpId(toolBar, "PBR_Manager");
        HelpSupport.setHelpId(statusBar, "PBR_Manager");
        HelpSupport.setHelpId(tabs, "PBR_Manager");
        // All buttons are made compact and all menu icons are scaled to 16x16.
        MenuAction all[] = actionManager.getAll();
        for (int i = 0; i < all.length; i++) {
            // Every button is made compact, which requires getButton to return a RolloverButton.
            // Each menu icon that is present is rescaled to 16 by 16, and the cast requires it to
            // be an ImageIcon.
            int width = 16;
            int height = 16;
            ((RolloverButton) all[i].getButton()).makeCompact();
            JMenuItem item = all[i].getMenuItem();
            ImageIcon icon = (ImageIcon) item.getIcon();
            if (icon != null) {
                Image scaledImage = icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH);
                item.setIcon(new ImageIcon(scaledImage));
            }
        }
        // This runs after the loop, so the New List submenu takes the already scaled PBR List icon
        // before both list items lose theirs.
        newListMenu.setIcon(pbrList.getMenuItem().getIcon());
        pbrList.getMenuItem().setIcon(null);
        nhList.getMenuItem().setIcon(null);
        // Specific handlers for About, Tooltip, Exit, Help On and Contents are set only after the
        // null handler has been attached.
        actionManager.attachNullHandler();
        aboutAction.setHandler(new BaseAction("About Jaltatia  Policy Based Routing") {
            private final MainWindow window;

            public void execute() {
                // "policy bootetr" holds the ConfigApplet that PolicyController.start stores; its
                // splash image and VERSION fill the dialog.
                AboutDialog.show(ViewUtils.getFrame(window.getPanel()), ((ConfigApplet) window.context.get("policy bootetr")).getSplashImage(), AppDefaults.VERSION);
            }


            {
                window = MainWindow.this;
            }
        }
        );
        tooltipsAction.setHandler(new BaseAction("Tooltip") {
            public boolean tooltipsEnabled;
            private final MainWindow window;

            public void execute() {
                // The flag starts true, so the first execute turns tooltips off globally through
                // ToolTipManager and passes false to setAttached; the next execute turns them back
                // on.
                tooltipsEnabled = !tooltipsEnabled;
                ToolTipManager.sharedInstance().setEnabled(tooltipsEnabled);
                setAttached(tooltipsEnabled);
            }


            {
                window = MainWindow.this;
                tooltipsEnabled = true;
                setAttached(tooltipsEnabled);
            }
        }
        );
        exitAction.setHandler(new BaseAction("Exit") {
            private final MainWindow window;

            public void execute() {
                // Relies on "policy bootetr" having been put into the context before any menu item
                // can be used.
                Launcher.destroy((ConfigApplet) window.context.get("policy bootetr"), true);
            }


            {
                window = MainWindow.this;
            }
        }
        );
        helpOnAction.setHandler(new BaseAction("Help On") {
            private final MainWindow window;

            public void execute() {
                window.helpBroker.showHelp((ConfigApplet) window.context.get("policy bootetr"));
            }


            {
                window = MainWindow.this;
            }
        }
        );
        contentsAction.setHandler(new BaseAction("Contents") {
            private final MainWindow window;

            public void execute() {
            }


            {
                window = MainWindow.this;
            }
        }
        );
        // The toolbar goes at the top of mainPanel, while getNorth returns the menu bar
        // separately.
        mainPanel.add(toolBar, "North");
    }

    /**
     * Initiate instance of the <code>ApplicationsEditor</code> class.
     *
     * @see ApplicationsEditor
     */
    public void initEditor() {
        // The editor is built with the RMIAddress from the context, which PolicyController.start
        // copies from its options; a missing key gives null.
        AclRecord.clearWindow();
        String rmiAddress = (String) context.get("RMIAddress");
        ApplicationsEditor appTool = new ApplicationsEditor(rmiAddress, helpBroker);
        HelpSupport.setHelpId(appTool, "Applications_Editor");
        AclRecord.setWindow(appTool);
    }

    public StatusPanel getStatusBar() {
        return statusBar;
    }
}
