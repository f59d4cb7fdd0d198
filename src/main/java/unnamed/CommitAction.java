/*
 * Builds a "commit" descriptor from policy data and, when executed, makes it the owner of a
 * sequence state and registers that state with the policy controller, with this action as handler.
 * setContext must come before execute, since the controller starts as null.
 */
package unnamed;

import java.util.Map;

public class CommitAction extends BaseAction implements EventHandler {
	public PolicyController policyController;
	public SequenceState commitModel;
	public SnmpDescriptor commitCommand;

	public CommitAction() {
		super("Commit");
		this.policyController = null;
		this.commitModel = new SequenceState();
		this.commitCommand = new SnmpDescriptor(null, null, "commit", null);
	}

	public void execute() {
		this.commitModel.setOwner(this.commitCommand);
		this.policyController.registerHandler(this.commitModel, this);
	}


	public void setContext(Map context) {
		this.commitModel.setDepth(2);
		this.policyController = ((PolicyController) context.get("policy main controller"));
	}

	public void loadCommitData(Map policyData) {
		this.commitCommand.setAddress((String) policyData.get("IP"));
		this.commitCommand.setPolicyVersion((String) policyData.get("Policy Version"));
		this.commitCommand.setAttributes(policyData);
	}
 
	
	/**
	 * Returns false for every state it is given.
	 */
	public boolean handle(SequenceState state) {
		
		return false;
	}
}
