/*
 * Keeps MenuAction objects in a table keyed by their key and routes handlers to them: dispatch
 * gives a handler to the action with the same key, attachNullHandler disables and unchecks every
 * action, and refreshAll recomputes each action's state from its handler.
 */
package unnamed;

import java.util.Hashtable;

public class HandlerRegistry {
  public Hashtable actionsByKey = new Hashtable();

  // Handler that leaves every action disabled and unchecked
  public PolicyHandler nullHandler = new PolicyHandler() {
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

  /**
   * setOwner returns early once the owner already matches, so the register and setOwner calls stop
   * after one round.
   */
  public void register(MenuAction action) {
    actionsByKey.put(action.getKey(), action);
    action.setOwner(this);
  }

  public void dispatch(PolicyHandler handler) {
    find(handler.getKey()).setHandler(handler);
  }

  public void attachNullHandler() {
    MenuAction[] actions = getAll();

    for (int i = 0; i < actions.length; i++) {
      actions[i].setHandler(nullHandler);
    }
  }

  public void refreshAll() {
    MenuAction[] actions = getAll();

    for (int i = 0; i < actions.length; i++) {
      actions[i].refresh();
    }
  }

  public MenuAction[] getAll() {
    return (MenuAction[]) actionsByKey.values().toArray(new MenuAction[0]);
  }

  public MenuAction find(String key) {
    return (MenuAction) actionsByKey.get(key);
  }

}
