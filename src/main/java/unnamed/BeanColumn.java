/*
 * Binds a table column to one named child property of RuleContainer rows. Every accessor checks
 * whether the row is a RuleContainer; if so, it looks up the child by key and hands reading,
 * writing, options, legality, modification, committing and clearing to that Property. Other rows
 * fall back to the AbstractColumn behaviour. The reported value class is learned from the values
 * read, so getValueClass follows earlier getValue calls.
 */
package unnamed;

public class BeanColumn
                    extends AbstractColumn
                    implements ValueProvider
{
  public BeanColumn(String name, boolean readOnly, String key) {
    // The two-argument super constructor leaves enabled false and options null, so isSettable
    // returns false until the public enabled field is set.
    super(name, readOnly);
    this.key = key;
  }
  /**
   * For a <code>RuleContainer</code> row, returns the value of its child
   * property named by the key; other rows are handled by the super class.
   * @param row the object to get the values from
   * @return the value
   */
  public Object        getValue(Object row)
  {
    if (!(row instanceof RuleContainer)) return super.getValue(row);
    RuleContainer rc = (RuleContainer)row;
    if (rc.hasChild(key)) {
      Property property = rc.getChild(key);
      Object value = property.getValue();
            // With tracking on, each non-null value read replaces the recorded class, so a column
            // holding Integer values reports Integer after its first read; null values keep the
            // previous class.
            valueClass = (value != null && trackValueClass) ? value.getClass() : valueClass;
      return value;
    } else {
      return null;
    }
  }    // getValue()
  /**
   * Field initializers run after the super constructor and before the constructor body, so
   * valueClass starts as the runtime class of the column itself and key is assigned afterwards by
   * the constructor.
   */
  public Class valueClass = getClass();
  public String key = null;
  public boolean trackValueClass = true;

  public void setTrackValueClass(boolean trackValueClass) {
    this.trackValueClass = trackValueClass;
  }

  public String getKey() {
    return key;
  }
  public void setValueClass(Class clazz) {
     this.valueClass = clazz;
  }
 
  // editable accessors
  
  public void refreshValue(Object row)
  {
    if (!(row instanceof RuleContainer)) {
      super.refreshValue(row);
      return;
    } else {
      RuleContainer rc = (RuleContainer)row;
      String key = getKey();
      // Reverts the child property's pending value; a row without that child is left unchanged.
      if (rc.hasChild(key))
        rc.getChild(key).clearValue();
    }
  } 
  public void commitValue(Object row)
                      throws Exception
  {
    if (!(row instanceof RuleContainer)) {
      super.commitValue(row);
      return;
    } else {
      RuleContainer rc = (RuleContainer)row;
      String key = getKey();
      // Applies the child property's pending value; a row without that child is skipped without
      // error.
      if (rc.hasChild(key))
        rc.getChild(key).apply();
    }
  }      // commitValue()
  @Override
  public void setValue(Object row,
                       Object value)
                throws Exception
  {
    if (!(row instanceof RuleContainer)) {
      super.setValue(row, value);
      return;
    } else {
      RuleContainer rc = (RuleContainer)row;
      String key = getKey();
      // A RuleContainer without the keyed child ignores the value and throws nothing.
      if (rc.hasChild(key))
        rc.getChild(key).setValue(value);
    }
  }  
  public Object[]        getOptions(Object row)
  {
    
    if (!(row instanceof RuleContainer)) {
      return super.getOptions(row);
    } else {
      RuleContainer rc = (RuleContainer)row;
      String key = getKey();
      if (rc.hasChild(key))
        return rc.getChild(key).getLegalValues();
      else
        return null;   // Cannot be set.
   } 
  }
  
  @Override
  public boolean         isModified(Object row)
  {
    
    if (!(row instanceof RuleContainer)) {
      return super.isModified(row);
    } else {
      RuleContainer rc = (RuleContainer)row;
      String key = getKey();
      if (rc.hasChild(key))
        return rc.getChild(key).isModified();
      else
        return false;
    }  
  }
  
  public boolean acceptsValue(Object row,
                              Object value)
  {
    
    if (!(row instanceof RuleContainer)) {
      return super.acceptsValue(row, value);
    } else {
      RuleContainer rc = (RuleContainer)row;
      String key = getKey();
      if (rc.hasChild(key))
        return rc.getChild(key).isLegal(value);
      else
        return false;
    }  
  }
  
  public boolean isReadOnly(Object row)
  {
    
    if (!(row instanceof RuleContainer)) {
      return super.isReadOnly(row);
    } else {
      RuleContainer rc = (RuleContainer)row;
      String key = getKey();
      // A row with no child for this key reports read-only, and acceptsValue above rejects every
      // value for it, so such cells cannot be edited.
      if (rc.hasChild(key))
        return rc.getChild(key).isReadOnly();
      else 
        return true;    // Property not mapped to this kind of object.
   }  
  }
  
  /**
   * Returns the class of the values of this column.
   * @return Class
   */
  
  @Override
  public Class getValueClass() {
    return valueClass;
  }
}        // class BeanColumn
