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
    public ToolBarItems parent = null;
    public boolean visible = true;
    public boolean attached = false;

    /**
     * Create an action.
     *
     * @param key the key of this action
     */
    public BaseAction(String key) {
        this(key, null);
    }

    /**
     * Create an action.
     *
     * @param key the key of this action
     * @param parent instance of ToolBarItems
     */
    public BaseAction(String key, ToolBarItems parent) {
        // Defaults to not attached and enabled.
        this(key, parent, false, true);
    }

    /**
     * Create an action.
     *
     * @param key the key of this action
     * @param parent instance of ToolBarItems
     * @param attached initial attached flag
     * @param visible initial enabled flag
     */
    public BaseAction(String key, ToolBarItems parent, boolean attached, boolean visible) {
        this.name = key;
        this.parent = parent;
        // The order matters: setAttached reads the state, so parent must already be assigned
        // above.
        setVisible2(visible);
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
        return visible;
    }

    /**
     * @return with a state set, whether the state's key equals this key;
     *         otherwise the attached flag
     */
    public boolean isChecked() {
        // With a state set, checked means the state's key equals this key, whatever the attached
        // flag says.
        if (getState() != null) {
            return parent.getKey().equals(getKey());
        }
        return attached;
    }

    /**
     * @param visible whether this action is enabled
     */
    public void setVisible2(boolean visible) {
        this.visible = visible;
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
                getState().copyKey(this);
            }
        }
        this.attached = attached;
    }

    /**
     * @return the state of this action, or null
     */
    public ToolBarItems getState() {
        return parent;
    }
}
