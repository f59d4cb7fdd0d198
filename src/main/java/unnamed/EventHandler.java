package unnamed;

/**
 * Defines the minimum functionality required for any {@link EventHandler} classes.
 * Any event handler which specializes in the handling of policy events is based on
 * this interface.
 *
 * @see EventDispatcher
 * @see ConfigDispatcher
 */
public interface EventHandler {

    /**
     * The returned flag is ignored by EventDispatcher.
     */
    public abstract boolean handle(SequenceState sequencestate);
}
