package unnamed;

/**
 * The HandlerRegistry interface is used for external clients to dynamically
 * add new SecurityModel implementations.
 * 
 */
public interface HandlerRegistry2 {


    /**
     * Returns whether the model was added.
     */
    public boolean register(SecurityModel _on);


}
