package unnamed;

import java.util.HashMap;
import java.util.Vector;

/**
 * Holds named Property children, created lazily by createChild through getChild.
 */
public abstract class RuleContainer {

    /**
     * the fields for this container
     */
    public Vector children = new Vector();

    /**
     * reset whenever a child is added
     */
    public Vector childArray = null;

    /**
     * A hashmap of the properties to allow access by name
     */
    public HashMap childrenByName = new HashMap();
    
    public boolean dirty = false;


	/**
	 * Add a new property to the list, as a child of this one.
	 * 
	 * @param child
	 *            - the property to add as a child of this one
	 */
	public void addChild(Property child) {
	    children.add(child);
	    child.setOwner(this);
	    // A child added under an existing name replaces the earlier one in the name lookup, but
	    // both stay in children.
	    childrenByName.put(child.getName(), child);
	    childArray = null;
	}

	/**
	 * Return an array of the children properties of this property. An empty
	 * array is returned if there are no children.
	 * 
	 * @return the array of the children of this property
	 */
	public final Property[] getChildren() {
	    return (Property[]) children.toArray(new Property[0]);
	}

	/**
	 * Return the child Property instance that corresponds to the name
	 * specified. The name should correspond exactly to the value returned by
	 * getName() on the child property. This method calls createChild if and
	 * only if no child has been registered under the name yet, in order to
	 * create the child lazily.
	 * 
	 * @param name
	 *            - the name of the child property to return
	 * @return the child Property instance representing the desired attribute,
	 *         or null
	 */
	public Property getChild(String name) {
	    Property result = (Property) childrenByName.get(name);
	    // The containsKey check stops createChild being tried again for a name registered with a
	    // null value.
	    if ((result == null) && (!childrenByName.containsKey(name))) {
	        result = createChild(name);
	        if (result != null) {
	            addChild(result);
	        }
	    }
	    return result;
	}

    public Property createChild(String name) {
        return null;
    }

    public boolean isEnabled() {
        return false;
    }

	public boolean hasChild(String name) {
        // Calling this may create and register the child as a side effect.
        return getChild(name) != null;
    }

	public abstract Object getValue();

    /**
     * Clear the values of all of the children fields
     */
    public void initChildren() {
        Property[] properties = getChildren();
        for (int i = 0; i < properties.length; i++) {
            properties[i].clearValue();
        }
    }

    public void applyChildren() {
        Property[] properties = getChildren();
        for (int i = 0; i < properties.length; i++) {
            properties[i].resetCache();
        }
    }

    /**
     * Drops the pending values of all children, as FormBase.revertChanges does for its entries.
     */
    public void revert() {
        applyChildren();
        initChildren();
    }

    public boolean isDirty(String name) {
        return dirty;
    }

	public ErrorBundle createDocument() throws Exception {
        ErrorBundle errors = new ErrorBundle();
        visit(errors);
        return errors;
    }	

	public void visit(ExceptionCollector collector) throws Exception {

        Property[] properties = getChildren();
        for (int i = 0; i < properties.length; i++) {
            // Caches are reset before isModified and again after apply, so later reads see fresh
            // values.
            properties[i].resetCache();
            // The collector is not used here; only modified children are applied, in the order
            // they were added.
            if (properties[i].isModified()) {
                properties[i].apply();
            }
            properties[i].resetCache();
        }


    }

    /**
     *  return if there are any changes among its children
     */
    public boolean hasModifiedChild() {
        Property[] properties = getChildren();
        for (int i = 0; i < properties.length; i++) {
            if(properties[i].isModified())
                return true;
        }
        return false;
    }
}
