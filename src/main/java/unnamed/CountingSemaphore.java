/*
 * Counting semaphore: acquire waits until the count is positive, then decrements it; release
 * increments it and wakes one waiter.
 */
package unnamed;

public class CountingSemaphore implements Acquirable {
    public long count;

    public CountingSemaphore(long count) {
        this.count = count;
    }

    public void acquire() throws InterruptedException {
        if (Thread.interrupted()) throw new InterruptedException();
        synchronized (this) {
            try {
                while (count <= 0) wait();
                --count;
            }
            catch(InterruptedException ex) {
                // Hands a consumed notify to another waiter so a release is not lost.
                notify();
                throw ex;
            }
        }
    }

    public synchronized void release() {
        ++count;
        notify();
    }
}
