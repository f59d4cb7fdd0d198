/*
 * Action labelled "Applications Editor" whose execute makes the window returned by
 * AclRecord.getWindow() visible; setContext only stores the map.
 */
package unnamed;

import java.util.Map;

public class ApplicationsEditorAction extends BaseAction {

    public Map context;

    public ApplicationsEditorAction() {
        super("Applications Editor");
    }

    public void execute() {
        AclRecord.getWindow().setVisible(true);
    }

    public void setContext(Map context) {
        this.context = context;
    }


}
