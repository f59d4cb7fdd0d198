package unnamed;

/**
 * Read-only by default: setBaseValue ignores its input and no legal values are listed.
 */
public abstract class ReadOnlyProperty extends Property {
  public ReadOnlyProperty() {}
  /**
   * Subclasses supply the name and the value; only the setter and the choices have defaults.
   */
  abstract public String getName();
  /**
   * @return Object
   * Return null - to indiciate a special condition has occured.
   */
  abstract public Object getBaseValue();

  /**
   * @return true; such properties are read-only by default
   */
  public boolean isReadOnly() { return true; }

  /**
   * @return A list of pre-defined legal values.
   */
  public Object[] getLegalValues() { return null; }

  /**
   * @param value a property value, wrapped in an abstractForm.
   * Ignored by default.
   */
  public void setBaseValue(Object value) {
    // Stores nothing, so getBaseValue is unaffected unless a subclass overrides this method.
    return;
  }

}
