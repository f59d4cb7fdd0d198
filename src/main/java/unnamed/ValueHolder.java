/*
 * Anything that exposes a single untyped value through getValue.
 */
package unnamed;

/**
 * ValueHolder
 *
 */
public interface ValueHolder {
    public Object getValue();
}
