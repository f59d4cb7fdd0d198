package unnamed;

/**
 * The HandlerRegistry interface is used for external clients to dynamically
 * add new SecurityModel implementations.
 * 
 */
public interface SecurityModelRegistry {


    /**
     * Returns whether the model was added.
     */
    public boolean register(SecurityModel model);


}
