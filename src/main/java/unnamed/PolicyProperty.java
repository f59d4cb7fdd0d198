/*
 * A Property holding a fixed name and a base value that setBaseValue replaces; it is always
 * writable and offers no legal values unless a subclass overrides these.
 */
package unnamed;

public class PolicyProperty extends Property {
  private final PolicyGroupNode parent;
  public Object value=null;
  public String name=null;
  public PolicyProperty(PolicyGroupNode parent,String name,Object value) {
    super();
    this.parent = parent;
    this.value = value;
    this.name = name;
  }
  public Object getBaseValue() {
    return value;
  }
  public String getName() {
    return name;
  }
  public boolean isReadOnly() {
    return false;
  }
  public void setBaseValue(Object value) {
    this.value = value;
  }
  public Object[] getLegalValues() {
    return null;
  }
} // PolicyProperty
