package unnamed;

/**
 * Wraps a value that has an index associated with it.
 * toString() returns the value's text.
 */
public class IndexedValue {
  public int index = 0;
  public Object value = null;

  public IndexedValue( int index, Object value ) {
    this.index = index;
    this.value = value;
  }

  public String toString() {
    // Throws NullPointerException when value is null.
    return value.toString();
  }

  public boolean equals( Object v ) {
    if ( v instanceof IndexedValue ) { 
      IndexedValue iv = (IndexedValue)v;
      // Two instances are equal only if their indexes match and their values are equal; iv.value
      // must not be null.
      return iv.index == index && iv.value.equals( value );
    }
    else  
      return false;
  }
}
