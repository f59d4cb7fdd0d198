package unnamed;

/**
 * Base action identified by a key, with an optional state holder and
 * enabled and attached flags.
 */
public abstract class BaseAction implements PolicyHandler {

    /**
     * Key of this action; getKey returns it and isChecked compares it with the state's key.
     */
    public String name;
    /**
     * Null means no state, and isChecked then reports the attached flag.
     */
    public ChoiceState state = null;
    public boolean enabled = true;
    public boolean attached = false;

    /**
     * Create an action.
     *
     * @param key the key of this action
     */
    public BaseAction(String key) {
        // No state, not attached, enabled.
        this(key, null);
    }

    /**
     * Create an action.
     *
     * @param key the key of this action
     * @param state instance of ChoiceState
     */
    public BaseAction(String key, ChoiceState state) {
        // Defaults to not attached and enabled.
        this(key, state, false, true);
    }

    /**
     * Create an action.
     *
     * @param key the key of this action
     * @param state instance of ChoiceState
     * @param attached initial attached flag
     * @param enabled initial enabled flag
     */
    public BaseAction(String key, ChoiceState state, boolean attached, boolean enabled) {
        this.name = key;
        this.state = state;
        // The order matters: setAttached reads the state, so state must already be assigned
        // above.
        setEnabled(enabled);
        setAttached(attached);
    }

    /**
     * @return the key of this action
     */
    public String getKey() {
        return name;
    }

    /**
     * @return whether this action is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return with a state set, whether the state's key equals this key;
     *         otherwise the attached flag
     */
    public boolean isChecked() {
        // With a state set, checked means the state's key equals this key, whatever the attached
        // flag says.
        if (getState() != null) {
            // The state's key must not be null here. A ChoiceState keeps a null key until copyKey
            // is first called.
            return state.getKey().equals(getKey());
        }
        return attached;
    }

    /**
     * @param enabled whether this action is enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets the attached flag; when attaching with a state set, the state
     * takes over this action.
     *
     * @param attached the new attached flag
     */
    public void setAttached(boolean attached) {
        // Attaching with a state set hands this action to the state through copyKey; detaching
        // leaves the state unchanged.
        if (getState() != null) {
            if (attached) {
                // The state takes this action's key. Any other action sharing the state then has a
                // different key, so isChecked makes it report unchecked.
                getState().copyKey(this);
            }
        }
        // Stored even when a state is set, though isChecked then ignores it.
        this.attached = attached;
    }

    /**
     * @return the state of this action, or null
     */
    public ChoiceState getState() {
        return state;
    }
}
