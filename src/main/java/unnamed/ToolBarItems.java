package unnamed;

/**
 * Records the key of a handler.
 */
public class ToolBarItems {
  public String key;

  public String getKey() {
    return key;
  }

  public void copyKey(PolicyHandler handler) {
    key = handler.getKey();
  }
}
