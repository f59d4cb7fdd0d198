package unnamed;

/**
 * Value stores hold and manage values and are
 * queried for values under various policies which allow for choice
 * of various modes of access.
 */
public interface ValueStore
{

   /**
    * Returns values for the requested attribute from the 
    * value store.  The mode of selection determines which 
    * values will be returned.
    *
    * @param column The attribute to return values for.
    *
    * @return An array contains the values.
    */
   public Object[] getValues( DataColumn column );


   /**
    * Clears any values this store may have for the supplied attribute.
    *
    * @param column The attribute to clear values for.
    */
   public void clearValues( DataColumn column );


   /**
    * Returns the current selected value of the requested column.
    *
    * @return The column value.
    */
   public Object getCurrent();


   /**
    * Submit a value to have it stored in the value store.  Discriminating the
    * value is left to the value store itself.
    *
    * @param key
    * @param value The value to submit
    * @throws Exception if the value cannot be stored.
    */
   public void put(Object key, Object value) throws Exception;
   
   
   /**
    * Retrieve a value by key.
    *
    * @param key The key to lookup the value by.
    * @return The found value or null.
    */
   public Object get(Object key);  
   

   /**
    * Submit a value to have it stored for the supplied attribute.
    *
    * @param column The attribute the value being submitted applies to.
    * @param value The value to submit
    * 
    * 
    * @return boolean True if the value is is submitted as the current value.
    */
   public boolean accept(DataColumn column, Object value);

   /**
    * Query the store to see if the supplied attribute is editable.
    *
    * @param column The attribute to check
    *
    * @return <code>true</code> if changes to the specified 
    * attribute are allowed.
    */
   public boolean isEditable( DataColumn column );


   /**
    * Query the store to see if the supplied attribute is visible.
    *
    * @param column The attribute to check
    *
    * @return <code>true</code> if the specified attribute 
    * should be visible in a GUI.
    */
   public boolean isVisible( DataColumn column );


   /**
    * Sets a column that should be updated in the store.
    */
   public void refresh( DataColumn column );


   /**
    * Set the store operational mode.
    */
   public void setMode( int mode );


   /**
    * Get the store operational mode.
    */
   public int getMode();

}
