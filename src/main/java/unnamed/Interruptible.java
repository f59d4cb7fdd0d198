/*
 * A marker type with no methods; implementing it requires nothing.
 */
package unnamed;

public interface Interruptible {
}
