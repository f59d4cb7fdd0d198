package unnamed;

/**
 * A selection payload passed to an event handler, with a per-instance sequence id.
 */
public class SequenceState {
  // The current sequence depth
  public int depth = 1;

  // The state data
  public Object payload = null;

  // Tracks owner for state
  public Object owner = null;

  // Sequential id of this state
  public int id = SequenceState.nextId();

  /**
   * Shared and not synchronized, so ids are unique only when states are created on one thread.
   */
  public static int counter;

  public SequenceState() {
  }

  public SequenceState(Object inOwner) {
    owner = inOwner;
  }

  public int getDepth() {
    return depth;
  }

  public void setDepth(int inDepth) {
    depth = inDepth;
  }

  public Object getPayload() {
    return payload;
  }

  public void setPayload(Object inPayload) {
    payload = inPayload;
  }

  public static int nextId() {
    return ++counter;
  }

  public Object getOwner() {
    return owner;
  }

  public void setOwner(Object inOwner) {
    owner = inOwner;
  }
}
