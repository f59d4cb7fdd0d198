package unnamed;

/**
 * Records the key of a handler.
 */
public class ChoiceState {
  /**
   * Null until copyKey is first called.
   */
  public String key;

  public String getKey() {
    return key;
  }

  public void copyKey(PolicyHandler handler) {
    key = handler.getKey();
  }
}
