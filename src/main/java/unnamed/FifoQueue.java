/*
 * Keeps items in a circular array, where head is the oldest slot and count is the number held.
 * Every method locks the queue, so threads can share it. enqueue grows the array when it is full
 * and wakes a waiting dequeue.
 */
package unnamed;

/**
 * A first-in first-out queue that starts with the given capacity and grows by the given expansion;
 * dequeue waits for an entry.
 */
public class FifoQueue {

    private Object[] items;
    private int expansion;
    private int head = 0;
    private int count = 0;

    public FifoQueue(int capacity, int expansion) {
        items = new Object[Math.max(1, capacity)];
        this.expansion = Math.max(1, expansion);
    }

    public synchronized void enqueue(Object item) {
        // Full: items are copied oldest first to the front of a larger array, so head restarts at
        // 0; capacity 10 and expansion 10 give 20 slots.
        if (count == items.length) {
            Object[] larger = new Object[items.length + expansion];
            for (int i = 0; i < count; i++)
                larger[i] = items[(head + i) % items.length];
            items = larger;
            head = 0;
        }
        items[(head + count) % items.length] = item;
        count++;
        notify();
    }

    public synchronized Object dequeue() {
        while (count == 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and returns null as no item.
                Thread.currentThread().interrupt();
                return null;
            }
        }
        Object item = items[head];
        items[head] = null;
        head = (head + 1) % items.length;
        count--;
        return item;
    }

    public synchronized int count() {
        return count;
    }

    public synchronized void clear() {
        for (int i = 0; i < items.length; i++)
            items[i] = null;
        head = 0;
        count = 0;
    }
}
