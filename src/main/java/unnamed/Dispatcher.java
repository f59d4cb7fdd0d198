/*
 * Runs one daemon thread that takes posted events in order and passes each to the subclass's
 * handle, from any posting thread. A null from dequeue, after an interrupt or a posted null, ends
 * the thread.
 */
package unnamed;

/**
 * A thread that hands each posted event, in order, to handle.
 */
public abstract class Dispatcher implements Runnable {

    private FifoQueue events = new FifoQueue(10, 10);

    public abstract void handle(Object event);

    public void start() {
        Thread thread = new Thread(this, "Dispatcher");
        thread.setDaemon(true);
        thread.start();
    }

    public void post(Object event) {
        events.enqueue(event);
    }

    public void run() {
        while (true) {
            Object event = events.dequeue();
            if (event == null)
                return;
            try {
                handle(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
