/*
 * Shows a policy's configuration as tabs: initialize builds the Configurable tabs keyed by title
 * and passes the context to the commit action, and load picks the tabs to show from the entity
 * type and policy version and puts the commit action on the tool bar. Tab switches pass through
 * stateChanged, which may ask before discarding changes, resets the tab left and loads the data
 * into the new one. release resets the open tab, empties the panel and swaps the tool bar's commit
 * handler for an inert one. initialize must run before load.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;

public class PolicyPanel extends TabPanelBase {

	public final PolicyHandler emptyTabHandler = new PolicyHandler() {

		public String getKey() {
			return null;
		}

		public void execute() {
		}

		public boolean isChecked() {
			return false;
		}

		public boolean isEnabled() {
			return false;
		}

		public ChoiceState getState() {
			return null;
		}
	};
	public final CommitAction commitAction = new CommitAction();
	public Map policyData;
	public Map context;
	/**
	 * Index of the tab last activated, or -1 when none; stateChanged reads it to find the tab
	 * being left.
	 */
	public int selectedTab;
	public JPanel contentPanel;
	public JSplitPane splitPane;
	public PolicyPanel() {
		this.selectedTab = -1;
		this.contentPanel = new JPanel();
		this.splitPane = new JSplitPane();
		super.tabbedPane = new JTabbedPane();
		// Registered right away, so tabs added by load fire stateChanged.
		super.tabbedPane.addChangeListener(this);

		this.contentPanel.setLayout(new BorderLayout());
	}
	
	public JComponent getComponent() {
		return this.contentPanel;
	}

	public void initialize(Map context) {
		super.initialize(context);
		this.context = context;
		super.controller = ((PolicyController) context.get("policy main controller"));
		buildTabs();
		
		this.commitAction.setContext(context);
	}

	public void buildTabs() {
		// Only three tabs are built; lookups of "WAN" or "DSCP Map" give null, and load leaves
		// them out.
		super.tabs = new HashMap();

		Configurable configForm = new DeviceConfigForm();
		configForm.initialize(this.context);
		setHelpId(configForm.getComponent(), "Device_Configuration");
		super.tabs.put("Device Configuration", configForm);

		Configurable entPoints = new EnforcementPointsTab();
		entPoints.initialize(this.context);
		setHelpId(entPoints.getComponent(), "Policy_Enforcement_Points");
		super.tabs.put("Policy Enforcement Points", entPoints);

		Configurable pbrr = new PolicyListForm();
		pbrr.initialize(this.context);
		setHelpId(pbrr.getComponent(), "PBR_Lists");
		super.tabs.put("Policy Lists", pbrr);
	}
 
	public void setHelpId(Component view, String name) {
		HelpSupport.setHelpId(view, name);
	}

	public boolean load(ListSource source) {

		// The data must be stored before the first tab is added, because adding it selects it and
		// fires stateChanged, which loads this data into it.
		this.policyData = source.getProperties();
			
		EntityInfo entityInfo = (EntityInfo) this.policyData.get("Entity Info");
		
		Configurable pbrrTab=(Configurable) super.tabs.get("Policy Lists");
		// Tabs are found again by the titles shown here, so each Configurable's getTitle must
		// match the key it was stored under.
		super.tabbedPane.add(pbrrTab.getComponent(), pbrrTab.getTitle());
	    
		if ((entityInfo instanceof Endpoint)) {
			Configurable wanTab = (Configurable) super.tabs.get("WAN");
			if (wanTab != null)
				super.tabbedPane.add(wanTab.getComponent(), wanTab.getTitle());
			Configurable configTab = (Configurable) super.tabs.get("Device Configuration");
			super.tabbedPane.add(configTab.getComponent(), configTab.getTitle());
		} else if ((entityInfo instanceof DeviceEntity)) {
			Configurable entPTab = (Configurable) super.tabs.get("Policy Enforcement Points");
			super.tabbedPane.add(entPTab.getComponent(), entPTab.getTitle());
		}
		
		// The data must hold a "Policy Version" value, since it is dereferenced here. Adding a
		// component already in the pane moves its tab, so Device Configuration shows once, at its
		// last position; a DeviceEntity at V2 gives Policy Lists, Policy Enforcement Points,
		// Device Configuration.
		if (this.policyData.get("Policy Version").equals("V1")) {
			Configurable dscpMapTab = (Configurable) super.tabs.get("DSCP Map");
			if (dscpMapTab != null)
				super.tabbedPane.add(dscpMapTab.getComponent(), dscpMapTab.getTitle());
			Configurable configTab = (Configurable) super.tabs.get("Device Configuration");
			super.tabbedPane.add(configTab.getComponent(), configTab.getTitle());
		}
		
		if (this.policyData.get("Policy Version").equals("V2")) {
			
			Configurable configTab = (Configurable) super.tabs.get("Device Configuration");
			super.tabbedPane.add(configTab.getComponent(), configTab.getTitle());
		}
		this.commitAction.loadCommitData(this.policyData);
		attachCommitToolBar();
		
		this.contentPanel.add(super.tabbedPane, "Center");
		
		this.contentPanel.revalidate();
		this.contentPanel.repaint();
		
		return true;
	}

	public void release() {
		hideCommit();
		// The open tab is reset while it is still in the pane, because its title is read by index
		// and removeAll would make that index invalid.
		if (this.selectedTab != -1) {
			String title = super.tabbedPane.getTitleAt(this.selectedTab);
			Configurable configurable = (Configurable) super.tabs.get(title);
			configurable.reset();
			this.selectedTab = -1;
		}
		super.tabbedPane.removeAll();
		super.tabbedPane.updateUI();
		// Removing before adding leaves this panel registered once as a listener.
		super.tabbedPane.removeChangeListener(this);
		super.tabbedPane.addChangeListener(this);
		this.contentPanel.removeAll();
		this.contentPanel.revalidate();
	    this.contentPanel.repaint();
	}

	public void activateTab(String title) {
		super.activateTab(title);
		Configurable configurable = (Configurable) super.tabs.get(title);
		configurable.setActive(true);
		configurable.load(this.policyData);
	}

	/**
	 * The tab being left is reset whenever the user leaves it; for read-only tabs the user is
	 * asked first, and only cancel keeps them on that tab.
	 */
	public void stateChanged(ChangeEvent changeevent) {
		int nextSelectedTab = super.tabbedPane.getSelectedIndex();
		if (this.selectedTab != -1) {
			int response;
			String lastSelectedTab = super.tabbedPane.getTitleAt(this.selectedTab);
			Configurable lastSelectedConfigurable = (Configurable) super.tabs.get(lastSelectedTab);
			if (lastSelectedConfigurable.hasChanges()) {
				response = JOptionPane.showConfirmDialog(super.controller.getMainWindow().getPanel(), "Lose changes?", "Warning", JOptionPane.OK_CANCEL_OPTION);
				// With OK_CANCEL_OPTION the dialog returns OK, CANCEL or CLOSED; closing it
				// matches no case and so discards changes like OK, and NO_OPTION never comes back.
				switch (response) {
				case JOptionPane.OK_OPTION:
					break;
				case JOptionPane.NO_OPTION:
					break;
				case JOptionPane.CANCEL_OPTION:
					// cancelled: go back to the previous tab without firing this listener again
					super.tabbedPane.removeChangeListener(this);
					super.tabbedPane.setSelectedIndex(this.selectedTab);
					super.tabbedPane.addChangeListener(this);
					return;
				}
			}
			// Reached on OK or a closed dialog, and always when there were no changes.
			lastSelectedConfigurable.reset();
		}

		this.selectedTab = nextSelectedTab;
		if (nextSelectedTab != -1) {
			activateTab(super.tabbedPane.getTitleAt(nextSelectedTab));
		}
	}

	public void attachCommitToolBar() {
		HandlerRegistry handlerRegistry = (HandlerRegistry) this.context.get("tool bar manager");
		handlerRegistry.dispatch(this.commitAction);
	}


	public void hideCommit() {
		
		detach(this.commitAction);
	}

	public void detach(PolicyHandler handler) {
		MenuAction[] actions = ((HandlerRegistry) this.context.get("tool bar manager")).getAll();
		for (int i = 0; i < actions.length; i++) {
			// Only the first tool bar action with a matching key is switched to the inert handler.
			if (actions[i].getKey().equals(handler.getKey())) {
				actions[i].setHandler(this.emptyTabHandler);
				break;
			}
		}
	}
	
	/**
	 * Asks the same question as stateChanged but changes nothing; it returns false only when the
	 * user cancels, and true with no tab, no changes, OK or a closed dialog.
	 */
	public boolean canChangeSelection() {

		if (this.selectedTab != -1) {
			String lastSelectedTab = super.tabbedPane.getTitleAt(this.selectedTab);
			Configurable lastSelectedConfig = (Configurable) super.tabs.get(lastSelectedTab);
			if (lastSelectedConfig.hasChanges()) {
			int 	response = JOptionPane.showConfirmDialog(super.controller.getMainWindow().getPanel(), "Lose changes?", "Warning", JOptionPane.OK_CANCEL_OPTION);
				switch (response) {
				case JOptionPane.OK_OPTION:
					break;
				case JOptionPane.NO_OPTION:
					break;
				case JOptionPane.CANCEL_OPTION:
					return false;
				}
			}
		}
		

		return true;
	}
}
