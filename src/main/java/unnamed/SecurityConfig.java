package unnamed;

/**
 * The credentials of a session (a Community or a UsmUser); used as the key of its connection
 * caches.
 */
public abstract class SecurityConfig implements Cloneable {

    public abstract SecurityInfo getSecurityInfo() throws Exception;

    /**
     * A shallow copy. The catch is never reached, because this class implements Cloneable.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }
}
