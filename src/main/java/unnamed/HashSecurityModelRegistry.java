package unnamed;

import java.util.Hashtable;

/**
 * <P>A simple HashTable implementation.<P>
 * 
 */
public class HashSecurityModelRegistry implements SecurityModelRegistry {

    /**
     * Keyed by the model's version as an Integer; Hashtable rejects null keys and values.
     */
    private Hashtable handlers = new Hashtable();

    /**
     * Add a new security model to the handler repository if its version
     * has not been already taken.
     *
     * @param model the security model to register
     * @return true if the specified security model was successfully registered.
     */
    synchronized public boolean register(SecurityModel model) {

        // disallow duplicate keys
        if (handlers.get(new Integer(model.getVersion())) != null) {
            // The first model registered for a version wins, and later ones are refused.
            return false;
        }

        // register is synchronized, so the check and this put cannot interleave with another
        // register.
        handlers.put(new Integer(model.getVersion()), model);

        // A null model throws NullPointerException at model.getVersion().
        return true;
    }

    /**
     * Returns the security model of the specified version.
     *
     * @param _version version to lookup
     * @return the security model, or null if none is registered
     */
    public SecurityModel lookup(int _version) {


        // Returns null when no model is registered for the version.
        SecurityModel model = null;
        // lookup is not synchronized, but each Hashtable call is synchronized on the table itself.
        Object registered = handlers.get(new Integer(_version));

        if (registered != null) {
            model = (SecurityModel) registered;
        }

        return model;
    }
}
