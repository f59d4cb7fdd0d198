/*
 * Declares acquire, which can throw InterruptedException, and its counterpart release.
 */
package unnamed;

public interface Acquirable {
    public void acquire() throws InterruptedException;
    public void release();
}
